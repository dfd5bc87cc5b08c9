/*
 * Fetches the SDK's server configuration and the device IP over HTTP, keeps the parsed
 * configuration in memory and in LocalConfigStore, and decides for each operation whether a
 * request may go ahead. getServerConfig is the main entry point. With a preload cache it first
 * submits refreshConfigAsync to VerifyCore. It then blocks on fetchRemoteConfig when the in-memory
 * config is missing or stale, checks that the operation type is supported, and writes the code,
 * message and config onto the FetchRequest. fetchRemoteConfig itself first runs fetchIpQuietly,
 * which saves the IP to PreferenceStore when that fetch succeeds. getInstance builds the singleton
 * through an InstanceProvider.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.util.Pair;

import cn.jiguang.verifysdk.channel.ChannelUtil;
import cn.jiguang.verifysdk.impl.VerifyCore;
import cn.jiguang.verifysdk.storage.LocalConfigStore;
import cn.jiguang.verifysdk.test.DebugTrace;
import cn.jiguang.verifysdk.util.DeviceInfo2;
import cn.jiguang.verifysdk.util.HttpRequester;
import cn.jiguang.verifysdk.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import json.JsonArr;
import json.JsonFormatException;
import json.JsonObj;

public abstract class ConfigManager {

    /**
     * Set once under lock by getInstance; volatile so the double-checked read outside the lock
     * sees a fully built object.
     */
    private static volatile ConfigManager instance;

    private static final Object lock = new Object();

    /**
     * Must be set through setInstanceProvider before the first getInstance call, otherwise
     * provide() is called on null and throws NullPointerException.
     */
    private static InstanceProvider instanceProvider;

    /**
     * Config shared by fetchRemoteConfig, hasConfigCache and getServerConfig; null until a fetch
     * succeeds or the local cache parses.
     */
    private Configs serverConfig;

    public interface FetchCallback{
        void onStart();
        void onEnd();
    }

    /**
     * 返回errCode 和 errMsg pair
     */
    public synchronized Pair<Pair<Integer, String>, Configs> fetchRemoteConfig(final Context context,
                                                                  FetchCallback callback) {
        // Runs the IP fetch synchronously first, so its time adds to this call; only its saved IP
        // matters here, its return value is dropped.
        fetchIpQuietly(context);// preload ip
        // Stays 2011 when the request throws, so every exception is reported as 2011.
        int code = 2011;
        int errCode = 2011;
        String msg = null;
        long startTime = System.currentTimeMillis();
        Logger.info("VerifyConfig", "[fetch] fetch remote config start .");
        String url = ServerUrls.getConfigUrl();
        HttpRequester httpRequester = new HttpRequester(url);
        try {
            final String appKey = DeviceInfo2.getAppKey(context);
            JsonObj requestJson = new JsonObj();
            requestJson.put("appKey", appKey);
            requestJson.put("appSign", DeviceInfo2.getAppSign(context));
            requestJson.put("channels", buildChannels(context));
            requestJson.put("sdkVer", "3.4.1");

            Logger.debug("VerifyConfig", "fetch configs from " + url);
            DebugTrace.trace(5001, "获取配置url", url);
            Pair<Integer, String> result = httpRequester.request(requestJson.toString(), appKey, true, callback);
            code = result.first;
            msg = result.second;

            // On code 0 the body is the config JSON; it is parsed before saveConfig, so a body
            // that fails to parse is not stored and the catch turns the result into 2011.
            if (code == 0) {
                LocalConfigStore.onConfigFetched();
                serverConfig = Configs.parseConfigs(msg);
                LocalConfigStore.saveConfig(msg);
            }
        } catch (Throwable t) {
            msg = t.toString();
            code = 2011;
        }

        Pair<Integer, String> err = null;
        Configs configs = null;
        if (code != 0) {
            Logger.warn("VerifyConfig", "fetch failed, msg=code " + code + msg);
            Logger.info("VerifyConfig", "[fetch] fetch remote config failed. lasts = " + (System.currentTimeMillis() - startTime));
            // These four codes become error 2013 with the raw message; any other code keeps 2011
            // and is prefixed, e.g. code 500 with "timeout" gives (2011, "500:timeout").
            if (code == 2998 || code == 3001 || code == 3003 || code == 3004) {
                errCode = 2013;
            } else {
                msg = code + ":" + msg;// 加上code
            }
            DebugTrace.trace(5004, "获取配置失败", msg);
            err = new Pair<>(errCode, msg);

        } else {
            DebugTrace.trace(5003, "获取配置成功", msg);
            Logger.debug("VerifyConfig", "fetch succeed, configs=" + msg);
            Logger.info("VerifyConfig", "[fetch] fetch remote config finished. lasts = " + (System.currentTimeMillis() - startTime));
            configs = serverConfig;
        }

        // The error pair is set only on failure and configs only on success, so callers test first
        // for null to tell them apart.
        return new Pair<>(err, configs);
    }

    /**
     * Shares the instance monitor with fetchRemoteConfig, which calls it while holding the lock;
     * Java monitors are re-entrant, so this does not block.
     */
    public synchronized void fetchIpQuietly(Context context){
        fetchIp(context, new FetchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Not synchronized; mirrors the config fetch but defaults to 19005 and returns the IP string
     * instead of a Configs.
     */
    public Pair<Pair<Integer, String>, String> fetchIp(final Context context,
                                                       FetchCallback callback){
        int code = 19005;
        int errCode = 19005;
        String msg = null;
        long startTime = System.currentTimeMillis();
        String url = ServerUrls.getIpUrl();
        Logger.info("VerifyConfig", "[fetch] ip start ." + url);
        HttpRequester httpRequester = new HttpRequester(url);
        String ip = null;
        try {
            final String appKey = DeviceInfo2.getAppKey(context);
            JsonObj requestJson = new JsonObj();
            requestJson.put("appKey", appKey);
            requestJson.put("appSign", DeviceInfo2.getAppSign(context));
            requestJson.put("channels", buildChannels(context));
            requestJson.put("sdkVer", "3.4.1");

            Logger.debug("VerifyConfig", "fetch ip from " + url);
            DebugTrace.trace(19001, "获取IP url", url);
            Pair<Integer, String> result = httpRequester.request(requestJson.toString(), appKey, true, callback);
            code = result.first;
            msg = result.second;
            // On success the response body itself is the IP.
            if (code == 0) {//成功
                ip = msg;
            }
        } catch (Throwable t) {
            msg = t.toString();
            code = 19005;
            ip = null;
        }
        Pair<Integer, String> err = null;
        if (code != 0) {
            Logger.warn("VerifyConfig", "fetch failed, msg=" + msg);
            Logger.info("VerifyConfig", "[fetch] fetch  ip failed. lasts = " + (System.currentTimeMillis() - startTime));
            if (code == 2998 || code == 3001 || code == 3003 || code == 3004) {
                errCode = 2013;
            } else {
                msg = code + ":" + msg;// 加上code
            }
            DebugTrace.trace(19004, "获取ip失败", msg);
            err = new Pair<>(errCode, msg);

        } else {
            DebugTrace.trace(19003, "获取ip成功", msg);
            Logger.debug("VerifyConfig", "fetch succeed, ip=" + msg);
            // Stores the IP as the last init IP; only this success branch writes it.
            PreferenceStore.getInstance().saveLastInitIp(context, msg);
            Logger.info("VerifyConfig", "[fetch] fetch  ip finished. lasts = " + (System.currentTimeMillis() - startTime));
        }
        return new Pair<>(err, ip);
    }

    /**
     * Sends every channel name from ChannelUtil as a JSON array in both fetch requests.
     */
    private JsonArr buildChannels(Context context) {
        JsonArr channels = new JsonArr();
        for (String channel: ChannelUtil.getChannels()) {
            channels.put(channel);
        }
        return channels;
    }

    public static ConfigManager getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = instanceProvider.provide();
                }
            }
        }
        return instance;
    }

    public interface InstanceProvider{
        ConfigManager provide();
    }

    public static void setInstanceProvider(InstanceProvider instanceProvider) {
        ConfigManager.instanceProvider = instanceProvider;
    }

    public Configs getConfig() {
        return serverConfig;
    }

    /**
     * Loads and parses the LocalConfigStore cache only when nothing is in memory; a parse error
     * leaves serverConfig null, so the result is false.
     */
    public boolean hasConfigCache(){
        if(serverConfig != null){
            DebugTrace.trace(5008, "本地是否有配置缓存", true);
            return true;
        }else{
            String cache = LocalConfigStore.getConfig(null);
            if (cache != null) {
                try {
                    DebugTrace.trace(5011, "本地缓存的配置数据", cache);
                    serverConfig = Configs.parseConfigs(cache);
                } catch (JsonFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean hasCache = serverConfig != null;
        DebugTrace.trace(5008, "本地是否有配置缓存", hasCache);
        return hasCache;
    }

    /**
     * Returns an unstarted task that the caller must run or submit. It yields true when the cache
     * is still fresh or a remote fetch returned configs, and false on fetch failure or any
     * throwable.
     */
    public FutureTask<Boolean> refreshConfigAsync(final Context context) {
        return new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean res = false;
                try {
                    // 判断本地缓存有效性
                    if (!isConfigFresh(ConfigManager.this)) {
                        DebugTrace.trace(5005, "检测到需要获取配置");
                        Logger.info("VerifyConfig", "config expired . refresh config");
                        // Goes through the singleton with a null callback, so no listener events
                        // fire for this background fetch.
                        Pair<Pair<Integer, String>, Configs> result = getInstance().fetchRemoteConfig(context,null);
                        if (result.second != null) {
                            res = true;
                        }
                    } else {
                        DebugTrace.trace(5006, "检测到不需要获取配置");
                        res = true;
                    }
                } catch (Throwable t) {
                    Logger.warn("VerifyConfig", "fetch config failed. e = " + t.getMessage());
                }
                DebugTrace.trace(5007, "获取配置结果", res);
                return res;
            }
        });
    }

    /**
     * 是否使用本地缓存的配置
     */
    public static boolean isConfigFresh(ConfigManager o) {
        return o.isCacheFresh();
    }

    /**
     * Returns true only after request.config is set and configReady is marked; every failure path
     * returns false with the request's code and errorMsg set, except unsupported types other than
     * the two named ones.
     */
    public synchronized boolean getServerConfig(boolean isPreLogin, String operationType, final FetchRequest request) {
        // 获取服务器配置
        try {
            DebugTrace.trace(5009, "是否使用缓存的配置数据", isPreLogin);
            // Refreshes in the background but keeps going with the current serverConfig below, so
            // this request does not wait for that refresh.
            if(isPreLogin && getInstance().hasConfigCache()) { //有预登配置缓存
                //异步更新配置
                VerifyCore.getInstance().submit(refreshConfigAsync(request.context));
            }
            // Blocking fetch whose callback forwards start and end events to the request listener.
            if (serverConfig == null || serverConfig.needsRefresh(operationType)) {
                Pair<Pair<Integer, String>, Configs> result = fetchRemoteConfig(request.context, new FetchCallback() {
                    @Override
                    public void onStart() {
                        request.listener.onConfigFetchStart();
                    }

                    @Override
                    public void onEnd() {
                        request.listener.onConfigFetchEnd();
                    }
                });
                if (result.first != null) {
                    request.errorMsg = result.first.second;
                    request.setCode(result.first.first);
                    return false;
                }
                serverConfig = result.second;
                request.fromRemote = true;
            } else {
                request.config = serverConfig;
                request.fromRemote = false;
            }

            // Codes 4031 and 4033 are set only for "verify_info" and "logintoken_info"; any other
            // unsupported type returns false with the request code unchanged.
            if (serverConfig != null && !serverConfig.isSupported(operationType)) {
                if ("verify_info".equals(operationType)) {
                    request.errorMsg = "appkey is not support verify";
                    request.setCode(4031);
                } else if ("logintoken_info".equals(operationType)) {
                    request.errorMsg = "appkey is not support login";
                    request.setCode(4033);
                }
                return false;
            }

            // Reached when a newly fetched config still reports needsRefresh; one more fetch is
            // tried, without a callback.
            if (serverConfig != null &&  serverConfig.needsRefresh(operationType)) {

                Pair<Pair<Integer, String>, Configs> result2 = fetchRemoteConfig(request.context, null);
                if (result2.first != null) {
                    request.errorMsg = result2.first.second;
                    request.setCode(result2.first.first);
                    return false;
                }
                serverConfig = result2.second;
                request.fromRemote = true;
            }

            // A config that is still missing or stale after both attempts fails the request with
            // 2006.
            if (serverConfig == null || serverConfig.needsRefresh(operationType)) {
                request.setCode(2006);
                return false;
            }

            request.config = serverConfig;
            VerifyCore.getInstance().configReady.set(true);
            return true;
        } catch (Throwable t) {
            Logger.error("VerifyConfig", "getServerConfig error:" + t);
            return false;
        }
    }

    /**
     * Fresh means the last fetch is within 24 hours (86400000 ms) in either direction of the
     * current time. With no fetch recorded the default -1 makes the gap about the whole epoch, so
     * the cache counts as stale.
     */
    private boolean isCacheFresh() {
        long lastRefreshTime = LocalConfigStore.getLastFetchTime(-1L);
        return Math.abs(System.currentTimeMillis() - lastRefreshTime) < 86400000L;
    }

}
