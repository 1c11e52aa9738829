package com.dravivia.sdk.data.jackson.mobilelist;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cached catalog as JSON. A catalog longer than the row limit is stored as several rows with
 * the same catalog id and characterLimitExceed set, in id order.
 */
@DatabaseTable(tableName = "cache_catalogs")
public class CacheCatalogs {

    /**
     * The database generates this on create. Rows of one split catalog are joined back in
     * ascending id order.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "catalogId")
    private String catalogId;

    /**
     * LONG_STRING stores the JSON as a long text column rather than a sized one, so a whole chunk
     * of catalog JSON fits.
     */
    @DatabaseField(columnName = "catalogJson", dataType = DataType.LONG_STRING)
    private String catalogJson;

    @DatabaseField(columnName = "characterLimitExceed")
    private boolean characterLimitExceed;

    @DatabaseField(columnName = "storeId")
    private String storeId;

    /**
     * The column stores only the parent's key, which is the store id. Unless refreshed, the parent
     * object comes back with only that key set.
     */
    @DatabaseField(columnName = "cacheStoreCatalogs_id", foreign = true)
    private CacheStoreCatalogs cacheStoreCatalogs;

    public CacheCatalogs() {
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogJson() {
        return catalogJson;
    }

    public void setCatalogJson(String catalogJson) {
        this.catalogJson = catalogJson;
    }

    public boolean isCharacterLimitExceed() {
        return characterLimitExceed;
    }

    public void setCharacterLimitExceed(boolean characterLimitExceed) {
        this.characterLimitExceed = characterLimitExceed;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public CacheStoreCatalogs getCacheStoreCatalogs() {
        return cacheStoreCatalogs;
    }

    public void setCacheStoreCatalogs(CacheStoreCatalogs cacheStoreCatalogs) {
        this.cacheStoreCatalogs = cacheStoreCatalogs;
    }
}
