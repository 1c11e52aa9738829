package com.dravivia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database of the localized error messages that RetrieveMessageIntentService downloads. One shared
 * instance per process.
 */
public class ErrorMessageDb extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dravivia_error_messages.db";
    /**
     * Raising this makes onUpgrade drop the table, so all stored messages are lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * This class never clears the instance, so it lives for the rest of the process.
     */
    private static ErrorMessageDb errorMessageDb;

    private ErrorMessageDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized ErrorMessageDb getErrorMessageDb(Context context) {
        if (errorMessageDb == null) {
            // The application context is kept so the shared instance does not hold on to an
            // Activity.
            errorMessageDb = new ErrorMessageDb(context.getApplicationContext());
        }
        return errorMessageDb;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ErrorMessages.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so the failure is passed on unchecked to whoever
            // opened the database.
            throw new RuntimeException("Could not create the error message table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // The messages are downloaded again at every start, so the table is rebuilt empty.
        try {
            // The true flag ignores errors, so a missing table does not stop the upgrade.
            TableUtils.dropTable(connectionSource, ErrorMessages.class, true);
        } catch (SQLException e) {
            throw new RuntimeException("Could not drop the error message table", e);
        }
        // Recreates the table the same way a fresh install does.
        onCreate(database, connectionSource);
    }

    public Dao<ErrorMessages, Long> getErrorMessagesDao() throws SQLException {
        return getDao(ErrorMessages.class);
    }
}
