package com.dravivia.sdk.configs;

import com.dravivia.sdk.data.jackson.imageutil.GIFImageResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide SDK settings. The app sets them at start (and the access token after sign-in);
 * nothing here has a default address.
 */
public class SDKContext {

    /**
     * The instance is created eagerly, and the constructor is private, so getContextInstance() is
     * the only way in.
     */
    private static final SDKContext contextInstance = new SDKContext();

    /**
     * Fields are volatile so a value one thread sets, such as the token after sign-in, is seen by
     * the worker threads that send requests. All of them stay null, or false, until the app sets
     * them.
     */
    private volatile String baseUrl;
    private volatile String baseApiName;
    private volatile String clientId;
    private volatile String languageCode;
    private volatile String accessToken;
    private volatile String accountID;
    private volatile boolean multiLanguageSupport;
    private final Map<String, GIFImageResponse> gifImageMap = new HashMap<>();

    private SDKContext() {
    }

    public static SDKContext getContextInstance() {
        return contextInstance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseApiName() {
        return baseApiName;
    }

    public void setBaseApiName(String baseApiName) {
        this.baseApiName = baseApiName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public boolean isMultiLanguageSupport() {
        return multiLanguageSupport;
    }

    public void setMultiLanguageSupport(boolean multiLanguageSupport) {
        this.multiLanguageSupport = multiLanguageSupport;
    }

    /**
     * Every caller gets this same HashMap instance, and nothing here synchronizes access to it.
     */
    public Map<String, GIFImageResponse> getGifImageMap() {
        return gifImageMap;
    }
}
