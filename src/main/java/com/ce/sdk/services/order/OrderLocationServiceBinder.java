package com.ce.sdk.services.order;

import com.ce.sdk.util.LocalBinder;

/**
 * Binder returned by OrderLocationService.onBind.
 */
public class OrderLocationServiceBinder extends LocalBinder<OrderLocationService> {

    /**
     * Hands bound clients the OrderLocationService through getService.
     */
    public OrderLocationServiceBinder(OrderLocationService service) {
        super(service);
    }
}
