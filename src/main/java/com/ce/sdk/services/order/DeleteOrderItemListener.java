/*
 * Callback pair that DeleteOrderItemService calls with the deletion response or, through the error
 * method, with a DraviviaException.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface DeleteOrderItemListener {

    void onOrderItemDeletionSuccess(DeleteOrderItemResponse deleteOrderItemResponse);

    void onOrderIntemDelettionError(DraviviaException draviviaException);


}
