package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's account, sign-in, profile, device and app-compatibility endpoints.
 * Sign-up leaves an account unverified with an access code (the stand-in plays the mail server's
 * part: it prints each mail on the console; tests read the code with accessCode); sign-in needs
 * the right password and a verified account (one without a "verified" flag, as Backend.createUser
 * makes it, counts as verified).
 */
public final class AccountApi {

    private static final String USER = "/dravivia-user-api";
    private static final List<String> PROFILE = Arrays.asList("firstName", "lastName", "phoneNumber", "userProfileImageUrl");

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    /** Refresh tokens, each to the access token issued with it. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> devices;
    /** Uploaded profile images by id. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    AccountApi(Backend backend) {
        this.backend = backend;
        this.devices = backend.devices;
        for (JsonNode seeded : backend.seed.path("users")) {
            backend.createUser(seeded.path("email").asText(), seeded.path("password").asText()).setAll((ObjectNode) seeded);
        }
        backend.post(USER + "/signup", this::signUp);
        backend.get(USER + "/accesscodes/([^/]+)/verify", this::verifyAccessCode);
        backend.post(USER + "/users/verifycode", this::verifyCode);
        backend.post(USER + "/users/resendcode", this::resendCode);
        backend.post(USER + "/signin", call -> backend.ok(signIn(text(call.body, "email"), text(call.body, "password"))));
        backend.post(USER + "/oauth/token", this::token);
        backend.post(USER + "/oauth/social", this::socialSignIn);
        backend.get(USER + "/logout", this::logout);
        backend.post(USER + "/passwordreset", this::passwordReset);
        backend.get(USER + "/users/me", call -> backend.ok(profile(user(call))));
        backend.put(USER + "/users/me", this::updateProfile);
        backend.patch(USER + "/users/me", this::patchProfile);
        backend.delete(USER + "/users/me", this::deleteAccount);
        backend.put(USER + "/users/password", this::updatePassword);
        backend.post(USER + "/users/profileimage", this::uploadImage);
        backend.post(Backend.API + "/appcompatibility", this::appCompatibility);
        backend.get(Backend.API + "/dynamicenvironments", this::environments);
        backend.post(Backend.API + "/devices/([^/]+)", this::registerDevice);
        backend.delete(Backend.API + "/devices/([^/]+)", this::unregisterDevice);
        backend.post(Backend.API + "/push/trigger", this::triggerPush);
    }

    /** For tests: the access code that sign-up (or a resend) made for that e-mail, null once verified. */
    public static String accessCode(Backend backend, String email) {
        ObjectNode user = backend.userByEmail(email);
        return user == null ? null : user.path("accessCode").asText(null);
    }

    private Backend.Answer signUp(Backend.Call call) {
        String email = text(call.body, "email");
        String password = text(call.body, "password");
        if (email == null || password == null) {
            return backend.error(400, "INVALID_REQUEST", "An e-mail and a password are needed.");
        }
        if (backend.userByEmail(email) != null) {
            return backend.error(409, "USER_ALREADY_EXISTS", "An account with this e-mail already exists.");
        }
        ObjectNode user = backend.createUser(email, password);
        for (String field : PROFILE) {
            user.put(field, text(call.body, field));
        }
        user.put("verified", false);
        user.put("accessCode", code(6));
        mail(email, "your access code is " + user.get("accessCode").asText());
        return backend.ok(backend.json.createObjectNode().put("accountId", user.get("accountId").asText())
                .put("accessCodeRequired", true));
    }

    private Backend.Answer verifyAccessCode(Backend.Call call) {
        for (ObjectNode user : backend.users.values()) {
            if (call.path.group(1).equals(user.path("accessCode").asText(null))) {
                verify(user);
                return backend.ok(backend.json.createObjectNode().put("email", user.get("email").asText()));
            }
        }
        return backend.error(404, "INVALID_ACCESS_CODE", "This access code is not valid.");
    }

    private Backend.Answer verifyCode(Backend.Call call) throws Backend.Refused {
        ObjectNode user = userByEmail(text(call.body, "email"));
        String code = text(call.body, "code");
        if (code == null || !code.equals(user.path("accessCode").asText(null))) {
            return backend.error(400, "INVALID_CODE", "This code is not valid.");
        }
        verify(user);
        return backend.ok(backend.json.createObjectNode());
    }

    private void verify(ObjectNode user) {
        user.put("verified", true);
        user.remove("accessCode");
    }

    private Backend.Answer resendCode(Backend.Call call) throws Backend.Refused {
        ObjectNode user = userByEmail(text(call.body, "email"));
        if (user.path("verified").asBoolean(true)) {
            return backend.error(409, "ACCOUNT_ALREADY_VERIFIED", "This account is already verified.");
        }
        user.put("accessCode", code(6));
        mail(user.get("email").asText(), "your new access code is " + user.get("accessCode").asText());
        return backend.ok(backend.json.createObjectNode());
    }

    /** The mail server's part: prints the mail that the backend sends. */
    private static void mail(String to, String text) {
        System.out.println("mail to " + to + ": " + text);
    }

