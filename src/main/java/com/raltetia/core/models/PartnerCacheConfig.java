/*
 * Holds a partner's cache duration in seconds and its cache attributes, and carries both through a
 * Parcel as a long followed by a map.
 */
package com.raltetia.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * How long a partner lets an experience be cached, and which attributes make its cache key
 * (none: all request attributes do).
 */
public final class PartnerCacheConfig implements Parcelable {
    private final long cacheDurationInSeconds;
    private final Map<String, String> cacheAttributes;

    public PartnerCacheConfig(long cacheDurationInSeconds, Map<String, String> cacheAttributes) {
        this.cacheDurationInSeconds = cacheDurationInSeconds;
        // Null becomes an empty map, so getCacheAttributes never returns null; any other map is
        // kept as given, not copied.
        this.cacheAttributes = cacheAttributes == null ? Collections.emptyMap() : cacheAttributes;
    }

    public long getCacheDurationInSeconds() {
        return cacheDurationInSeconds;
    }

    public Map<String, String> getCacheAttributes() {
        return cacheAttributes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cacheDurationInSeconds);
        // Must stay in the order createFromParcel reads: the long first, then the map.
        dest.writeMap(cacheAttributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartnerCacheConfig> CREATOR = new Creator<PartnerCacheConfig>() {
        @Override
        public PartnerCacheConfig createFromParcel(Parcel source) {
            long duration = source.readLong();
            // Read into a new HashMap, so a parcelled copy holds a HashMap whatever map type was
            // written.
            Map<String, String> attributes = new HashMap<>();
            source.readMap(attributes, String.class.getClassLoader());
            return new PartnerCacheConfig(duration, attributes);
        }

        @Override
        public PartnerCacheConfig[] newArray(int size) {
            return new PartnerCacheConfig[size];
        }
    };
}
