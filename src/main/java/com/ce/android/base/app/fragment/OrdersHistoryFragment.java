package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.TransactionHistoryArrayAdaptor;
import com.ce.android.base.app.databinding.OrderHistoryExpChildCardBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.services.order.OrderHistoryListener;
import com.ce.sdk.services.order.OrderHistoryService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.List;

/**
 * The online orders page of the past orders screen: the user's orders from OrderHistoryService,
 * a page at a time as the list scrolls. Each opens into its card (order_history_exp_child_card),
 * filled and served by the in-store tab's code (TransactionHistoryArrayAdaptor,
 * TransactionHistoryFragment).
 */
public class OrdersHistoryFragment extends TransactionHistoryFragment implements OrderHistoryListener {

    /**
     * Number of orders asked for in each page request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The list comes from TransactionHistoryFragment and the card adaptor is given the same list.
     * Pages are only ever appended to it, so row positions stay stable as more pages arrive.
     */
    private final List<Order> orders = getOrderHistoryArrayList();
    private BaseExpandableListAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyTextView;
    private OrderHistoryService orderHistoryService;
    private Paging paging;
    /**
     * Set while a page request is out. onScroll keeps firing while the last row is visible, and
     * this flag stops it from asking for the same page again.
     */
    private boolean isLoading = false;
    private boolean isBound = false;

