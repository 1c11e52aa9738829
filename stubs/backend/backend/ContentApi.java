package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's offer, message, app-content, check-in and survey endpoints, and the app
 * configuration. Offers and messages are kept per account, copied from the seed's "content" on the
 * account's first call; app content, activity-based content, surveys and the app configuration are
 * served from the seed; check-ins and survey answers are recorded per account.
 */
final class ContentApi {

    /** Each redeem status an offer can be moved to, with the statuses it may come from. */
    private static final Map<String, List<String>> OFFER_MOVES = Map.of(
            "DISTRIBUTED_SAVED", List.of("DISTRIBUTED"),
            "SAVED_USER_REDEEMED", List.of("DISTRIBUTED_SAVED"),
            "DELETED", List.of("DISTRIBUTED", "DISTRIBUTED_SAVED", "SAVED_USER_REDEEMED"));
    private static final List<String> MESSAGE_STATUSES = List.of("NEW", "READ", "DELETED");

    private final Backend backend;
    private final JsonNode content;
    private final Map<String, ArrayNode> offers = new ConcurrentHashMap<>();
    private final Map<String, ArrayNode> messages = new ConcurrentHashMap<>();
    /** Each account's check-ins: {checkInCode, locationId, date} and the message shared about it. */
    private final Map<String, ArrayNode> visits = new ConcurrentHashMap<>();
    /** Each account's survey answers, by survey id. */
    private final Map<String, Map<String, JsonNode>> surveyAnswers = new ConcurrentHashMap<>();

    ContentApi(Backend backend) {
        this.backend = backend;
        this.content = backend.seed.path("content");
        String api = Backend.API;
        backend.post(api + "/offers", this::offerList);
        backend.put(api + "/offers/status", this::offerStatus);
        backend.post(api + "/messages", this::messageList);
        backend.get(api + "/messages/([^/]+)", this::messageDetail);
        backend.put(api + "/merchants/[^/]+/users/[^/]+/messages/status", this::messageStatus);
        backend.post(api + "/distributedmessages", this::distributedMessage);
        backend.put(api + "/distributedmessages/status", this::messageStatus);
        backend.get(api + "/appcontent", this::appContent);
        backend.get(api + "/appmessages", call -> backend.ok(page("messages", content.path("appContent").path("messages"), call)));
        backend.get(api + "/appoffers", this::appOffers);
        backend.post(api + "/getactivitybasedcontent", this::activityBasedContent);
        backend.post(api + "/getactivitybasedoffers", call -> backend.ok(activityBased("offers", call)));
        backend.post(api + "/getactivitybasedmessages", call -> backend.ok(activityBased("messages", call)));
        backend.post(api + "/checkin", this::checkIn);
        backend.post(api + "/checkin/sharemessage", this::shareMessage);
        backend.get(api + "/surveys/([^/]+)", this::survey);
        backend.post(api + "/surveys/([^/]+)/answers", this::submitSurvey);
        backend.get(api + "/appconfig", this::appConfig);
    }

    // Offers: DISTRIBUTED (new) -> DISTRIBUTED_SAVED (saved) -> SAVED_USER_REDEEMED (redeemed); DELETED removes one.

    private ArrayNode offersOf(String accountId) {
        return offers.computeIfAbsent(accountId, id -> seeded("offers", "redeemStatus", "DISTRIBUTED"));
    }

    private Backend.Answer offerList(Backend.Call call) throws Backend.Refused {
        ArrayNode own = offersOf(backend.account(call));
        String type = call.body.path("offerType").asText();
        if (!type.equals("READ") && !type.equals("SAVED")) {
            return backend.error(400, "INVALID_OFFER_TYPE", "Unknown offer type: " + type);
        }
        String status = type.equals("SAVED") ? "DISTRIBUTED_SAVED" : "DISTRIBUTED";
        ArrayNode list = backend.json.createArrayNode();
        for (JsonNode offer : own) {
            if (offer.path("redeemStatus").asText().equals(status)) {
                list.add(offer);
            }
        }
        ObjectNode answer = backend.json.createObjectNode();
        answer.putObject("paging").put("currentPage", 0).put("count", list.size()).put("totalPages", 1);
        answer.set("distributedOfferDetails", list);
        return backend.ok(answer);
    }

