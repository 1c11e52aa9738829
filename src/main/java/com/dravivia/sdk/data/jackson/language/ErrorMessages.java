package com.dravivia.sdk.data.jackson.language;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A localized error message for an error scenario (an order status name), kept in ErrorMessageDb.
 * Language codes are stored in lower case.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "error_messages")
public class ErrorMessages {

    /**
     * ORMLite assigns id when a row is created. No other column is unique, so duplicate scenario
     * and language pairs are not rejected here.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "errorScenario")
    private String errorScenario;

    @DatabaseField(columnName = "languageCode")
    private String languageCode;

    @DatabaseField(columnName = "message")
    private String message;

    /**
     * No-argument constructor, needed by both Jackson and ORMLite to build instances.
     */
    public ErrorMessages() {
    }

    public String getErrorScenario() {
        return errorScenario;
    }

    public void setErrorScenario(String errorScenario) {
        this.errorScenario = errorScenario;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