    private final ServiceConnection orderHistoryServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set before the first request so that the first page's answer reaches
            // this fragment.
            orderHistoryService = (OrderHistoryService) ((LocalBinder<?>) service).getService();
            orderHistoryService.setOrderHistoryListener(OrdersHistoryFragment.this);
            // The first page loads as soon as the service is bound. Later pages load from
            // scrolling.
            getOrderHistory();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderHistoryService = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_history, container, false);
        ExpandableListView listView = view.findViewById(R.id.orders_history_list_view);
        progressBar = view.findViewById(R.id.orders_history_progress_bar);
        emptyTextView = view.findViewById(R.id.orders_history_empty_text_view);
        TransactionHistoryArrayAdaptor details = new TransactionHistoryArrayAdaptor((AppCompatActivity) requireActivity(), orders,
                getTransactionHistoryItemAdapterListener());
        details.setTransactionHistoryAdaptorListener(getOrderHistoryAdaptorListener());
        adapter = new BaseExpandableListAdapter() {
            @Override
            public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
                Order order = getGroup(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getString(R.string.orders_history_row_title,
                        order.getLocationName() != null ? order.getLocationName() : "",
                        order.getOrderNumber() != null ? order.getOrderNumber() : order.getOrderId()));
                // An order without a total shows 0.00.
                double total = order.getOrderTotal() != null ? order.getOrderTotal().getDisplayTotal() : 0;
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.orders_history_row_detail,
                        CommonUtils.formatterTransactionHistoryDateTime(order.getTxZoneId() != null && !order.getTxZoneId().isEmpty()
                                ? CommonUtils.getDateStringForGivenTimeZone(order.getOrderOpenDate(), order.getTxZoneId()) : order.getOrderOpenDate()),
                        String.format(CommonUtils.getLocale(), "%.2f", total)));
                return row;
            }

            /** The order's card: what an in-store transaction shows, then its option and instructions. */
            @Override
            public View getChildView(int position, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // A recycled row is re-bound rather than inflated again.
                OrderHistoryExpChildCardBinding card = convertView != null ? OrderHistoryExpChildCardBinding.bind(convertView)
                        : OrderHistoryExpChildCardBinding.inflate(inflater, parent, false);
                Order order = getGroup(position);
                details.fillOrderDetails(order, card.getRoot(), card.orderOptionInfo, card.orderHistoryContactUsButton);
                card.orderOptionNameTextView.setText(CommonUtils.convertToCamelCase(
                        order.getOrderOptionName() != null ? order.getOrderOptionName() : order.getOrderType()));
                showInstructions(card.orderInstructionLayout, card.orderInstructionDetailTextView, order.getOrderNote());
                showInstructions(card.deliveryInstructionLayout, card.deliveryInstructionDetailTextView,
                        order.getDelivery() != null ? order.getDelivery().getDeliveryInstructions() : null);
                return card.getRoot();
            }

            @Override
            public int getGroupCount() {
                return orders.size();
            }

            @Override
            public int getChildrenCount(int position) {
                // Each order has exactly one child, which is its card.
                return 1;
            }

            @Override
            public Order getGroup(int position) {
                return orders.get(position);
            }

            @Override
            public Order getChild(int position, int childPosition) {
                return orders.get(position);
            }

            @Override
            public long getGroupId(int position) {
                // Ids are positions and are declared unstable, which matches a list that only
                // grows at its end.
                return position;
            }

            @Override
            public long getChildId(int position, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int position, int childPosition) {
                return false;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. An empty list never triggers a load here
                // because the first page comes from onServiceConnected. Repeat calls are filtered
                // inside getOrderHistory.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getOrderHistory();
                }
            }
        });

        // The service is bound only when online. When offline, isBound stays false, so
        // onDestroyView does not try to unbind.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            isBound = requireActivity().bindService(new Intent(getActivity(), OrderHistoryService.class),
                    orderHistoryServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
        return view;
    }

    private static void showInstructions(LinearLayout layout, TextView detail, String instructions) {
        layout.setVisibility(instructions != null && !instructions.isEmpty() ? View.VISIBLE : View.GONE);
        detail.setText(instructions);
    }

    /**
     * Asks for the page after the last one received, until the last page has come. It stands for
     * the in-store tab's load of transactions, which onResume and a retry call.
     */
    @Override
    public void getOrderHistory() {
        // Pages are numbered from 0. With currentPage 2 and totalPages 3, 2 + 1 >= 3 holds, so
        // nothing more is asked for. A null paging means nothing has been received yet, so page 0
        // is requested. Calls made before binding or after unbinding return here.
        if (isLoading || orderHistoryService == null
                || (paging != null && paging.getCurrentPage() + 1 >= paging.getTotalPages())) {
            return;
        }
        Paging next = new Paging();
        next.setCount(PAGE_SIZE);
        next.setCurrentPage(paging == null ? 0 : paging.getCurrentPage() + 1);
        // Set before the call. If the call throws at once, onGetOrderHistoryError clears the flag
        // again.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        try {
            orderHistoryService.getOrderHistory(next, false);
        } catch (DraviviaException e) {
            onGetOrderHistoryError(e);
        }
    }

    @Override
    public void onGetOrderHistorySuccess(OrderHistoryResponse orderHistoryResponse) {
        // Cleared before the isAdded check, so an answer that arrives after detaching cannot leave
        // loading stuck on.
        isLoading = false;
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (orderHistoryResponse != null) {
            paging = orderHistoryResponse.getPaging();
            if (orderHistoryResponse.getOrders() != null) {
                for (Order order : orderHistoryResponse.getOrders()) {
                    // The card reads a total by a transaction's names, as TransactionHistoryFragment maps them.
                    if (order.getOrderTotal() != null) {
                        order.getOrderTotal().setSubTotal(order.getOrderTotal().getSubtotal());
                        order.getOrderTotal().setDicountTotal(order.getOrderTotal().getTotalDiscountApplied());
                    }
                    orders.add(order);
                }
            }
        }
        if (paging == null) {
            // Without paging from the server there is nothing more to ask for.
            paging = new Paging();
        }
        adapter.notifyDataSetChanged();
        // The empty text appears only after an answer, so a list that is still loading is not
        // reported as empty.
        emptyTextView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetOrderHistoryError(DraviviaException ex) {
        isLoading = false;
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // An invalid_token or unauthorized description, in any letter case, leads back through the
        // auth-failure path. Every other error, including a null one, shows the generic alert.
        if (ex != null && ex.getErrorDescription() != null && (ex.getErrorDescription().equalsIgnoreCase("invalid_token")
                || ex.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), getParentFragmentManager());
        } else {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    public void onDestroyView() {
        // The service is nulled along with the unbind so that any later scroll or call stops at
        // the guard in getOrderHistory.
        if (isBound) {
            requireActivity().unbindService(orderHistoryServiceConnection);
            isBound = false;
            orderHistoryService = null;
        }
        super.onDestroyView();
    }
}