    private Backend.Answer offerStatus(Backend.Call call) throws Backend.Refused {
        ArrayNode own = offersOf(backend.account(call));
        String offerId = call.body.path("offerId").asText();
        String status = call.body.path("redeemStatus").asText();
        ObjectNode offer = find(own, "offerId", offerId, "OFFER_NOT_FOUND", "No such offer: " + offerId);
        String current = offer.path("redeemStatus").asText();
        if (!OFFER_MOVES.containsKey(status)) {
            return backend.error(400, "INVALID_OFFER_STATUS", "Unknown offer status: " + status);
        }
        if (!OFFER_MOVES.get(status).contains(current)) {
            return backend.error(409, "INVALID_OFFER_STATUS", "The offer is " + current + " and can't become " + status);
        }
        if (status.equals("DELETED")) {
            own.remove(indexOf(own, offer));
        } else {
            offer.put("redeemStatus", status);
        }
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("offerId", offerId);
        answer.put("redeemStatus", status);
        return backend.ok(answer);
    }

    // Messages: NEW until read (a detail view reads it), READ, or DELETED (removed).

    private ArrayNode messagesOf(String accountId) {
        return messages.computeIfAbsent(accountId, id -> seeded("messages", "status", "NEW"));
    }

    private Backend.Answer messageList(Backend.Call call) throws Backend.Refused {
        ArrayNode own = messagesOf(backend.account(call));
        String status = call.body.path("status").asText();
        ArrayNode list = backend.json.createArrayNode();
        for (JsonNode message : own) {
            if (message.path("status").asText().equals(status)) {
                ObjectNode brief = list.addObject();
                for (String field : List.of("messageId", "title", "shortDescription", "status")) {
                    brief.set(field, message.get(field));
                }
            }
        }
        JsonNode paging = call.body.path("paging");
        return backend.ok(page("messages", list, paging.path("currentPage").asInt(), paging.path("count").asInt()));
    }

    private Backend.Answer messageDetail(Backend.Call call) throws Backend.Refused {
        String messageId = call.path.group(1);
        ObjectNode message = find(messagesOf(backend.account(call)), "messageId", messageId, "MESSAGE_NOT_FOUND", "No such message: " + messageId);
        message.put("status", "READ");
        return backend.ok(message);
    }

    private Backend.Answer distributedMessage(Backend.Call call) throws Backend.Refused {
        String messageId = call.body.path("messageId").asText();
        return backend.ok(find(messagesOf(backend.account(call)), "messageId", messageId, "MESSAGE_NOT_FOUND", "No such message: " + messageId));
    }

    /** A message's status change; the bearer token names the user. */
    private Backend.Answer messageStatus(Backend.Call call) throws Backend.Refused {
        ArrayNode own = messagesOf(backend.account(call));
        String messageId = call.body.path("messageId").asText();
        String status = call.body.path("status").asText();
        ObjectNode message = find(own, "messageId", messageId, "MESSAGE_NOT_FOUND", "No such message: " + messageId);
        if (!MESSAGE_STATUSES.contains(status)) {
            return backend.error(400, "INVALID_MESSAGE_STATUS", "Unknown message status: " + status);
        }
        if (status.equals("DELETED")) {
            own.remove(indexOf(own, message));
        } else {
            message.put("status", status);
        }
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("messageId", messageId);
        answer.put("status", status);
        return backend.ok(answer);
    }

    // App content: the seed's, one page at a time (page counts from 0; count 0 gives everything).

    private Backend.Answer appContent(Backend.Call call) {
        ObjectNode answer = backend.json.createObjectNode();
        answer.set("messageList", page("messages", content.path("appContent").path("messages"), call));
        answer.set("offerList", page("offers", appOffers(false), call));
        return backend.ok(answer);
    }

    /** Offers in an AppContentResponse's offer list; loyalty=true gives the loyalty offers only. */
    private Backend.Answer appOffers(Backend.Call call) {
        ObjectNode answer = backend.json.createObjectNode();
        answer.set("offerList", page("offers", appOffers("true".equals(call.query("loyalty"))), call));
        return backend.ok(answer);
    }

