package com.ce.android.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.activity.SurveyActivity;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.services.survey.SubmitSurveyAnswersService;
import com.ce.sdk.services.survey.SurveySubmitListener;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** From the home: payment methods (edit a card's nickname, delete a card), deleting the account, and the survey. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsAccountAndSurveyTest {

    private Device device;

    @Before
    public void boot() throws Exception {
        device = SignedIn.home();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /** The account's saved cards, through CardListService. */
    private List<CreditCard> savedCards() throws Exception {
        // Filled by the listener. An error leaves it empty, because the error callback ignores it.
        List<CreditCard> cards = new ArrayList<>();
        CardListService service = device.bind(CardListService.class);
        service.setCardListListener(new CardListListener() {
            public void onGetOCardListSuccess(CardListResponse response) { cards.addAll(response.getPaymentInstruments()); }
            public void onGetCardListError(DraviviaException e) { }
        });
        service.getCardList();
        device.pump();
        return cards;
    }

    /** Saves a card ending 4242 for the account, as the brand's card entry does. */
    private void saveCard() throws Exception {
        CreditCard card = new CreditCard();
        card.setPaymentToken("pm_device");
        card.setLastFour("4242");
        card.setExpirationMonth(12);
        card.setExpirationYear(2030);
        AddCardService service = device.bind(AddCardService.class);
        service.setAddCardListener(new AddCardListener() {
            public void onAddCardSuccess(Boolean response) { }
            public void onAddCardError(DraviviaException e) { }
        });
        service.addCard(card, null);
        device.pump();
    }

    @Test
    public void editACardsNickname() throws Exception {
        saveCard();
        CreditCard first = savedCards().get(0);
        device.tap("Payment methods");
        device.tap("text_view_card_payment_item_edit");
        device.type("edit_card_nickname_edit_text", "Work card");
        device.tap("btn_add_edit_card_done");
        assertEquals("Work card", savedCards().get(0).getNickname());
        // Same instrument id after the edit: the card is renamed, not replaced.
        assertEquals(first.getPaymentInstrumentId(), savedCards().get(0).getPaymentInstrumentId());
        // The list shows the nickname followed by **** and the last four digits, e.g. "Work card
        // ****4242".
        assertTrue(device.screen(), device.screen().contains("Work card ****" + first.getLastFour()));
    }

    /** A credit card's details give its expiry; a gift card, which has none, its label alone. */
    @Test
    public void cardDetailsGiveACreditCardsExpiryOnly() throws Exception {
        saveCard();
        device.tap("Payment methods");
        device.tap("Add a new gift card");
        device.tap("Add an existing gift card");
        device.type("et_card_no", "6006491234567890");
        device.tap("done_button");
        // "Edit #1" is the credit card saved first; "Edit #2" is the gift card added after it.
        device.tap("Edit #1");
        assertTrue(device.screen(), device.screen().contains("•••• 4242\nExpires 12/2030 [add_edit_card_details]"));
        device.back();
        device.tap("Edit #2");
        // A gift card shows the last four digits of its number, 6006491234567890 giving 7890, and
        // no expiry.
        assertTrue(device.screen(), device.screen().contains("Gift Card •••• 7890 [add_edit_card_details]"));
    }

    @Test
    public void deleteACard() throws Exception {
        saveCard();
        List<CreditCard> before = savedCards();
        device.tap("Payment methods");
        // Removes the first row, taken to be before.get(0). The check below needs that order.
        device.tap("text_view_card_payment_item_remove");
        device.tap("btn_delete_card");
        assertTrue(device.screen(), device.screen().contains("Your card has been removed."));
        List<CreditCard> after = savedCards();
        assertEquals(before.size() - 1, after.size());
        // Besides one card fewer, the removed card's id must be gone.
        assertTrue(after.stream().noneMatch(card -> card.getPaymentInstrumentId().equals(before.get(0).getPaymentInstrumentId())));
    }

    @Test
    public void deleteTheAccountThenItsSignInIsRefused() {
        device.tap("Delete account");
        device.tap("Delete my account");
        device.tap("delete_account_confirm_button");
        // Deleting leads back to the starter screen; signing in again must then fail.
        assertTrue(device.current() instanceof StarterActivity);
        device.tap("Sign in");
        device.type("sign_in_email", SignedIn.EMAIL);
        device.type("sign_in_password", SignedIn.PASSWORD);
        device.tap("sign_in_button");
        assertTrue(device.screen(), device.screen().contains("There is no account with this e-mail."));
        assertFalse(device.current() instanceof MainActivity);
    }

    /** Chooses the choice at that row of the question at that position. */
    private void choose(int question, int choice) {
        ViewGroup questions = device.current().findViewById(R.id.survey_questions_layout);
        ViewGroup choices = questions.getChildAt(question).findViewById(R.id.survey_question_choices);
        View row = choices.getChildAt(choice);
        ((RadioButton) row.findViewById(R.id.rb_survey_radio_button)).performClick();
        device.pump();
    }

    @Test
    public void answerAndSubmitTheSurvey() throws Exception {
        device.tap("Survey");
        assertTrue(device.screen(), device.screen().contains("How was your visit?"));
        // Only the first question is answered, so Submit refuses and names the second question.
        choose(0, 2);
        device.tap("Submit");
        assertTrue(device.screen(), device.screen().contains("Please answer: Would you come again?"));
        device.tap("OK");
        choose(0, 0);
        choose(1, 0);
        device.tap("Submit");
        assertTrue(device.screen(), device.screen().contains("Thank you for taking our survey!"));
        device.tap("OK");
        assertFalse(device.current() instanceof SurveyActivity);

        Object[] got = new Object[1];
        SubmitSurveyAnswersService service = device.bind(SubmitSurveyAnswersService.class);
        service.setSubmitMessageListener(new SurveySubmitListener() {
            public void onSurveySubmitServiceSuccess(SurveySubmitResponse response) { got[0] = response; }
            public void onSurveySubmitServiceError(DraviviaException e) { got[0] = e; }
        });
        // A second submission, even with no answers, must be refused with the error code
        // SURVEY_ALREADY_SUBMITTED, which getErrorMessage() returns.
        service.submitSurvey("survey-visit", new ArrayList<>());
        device.pump();
        assertEquals("SURVEY_ALREADY_SUBMITTED", ((DraviviaException) got[0]).getErrorMessage());
    }
}