    /** Checks the e-mail and password of a verified account and issues its tokens. */
    private ObjectNode signIn(String email, String password) throws Backend.Refused {
        ObjectNode user = userByEmail(email);
        if (password == null || !password.equals(user.path("password").asText(null))) {
            throw refused(401, "INVALID_CREDENTIALS", "The e-mail or the password is wrong.");
        }
        if (!user.path("verified").asBoolean(true)) {
            throw refused(403, "ACCOUNT_NOT_VERIFIED", "Verify your account with the code sent to your e-mail first.");
        }
        return tokens(user);
    }

    /** The password grant, or the refresh grant, which revokes the old pair. */
    private Backend.Answer token(Backend.Call call) throws Backend.Refused {
        String refreshToken = text(call.body, "refreshToken");
        if (refreshToken == null) {
            return backend.ok(signIn(text(call.body, "userName"), text(call.body, "password")));
        }
        String accessToken = refreshTokens.remove(refreshToken);
        String accountId = accessToken == null ? null : backend.tokens.remove(accessToken);
        ObjectNode user = accountId == null ? null : backend.users.get(accountId);
        if (user == null) {
            return backend.error(401, "INVALID_GRANT", "The refresh token is not valid.");
        }
        return backend.ok(tokens(user));
    }

    /** Signs in, or creates, the account that the social network's user name names; the network's token is not checked. */
    private Backend.Answer socialSignIn(Backend.Call call) {
        String email = text(call.body, "userName");
        if (email == null) {
            return backend.error(400, "INVALID_REQUEST", "A user name is needed.");
        }
        ObjectNode user = backend.userByEmail(email);
        if (user == null) {
            user = backend.createUser(email, null);
            user.put("authProvider", text(call.body, "authProvider"));
        }
        return backend.ok(tokens(user));
    }

