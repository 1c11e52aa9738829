package com.dravivia.sdk.data.jackson.mobilelist;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Catalog cache entry of one store: the server's catalog checksum and the cached catalog rows.
 * The store id is the key, so the foreign column of CacheCatalogs ("cacheStoreCatalogs_id") holds
 * the store id, and a second create for the same store fails.
 */
@DatabaseTable(tableName = "cache_store_catalogs")
public class CacheStoreCatalogs {

    /**
     * The caller sets this before create; ORMLite does not generate it.
     */
    @DatabaseField(id = true, columnName = "storeId")
    private String storeId;

    @DatabaseField(columnName = "checksum")
    private String checksum;

    /**
     * ORMLite fills this from CacheCatalogs rows whose cacheStoreCatalogs_id matches storeId. It
     * is not eager, so iterating it queries the database.
     */
    @ForeignCollectionField
    private ForeignCollection<CacheCatalogs> catalogs;

    public CacheStoreCatalogs() {
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public ForeignCollection<CacheCatalogs> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(ForeignCollection<CacheCatalogs> catalogs) {
        this.catalogs = catalogs;
    }
}
