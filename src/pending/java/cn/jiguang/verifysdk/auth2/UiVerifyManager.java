/*
 * Runs token requests for phone-number verification through a lazily created singleton. getToken
 * checks network and busy flags, marks a token request in flight, schedules a 2005 timeout and
 * hands TokenTask to the executors. TokenTask loads server config and passes the request to the
 * carrier helper picked by the first SIM operator code. Outcomes come back as messages on
 * AuthHandler, which runs on a dedicated verify thread; it encrypts a successful token, may retry
 * once with fresh config on 2001, and forwards the final code to eventHandler as message 11. The
 * class also stores UI configs and registers lifecycle callbacks once per process.
 */
package cn.jiguang.verifysdk.auth2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.internal.JConstants;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.auth.ConfigManager;
import cn.jiguang.verifysdk.auth.Configs;
import cn.jiguang.verifysdk.auth.FetchRequest;
import cn.jiguang.verifysdk.auth.PreferenceStore;
import cn.jiguang.verifysdk.auth.TokenReport;
import cn.jiguang.verifysdk.helper.ActivityListener;
import cn.jiguang.verifysdk.helper.AuthHelper;
import cn.jiguang.verifysdk.helper.AuthSettings;
import cn.jiguang.verifysdk.helper.ChannelUtil;
import cn.jiguang.verifysdk.helper.ComponentListener;
import cn.jiguang.verifysdk.helper.CmAuthHelper;
import cn.jiguang.verifysdk.helper.CtAuthHelper;
import cn.jiguang.verifysdk.helper.CuAuthHelper;
import cn.jiguang.verifysdk.helper.UiConfigHolder;
import cn.jiguang.verifysdk.auth.base.AuthProvider;
import cn.jiguang.verifysdk.util.CryptoUtil;
import cn.jiguang.verifysdk.util.DebugUtils;
import cn.jiguang.verifysdk.util.DeviceInfo2;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.Md5Util;
import cn.jiguang.verifysdk.listener.ListenerWrapper;
import cn.jiguang.verifysdk.impl.VerifyCore;
import cn.jiguang.verifysdk.test.DebugTrace;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import json.JsonData;

public class UiVerifyManager extends VerifyCore {
    /**
     * Static, so after one successful registration every later initContext call skips it; the
     * catch block sets it back to true so a failed attempt can be retried.
     */
    private static boolean registerPending = true;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UiVerifyManager instance;
    /**
     * Created lazily by ensureHandler and rebuilt whenever the verify thread is missing or dead.
     */
    private Handler handler;
    private UiConfigHolder uiConfigHolder = new UiConfigHolder();
    /**
     * Package-private so other classes in this package can reach the registered callbacks; set
     * only when initContext registers them.
     */
    ActivityListener activityCallbacks;

    @Override
    public void setTimeout(long timeout) {
        // The timeout is kept with the UI configs rather than on this object, so whoever reads
        // uiConfigHolder sees it.
        uiConfigHolder.setTimeout(timeout);
    }

    public void setUiConfig(JVerifyUIConfig uiConfig) {
        // A single config is stored as the portrait one, and the landscape slot is set to null.
        uiConfigHolder.set(uiConfig, null);
    }

    public void setUiConfigs(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        uiConfigHolder.set(portrait, landscape);
    }

    @Override
    public boolean isInitialized() {
        // Initialization state lives in a static flag on ActivityListener, so it reflects the
        // lifecycle callbacks rather than any field of this object.
        return ActivityListener.initialized.get();
    }

    @Override
    public void initContext(Context context) {
        try {
            // Only an Application context can register activity lifecycle callbacks; any other
            // context type leaves registerPending true, so a later call can still register.
            if (registerPending && context instanceof Application) {
                String currentProcessName = DeviceInfo2.getCurrentProcessName();
                String packageName = context.getPackageName();
                int orientation = context.getResources().getConfiguration().orientation;
                activityCallbacks = new ActivityListener(orientation);
                ComponentListener componentCallback2 = new ComponentListener(orientation);
                componentCallback2.bind(activityCallbacks);
                ((Application) context).registerActivityLifecycleCallbacks(activityCallbacks);
                context.registerComponentCallbacks(componentCallback2);
                // Cleared only after both registrations succeed; if either throws, the catch below
                // restores true.
                registerPending = false;
                Logger.info("UIVerifySDK", "registerActivityLifecycleCallbacks in main process,packageName:" + packageName + ",currentProcessName:" + currentProcessName);
            }
        } catch (Throwable e) {
            Logger.warn("UIVerifySDK", "registerActivityLifecycleCallbacks failed:" + e);
            registerPending = true;
        }
    }

