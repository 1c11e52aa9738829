package com.ce.android.base.app.fragment

/**
 * Key for the nickname of a newly added card.
 */
private const val ADDED_CARD_NICK_NAME = "added_card_nick_name"

/**
 * Key for the number of a newly added gift card.
 */
private const val ADDED_GIFT_CARD_NUMBER = "added_gift_card_number"
