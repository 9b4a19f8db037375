/*
 * Loads the app's config once per process and turns its "data" object into typed fields that the
 * rest of the app reads. getInstance prefers the synced text kept in the cache and falls back to
 * the bundled asset. It then hands the "data" object to applyConfig, which can also be called
 * again later with newer data. applyConfig fixes the server first and then resolves each
 * scheme-less path against it while it builds the trackers, remote defaults, products, ads, ad
 * units and promoted apps. Each promoted app carries a readiness bitmask, which resetResources
 * clears and markResourceReady sets under the instance's lock.
 */
package com.support.google;

import android.content.Context;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config: the synced file kept under cacheKey, or else assets/config.json. Both hold
 * {"token": ..., "data": {...}}. Paths in data without a scheme are taken from the server, which
 * is data's "server" unless the setting "sync.server" names another.
 */
public final class AppConfig {

    /**
     * Stays null until a load succeeds, so a failed getInstance is retried on the next call.
     */
    private static AppConfig instance;

    /**
     * Runs under the class lock, so concurrent first calls build the config once.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            AppConfig config = new AppConfig();
            Context context = SdkEnv.context();
            // The key is read from the new object before it is assigned, which works because
            // cacheKey is a field initializer.
            String text = SdkCache.cache().getText(config.cacheKey, false);
            try {
                // The bundled asset is read only when the cache has no synced text.
                if (text == null) text = SdkCache.readText(context.getAssets().open("config.json"));
                // Only the "data" part is applied; the "token" beside it is not read here.
                config.applyConfig(context, new JSONObject(text).getJSONObject("data"));
            } catch (IOException | JSONException e) {
                // Unreadable or malformed config is fatal: the IOException or JSONException is
                // rethrown unchecked and no instance is kept.
                throw new IllegalStateException("config unreadable", e);
            }
            instance = config;
        }
        return instance;
    }

    public final int apiVersion = 1;
    public final String cacheKey = "sync-config.json";

    /**
     * Holds the raw data object from the last successful apply, which getConfigJson serializes.
     */
    private JSONObject data;
    /**
     * Acts as the prefix for scheme-less paths. It must be set before any call to url.
     */
    private String server;
    private String syncUrl;
    public String baseUrl;
    public int appId;
    public Settings settings;
    public List<String> paths;
    public List<TrackerConfig> trackers;
    public RemoteSettings remote;
    public String publicKey;
    public Map<String, Product> products;
    public List<Ad.Item> ads;
    public List<AdConfig.AdUnit> adUnits;
    public SparseArray<AppInfo> appsById;
    public ArrayList<Integer> appIndexes;

    private String url(String path) {
        return path.isEmpty() || path.contains("://") ? path : server + path;
    }

