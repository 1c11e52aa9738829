package com.dravivia.sdk.exceptions;

import android.content.Context;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * SDK error: a status code, the server's error code (errorMessage), a readable description and
 * an optional trace id.
 */
public class DraviviaException extends Exception {

    private static final long serialVersionUID = 1L;

    private int statusCode;
    private String errorMessage;
    private String errorDescription;
    private String traceId;

    public DraviviaException(int statusCode, String errorMessage, String errorDescription) {
        super(errorDescription);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.errorDescription = errorDescription;
    }

    public DraviviaException(int statusCode, String errorMessage, String errorDescription, String traceId) {
        this(statusCode, errorMessage, errorDescription);
        this.traceId = traceId;
    }

    /**
     * Statuses stay 0 and the description and trace id null; the message doubles as the error
     * code, so getErrorDescription(Context) may look it up and otherwise returns null.
     */
    public DraviviaException(String message, Throwable cause) {
        super(message, cause);
        this.errorMessage = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * The description in the user's language: with multi-language support, the message
     * downloaded for this error code and the current language; otherwise, or when none is
     * stored, the description itself.
     */
    public String getErrorDescription(Context context) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        // Without a context, an error code, multi-language support or a language code, no lookup
        // is tried and the plain description is returned.
        if (context == null || errorMessage == null || !sdkContext.isMultiLanguageSupport()
                || sdkContext.getLanguageCode() == null) {
            return errorDescription;
        }
        try {
            QueryBuilder<ErrorMessages, Long> queryBuilder =
                    ErrorMessageDb.getErrorMessageDb(context).getErrorMessagesDao().queryBuilder();
            // SelectArg passes both values as bound arguments. The language code is lowercased
            // first, so "EN" looks up the rows stored under "en".
            queryBuilder.where().eq("errorScenario", new SelectArg(errorMessage)).and()
                    .eq("languageCode", new SelectArg(sdkContext.getLanguageCode().toLowerCase()));
            List<ErrorMessages> errorMessageList = queryBuilder.query();
            // Only the first matching row counts; a null or empty message falls back to the
            // description.
            if (errorMessageList != null && !errorMessageList.isEmpty()
                    && errorMessageList.get(0).getMessage() != null
                    && !errorMessageList.get(0).getMessage().equals("")) {
                return errorMessageList.get(0).getMessage();
            }
        } catch (SQLException e) {
            // A database error is only printed; the caller still gets the plain description.
            e.printStackTrace();
        }
        return errorDescription;
    }

    public String getTraceId() {
        return traceId;
    }
}
