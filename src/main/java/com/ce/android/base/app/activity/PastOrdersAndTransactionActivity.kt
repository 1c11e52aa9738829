/*
 * Shows past orders as two fixed tabs over a pager: online orders first, in-store transactions
 * second, with swiping turned off so only tab taps change the page. onCreate assigns the view
 * binding before anything else, because both setup methods read it. Each tab shows a custom
 * TextView, and the tab listener switches its color between the selected and deselected colors.
 * Leaving by either back route always returns RESULT_OK with an empty Intent.
 */
package com.ce.android.base.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.ViewPagerAdapter
import com.ce.android.base.app.databinding.ActivityPassOrdersAndTransactionBinding
import com.ce.android.base.app.fragment.OrdersHistoryFragment
import com.ce.android.base.app.fragment.TransactionHistoryFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.tabs.TabLayout

class PastOrdersAndTransactionActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityPassOrdersAndTransactionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPassOrdersAndTransactionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
    }

    private fun initActionBar() {
        // The platform action bar is hidden; the title and back button come from the layout's own
        // action bar views.
        supportActionBar?.hide()
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.past_orders_title)

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener { view: View? ->
            onBackPressed()
        }
    }

    private fun initialization() {
        viewBinding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        viewBinding.tabLayout.tabMode = TabLayout.MODE_FIXED
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.online_orders_tab_text))
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.in_store_orders_tab_text))

        val onlineOrdersPage = OrdersHistoryFragment()
        val inStoreOrdersPage = TransactionHistoryFragment()

        val fragmentList: List<Fragment> = ArrayList()
        (fragmentList as ArrayList<Fragment>).add(onlineOrdersPage)
        fragmentList.add(inStoreOrdersPage)

        viewBinding.viewPager.adapter = ViewPagerAdapter(this, fragmentList)
        // Pages are switched only through the tabs, not by swiping
        viewBinding.viewPager.isUserInputEnabled = false

        // Custom views must exist before the listener runs, since tabTextStyleChange does nothing
        // for a tab without one.
        changeTabFontStyle()
        tabSelectListener()

        // The listener is already registered here, so this call moves the pager to page 0 and
        // paints tab 0 in the selected color. If tab 0 was already selected, this arrives as
        // onTabReselected, which applies the same style.
        viewBinding.tabLayout.selectTab(viewBinding.tabLayout.getTabAt(0))
    }

    private fun changeTabFontStyle() {
        // Every tab starts in the deselected color; the selected color comes only from the
        // listener.
        for (i in 0 until viewBinding.tabLayout.tabCount) {
            val tv = LayoutInflater.from(this).inflate(R.layout.tab_text, null) as TextView
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isTabTextUpperCase) {
                tv.isAllCaps = true
            }
            CommonUtils.setTextViewStyle(this, tv, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
            tv.setTextColor(ContextCompat.getColor(this, R.color.scan_to_pay_tab_item_deselected_color))
            viewBinding.tabLayout.getTabAt(i)!!.customView = tv
        }
    }

    private fun tabSelectListener() {
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, position 1 shows TransactionHistoryFragment.
                viewBinding.viewPager.currentItem = tab.position
                tabTextStyleChange(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, true)
            }
        })
    }

    /**
     * Both branches apply the same text style and differ only in color; the existing custom view
     * is set back onto the tab at the same position.
     */
    private fun tabTextStyleChange(tab: TabLayout.Tab, isSelected: Boolean) {
        val textView: TextView? = tab.customView as TextView?
        if (textView != null) {
            if (isSelected) {
                CommonUtils.setTextViewStyle(this, textView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                textView.setTextColor(ContextCompat.getColor(this, R.color.time_picker_tab_item_selected_color))
                viewBinding.tabLayout.getTabAt(tab.position)!!.customView = textView
            } else {
                CommonUtils.setTextViewStyle(this, textView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                textView.setTextColor(
                    ContextCompat.getColor(this, R.color.scan_to_pay_tab_item_deselected_color))
                viewBinding.tabLayout.getTabAt(tab.position)!!.customView = textView
            }
        }
    }

    override fun onBackPressed() {
        // The result is OK whether the user taps the layout's back button or uses system back.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
