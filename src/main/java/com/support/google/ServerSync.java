/*
 * Runs a shared singleton that fetches the remote configuration, reports install and event data,
 * and keeps promotional app media in the local cache. Only the first startSync call does work: it
 * reads and caches the install referrer, and on a new thread asks the sync URL whether a newer
 * config exists, handing off to SyncRequest when one does. The referrer field is shared state that
 * reportInstall and reportEvent append to their URLs. loadReferrerDelayed sets that field before
 * it calls reportInstall, while reportEvent uses whatever value the field holds at that moment.
 * All network work goes through the shared executor, and resource readiness is recorded in
 * AppConfig and announced with AdEvent.
 */
package com.support.google;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.android.a.a.a;
import com.android.a.a.c;
import com.android.async.AsyncExecutor;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;
import com.support.google.ads.AdEvent;
import com.support.google.b.TrackerManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerSync {

    /**
     * Eager singleton, so every caller shares the executor, the flags and referrer below.
     */
    private static final ServerSync instance = new ServerSync();

    private AsyncExecutor executor = new AsyncExecutor(5);

    /**
     * Query string appended after "?" to the install and event URLs; set by the referrer callback
     * and again by loadReferrerDelayed.
     */
    private String referrer;
    /**
     * Guards startSync so only its first call fetches the referrer and starts the sync thread.
     */
    private boolean started = false;
    private boolean scheduled = false;

    public static ServerSync getInstance() {
        return instance;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original checked exception propagates unchanged. The RuntimeException return type only
        // lets callers write throw sneakyThrow(e), so the compiler sees that branch end.
        throw (T) thrown;
    }

    // 启动同步器

    public void startSync(final SyncCallback callback) {
        // fetchInstallReferrer only registers a callback, so the sync thread can start before the
        // referrer is known; syncServer does not read it.
        if (!started) {
            fetchInstallReferrer();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncServer(callback);
                }
            }).start();
            started = true;
        }
    }

    // 获取安装信息
    private void fetchInstallReferrer() {
        // 如果已经设置过了安装参数
        if (SdkCache.cache().hasObject("com.android.vending.INSTALL_REFERRER")) {
            // Any cached value, including the empty string stored after a failure, skips the
            // fetch, so after one attempt it is not requested again while the cache keeps the key.
            return;
        }
        // The callback's a() reads the referrer string and always calls client.a() in its finally
        // block; b() only logs.
        final a client = a.a(SdkEnv.context()).a();
        try {
            client.a(new c() {
                @Override
                public void a() {
                    try {
                        String url = client.b().a.getString("install_referrer");
                        SdkLog.log("Ref " + url);
                        // Rewrites a referrer that carries campaignid into utm form. For example,
                        // "utm_source=x&campaignid=123&k=v" is cut after the "&" to give
                        // "campaignid=123&k=v". It is then trimmed at the next "&" to
                        // "campaignid=123", and becomes "utm_source=google&utm_campaign=123".
                        // Without a leading "&", indexOf gives -1 and the +1 keeps the string from
                        // index 0.
                        if(url.contains("campaignid")){
                            url = url.substring(url.indexOf("&campaignid") + 1);
                            url = "utm_source=google&" + (url.contains("&") ? url.substring(0, url.indexOf("&")) : url).replace("campaignid", "utm_campaign");
                        }
                        // Cached before the field is set, so later starts skip the fetch; the same
                        // value is sent as a gp_referrer event.
                        SdkCache.cache().saveObject("com.android.vending.INSTALL_REFERRER", url);
                        referrer = url;
                        TrackerManager.getInstance().trackSimpleEvent("gp_referrer", url);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        SdkLog.log("Ref Exception: " + e.getLocalizedMessage());
                        TrackerManager.getInstance().trackSimpleEvent("gp_referrer",e.getLocalizedMessage());
                        // The empty string marks the attempt as done, so later starts return early
                        // and loadReferrerDelayed reads "" unless the facebook key is cached.
                        SdkCache.cache().saveObject("com.android.vending.INSTALL_REFERRER", "");
                    } finally {
                        try {
                            client.a();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void b() {
                    SdkLog.log("Ref discon");
                }
            });
        } catch (Exception | Error ignore) {
            // connection failures are ignored
        }
    }

    public void loadReferrerDelayed() {
        // scheduled is set as the task is posted, so a second call before it runs posts no other.
        if (scheduled) return;
        scheduled = true;
        // Runs after 2000 ms. The facebook key wins over the android key, and with neither cached
        // the referrer becomes "", leaving the install query empty.
        SdkEnv.postDelay(new Runnable() {
            @Override
            public void run() {
                if (SdkCache.cache().hasObject("com.facebook.vending.INSTALL_REFERRER")) {
                    // 读取补充的安装信息
                    referrer = SdkCache.cache().getString("com.facebook.vending.INSTALL_REFERRER", "");
                } else if (SdkCache.cache().hasObject("com.android.vending.INSTALL_REFERRER")) {
                    referrer = SdkCache.cache().getString("com.android.vending.INSTALL_REFERRER", "");
                } else referrer = "";
                // Sent only after referrer is chosen above, so the install URL carries that value.
                reportInstall();
                //记录接收的gp信号
                if (SdkCache.cache().hasObject("referrer")) {
                    String ref = SdkCache.cache().getString("referrer", "unknown");
                    TrackerManager.getInstance().trackSimpleEvent("gp_referrer_receiver", ref);
                    // Deleting the entry makes gp_referrer_receiver fire once per stored value.
                    SdkCache.cache().deleteObject("referrer");
                }
            }
        }, 2000);
    }

    public void reportInstall() {
        // Sends the buildBaseParams pairs; the response body is read in onSuccess and discarded.
        Request request = new Request(AppConfig.getInstance().baseUrl + "?" + referrer, buildBaseParams()) {
            @Override
            public void onSuccess(HttpURLConnection conn) {
                try {
                    conn.getContent();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        };
        executor.execute(request);
    }

    public void reportEvent(String type, String platform, String firstOpen) {
        // Derives the event endpoint by replacing every "stats" in the base URL with "action",
        // e.g. a base ending in "/stats" ends in "/action".
        String url = AppConfig.getInstance().baseUrl.replace("stats", "action") + "?" + referrer;
        Request request = new Request(url, buildEventParams(type, platform, firstOpen)) {
            @Override
            public void onSuccess(HttpURLConnection conn) {
                try {
                    conn.getContent();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        };
        executor.execute(request);
    }

    /**
     * Runs on the thread started by startSync. The first checkAppResources call resets readiness
     * and marks only resources already cached, downloading nothing until the sync outcome is
     * known.
     */
    public void syncServer(final SyncCallback callback) {
        SdkLog.log("Server#sync now...");
        checkAppResources(false, false);
        String syncUrl = AppConfig.getInstance().getSyncUrl();
        Request request = new Request(syncUrl) {

            @Override
            public void onSuccess(HttpURLConnection conn) {
                try {
                    SdkLog.log("Server#success:" + url);
                    // 解析数据，根据数据来决定下一步怎么处理
                    if (AppConfig.getInstance().needsUpdate(conn.getInputStream())) {
                        // 继续拉取新版本数据
                        AppConfig config = AppConfig.getInstance();

                        // needsUpdate has consumed the response and found a newer config; the file
                        // path is the first paths entry plus fileName and ".json", e.g. "p/" and
                        // "cfg" give "p/cfg.json".
                        String syncJson = "";
                        if (config.paths.size() != 0 || SdkLog.debug()) {
                            syncJson = config.paths.get(0) + config.settings.fileName + ".json";
                        }

                        // SyncRequest calls the callback's onSuccess or onFailure itself, so this
                        // branch does not.
                        SyncRequest connector = new SyncRequest(ServerSync.this, syncJson, callback);
                        connector.setTimeOut(10000);
                        executor.execute(connector);
                    } else {
                        // With no newer config the callback gets the current JSON, then missing
                        // resources are downloaded without resetting readiness.
                        callback.onUntouched(AppConfig.getInstance().getConfigJson());
                        // 需要检查资源
                        checkAppResources(true, true);
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                super.onFailure(state, msg);
                // A failed sync still hands the callback the config AppConfig already holds.
                callback.onFailure(AppConfig.getInstance().getConfigJson());
                // 需要检查资源
                checkAppResources(true, true);
            }
        };
        request.setTimeOut(10000);
        executor.execute(request);
    }

    /**
     * Walks appIndexes and looks each id up in appsById, handling only apps whose package is
     * missing: getPackageInfo throws for those, and the catch block does the work. Each cache key
     * is a prefix plus the resource key. A missing entry is downloaded when needDownload is true;
     * a cached one is marked ready only when onSync is false. Callers pass (false,false) before
     * syncing, (true,true) when the config is unchanged or the sync failed, and (true,false) after
     * SyncRequest runs.
     */
    void checkAppResources(boolean needDownload, boolean onSync) {
        AppConfig appsConfig = AppConfig.getInstance();
        SdkCache cache = SdkCache.cache();
        SparseArray<AppConfig.AppInfo> apps = appsConfig.appsById;
        ArrayList<Integer> moreApps = appsConfig.appIndexes;
        // Only non-sync passes clear readiness, since they re-mark every cached resource below;
        // sync passes keep existing marks and add through downloads.
        if (!onSync) appsConfig.resetResources();

        SdkLog.log("more size " + moreApps.size());
        SdkLog.log("apps size " + apps.size());
        PackageManager pm = SdkEnv.context().getPackageManager();

        for (int i = 0; i < moreApps.size(); i++) {
            int appId = moreApps.get(i);
            AppConfig.AppInfo app = apps.get(appId);
            try {
                // Succeeds for installed apps, which then get no resource handling.
                pm.getPackageInfo(app.packageName, 0);
            } catch (Exception | Error e) {
                // Type codes are 1 cover, 2 banner, 3 icon, 4 gifticon, 5 video and 6 down; the
                // same code identifies the resource in markResourceReady and AdEvent.
                if (!cache.has("cover" + app.coverKey, false)) {
                    if (needDownload) {
                        downloadResource("cover", app.coverKey, 1, app.id);
                    }
                } else if (!onSync) {
                    appsConfig.markResourceReady(1, app.id);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(1, app.id));
                }
                if (!cache.has("icon" + app.iconKey, false)) {
                    if (needDownload) {
                        downloadResource("icon", app.iconKey, 3, app.id);
                    }
                } else if (!onSync) {
                    appsConfig.markResourceReady(3, app.id);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(3, app.id));
                }

                if (!cache.has("banner" + app.bannerKey, false)) {
                    if (needDownload) {
                        downloadResource("banner", app.bannerKey, 2, app.id);
                    }
                } else if (!onSync) {
                    appsConfig.markResourceReady(2, app.id);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(2, app.id));
                }

                // Gifticon, video and download keys are optional and skipped when empty. When
                // already cached they are marked ready without an AdEvent, though a fresh download
                // sends one.
                if (!app.gifticonKey.isEmpty()) {
                    if (!cache.has("gifticon" + app.gifticonKey, false)) {
                        if (needDownload) {
                            downloadResource("gifticon", app.gifticonKey, 4, app.id);
                        }
                    } else if (!onSync) {
                        appsConfig.markResourceReady(4, app.id);
                    }
                }
                if (!app.videoKey.isEmpty()) {
                    if (!cache.has("video" + app.videoKey, false)) {
                        if (needDownload) {
                            downloadResource("video", app.videoKey, 5, app.id);
                        }
                    } else if (!onSync) {
                        appsConfig.markResourceReady(5, app.id);
                    }
                }
                if (!app.downloadKey.isEmpty()) {
                    if (!cache.has("down" + app.downloadKey, false)) {
                        if (needDownload) {
                            downloadResource("down", app.downloadKey, 6, app.id);
                        }
                    } else if (!onSync) {
                        appsConfig.markResourceReady(6, app.id);
                    }
                }
                Thread.yield();
            }
        }
    }

    /**
     * The resource key is also the download URL. The body is cached under prefix plus that URL,
     * matching the key checkAppResources looks up, and only a successful cache write marks the
     * resource ready and sends the AdEvent.
     */
    private void downloadResource(final String prefix, String url, final int type, final int id) {
        SdkLog.log("Server#start download " + url);
        Request resource = new Request(url) {
            @Override
            public void onSuccess(HttpURLConnection conn) {
                try {
                    SdkLog.log("Server#success: " + url);
                    if (SdkCache.cache().cacheInputStream(prefix + url, conn.getInputStream(), false)) {
                        AppConfig.getInstance().markResourceReady(type, id);
                        SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(type, id));
                    } else {
                        SdkLog.log("Server#fails: cache fails " + url);
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        };
        executor.execute(resource);
    }

    /**
     * An exception stops filling the map, and the pairs added before it are still returned.
     */
    private static String[] buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("aos", String.valueOf(Build.VERSION.RELEASE));
            params.put("model", String.valueOf(Build.MODEL));
            SdkEnv env = SdkEnv.env();
            params.put("version", env.versionName);
            params.put("package", env.packageName);
            params.put("lang", env.language);
            params.put("country", env.country);
            AppConfig config = AppConfig.getInstance();
            // 请求参数
            params.put("uuid", SdkEnv.getUUID());
            params.put("appid", String.valueOf(config.appId));
            // Falls back to "Unknown" until setUserTag stores a tag; buildEventParams reads the
            // same key.
            params.put("user", SdkCache.cache().getString("-user-tag-", "Unknown"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapToArray(params);
    }

    public static void setUserTag(String tag) {
        SdkCache.cache().saveObject("-user-tag-", tag);
    }

    private static String[] buildEventParams(String name, String platform, String firstNew) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        AppConfig config = AppConfig.getInstance();
        // 请求参数
        params.put("uuid", SdkEnv.getUUID());
        params.put("appid", String.valueOf(config.appId));
        params.put("package", SdkEnv.env().packageName);
        params.put("platform", platform);
        params.put("first_open", firstNew);
        params.put("user", SdkCache.cache().getString("-user-tag-", "Unknown"));
        return mapToArray(params);
    }

    /**
     * Flattens the map into alternating keys and values, e.g. {name=open} becomes ["name","open"];
     * pair order follows HashMap iteration and is not fixed.
     */
    private static String[] mapToArray(Map<String, String> params) {
        List<String> array = new ArrayList<>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            array.add(entry.getKey());
            array.add(entry.getValue());
        }
        return array.toArray(new String[array.size()]);
    }

    /**
     * Each method receives AppConfig.getConfigJson. onSuccess follows a fetched config file,
     * onUntouched means no update was needed, and onFailure follows a failed sync or file request.
     */
    public interface SyncCallback {

        void onSuccess(String json);

        void onFailure(String json);

        void onUntouched(String json);
    }
}
