package com.ce.sdk.services.appcontent;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedOffersResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import device.Device;

/** The app's content, a page at a time, and the content for what the user just did. */
@RunWith(RobolectricTestRunner.class)
public class AppContentServicesTest {

    /** Records what the content services answer. */
    static class Got implements AppContentListener, AppMessagesListener, AppOffersListener,
            ActivityBasedContentListener, ActivityBasedMessagesListener, ActivityBasedOffersListener {
        /**
         * Holds only the latest answer, so each step pumps and reads it before the next call.
         */
        Object value;

        public void onAppContentServiceSuccess(AppContentResponse response) { value = response; }
        public void onAppContentServiceError(DraviviaException e) { value = e; }
        public void onAppMessagesServiceSuccess(AppMessagesResponse response) { value = response; }
        public void onAppMessagesServiceError(DraviviaException e) { value = e; }
        public void onAppOffersServiceSuccess(AppOffersResponse response) { value = response; }
        public void onAppOffersServiceError(DraviviaException e) { value = e; }
        public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse response) { value = response; }
        public void onActivityBasedContentServiceError(DraviviaException e) { value = e; }
        public void onActivityBasedMessagesServiceSuccess(ActivityBasedMessagesResponse response) { value = response; }
        public void onActivityBasedMessagesServiceError(DraviviaException e) { value = e; }
        public void onActivityBasedOffersServiceSuccess(ActivityBasedOffersResponse response) { value = response; }
        public void onActivityBasedOffersServiceError(DraviviaException e) { value = e; }
    }

    private Device device;
    private final Got got = new Got();
    private AppContentService appContent;
    private ActivityBasedContentService activityBased;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        appContent = device.bind(AppContentService.class);
        appContent.setAppContentListener(got);
        appContent.setAppMessagesListener(got);
        appContent.setAppOffersListener(got);
        activityBased = device.bind(ActivityBasedContentService.class);
        activityBased.setActivityBasedContentListener(got);
        activityBased.setActivityBasedMessagesListener(got);
        activityBased.setActivityBasedOffersListener(got);
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * Pages start at 0, and count is the page size.
     */
    private static AppContentRequest page(int page, int count) {
        Paging paging = new Paging();
        paging.setCurrentPage(page);
        paging.setCount(count);
        return new AppContentRequest("EN", paging);
    }

    /**
     * Each event maps to an empty list.
     */
    private static ActivityBasedContentRequest after(String... events) {
        HashMap<String, ArrayList<String>> happened = new HashMap<>();
        for (String event : events) {
            happened.put(event, new ArrayList<>());
        }
        return new ActivityBasedContentRequest(happened, "EN");
    }

    private static List<String> messageIds(List<MessageDetailBrief> messages) {
        List<String> ids = new ArrayList<>();
        messages.forEach(message -> ids.add(message.getMessageId()));
        return ids;
    }

    private static List<String> offerIds(List<OfferDetailBrief> offers) {
        List<String> ids = new ArrayList<>();
        offers.forEach(offer -> ids.add(offer.getOfferId()));
        return ids;
    }

    @Test
    public void appContentComesAPageAtATime() throws Exception {
        // Page 0 of size 2 gives the first two of three messages, so there are 2 pages. The offers
        // are cut to two as well.
        appContent.getAppContents(page(0, 2), false);
        device.pump();
        AppContentResponse content = (AppContentResponse) got.value;
        assertEquals(List.of("news-hours", "news-delivery"), messageIds(content.getMessageList().getMessages()));
        assertEquals(2, content.getMessageList().getPaging().getTotalPages());
        assertEquals(List.of("app-offer-kids", "app-offer-points"), offerIds(content.getOfferList().getOffers()));

        // Page 1 holds the one remaining message.
        appContent.getAppMessages(page(1, 2));
        device.pump();
        assertEquals(List.of("news-app"), messageIds(((AppMessagesResponse) got.value).getMessages()));

        // A count of 0 returns all three offers rather than an empty page.
        appContent.getAppOffers(page(0, 0), false);
        device.pump();
        assertEquals(List.of("app-offer-kids", "app-offer-points", "app-offer-lunch"),
                offerIds(((AppOffersResponse) got.value).getOffers()));
    }

    @Test
    public void activityBasedContentFollowsTheEvents() throws Exception {
        activityBased.getActivityBasedContents(after("ORDER_PLACED"), true);
        device.pump();
        ActivityBasedContentResponse content = (ActivityBasedContentResponse) got.value;
        assertEquals("Thanks for your order", content.getMessageList().getMessages().get(0).getTitle());
        assertEquals("activity-offer-next", content.getOfferList().getOffers().get(0).getOfferId());

        // Two events give two offers.
        activityBased.getActivityBasedOffers(after("APP_OPEN", "ORDER_PLACED"));
        device.pump();
        assertEquals(2, ((ActivityBasedOffersResponse) got.value).getOffers().size());

        activityBased.getActivityBasedMessages(after("APP_OPEN"));
        device.pump();
        List<DistributedMessageResponse> messages = ((ActivityBasedMessagesResponse) got.value).getMessages();
        // Messages for APP_OPEN come back as DistributedMessageResponse, not MessageDetailBrief.
        assertEquals("activity-hello", messages.get(0).getMessageId());
    }

    @Test
    public void offlineTheListenerHearsTheError() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails.
        SDKContext.getContextInstance().setBaseUrl("http://127.0.0.1:1");
        appContent.getAppContents(page(0, 2), false);
        device.pump();
        // The failure reaches the listener as 1004 "Exception Occurred." instead of being thrown.
        assertEquals(1004, ((DraviviaException) got.value).getStatusCode());
        assertEquals("Exception Occurred.", ((DraviviaException) got.value).getErrorMessage());
    }
}
