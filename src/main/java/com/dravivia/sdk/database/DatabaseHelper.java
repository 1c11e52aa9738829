package com.dravivia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Catalog cache of the mobile list: per store, the catalog checksum (CacheStoreCatalogs) and the
 * catalogs as JSON (CacheCatalogs), written by CacheCatalogIntentService. One shared instance per
 * process until releaseDatabaseHelper closes it.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "dravivia_catalog_cache.db";
    /**
     * Raising this makes onUpgrade drop and recreate both tables, so every cached catalog is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper dbHelper;

    private final ObjectMapper objectMapper = new ObjectMapper();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getDbHelper(Context context) {
        if (dbHelper == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an Activity.
            dbHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Closes the shared helper; the next getDbHelper opens the database again.
     */
    public static synchronized void releaseDatabaseHelper() {
        // An instance fetched before this call is closed afterwards. Callers must fetch a fresh
        // one with getDbHelper.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // CacheCatalogs rows point at a store row through cacheStoreCatalogs_id. The store
            // table is created first here and dropped last in onUpgrade.
            TableUtils.createTable(connectionSource, CacheStoreCatalogs.class);
            TableUtils.createTable(connectionSource, CacheCatalogs.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so the failure is passed on unchecked to whoever
            // opened the database.
            throw new RuntimeException("Could not create the catalog cache tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // The tables only hold a cache, so they are rebuilt empty.
        try {
            // The true flag ignores errors, so a table that does not exist yet does not stop the
            // upgrade.
            TableUtils.dropTable(connectionSource, CacheCatalogs.class, true);
            TableUtils.dropTable(connectionSource, CacheStoreCatalogs.class, true);
        } catch (SQLException e) {
            throw new RuntimeException("Could not drop the catalog cache tables", e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<CacheStoreCatalogs, Long> getDao() throws SQLException {
        return getDao(CacheStoreCatalogs.class);
    }

    public Dao<CacheCatalogs, Long> getCatalogDao() throws SQLException {
        return getDao(CacheCatalogs.class);
    }

    /**
     * The cached catalogs of a store, in the order they were cached; empty when the store has none,
     * null when the cache cannot be read.
     */
    public CatalogResponse[] getStoreCatalogs(String storeId) {
        if (storeId == null) {
            // A null store gives an empty array, not null. Null is kept for read failures only.
            return new CatalogResponse[0];
        }
        try {
            List<CatalogResponse> catalogs = readCachedCatalogs(storeId);
            return catalogs.toArray(new CatalogResponse[0]);
        } catch (SQLException | IOException e) {
            Log.e(TAG, "Could not read the cached catalogs of store " + storeId, e);
            return null;
        }
    }

    /**
     * The catalog checksum cached for a store, or null when the store is not cached.
     */
    public String getCheckSum(String storeId) {
        if (storeId == null) {
            return null;
        }
        try {
            QueryBuilder<CacheStoreCatalogs, Long> queryBuilder = getDao().queryBuilder();
            // SelectArg binds the id as a query parameter instead of putting it into the SQL text.
            queryBuilder.where().eq("storeId", new SelectArg(storeId));
            // If a store has more than one row, only the first returned is used.
            CacheStoreCatalogs cacheStoreCatalogs = queryBuilder.queryForFirst();
            return cacheStoreCatalogs == null ? null : cacheStoreCatalogs.getChecksum();
        } catch (SQLException e) {
            Log.e(TAG, "Could not read the catalog checksum of store " + storeId, e);
            return null;
        }
    }

    public GroupResponse getGroupResponse(String merchantId, String groupId) {
        // By default the group keeps its sub-groups and items.
        return getGroupResponse(merchantId, groupId, true);
    }

    /**
     * Looks the group up, at any depth, in the catalogs cached for the store merchantId. Without
     * child elements the group comes back without its sub-groups and items. Null means a cache
     * miss.
     */
    public GroupResponse getGroupResponse(String merchantId, String groupId, boolean includeChildElements) {
        if (merchantId == null || groupId == null) {
            return null;
        }
        try {
            // Each call reads and parses the cache again, so the group returned is a new object.
            // Clearing its children below does not change the stored JSON.
            for (CatalogResponse catalog : readCachedCatalogs(merchantId)) {
                GroupResponse group = findGroup(catalog.getGroups(), groupId);
                if (group != null) {
                    // Null, not an empty list, marks the children as left out.
                    if (!includeChildElements) {
                        group.setGroups(null);
                        group.setItems(null);
                    }
                    return group;
                }
            }
        } catch (SQLException | IOException e) {
            // A read or parse error is logged and ends as null, the same result as a miss.
            Log.e(TAG, "Could not read the cached catalogs of store " + merchantId, e);
        }
        return null;
    }

    /**
     * Depth-first: a group is checked before its sub-groups, and an earlier sibling's whole
     * subtree before a later sibling. If an id repeats, the first match found wins.
     */
    private GroupResponse findGroup(List<GroupResponse> groups, String groupId) {
        if (groups == null) {
            return null;
        }
        for (GroupResponse group : groups) {
            // Null entries in a group list are skipped instead of ending the search.
            if (group == null) {
                continue;
            }
            if (groupId.equals(group.getGroupId())) {
                return group;
            }
            GroupResponse subGroup = findGroup(group.getGroups(), groupId);
            if (subGroup != null) {
                return subGroup;
            }
        }
        return null;
    }

    /**
     * Reads the catalog rows of a store in id order and joins the chunks of a catalog that was
     * split because of its length.
     */
    private List<CatalogResponse> readCachedCatalogs(String storeId) throws SQLException, IOException {
        QueryBuilder<CacheCatalogs, Long> queryBuilder = getCatalogDao().queryBuilder();
        // Ordering by id keeps a catalog's chunks in the order they were stored. Without it the
        // joined JSON could come out scrambled.
        queryBuilder.orderBy("id", true).where().eq("cacheStoreCatalogs_id", new SelectArg(storeId));

        List<CatalogResponse> catalogs = new ArrayList<>();
        StringBuilder chunkedJson = null;
        String chunkedCatalogId = null;
        for (CacheCatalogs row : queryBuilder.query()) {
            // A flagged row continues the pending catalog only while its catalogId matches. A
            // flagged row with another id starts a new catalog.
            if (row.isCharacterLimitExceed() && chunkedJson != null
                    && Objects.equals(chunkedCatalogId, row.getCatalogId())) {
                chunkedJson.append(row.getCatalogJson());
                continue;
            }
            // Any row that does not continue the pending catalog first finishes it, keeping
            // catalogs in row order. For example, rows A1*, A2*, B, C1* (* = flagged) give A1+A2,
            // then B, then C1.
            if (chunkedJson != null) {
                // readValue throws on JSON that does not parse, such as a catalog with a chunk
                // missing. The whole read then fails rather than skipping that catalog.
                catalogs.add(objectMapper.readValue(chunkedJson.toString(), CatalogResponse.class));
                chunkedJson = null;
            }
            if (row.isCharacterLimitExceed()) {
                chunkedJson = new StringBuilder(row.getCatalogJson());
                chunkedCatalogId = row.getCatalogId();
            } else {
                catalogs.add(objectMapper.readValue(row.getCatalogJson(), CatalogResponse.class));
            }
        }
        // After the last row, a pending chunked catalog has not been parsed yet.
        if (chunkedJson != null) {
            catalogs.add(objectMapper.readValue(chunkedJson.toString(), CatalogResponse.class));
        }
        return catalogs;
    }
}