    public synchronized void applyConfig(Context context, JSONObject data) throws JSONException {
        // The "sync.server" system property, when set, replaces data's "server". This assignment
        // comes first because every url call below depends on it.
        server = System.getProperty("sync.server", data.optString("server"));
        baseUrl = url(data.getString("stats"));
        syncUrl = url(data.getString("sync"));
        appId = data.getInt("appid");
        JSONObject set = data.getJSONObject("settings");
        // The settings version is what needsUpdate compares against the server's answer.
        settings = new Settings(set.getString("file"), set.getInt("version"));
        List<String> paths = new ArrayList<>();
        JSONArray array = data.optJSONArray("paths");
        // A missing "paths" array leaves an empty list rather than null; the same holds for each
        // optional array and object below.
        for (int i = 0; array != null && i < array.length(); i++) paths.add(url(array.getString(i)));
        List<TrackerConfig> trackers = new ArrayList<>();
        array = data.optJSONArray("trackers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A tracker is enabled unless its entry says otherwise; a missing appid is read with
            // optString rather than throwing.
            trackers.add(new TrackerConfig(o.getString("name"), o.optBoolean("enabled", true), o.optString("appid")));
        }
        Map<String, Object> defaults = new HashMap<>();
        JSONObject values = data.optJSONObject("remote");
        // The remote defaults are copied as org.json values, so nested objects stay JSONObject or
        // JSONArray.
        for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            defaults.put(key, values.get(key));
        }
        // A LinkedHashMap keeps products in the order the data object's keys iterate.
        Map<String, Product> products = new LinkedHashMap<>();
        values = data.optJSONObject("products");
        for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            JSONObject o = values.getJSONObject(key);
            // A missing "price" gives optDouble's NaN, which the float cast keeps as NaN. "inapp"
            // defaults to true.
            products.put(key, new Product(o.getString("sku"), o.optBoolean("inapp", true), (float) o.optDouble("price")));
        }
        List<Ad.Item> ads = new ArrayList<>();
        array = data.optJSONArray("ads");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Type 5 marks a native ad, which also carries the limit_click flag; every other type
            // becomes a plain Item.
            ads.add(o.getInt("type") == 5 ? new Native.Config(o, o.optBoolean("limit_click")) : new Ad.Item(o));
        }
        List<AdConfig.AdUnit> units = new ArrayList<>();
        array = data.optJSONArray("ad_units");
        for (int i = 0; array != null && i < array.length(); i++) units.add(new AdConfig.AdUnit(array.getString(i)));
        SparseArray<AppInfo> apps = new SparseArray<>();
        ArrayList<Integer> indexes = new ArrayList<>();
        array = data.optJSONArray("apps");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Cover, icon and banner are required. Gift icon, video and download use optString,
            // and url leaves an empty value empty.
            AppInfo app = new AppInfo(o.getInt("id"), o.getString("package"), url(o.getString("cover")),
                    url(o.getString("icon")), url(o.getString("banner")), url(o.optString("gifticon")),
                    url(o.optString("video")), url(o.optString("down")));
            // A repeated id replaces the earlier app in the SparseArray but is added to indexes
            // again.
            apps.put(app.id, app);
            indexes.add(app.id);
        }
        // The collections are built in locals and assigned only here, so a JSONException while
        // building them leaves the previous lists in place. The server, URLs, appId and settings
        // were already replaced before that point.
        this.paths = paths;
        this.trackers = trackers;
        this.remote = new RemoteSettings(defaults);
        this.publicKey = data.optString("public_key");
        this.products = products;
        this.ads = ads;
        this.adUnits = units;
        this.appsById = apps;
        this.appIndexes = indexes;
        this.data = data;
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    /**
     * Serializes the data from the last apply; getInstance applies data before it returns an
     * instance.
     */
    public synchronized String getConfigJson() {
        return data.toString();
    }

    /**
     * Reads the server's version answer, {"version": n}: a newer version than ours needs a sync.
     */
    public boolean needsUpdate(InputStream answer) throws IOException {
        // Reads the whole stream as text first, so the error message can quote the answer.
        String text = SdkCache.readText(answer);
        try {
            int version = new JSONObject(text).getInt("version");
            SdkLog.log("AppConfig#server version " + version + ", ours " + settings.version);
            // For example, a server version of 3 against our 2 returns true, while equal versions
            // return false.
            return version > settings.version;
        } catch (JSONException e) {
            // Malformed or version-less answers are reported as IOException.
            throw new IOException("bad version answer: " + text, e);
        }
    }

    /**
     * The hex MD5 of the data's JSON text.
     */
    public static String computeToken(JSONObject data) {
        try {
            // MD5 is taken over the UTF-8 bytes of data.toString(), so the token depends on how
            // org.json serializes the object.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            // A BigInteger drops leading zero bytes, and %032x pads the result back to the full 32
            // hex digits of a 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void resetResources() {
        // Clears every app's readiness bits, for example before resources are fetched again.
        for (int i = 0; i < appsById.size(); i++) appsById.valueAt(i).ready = 0;
    }

    /**
     * Marks a promo resource of an app ready; type is the code ServerSync gives (cover 1 .. down 6).
     */
    public synchronized void markResourceReady(int type, int id) {
        AppInfo app = appsById.get(id);
        // Sets the bit at position type, so type 1 sets value 2 and type 6 sets value 64. An
        // unknown id is ignored.
        if (app != null) app.ready |= 1 << type;
    }

    public static final class Settings {
        public final String fileName;
        public final int version;

        Settings(String fileName, int version) {
            this.fileName = fileName;
            this.version = version;
        }
    }

    public static final class TrackerConfig {
        public final String name;
        public final boolean enabled;
        public final String appId;

        public TrackerConfig(String name, boolean enabled, String appId) {
            this.name = name;
            this.enabled = enabled;
            this.appId = appId;
        }
    }

    /**
     * The first ad item with the tag, or null.
     */
    public Ad.Item ad(String tag) {
        // Scans in the order of data's "ads" and returns the first exact tag match.
        for (Ad.Item item : ads) if (item.tag.equals(tag)) return item;
        return null;
    }

    public static final class Ad {
        /**
         * An ad of data's "ads": its type code (1 interstitial, 2 rewarded video, 3 banner, 5 native),
         * tag, platform, ad unit and size in dp (0 for the format's own).
         */
        public static class Item {
            public final int type;
            public final String tag;
            public final String platform;
            public final String adUnitId;
            public final int width;
            public final int height;

            /**
             * type, tag, platform and unit are required. A missing width or height gives 0.
             */
            Item(JSONObject o) throws JSONException {
                type = o.getInt("type");
                tag = o.getString("tag");
                platform = o.getString("platform");
                adUnitId = o.getString("unit");
                width = o.optInt("width");
                height = o.optInt("height");
            }
        }
    }

    public static final class AdConfig {
        /** A placement of data's "ad_units", for the Facebook rewarded video. */
        public static final class AdUnit {
            public final String unitId;

            AdUnit(String unitId) {
                this.unitId = unitId;
            }
        }
    }

    public static final class Native {
        /** A native ad's item; with a limited click area only its call to action is clickable. */
        public static final class Config extends Ad.Item {
            private final boolean limitClickArea;

            /**
             * The click flag is passed in separately because AppConfig reads it only for type 5.
             */
            Config(JSONObject o, boolean limitClickArea) throws JSONException {
                super(o);
                this.limitClickArea = limitClickArea;
            }

            public boolean limitClickArea() {
                return limitClickArea;
            }
        }
    }

    /**
     * A product for sale: its SKU in the store, whether it is an in-app item (else a
     * subscription), and its price in USD where the store gives none.
     */
    public static final class Product {
        public final String sku;
        public final boolean inApp;
        public final float price;

        Product(String sku, boolean inApp, float price) {
            this.sku = sku;
            this.inApp = inApp;
            this.price = price;
        }
    }

    /**
     * The remote config's defaults, from data's "remote".
     */
    public static final class RemoteSettings {
        public final Map<String, Object> defaults;

        RemoteSettings(Map<String, Object> defaults) {
            this.defaults = defaults;
        }
    }

    /**
     * An app to promote; its keys are the URLs of its cover, icon, banner, gift icon, video and
     * download files (the last three may be empty). ready holds a bit for each ready type.
     */
    public static final class AppInfo {
        public final int id;
        public final String packageName;
        public final String coverKey;
        public final String iconKey;
        public final String bannerKey;
        public final String gifticonKey;
        public final String videoKey;
        public final String downloadKey;
        /**
         * Holds one bit per resource type, shifted by the type code. It is reset by resetResources
         * and written by markResourceReady.
         */
        public int ready;

        AppInfo(int id, String packageName, String coverKey, String iconKey, String bannerKey,
                String gifticonKey, String videoKey, String downloadKey) {
            this.id = id;
            this.packageName = packageName;
            this.coverKey = coverKey;
            this.iconKey = iconKey;
            this.bannerKey = bannerKey;
            this.gifticonKey = gifticonKey;
            this.videoKey = videoKey;
            this.downloadKey = downloadKey;
        }
    }
}
