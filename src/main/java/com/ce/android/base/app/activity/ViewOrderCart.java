package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.dravivia.sdk.data.jackson.mobilelist.Item;

import java.util.List;

/**
 * The cart screen's shared state: the payment method chosen for the order and the recommended
 * items offered with it.
 */
public class ViewOrderCart extends AppCompatActivity {

    public static String SELECTED_PAYMENT_METHOD;
    public static boolean IS_RECOMMEND_ITEM_ADDED = false;
    public static List<Item> RECOMMENDATION_ITEMS;
}