    private ArrayNode appOffers(boolean loyaltyOnly) {
        ArrayNode list = backend.json.createArrayNode();
        for (JsonNode offer : content.path("appContent").path("offers")) {
            if (!loyaltyOnly || offer.path("loyalty").asBoolean()) {
                list.addObject().put("offerId", offer.path("offerId").asText()).put("title", offer.path("title").asText());
            }
        }
        return list;
    }

    private ObjectNode page(String name, JsonNode items, Backend.Call call) {
        return page(name, items, parse(call.query("page")), parse(call.query("count")));
    }

    private static int parse(String number) {
        return number == null || number.isEmpty() ? 0 : Integer.parseInt(number);
    }

    private ObjectNode page(String name, JsonNode items, int page, int count) {
        int size = items.size();
        int perPage = count > 0 ? count : Math.max(size, 1);
        ObjectNode answer = backend.json.createObjectNode();
        ArrayNode list = answer.putArray(name);
        for (int i = page * perPage; i < Math.min(size, (page + 1) * perPage); i++) {
            list.add(items.get(i));
        }
        answer.putObject("paging").put("currentPage", page).put("count", list.size())
                .put("totalPages", (size + perPage - 1) / perPage);
        return answer;
    }

    // Activity-based content: the seed's messages and offers for each event the request names.

    private Backend.Answer activityBasedContent(Backend.Call call) {
        ObjectNode answer = backend.json.createObjectNode();
        answer.set("messageList", activityBased("messages", call));
        answer.set("offerList", activityBased("offers", call));
        return backend.ok(answer);
    }

    private ObjectNode activityBased(String name, Backend.Call call) {
        ObjectNode answer = backend.json.createObjectNode();
        ArrayNode list = answer.putArray(name);
        call.body.path("events").fieldNames().forEachRemaining(event -> {
            for (JsonNode item : content.path("activityBasedContent").path(event).path(name)) {
                list.add(item.deepCopy());
            }
        });
        return answer;
    }

    // Check-ins: a store's code, once a day per account.

    private Backend.Answer checkIn(Backend.Call call) throws Backend.Refused {
        ArrayNode own = visits.computeIfAbsent(backend.account(call), id -> backend.json.createArrayNode());
        String code = call.body.path("checkInCode").asText();
        JsonNode store = content.path("checkInCodes").get(code);
        if (store == null) {
            return backend.error(404, "INVALID_CHECK_IN_CODE", "No store has the check-in code " + code);
        }
        String today = LocalDate.now().toString();
        for (JsonNode visit : own) {
            if (visit.path("checkInCode").asText().equals(code) && visit.path("date").asText().equals(today)) {
                return backend.error(409, "ALREADY_CHECKED_IN", "You have already checked in at " + store.path("name").asText() + " today");
            }
        }
        own.addObject().put("checkInCode", code).put("locationId", store.path("locationId").asText()).put("date", today);
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("checkInCode", code);
        answer.put("status", "CHECKED_IN");
        answer.put("message", "Welcome to " + store.path("name").asText() + "! Your visit is recorded.");
        return backend.ok(answer);
    }

    private Backend.Answer shareMessage(Backend.Call call) throws Backend.Refused {
        ArrayNode own = visits.computeIfAbsent(backend.account(call), id -> backend.json.createArrayNode());
        String code = call.body.path("checkInCode").asText();
        ObjectNode visit = null;
        for (JsonNode each : own) {
            if (each.path("checkInCode").asText().equals(code)) {
                visit = (ObjectNode) each;
            }
        }
        if (visit == null) {
            return backend.error(404, "CHECK_IN_NOT_FOUND", "You have not checked in with the code " + code);
        }
        visit.put("sharedMessage", call.body.path("message").asText());
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("checkInCode", code);
        answer.put("status", "SHARED");
        answer.put("message", call.body.path("message").asText());
        return backend.ok(answer);
    }

    // Surveys: the seed's, in the asked language (English when it has none); one submission per account.

