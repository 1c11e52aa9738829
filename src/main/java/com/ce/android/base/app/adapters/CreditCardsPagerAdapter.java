package com.ce.android.base.app.adapters;

import com.dravivia.sdk.data.jackson.payment.CreditCard;

/**
 * Holds the actions that a list of saved cards reports to its screen.
 */
public class CreditCardsPagerAdapter {

    /**
     * Callbacks from saved-card views to their screen; every method gets the card acted on except
     * smoothScroll and addNewCard.
     */
    public interface CreditCardActionsListener {
        void editCreditCard(CreditCard creditCard, boolean showEditOrMakeDefault);

        void deleteCreditCard(CreditCard creditCard);

        void smoothScroll(int position);

        void viewCard(CreditCard creditCard);

        void selectCard(CreditCard creditCard);

        void addNewCard();
    }
}