    private UiVerifyManager() {
        // Private so getInstance is the only way to get an instance; building it also turns off
        // AuthProvider.enabled for the whole process.
        AuthProvider.enabled = false;
    }

    @Override
    public void getToken(final Context context, int timeout, final ListenerWrapper listener) {
        try {
            // The caller's timeout is turned into milliseconds here and used for both the delayed
            // 2005 timeout message and the FutureTask wait below.
            final int mayTimeout = getTimeoutMs(timeout);
            // The start time is in seconds (milliseconds divided by 1000), and the request carries
            // the handler, so carrier results are delivered on the verify thread.
            final FetchRequest request = new FetchRequest(context, ensureHandler(), FetchRequest.TokenCallback.GetToken, System.currentTimeMillis() / 1000L, mayTimeout);
            request.report = new TokenReport(request.startTime, request.authStart, request.fallbackDuration, request.timeout);
            request.report.markStart();
            // On failure canStartAuth has already told the listener, so this just returns.
            if (!canStartAuth(context, listener, request.report)) {
                return;
            }
            prepare(context);
            Message msg = new Message();
            // The network check fills msg.what with an environment code kept as request.envCode;
            // only the returned value decides whether to go on. For example, a return of 201603 is
            // reported as 2016, and any other non-zero value is passed through unchanged.
            int resultCode = checkNetworkEnv(context, false, msg, false);
            request.envCode = msg.what;
            if (resultCode != 0) {
                int code;
                // network detection failures 201601..201608 are all reported as 2016
                if (resultCode == 201601 || resultCode == 201602 || resultCode == 201603 || resultCode == 201604 || resultCode == 201605 || resultCode == 201606 || resultCode == 201607 || resultCode == 201608) {
                    code = 2016;
                } else {
                    code = resultCode;
                }
                String message = "network type not supported resultCode: " + resultCode + " envCode:" + msg.what;
                TokenReport report = request.report;
                if (!(context == null || report == null)) {
                    report.code = code;
                    report.message = message;
                    report.markEnd();
                    report.reportIfEnabled(context);
                }
                if (listener != null) {
                    listener.invokeCallback(code, message);
                }
            } else if (authRequesting.get()) {
                TokenReport report2 = request.report;
                report2.code = 6004;
                report2.message = "authorization requesting, please try again later";
                listener.invokeCallback(6004, "authorization requesting, please try again later");
                request.report.reportIfEnabled(context);
            } else if (preLoginRequesting.get()) {
                TokenReport report3 = request.report;
                report3.code = 7002;
                report3.message = "preLogin requesting, please try again later";
                listener.invokeCallback(7002, "preLogin requesting, please try again later");
                request.report.reportIfEnabled(context);
            } else if (this.tokenRequesting) {
                TokenReport report4 = request.report;
                report4.code = 2008;
                report4.message = "Token requesting, please try again later";
                listener.invokeCallback(2008, "Token requesting, please try again later");
                request.report.reportIfEnabled(context);
            } else {
                this.verifyType = "verify_info";
                // Set before any work is scheduled, so a second getToken call is turned away with
                // 2008 until the listener below or the outer catch clears it.
                this.tokenRequesting = true;
                request.setListener(new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator, JsonData timeConsuming) {
                        // Clearing the busy flag before calling the caller's listener lets that
                        // listener start a new getToken straight away.
                        UiVerifyManager.this.tokenRequesting = false;
                        listener.invokeCallback(code, content, operator, timeConsuming);
                    }
                });
                // 2005 is the code AuthHandler treats as a request timeout; the handler removes
                // pending 2005 messages for this request once it handles a result.
                request.postDelayed(2005, (long) mayTimeout);
                executor.execute(new Runnable() {
                    public void run() {
                        FutureTask<Boolean> task = new FutureTask<>(new TokenTask(request));
                        try {
                            tokenExecutor.execute(task);
                            // The wait runs on executor so this call never blocks the caller; a
                            // timeout only cancels the task and leaves the outcome to the delayed
                            // 2005 message.
                            task.get((long) mayTimeout, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException e) {
                            task.cancel(true);
                        } catch (Throwable e2) {
                            // Any failure other than a timeout, including one thrown by TokenTask,
                            // is reported as 2001, which AuthHandler may turn into a single retry
                            // with fresh config.
                            request.fail(2001);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // Clears the busy flag so an exception in setup does not block all later token
            // requests; the caller gets 2012 with the exception text.
            this.tokenRequesting = false;
            Logger.error("UIVerifySDK", "getToken e：" + e);
            listener.invokeCallback(2012, e.toString());
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        AuthSettings.setDebugMode(debugMode);
    }

    public JVerifyUIConfig getUiConfig(int dir) {
        return uiConfigHolder.get(dir);
    }

    @Override
    public void setAuthPageListener(AuthPageEventListener listener) {
        AuthSettings.setPageListener(listener);
    }

    @Override
    public boolean checkConfig(final ListenerWrapper listener, TokenReport report) {
        // Every manifest failure reports the same code 2002; only the trace codes 2004, 2005 and
        // 2006 tell the carriers apart.
        int code = 2002;
        boolean valid = true;
        String message = "";
        // The checks run in the order CT, CU, CM, and only the first failing one is traced.
        if (!CtAuthHelper.isManifestConfigured(context)) {
            DebugTrace.trace(2004, "电信AndroidManifest.xml配置没有配置好");
            valid = false;
            message = "sdk init failed,AndroidManifest.xml配置没有配置好";
        } else if (!CuAuthHelper.isManifestConfigured(context)) {
            DebugTrace.trace(2005, "联通AndroidManifest.xml配置没有配置好");
            valid = false;
            message = "sdk init failed,AndroidManifest.xml配置没有配置好";
        } else if (!CmAuthHelper.isManifestConfigured(context)) {
            DebugTrace.trace(2006, "移动AndroidManifest.xml配置没有配置好");
            valid = false;
            message = "sdk init failed,AndroidManifest.xml配置没有配置好";
        }
        if (!valid) {
            // The report is filled and sent only when both context and report exist, but the
            // listener is called on every failure.
            if (!(context == null || report == null)) {
                report.code = code;
                report.message = message;
                report.markEnd();
                report.reportIfEnabled(context);
            }
            listener.invokeCallback(code, message);
        }
        return valid;
    }

    /**
     * When getServerConfig returns false, nothing more happens in this method. When it succeeds
     * but the config lacks a verify_info section, the request fails with 4031 before any carrier
     * is contacted.
     */
    private void fetchVerifyToken(boolean preferCache, final FetchRequest request) {
        prepare(context);
        if (ConfigManager.getInstance().getServerConfig(preferCache, "verify_info", request)) {
            if (!request.configs.hasConfigs("verify_info")) {
                request.result = "appkey is not support verify";
                request.fail(4031);
                return;
            }
            // Only the first operator code is used, so on a multi-SIM device the first entry picks
            // the carrier.
            String operator = DebugUtils.getOperators(request.context)[0];
            Logger.info("UIVerifySDK", "android get net operator=" + operator);
            dispatchByOperator(request.configs, operator, request);
        }
    }

    /**
     * Callable run on tokenExecutor; it returns TRUE whether or not the dispatch worked, since the
     * outcome reaches the handler through the request instead.
     */
    public class TokenTask implements Callable {
        private FetchRequest request;

        public TokenTask(FetchRequest request2) {
            request = request2;
        }

        @Override
        public Object call() throws Exception {
            return runTask();
        }

        public Boolean runTask() {
            dispatchVerify(UiVerifyManager.this, true, request);
            return Boolean.TRUE;
        }
    }

    /**
     * Sends the token request to the helper for the given operator code. An unknown code fails at
     * once with 2001; a known code whose helper is null fails with 2018 and the result "Local
     * unsupported" plus the code.
     */
    private void dispatchByOperator(Configs configs, String operator, FetchRequest request) {
        String message;
        if ("CT".equals(operator)) {
            CtAuthHelper authHelper = CtAuthHelper.get(context);
            if (authHelper != null) {
                authHelper.requestToken(request.context, configs.verifyConfig.ctAppId, configs.verifyConfig.ctSecret, request);
                return;
            }
            message = "CtAuthHelper is null";
        } else if ("CM".equals(operator) || "CMHK".equals(operator)) {
            CmAuthHelper authHelper2 = CmAuthHelper.get(context);
            if (authHelper2 != null) {
                authHelper2.requestToken(configs.verifyConfig.cmAppId, configs.verifyConfig.cmSecret, request);
                return;
            }
            message = "CmAuthHelper is null";
        } else if (!"CU".equals(operator)) {
            request.fail(2001);
            return;
        } else {
            CuAuthHelper authHelper3 = CuAuthHelper.get(context);
            if (authHelper3 != null) {
                // The CU helper takes one entry chosen from the CU config, not an app id and
                // secret pair.
                authHelper3.requestToken(configs.verifyConfig.selectCuConfig(true), request);
                return;
            }
            message = "CuAuthHelper or cuInfo is null";
        }
        Logger.debug("UIVerifySDK", message);
        request.result = "Local unsupported " + operator;
        request.fail(2018);
    }

    /**
     * Shared entry point for the first attempt (preferCache true, from TokenTask) and the
     * handler's retry (preferCache false, which asks for fresh config).
     */
    public static void dispatchVerify(UiVerifyManager self, boolean preferCache, FetchRequest request) {
        self.fetchVerifyToken(preferCache, request);
    }

    @Override
    public void preLogin(boolean force, RequestCallback<String> callback) {
        // Does nothing until preLoginReady is set. After that, each of CM, CT, CU and SMS that has
        // a helper is asked for the phone number with the same callback.
        if (preLoginReady.get()) {
            for (String type : new String[]{"CM", "CT", "CU", "SMS"}) {
                AuthHelper helper = ChannelUtil.getAuthHelper(context, type);
                if (helper != null) {
                    helper.requestPhoneNumber(force, callback);
                }
            }
        }
    }

    @Override
    public boolean checkLoginSupport(FetchRequest request) {
        // Prefers cached config. Missing the logintoken_info section fails the request with 4033;
        // if getServerConfig returns false, this returns false without failing the request here.
        if (ConfigManager.getInstance().getServerConfig(true, "logintoken_info", request)) {
            if (!request.configs.hasConfigs("logintoken_info")) {
                request.result = "appkey is not support login";
                request.fail(4033);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleLoginToken(boolean ok, FetchRequest request) {
        // The flag is returned unchanged; it only decides whether TokenHandler processes the login
        // result.
        if (ok) {
            TokenHandler.getInstance().handleLogin(context, request);
        }
        return ok;
    }

    private Handler ensureHandler() {
        // The handler is rebuilt whenever the thread has died, even if a handler still exists, so
        // it never stays bound to a dead looper.
        if (handler == null || verifyThread == null || !verifyThread.isAlive()) {
            if (verifyThread == null || !verifyThread.isAlive()) {
                verifyThread = new VerifyThread("VERIFY_HANDLE");
                verifyThread.start();
            }
            Looper looper = verifyThread.getLooper();
            // If the verify thread has no looper yet, the handler falls back to the main looper,
            // so messages run on the UI thread.
            handler = new AuthHandler(looper == null ? Looper.getMainLooper() : looper);
        }
        return handler;
    }

    public static UiVerifyManager getInstance() {
        if (instance == null) {
            synchronized (UiVerifyManager.class) {
                // Checked again under the lock so two threads racing past the first check build
                // only one instance.
                if (instance == null) {
                    instance = new UiVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Handles result messages for token requests; msg.what is the result code and msg.obj is
     * always cast to FetchRequest.
     */
    public class AuthHandler extends Handler {
        public AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean reportResult;
            boolean programError;
            String token;
            Logger.info("UIVerifySDK", "auth handler got msg:" + msg.what);
            FetchRequest request = (FetchRequest) msg.obj;
            // A finished request ignores late messages, so a result after the 2005 timeout, or a
            // timeout after a result, is dropped.
            if (request.done) {
                Logger.info("UIVerifySDK", "alreadyDone auth not send:" + msg.what);
                return;
            }
            // Defaults the report code to the incoming code; the branches below may overwrite it.
            request.report.code = msg.what;
            switch (msg.what) {
                // Success. The raw carrier token in request.result is wrapped with uid, app id,
                // carrier tag and operator type, then encrypted. If that fails, the caller gets
                // 2014 instead of a raw token.
                case 2000:
                    token = "";
                    PreferenceStore.getInstance().saveMobileDataAllow(context, true);
                    String appKey = JCoreInterface.getAppKey();
                    long uid = JCoreInterface.getUid();
                    // With no app key no encryption key can be made, so token stays empty and the
                    // request ends with 2014.
                    if (!TextUtils.isEmpty(appKey)) {
                        try {
                            JsonData dataJson = new JsonData();
                            dataJson.put("uid", uid);
                            dataJson.put("version", 6);
                            dataJson.put("appId", request.appId);
                            dataJson.put("token", request.result);
                            dataJson.put("carrier", request.report.tag);
                            dataJson.put("platform", "a");
                            dataJson.put("type", "verify");
                            dataJson.put("sdk_ver", "3.4.1");
                            dataJson.put("ip", PreferenceStore.getInstance().getLastInitIp(context));
                            dataJson.put("core_sdk_ver", JConstants.SDK_VERSION);
                            // Defaults to "0"; CM gives "1", or "4" when the current operator is
                            // CMHK, CU gives "2" and CT gives "3".
                            dataJson.put("operatorType", "0");
                            if ("CM".equals(request.operator)) {
                                dataJson.put("operatorType", "CMHK".equals(getOperator(context)) ? "4" : "1");
                            } else if ("CU".equals(request.operator)) {
                                dataJson.put("operatorType", "2");
                            } else if ("CT".equals(request.operator)) {
                                dataJson.put("operatorType", "3");
                            }
                            Logger.info("UIVerifySDK", "code_get_token_succeed");
                            // The key is the 16 characters at positions 8 to 23 of the app key's
                            // MD5 string.
                            token = CryptoUtil.encrypt(dataJson.toString(), Md5Util.md5(appKey).substring(8, 24));
                        } catch (Throwable e) {
                            Logger.info("UIVerifySDK", "token encrypt error:" + e.getMessage());
                        }
                    } else {
                        Logger.info("UIVerifySDK", "token not encrypted , appKey is:  " + appKey + " , uid is :  " + uid);
                    }
                    // An empty token, from a missing app key or a caught exception, is marked as a
                    // program error so the final code becomes 2014.
                    if (TextUtils.isEmpty(token)) {
                        request.report.code = 2014;
                        request.report.message = "internal error while requesting token";
                        programError = true;
                        reportResult = false;
                    } else {
                        request.result = token;
                        programError = false;
                        reportResult = true;
                    }
                    break;
                case 2001:
                    // A missing phone-state permission turns 2001 into 2010, with both
                    // reportResult and programError false, which also gives arg1 2010.
                    if (DeviceInfo2.lacksPhoneStatePermission(request.context)) {
                        request.report.code = 2010;
                        request.result = "don't have READ_PHONE_STATE permission";
                        reportResult = false;
                        programError = false;
                        break;
                    } else {
                        request.result = "fetch token failed";
                        // Allows one retry: if no fallback has been tried and the last report was
                        // ok, the request is reset with a fresh report copying the original
                        // timings, dispatched again without cached config, and the method returns
                        // before finish, so the 2005 timeout stays pending.
                        if (!request.fallbackTried && request.report.isLastResultOk()) {
                            request.report.code = 2006;
                            request.result = "fetch config failed";
                            request.reset();
                            request.report = new TokenReport(request.startTime, request.authStart, request.fallbackDuration, request.timeout);
                            dispatchVerify(UiVerifyManager.this, false, request);
                            return;
                        }
                        reportResult = true;
                        programError = false;
                        break;
                    }
                case 2005:
                    programError = false;
                    reportResult = true;
                    request.result = "request timeout";
                    break;
                case 2006:
                    programError = false;
                    reportResult = true;
                    request.result = "fetch config failed";
                    break;
                case 2017:
                    request.result = "carrier config invalid.";
                    programError = false;
                    reportResult = true;
                    // After 2017 the remote config is refreshed off this thread, so the next
                    // request can use a valid carrier config; this request still ends with 2017.
                    runAsync(new Runnable() {
                        public void run() {
                            ConfigManager.getInstance().fetchRemoteConfig(context, null);
                        }
                    });
                    break;
                case 6006:
                    programError = false;
                    reportResult = true;
                    request.result = "prelogin scrip expired.";
                    break;
                default:
                    programError = false;
                    reportResult = true;
                    break;
            }
            // Cancels this request's pending timeout, then finish marks the request so any later
            // message for it is ignored.
            removeMessages(2005, request);
            request.finish();
            // The final code goes to the singleton's eventHandler as message 11, with the request
            // in obj and the resolved code in arg1.
            Message newMsg = getInstance().eventHandler.obtainMessage();
            newMsg.what = 11;
            newMsg.obj = request;
            // Program errors win (2014), otherwise the incoming code is passed on, and the only
            // remaining case, the missing permission, gives 2010; for example, a plain 2001 with
            // the permission granted after a retry gives arg1 2001.
            if (programError) {
                newMsg.arg1 = 2014;
            } else if (reportResult) {
                newMsg.arg1 = msg.what;
            } else {
                newMsg.arg1 = 2010;
            }
            getInstance().eventHandler.sendMessage(newMsg);
        }
    }
}