    private JsonNode surveyById(String surveyId) throws Backend.Refused {
        for (JsonNode survey : content.path("surveys")) {
            if (survey.path("surveyId").asText().equals(surveyId)) {
                return survey;
            }
        }
        throw new Backend.Refused(backend.error(404, "SURVEY_NOT_FOUND", "No such survey: " + surveyId));
    }

    private Backend.Answer survey(Backend.Call call) throws Backend.Refused {
        JsonNode survey = surveyById(call.path.group(1));
        String language = call.query("langCode") == null ? "EN" : call.query("langCode").toUpperCase();
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("surveyId", survey.path("surveyId").asText());
        answer.put("title", localized(survey.path("title"), language));
        ArrayNode questions = answer.putArray("questions");
        for (JsonNode question : survey.path("questions")) {
            ObjectNode shown = questions.addObject();
            shown.put("questionId", question.path("questionId").asText());
            shown.put("title", localized(question.path("title"), language));
            ArrayNode choices = shown.putArray("choices");
            for (JsonNode choice : question.path("choices")) {
                ObjectNode shownChoice = choices.addObject().put("choiceId", choice.path("choiceId").asText());
                ArrayNode infos = shownChoice.putArray("choiceDisplayInfos");
                for (String each : List.of(language, "EN")) {
                    for (JsonNode info : choice.path("choiceDisplayInfos")) {
                        if (infos.isEmpty() && info.path("languageCode").asText().equalsIgnoreCase(each)) {
                            infos.addObject().put("title", info.path("title").asText());
                        }
                    }
                }
            }
        }
        return backend.ok(answer);
    }

    private static String localized(JsonNode texts, String language) {
        return texts.has(language) ? texts.path(language).asText() : texts.path("EN").asText();
    }

    private Backend.Answer submitSurvey(Backend.Call call) throws Backend.Refused {
        Map<String, JsonNode> own = surveyAnswers.computeIfAbsent(backend.account(call), id -> new ConcurrentHashMap<>());
        JsonNode survey = surveyById(call.path.group(1));
        String surveyId = survey.path("surveyId").asText();
        if (own.containsKey(surveyId)) {
            return backend.error(409, "SURVEY_ALREADY_SUBMITTED", "You have already answered this survey");
        }
        ArrayNode answers = backend.json.createArrayNode();
        for (JsonNode answer : call.body) {
            String questionId = answer.path("questionId").asText();
            String choiceId = answer.path("choiceId").asText();
            if (!hasChoice(survey, questionId, choiceId)) {
                return backend.error(400, "INVALID_ANSWER", "Question " + questionId + " has no choice " + choiceId);
            }
            answers.addObject().put("questionId", questionId).put("choiceId", choiceId);
        }
        own.put(surveyId, answers);
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("surveyId", surveyId);
        answer.put("status", "SUBMITTED");
        return backend.ok(answer);
    }

    /** Whether the survey has that question and the question that choice. */
    private static boolean hasChoice(JsonNode survey, String questionId, String choiceId) {
        for (JsonNode question : survey.path("questions")) {
            if (question.path("questionId").asText().equals(questionId)) {
                for (JsonNode choice : question.path("choices")) {
                    if (choice.path("choiceId").asText().equals(choiceId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // The app configuration of the seed's client.

    private Backend.Answer appConfig(Backend.Call call) {
        String clientId = call.query("clientId");
        if (!backend.seed.path("clientId").asText().equals(clientId)) {
            return backend.error(404, "CLIENT_NOT_FOUND", "No app configuration for client " + clientId);
        }
        return backend.ok(content.path("appConfig"));
    }

    // Helpers

    /** A copy of the seed's list under that key, each item with the given starting status. */
    private ArrayNode seeded(String key, String statusField, String status) {
        ArrayNode list = backend.json.createArrayNode();
        for (JsonNode item : content.path(key)) {
            list.add(((ObjectNode) item.deepCopy()).put(statusField, status));
        }
        return list;
    }

    private ObjectNode find(ArrayNode list, String idField, String id, String code, String message) throws Backend.Refused {
        for (JsonNode item : list) {
            if (item.path(idField).asText().equals(id)) {
                return (ObjectNode) item;
            }
        }
        throw new Backend.Refused(backend.error(404, code, message));
    }

    private static int indexOf(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
