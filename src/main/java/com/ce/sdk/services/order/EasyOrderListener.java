/*
 * Callback pair for a preset order lookup: one method receives the retrieved config, the other any
 * failure.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface EasyOrderListener {
    void onEasyOrderRetrieveSuccess(PresetOrderConfig presetOrderConfig);

    void onEasyOrderError(DraviviaException draviviaException);
}
