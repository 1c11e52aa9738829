/*
 * Binds each OrderItem of a cart to an order_cart_order_item_card row showing the title, an
 * optional image, the price, a quantity picker, a summary of chosen options and a line for an
 * applied offer. User actions on the row (quantity change, remove, edit, remove offer) go to the
 * ViewOrderItemAdapterListener if one was set. A quantity change also writes the new value into
 * the OrderItem itself. Option text comes from walking the item's options and, through
 * getAllSubItemOptionsText, their nested options depth first. Discount amounts and option base
 * prices are divided by 1000 before they are formatted.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.google.android.material.card.MaterialCardView;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.order.OrderDiscount;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewOrderItemArrayAdapter extends ArrayAdapter<OrderItem>{
	
	private final Context context;
	private final List<OrderItem> orderItems;
	/**
	 * Chooses which subtotal getView prints: the pre-discount one when an order-level offer
	 * applies, and the plain display subtotal otherwise.
	 */
	private final boolean isOrderLevelOfferApplied;
	/**
	 * Nesting depth read by getSubOptionOfferText to choose how many em-space indents to emit.
	 * getAllSubItemOptionsText increments it before each recursive call and sets it back to zero
	 * at the end of every call.
	 */
	private int optionsTitleCounter;

	private ViewOrderItemAdapterListener viewOrderItemAdapterListener = null;

	public interface ViewOrderItemAdapterListener{
		void onEditButtonClicked(OrderItem orderItem);
		void onDeleteButtonClicked(OrderItem orderItem);
		void onInstructionsClicked(OrderItem orderItem);
		void updateItem(OrderItem orderItem);
		void onRemoveOfferButtonClicked();
	}
	
	/**
	 * Resource id 0 is passed because getView inflates its own layout. getCount and getItem read
	 * the list kept here, so later changes the caller makes to that list show once the adapter
	 * refreshes.
	 */
	public ViewOrderItemArrayAdapter(Context context, List<OrderItem> orderItems, boolean isOrderLevelOfferApplied){
		super(context, 0, orderItems);
		this.context = context;
		this.orderItems = orderItems;
		this.isOrderLevelOfferApplied = isOrderLevelOfferApplied;
		ImageRefreshTimeManager.getInstance().reset();
	}
	
	public void setViewOrderItemAdapterListener(ViewOrderItemAdapterListener viewOrderItemAdapterListener){
		this.viewOrderItemAdapterListener = viewOrderItemAdapterListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderItem orderItem = getItem(position);
		View view = convertView;
		
		// Views are reused without a holder, so each child is looked up again and each listener
		// replaced on every bind. The listeners capture this call's orderItem, which keeps clicks
		// on a reused row tied to the item now shown.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_cart_order_item_card, parent,
					false);
		}
		
		MaterialCardView cardViewOrderItemCardImage = (MaterialCardView) view
				.findViewById(R.id.card_view_order_cart_order_item_card_item_image);
		ImageView itemImage = (ImageView) view.findViewById(R.id.item_image);
		LinearLayout appliedOfferLinearLayout = (LinearLayout) view.findViewById(R.id.applied_offer_layout);
		TextView appliedOfferTitleTextView=(TextView) view.findViewById(R.id.applied_offer_item_title);
		CommonUtils.setTextViewStyle(this.context, appliedOfferTitleTextView, TextViewUtils.TextViewTypes.TITLE);
		TextView discountTextView=(TextView) view.findViewById(R.id.reduced_price);
		CommonUtils.setTextViewStyle(this.context, discountTextView, TextViewUtils.TextViewTypes.TITLE);
		TextView removeOffer = (TextView)view.findViewById(R.id.text_view_remove_offer);
		CommonUtils.setTextViewStyle(this.context, removeOffer, TextViewUtils.TextViewTypes.TITLE);
        removeOffer.setOnClickListener(view1 -> {
			if(viewOrderItemAdapterListener!=null) {
				viewOrderItemAdapterListener.onRemoveOfferButtonClicked();
			}
        });

		// Only the first item-level discount is shown, and its amount is in thousandths: 2500
		// gives 2.5 and the text (-$2.50). Sub-item discounts found later write into the same
		// views, so the last discounted option visited wins.
		if(orderItem.getItemDiscounts()!=null && !orderItem.getItemDiscounts().isEmpty()
				&& orderItem.getItemDiscounts().get(0)!=null){
			appliedOfferTitleTextView.setText(orderItem.getItemDiscounts().get(0).getDescription());
			double value = orderItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
			discountTextView.setText("(-$"+CommonUtils.getLocale("#0.00").format(value)+")");
			appliedOfferLinearLayout.setVisibility(View.VISIBLE);

		}else{
			appliedOfferLinearLayout.setVisibility(View.GONE);
		}
		DisplayInfo displayInfo = orderItem.getDisplayInfo();
		if(displayInfo != null && displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0 && displayInfo.getSmallImage().get(0) != null) {
		    cardViewOrderItemCardImage.setVisibility(View.VISIBLE);
		    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)), itemImage);
		} else {
		    // The image card is hidden for items without an image and shown again for items
		    // that have one.
		    cardViewOrderItemCardImage.setVisibility(View.GONE);
		}

		TextView tvTitle = (TextView) view.findViewById(R.id.order_cart_order_item_title);
		CommonUtils.setTextViewStyle(this.context, tvTitle, TextViewUtils.TextViewTypes.TITLE);
		// setAllCaps runs only when the brand enables all-caps titles, and then it follows
		// CommonUtils.isUpperCaseTitlesEnabled; otherwise the view's caps setting is left as it
		// is.
		if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGroupAndItemTitleAllCaps()){
			tvTitle.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
		}
		// Unlike the image branch above, this line needs getDisplayInfo to be non-null.
		tvTitle.setText(CommonUtils.getFormattedText(orderItem.getDisplayInfo().getTitle()));
		TextView tvDetails = (TextView) view.findViewById(R.id.text_view_order_cart_order_item_card_details);
		CommonUtils.setTextViewStyle(this.context, tvDetails, TextViewUtils.TextViewTypes.LABELS);
		TextView tvPrice = (TextView) view.findViewById(R.id.item_price);
		CommonUtils.setTextViewStyle(this.context, tvPrice, TextViewUtils.TextViewTypes.TITLE);
		if(orderItem.getItemTotal()!=null) {
			double itemPreDiscountPrice =0;
			// With no order-level offer and a displaySubtotal of 12.5, the text is $12.50. With an
			// order-level offer the pre-discount subtotal is used instead. If the chosen value is
			// not positive, the price text is left unchanged.
			if(orderItem.getItemTotal().getDisplaySubtotal() > 0 && !isOrderLevelOfferApplied) {
				itemPreDiscountPrice = orderItem.getItemTotal().getDisplaySubtotal();
			}else if ((orderItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0) && isOrderLevelOfferApplied) {
				itemPreDiscountPrice = orderItem.getItemTotal().getDisplayPreDiscountSubtotal();
			}
			if (itemPreDiscountPrice != 0){
				tvPrice.setText("$" + String.format(CommonUtils.getLocale(), "%.2f", itemPreDiscountPrice));
			}
		}
		final HorizontalNumberPicker horizontalNumberPicker = (HorizontalNumberPicker) view.findViewById(R.id.item_quantity_picker);
		
		// Sets a floor of 1 for the picker; removal goes through the remove link instead.
		horizontalNumberPicker.setMinValue(1);
		horizontalNumberPicker.setValue(orderItem.getQuantity());
		// The comparison skips updateItem when the picker reports the quantity the item already
		// holds; otherwise the OrderItem is changed in place before the listener sees it.
		horizontalNumberPicker.setListener((picker, newVal) -> {
            if (orderItem.getQuantity() != newVal) {
                orderItem.setQuantity(newVal);
                if (viewOrderItemAdapterListener != null) {
                    viewOrderItemAdapterListener.updateItem(orderItem);
                }
            }
        });
		TextView remove = (TextView)view.findViewById(R.id.text_view_order_cart_order_item_card_remove);
		CommonUtils.setTextViewStyle(this.context, remove, TextViewUtils.TextViewTypes.TITLE);
		remove.setOnClickListener(view12 -> {
            if(viewOrderItemAdapterListener!=null) {
                viewOrderItemAdapterListener.onDeleteButtonClicked(orderItem);
            }
        });
		TextView edit = (TextView)view.findViewById(R.id.lbl_edit);
		CommonUtils.setTextViewStyle(this.context, edit, TextViewUtils.TextViewTypes.TITLE);
		edit.setOnClickListener(view13 -> {
			if(viewOrderItemAdapterListener!=null) {
				viewOrderItemAdapterListener.onEditButtonClicked(orderItem);
			}
		});
		
		if (orderItem.getOptions() != null) {
			// The cast requires getOptions to return an ArrayList, not just any List.
			ArrayList<OrderSubItem> subArray = (ArrayList<OrderSubItem>) orderItem
					.getOptions();
		
			final int subArrCount = subArray.size();

			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < subArrCount; i++) {
				OrderSubItem orderSubItem = subArray.get(i);
				
				String quantity = "";
				// The quantity suffix appears only above 1: quantity 3 gives " x 3", and quantity
				// 1 gives nothing.
				if (orderSubItem.getQuantity() > 1){
					quantity =  " x " + orderSubItem.getQuantity();
				}

				String title;
				// The brand flag decides whether top-level options get a leading "- "; nested
				// options built by getAllSubItemOptionsText never get one.
				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
						.isExtraSpaceRemovedFromSubItems()) {
					title = orderSubItem.getDisplayInfoTitle();
				} else {
					title = "- " + orderSubItem.getDisplayInfoTitle();
				}

				double price=0;
				// basePrice is in thousandths and only positive prices are shown: 1500 becomes 1.5
				// and the suffix ($1.50), while 0 or a negative value adds no price text.
				if(orderSubItem.getBasePrice()>0){
					price = orderSubItem.getBasePrice()/1000.0;
				}

				String pricetitle = "";
				if(price>0.0){
					pricetitle = " ($" + CommonUtils.getLocale("#0.00").format(price) + ")";
				}

				if (orderSubItem.getItemDiscounts() != null && !orderSubItem.getItemDiscounts().isEmpty()) {
					appliedOfferTitleTextView.setText(orderSubItem.getItemDiscounts().get(0).getDescription());
					double value = orderSubItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
					discountTextView.setText("(-$"+CommonUtils.getLocale("#0.00").format(value)+")");
					appliedOfferLinearLayout.setVisibility(View.VISIBLE);
				}

				// Html.fromHtml parses the text, and StringBuilder.append keeps only its
				// characters, so entities are decoded but no styling survives. An option with
				// children appends its title, a comma and the nested list; a leaf option adds its
				// own comma.
				if(orderSubItem.getOptions()!=null && orderSubItem.getOptions().size()>0){
					stringBuilder.append(Html.fromHtml(title + quantity + pricetitle +", "+ getAllSubItemOptionsText(orderSubItem.getOptions(), appliedOfferTitleTextView, discountTextView, appliedOfferLinearLayout)));
				}
				else{
					stringBuilder.append(Html.fromHtml(title + quantity + pricetitle)).append(", ");
				}
			}
			// Entries leave a trailing comma and space, so trimming and then dropping one final
			// comma turns "- Cheese, - Bacon x 2, " into "- Cheese, - Bacon x 2".
			String subItemsString = stringBuilder.toString().trim();
			if(subItemsString.length()>0 && subItemsString.charAt(subItemsString.length()-1)==','){
				subItemsString = subItemsString.substring(0, subItemsString.length()-1);
			}
			
			tvDetails.setText(subItemsString);
		} else {
			// Cleared so a reused row does not keep the previous item's options.
			tvDetails.setText("");
		}
		
		return view;
	}

	/**
	 * Wraps a title in a line break, a coloured font tag and one to five em-space indents chosen
	 * by optionsTitleCounter: 0 gives one indent, 3 gives four, and 4 or more gives five. An empty
	 * title is returned unchanged with no markup.
	 */
	private String getSubOptionOfferText(String title){

		if(title.isEmpty())
			return title;

		if(optionsTitleCounter==0) {
			return "<Br>&emsp;<font color="+ context.getResources().getColor(R.color.applied_offer_color)+ ">" + "- " + title + "</font>";
		} else if(optionsTitleCounter==1) {
			return "<Br>&emsp;&emsp;<font color="+ context.getResources().getColor(R.color.applied_offer_color)+ ">" + "- " + title + "</font>";
		} else if(optionsTitleCounter==2) {
			return "<Br>&emsp;&emsp;&emsp;<font color="+ context.getResources().getColor(R.color.applied_offer_color)+ ">" + "- " + title + "</font>";
		} else if(optionsTitleCounter==3) {
			return "<Br>&emsp;&emsp;&emsp;&emsp;<font color="+ context.getResources().getColor(R.color.applied_offer_color)+ ">" + "- " + title + "</font>";
		} else {
			return "<Br>&emsp;&emsp;&emsp;&emsp;&emsp;<font color="+ context.getResources().getColor(R.color.applied_offer_color)+ ">" + "- " + title + "</font>";
		}

	}

	/**
	 * Flattens sub-options depth first into "title x qty ($price), " entries, with each option's
	 * children following right after it. Like getView, it writes any sub-option discount into the
	 * shared offer views, so the last discounted option visited is the one shown.
	 * optionsTitleCounter rises once per nested call and is zeroed at the end of every call,
	 * nested ones included.
	 */
	private String getAllSubItemOptionsText(List<OrderSubItem> orderSubItems, TextView titleTextView, TextView discountTextView, LinearLayout appliedOfferLinearLayout){
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < orderSubItems.size(); i++) {
			OrderSubItem orderSubItem = orderSubItems.get(i);


			String quantity = "";

			if (orderSubItem.getQuantity() > 1)
				quantity = " x " + orderSubItem.getQuantity();

			double price = 0;

			if (orderSubItem.getBasePrice() > 0) {
				price = orderSubItem.getBasePrice() / 1000.0;
			}

			String pricetitle = "";

			if (price > 0.0) {
				pricetitle = " ($" + CommonUtils.getLocale("#0.00").format(price) + ")";
			}

			if (orderSubItem.getItemDiscounts() != null && !orderSubItem.getItemDiscounts().isEmpty()) {
				titleTextView.setText(orderSubItem.getItemDiscounts().get(0).getDescription());
				double value = orderSubItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
				discountTextView.setText("(-$" + CommonUtils.getLocale("#0.00").format(value) + ")");
				appliedOfferLinearLayout.setVisibility(View.VISIBLE);
			}

			stringBuilder.append(orderSubItem.getDisplayInfoTitle());
			stringBuilder.append(quantity);
			stringBuilder.append(pricetitle);
			stringBuilder.append(", ");

			if (orderSubItem.getOptions() != null && !orderSubItem.getOptions().isEmpty()){
				optionsTitleCounter=optionsTitleCounter+1;
				stringBuilder.append(getAllSubItemOptionsText(orderSubItem.getOptions(), titleTextView, discountTextView, appliedOfferLinearLayout));
			}
		}

		optionsTitleCounter=0;
		return stringBuilder.toString();
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public OrderItem getItem(int position) {
		return orderItems.get(position);
	}
	/**
	 * Ids are positions, so they change when items are removed or reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
