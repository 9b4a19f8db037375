/*
 * Downloads the config file chosen by ServerSync.syncServer and applies it only when it passes
 * three checks. The token must equal AppConfig.computeToken of the data object, data must lack an
 * err field, and v_api must match apiVersion. A file that passes is applied, cached under
 * cacheKey, and has its version saved. Whatever the parsing outcome, a resource pass follows and
 * success is reported with the config AppConfig then holds.
 */
package com.support.google;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

final class SyncRequest extends Request {

    final ServerSync.SyncCallback callback;
    final ServerSync serverSync;

    /**
     * syncPath is the full file URL built by syncServer; the ServerSync reference is needed for
     * the resource pass.
     */
    SyncRequest(ServerSync sync, String syncPath, ServerSync.SyncCallback callback) {
        super(syncPath);
        this.serverSync = sync;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpURLConnection conn) {
        try {
            SdkLog.log("Server#success:" + url);
            // 更新配置信息
            InputStream input = conn.getInputStream();
            AppConfig appConfig = AppConfig.getInstance();
            // 检查配置文件是否需要更新
            // 先在内存里面更新
            String config = SdkCache.readText(input);
            try {
                SdkLog.log("SdkConfig#sync " + config);
                if (config != null) {
                    // A malformed body or missing data or token throws into the catch below,
                    // leaving the old config in place.
                    JSONObject object = new JSONObject(config);
                    JSONObject data = object.getJSONObject("data");
                    String token = object.getString("token");
                    String validToken = AppConfig.computeToken(data);
                    if (token.equals(validToken)) {
                        // 验证信息通过了
                        if (!data.has("err")) {
                            // 修改配置并保存配置
                            if (data.optInt("v_api") == appConfig.apiVersion) {
                                appConfig.applyConfig(SdkEnv.context(), data);
                                // The whole response text, token included, is cached rather than
                                // just data.
                                SdkCache.cache().cache(appConfig.cacheKey, config.getBytes(), false);
                                SdkCache.cache().saveObject("SYNC_SUCCESS_VERSION", appConfig.settings.version);
                            }
                        }
                    } else {
                        SdkLog.log("error1: " + token + " : " + validToken);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 随后检查资源是否补全
            serverSync.checkAppResources(true, false);
            // Called even when a check rejected the file, so callers then get the config AppConfig
            // already had.
            callback.onSuccess(AppConfig.getInstance().getConfigJson());
        } catch (IOException e) {
            throw ServerSync.sneakyThrow(e);
        }
    }

    @Override
    public void onFailure(int state, String msg) {
        super.onFailure(state, msg);
        // Only a failed request reaches here; parse failures above still end in onSuccess.
        callback.onFailure(AppConfig.getInstance().getConfigJson());
    }
}