    private ObjectNode tokens(ObjectNode user) {
        String accountId = user.get("accountId").asText();
        String accessToken = backend.issueToken(accountId);
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, accessToken);
        return backend.json.createObjectNode()
                .put("accessToken", accessToken)
                .put("refreshToken", refreshToken)
                .put("tokenType", "bearer")
                .put("accountId", accountId);
    }

    private Backend.Answer logout(Backend.Call call) throws Backend.Refused {
        backend.account(call);
        backend.tokens.remove(call.token);
        refreshTokens.values().remove(call.token);
        return backend.ok(backend.json.createObjectNode());
    }

    private Backend.Answer passwordReset(Backend.Call call) throws Backend.Refused {
        mail(userByEmail(text(call.body, "email")).get("email").asText(), "a link to reset your password (the stand-in serves no page behind it)");
        return backend.ok(backend.json.createObjectNode());
    }

    private ObjectNode profile(ObjectNode user) {
        if (!user.has("accountAliasId")) {
            user.put("accountAliasId", code(16));
        }
        ObjectNode profile = backend.json.createObjectNode()
                .put("userId", user.get("accountId").asText())
                .put("email", user.get("email").asText())
                .put("accountAliasId", user.get("accountAliasId").asText());
        for (String field : PROFILE) {
            profile.set(field, user.get(field));
        }
        return profile;
    }

    private Backend.Answer updateProfile(Backend.Call call) throws Backend.Refused {
        ObjectNode user = user(call);
        for (String field : PROFILE) {
            if (text(call.body, field) != null) {
                user.put(field, text(call.body, field));
            }
        }
        return backend.ok(backend.json.createObjectNode());
    }

    /** A list of {attribute, value} pairs, each setting one profile attribute. */
    private Backend.Answer patchProfile(Backend.Call call) throws Backend.Refused {
        ObjectNode user = user(call);
        for (JsonNode change : call.body) {
            if (!PROFILE.contains(change.path("attribute").asText())) {
                return backend.error(400, "INVALID_ATTRIBUTE", "This attribute can't be changed: " + change.path("attribute").asText());
            }
        }
        for (JsonNode change : call.body) {
            user.put(change.path("attribute").asText(), text(change, "value"));
        }
        return backend.ok(backend.json.createObjectNode());
    }

    private Backend.Answer deleteAccount(Backend.Call call) throws Backend.Refused {
        String accountId = backend.account(call);
        backend.users.remove(accountId);
        backend.tokens.values().removeIf(accountId::equals);
        refreshTokens.values().removeIf(accessToken -> !backend.tokens.containsKey(accessToken));
        devices.values().removeIf(device -> accountId.equals(device.path("accountId").asText(null)));
        return backend.ok(backend.json.createObjectNode());
    }

    private Backend.Answer updatePassword(Backend.Call call) throws Backend.Refused {
        ObjectNode user = user(call);
        String oldPassword = text(call.body, "oldPassword");
        String newPassword = text(call.body, "newPassword");
        if (oldPassword == null || !oldPassword.equals(user.path("password").asText(null))) {
            return backend.error(400, "INVALID_PASSWORD", "The current password is wrong.");
        }
        if (newPassword == null) {
            return backend.error(400, "INVALID_REQUEST", "A new password is needed.");
        }
        user.put("password", newPassword);
        return backend.ok(backend.json.createObjectNode());
    }

    /** The image comes base64-encoded in JSON; the answer is the URL it is kept under. */
    private Backend.Answer uploadImage(Backend.Call call) throws Exception {
        backend.account(call);
        byte[] image = call.body.path("image").binaryValue();
        if (image == null || image.length == 0) {
            return backend.error(400, "INVALID_REQUEST", "An image is needed.");
        }
        String id = UUID.randomUUID().toString();
        images.put(id, image);
        return backend.ok(backend.json.createObjectNode().put("imageUrl", backend.url() + USER + "/users/images/" + id));
    }

    /** Compatible when the SDK version is at least the seed's minimum for the platform. */
    private Backend.Answer appCompatibility(Backend.Call call) {
        JsonNode compatibility = backend.seed.path("appCompatibility");
        String platform = text(call.body, "platform");
        String minimum = platform == null ? null : compatibility.path("minimumSdkVersions").path(platform.toLowerCase()).asText(null);
        if (minimum == null) {
            return backend.error(400, "UNKNOWN_PLATFORM", "This platform is not supported.");
        }
        boolean compatible = compareVersions(text(call.body, "sdkVersion"), minimum) >= 0;
        return backend.ok(backend.json.createObjectNode()
                .put("appId", compatibility.path("appId").asText())
                .put("sdkCompatibility", compatible ? "COMPATIBLE" : "NOT_COMPATIBLE")
                .put("message", compatible ? "This version of the app is supported."
                        : "This version of the app is no longer supported. Please update the app."));
    }

    private static int compareVersions(String version, String minimum) {
        String[] parts = (version == null ? "0" : version).split("\\.");
        String[] minimumParts = minimum.split("\\.");
        for (int i = 0; i < Math.max(parts.length, minimumParts.length); i++) {
            int difference = number(parts, i) - number(minimumParts, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The client's environments; each is served by this backend. */
    private Backend.Answer environments(Backend.Call call) {
        ArrayNode environments = backend.json.createArrayNode();
        if (backend.seed.path("clientId").asText().equals(call.query("clientId"))) {
            for (JsonNode environment : backend.seed.path("dynamicEnvironments")) {
                environments.add(((ObjectNode) environment.deepCopy()).put("baseUrl", backend.url()));
            }
        }
        return backend.ok(environments);
    }

    /** The path names the push token; the body names the device. A valid token ties it to the account. */
    private Backend.Answer registerDevice(Backend.Call call) {
        String deviceUniqueId = text(call.body, "deviceUniqueId");
        if (deviceUniqueId == null) {
            return backend.error(400, "INVALID_REQUEST", "The device's unique id is needed.");
        }
        ObjectNode device = backend.json.createObjectNode()
                .put("deviceId", call.path.group(1))
                .put("deviceUniqueId", deviceUniqueId)
                .put("platform", text(call.body, "platform"))
                .put("accountId", call.token == null ? null : backend.tokens.get(call.token));
        device.putArray("notifications");
        devices.put(deviceUniqueId, device);
        return backend.ok(backend.json.createObjectNode());
    }

    /** The path names the device's unique id. */
    private Backend.Answer unregisterDevice(Backend.Call call) {
        if (devices.remove(call.path.group(1)) == null) {
            return backend.error(404, "DEVICE_NOT_FOUND", "This device is not registered.");
        }
        return backend.ok(backend.json.createObjectNode());
    }

    /** Queues the message on each device that the signed-in account registered. */
    private Backend.Answer triggerPush(Backend.Call call) throws Backend.Refused {
        String accountId = backend.account(call);
        boolean sent = false;
        for (ObjectNode device : devices.values()) {
            if (accountId.equals(device.path("accountId").asText(null))) {
                ((ArrayNode) device.get("notifications")).add(text(call.body, "message"));
                sent = true;
            }
        }
        if (!sent) {
            return backend.error(404, "NO_DEVICE_REGISTERED", "No device of this account is registered for push notifications.");
        }
        return backend.ok(backend.json.createObjectNode());
    }

    private ObjectNode user(Backend.Call call) throws Backend.Refused {
        ObjectNode user = backend.users.get(backend.account(call));
        if (user == null) {
            throw refused(404, "USER_NOT_FOUND", "There is no such account.");
        }
        return user;
    }

    private ObjectNode userByEmail(String email) throws Backend.Refused {
        ObjectNode user = email == null ? null : backend.userByEmail(email);
        if (user == null) {
            throw refused(404, "USER_NOT_FOUND", "There is no account with this e-mail.");
        }
        return user;
    }

    private Backend.Refused refused(int status, String code, String message) {
        return new Backend.Refused(backend.error(status, code, message));
    }

    /** A field's text; null when it is absent, null or empty. */
    private static String text(JsonNode node, String field) {
        String value = node.path(field).asText(null);
        return value == null || value.isEmpty() ? null : value;
    }

    private String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }
}
