/*
 * Turns SDK start-up data, ad events, init events and stored crash records into JSON,
 * Base64-encodes the text and hands it to a shared scope event analyser. A lazily created
 * singleton captures the SDK context and analyser once, when it is built, and sets the AES config
 * on the encryption manager. initLogStrategy must run first: it sends start, user, device and SDK
 * data that initialise the analyser, then schedules history uploads. reportEvent, reportInitEvent
 * and uploadCrashLog each build a payload and send it only when the global config holds a log
 * strategy, whose version travels with the payload. When a dependency is missing, the methods
 * return without sending anything.
 */
package xyz.calretra.amps.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import o00Oo0oO.JSONArray;
import o00Oo0oO.JSONObject;
import o00Oo0oO.JSONException;

import xyz.calretra.amps.config.inter.IConfigUpdateCallBack;
import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.manager.AMPSSDKManager;
import xyz.calretra.amps.model.AMPSGlobalModel;
import xyz.calretra.amps.model.config.response.AMPSConfigResponseModel;
import xyz.calretra.amps.model.config.response.LogStrategyModel;
import xyz.calretra.amps.model.crash.AMPSCrashRequestModel;
import xyz.calretra.amps.plan.TestPlanMediation;
import xyz.calretra.amps.report.model.request.AMPSReportRequestModel;
import xyz.calretra.amps.report.model.request.AdModel;
import xyz.calretra.amps.report.model.request.EventModel;
import xyz.calretra.amps.tool.crash.AMPSCrashHandler;
import xyz.calretra.common.analyse2.publish.IScopeAnalyserUpdater;
import xyz.calretra.common.analyse2.publish.IScopeEventAnalyser;
import xyz.calretra.common.analyse2.publish.ScopeEventAnalyserManager;
import xyz.calretra.common.info.DeviceInfo;
import xyz.calretra.common.json.util.JsonUtil;
import xyz.calretra.common.tool.security.Base64Util;
import xyz.calretra.common.v2.encrypt.EncryptConfig;
import xyz.calretra.common.v2.encrypt.LinkedEncryptManager;

public class AMPSReportMediation {
    /**
     * Passed as the tag on history scheduling, event reports and crash reports, so the analyser
     * can tell this module's traffic apart.
     */
    private String AMPS_TAG = "mediation";

    private static AMPSReportMediation instance;

    private Context mContext;

    /**
     * Set only in the constructor and never reassigned. If the SDK context was null when the
     * singleton was first built, this stays null, and reportEvent, reportInitEvent, uploadCrashLog
     * and registerAnalyseUpdate all return early.
     */
    private IScopeEventAnalyser scopeEventAnalyser;

    private boolean isExecuteBetaPlan;
    private boolean isJudgeBetaPlan;

    private AMPSReportMediation() {
        // The context is read from AMPSSDKManager here, so it must be set before the first
        // getInstance call. Otherwise this instance keeps a null context for its whole life.
        if (AMPSSDKManager.getInstance().getContext() != null) {
            this.mContext = AMPSSDKManager.getInstance().getContext();
            this.scopeEventAnalyser = ScopeEventAnalyserManager.getInstance().getOrCreateImplement(AMPSSDKManager.getInstance().getContext());

            // Runs once per singleton creation, right after the encryption implementation is
            // fetched for the same context.
            LinkedEncryptManager.getInstance().getOrCreateImplement(mContext).initAesConfig(EncryptConfig.CONFIG_AES); //初始化加密配置
        }
    }

    /**
     * The whole method is synchronized, so at most one instance is created. Whichever caller
     * arrives first decides which context the instance captures.
     */
    public static synchronized AMPSReportMediation getInstance() {
        if (instance == null) {
            synchronized (AMPSReportMediation.class) {
                instance = new AMPSReportMediation();
            }
        }
        return instance;
    }

    /**
     * 历史数据上送定时任务
     */
    private void reportHistoryEvent() {
        if (scopeEventAnalyser == null) {
            return;
        }

        // Schedules history uploads with the values 30 and 300 (5 × 60), both in TimeUnit.SECONDS.
        // Called from initLogStrategy after the analyser has been initialised.
        scopeEventAnalyser.scheduleHistoryEvent(30, 5 * 60, TimeUnit.SECONDS, AMPS_TAG);
    }

    /**
     * 初始化日志接口上送数据
     */
    public void initLogStrategy() {
        // mContext is only set by the constructor, so nothing is initialised or scheduled if the
        // SDK context was absent at creation.
        if (mContext == null) {
            return;
        }

        try {
            AMPSGlobalModel globalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();

            String startId = globalModel.getStartId();
            String appId = globalModel.getAppId();

            // Defaults used when no config response has arrived yet: lastUpdateTime "0" and a null
            // config version.
            String lastUpdateTime = "0";
            String configVersion = null;

            AMPSConfigResponseModel configureResponseModel = globalModel.getConfigureResponseModel();
            if (configureResponseModel != null) {
                lastUpdateTime = String.valueOf(configureResponseModel.getLastUpdateTime());
                configVersion = configureResponseModel.getVersion();
            }

            JSONObject json = new JSONObject();
            json.put("start_id", startId); //启动标志
            json.put("app_id", appId); //app ID

            json.put("custom_id", "mediation"); //自定义参数
            json.put("lastUpdateTime", lastUpdateTime); //最后更新时间
            json.put("config_version_md5", configVersion); //配置版本号

            //获取用户初始配置
            AMPSInitConfig ampsInitConfig = AMPSSDKManager.getInstance().getAMPSAdConfig();
            // Always attached as "user", even when there is no init config. In that case it stays
            // an empty object.
            JSONObject userMapping = new JSONObject();
            if(ampsInitConfig != null) {
                //初始化参数
                String mediaUserId = ampsInitConfig.getUserId();
                if (!TextUtils.isEmpty(mediaUserId)) {
                    userMapping.put("user_id", mediaUserId);
                }
                String userCustomData = ampsInitConfig.getOptionInfo(); //透传数据
                if(!TextUtils.isEmpty(userCustomData)) {
                    userMapping.put("user_custom_data", userCustomData);
                }
                boolean isPersonalRecommend = ampsInitConfig.isPersonalRecommend();
                // Maps the personal-recommend flag to lmt "1" or "0". Only the "0" branch adds
                // oaid_auth.
                if(isPersonalRecommend) {
                    userMapping.put("lmt", "1");
                }else{
                    userMapping.put("lmt", "0");
                    userMapping.put("oaid_auth", "mediation"); //oaid权限授权状态
                }

                //系统 oaid 为空时使用自定义 oaid
                String oaid = ampsInitConfig.getCustomOAID();

                // The custom OAID is only a fallback. A non-empty system OAID from DeviceInfo
                // replaces it. For example, custom "c1" with an empty system value sends "c1";
                // with system value "s9", "s9" is sent.
                if(mContext != null) {
                    DeviceInfo deviceInfo = DeviceInfo.getInstance(mContext);
                    if(deviceInfo != null) {
                        String systemOAID = deviceInfo.getOaid();
                        if(!TextUtils.isEmpty(systemOAID)) {
                            oaid = systemOAID;
                        }

                        // said is written only when a DeviceInfo instance is available, whether or
                        // not the system OAID was empty.
                        userMapping.put("said", deviceInfo.getSdkid());
                    }
                }
                // Written even when both the custom and the system OAID are empty, so the key's
                // value then comes straight from getCustomOAID.
                userMapping.put("oaid", oaid);
            }

            json.putOpt("user", userMapping);

            JSONObject sdkObj = new JSONObject();
            // A fixed SDK version string, nested under "sdk" rather than placed at the top level.
            sdkObj.put("version", "5.1.1.9");
            json.putOpt("sdk", sdkObj);

            // Reads the same config response again. The log strategy is converted into a JSON
            // object by JsonUtil and attached only when a config response exists.
            AMPSConfigResponseModel analyseModel = globalModel.getConfigureResponseModel();
            if(analyseModel != null) {
                json.putOpt("logStrategy", JsonUtil.objectToJsonObject(analyseModel.getLogStrategy()));
            }

            // The analyser receives the whole payload as one Base64 string of the JSON text, not
            // as a JSON object.
            String encodeStr = Base64Util.encode(json.toString()); //编码
            if (mContext == null) {
                return;
            }

            // Fetches the analyser again through the manager instead of using the field, so
            // initialisation goes to whatever implementation the manager holds for this context.
            IScopeEventAnalyser scopeEventAnalyser = ScopeEventAnalyserManager.getInstance().getOrCreateImplement(mContext);
            if (scopeEventAnalyser == null) {
                return;
            }

            // Initialisation must come before reportHistoryEvent, so that scheduled history
            // uploads run against an analyser that already has its start data.
            scopeEventAnalyser.initializeAnalyse(encodeStr);

            reportHistoryEvent();
        } catch (JSONException e) {
            // A JSON build error only prints a stack trace. Neither initialisation nor history
            // scheduling happens in that case.
            e.printStackTrace();
        }
    }

    /**
     * 注册日志上送更新回调
     *
     * @param updateCallBack 初始化日志更新回调
     */
    public void registerAnalyseUpdate(final IConfigUpdateCallBack updateCallBack) {
        try {
            if (scopeEventAnalyser == null) {
                return;
            }

            // Wraps the caller's callback in an IScopeAnalyserUpdater. requireUpdate from the
            // analyser is then forwarded as onUpdate. Nothing is registered when the analyser
            // field is null.
            scopeEventAnalyser.registerAnalyseUpdate(new IScopeAnalyserUpdater() {
                @Override
                public void requireUpdate() {
                    // Any exception thrown by the callback is caught here, so it never propagates
                    // back into the analyser that triggered the update.
                    try {
                        if (updateCallBack != null) {
                            updateCallBack.onUpdate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上送广告事件日志数据
     *
     * @param ampsAdRequest 事件请求对象
     * @param eventKey      事件标识
     */
    public void reportEvent(AMPSReportRequestModel ampsAdRequest, String eventKey) {
        // Both the request and its event model are required. Without either, nothing is built or
        // sent.
        if (ampsAdRequest == null) {
            return;
        }
        try {
            EventModel eventModel = ampsAdRequest.getEventModel();
            if (eventModel == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            //唯一标识
            String eventId = eventModel.getEventId();
            if (!TextUtils.isEmpty(eventId)) {
                jsonObject.put("event_id", eventId);
            }
            //事件类型
            jsonObject.put("event_code", eventKey);
            String isPeak = eventModel.getIsPeak();
            if (!TextUtils.isEmpty(isPeak)) {
                jsonObject.put("is_peak", isPeak);
            }
            String peakSpaceId = eventModel.getPeakSpaceId();
            if (!TextUtils.isEmpty(peakSpaceId)) {
                jsonObject.put("peak_space_id", peakSpaceId);
            }
            //事件时间
            String logTime = eventModel.getLogTime();
            if (!TextUtils.isEmpty(logTime)) {
                jsonObject.put("event_time", logTime);
            }
            //错误码
            String errorCode = eventModel.getErrorCode();
            if (!TextUtils.isEmpty(errorCode)) {
                jsonObject.put("error_code", errorCode);
            }
            //错误信息
            String errorInfo = eventModel.getErrorInfo();
            if (!TextUtils.isEmpty(errorInfo)) {
                jsonObject.put("error_info", errorInfo);
            }
            //总耗时
            String roundTripTime = eventModel.getRoundTripTime();
            if (!TextUtils.isEmpty(roundTripTime)) {
                jsonObject.put("cost_time", roundTripTime);
            }
            //广告源媒体 ID
            String adSourceAppId = eventModel.getAdSourceAppId();
            if (!TextUtils.isEmpty(adSourceAppId)) {
                jsonObject.put("s_app_id", adSourceAppId);
            }
            //广告源广告位 ID
            String adSourceSpaceId = eventModel.getAdSourceSpaceId();
            if (!TextUtils.isEmpty(adSourceSpaceId)) {
                jsonObject.put("s_space_id", adSourceSpaceId);
            }
            //广告源 ID
            String adSourceId = eventModel.getAdSourceId();
            if (!TextUtils.isEmpty(adSourceId)) {
                jsonObject.put("seat_id", adSourceId);
            }
            //ecpm
            String ecpm = eventModel.getEcpm();
            if (!TextUtils.isEmpty(ecpm)) {
                jsonObject.put("ecpm", ecpm);
            }
            //一价
            String firstOrderPrice = eventModel.getFirstOrderPrice();
            if (!TextUtils.isEmpty(firstOrderPrice)) {
                jsonObject.put("first_order_price", firstOrderPrice);
            }
            //二价
            String secondOrderPrice = eventModel.getSecondOrderPrice();
            if (!TextUtils.isEmpty(secondOrderPrice)) {
                jsonObject.put("second_order_price", secondOrderPrice);
            }
            //竞价类型
            String biddingType = eventModel.getBiddingType();
            if (!TextUtils.isEmpty(biddingType)) {
                jsonObject.put("bid_type", biddingType);
            }
            //是否竞胜
            String isHitAuction = eventModel.getIsHitAuction();
            if (!TextUtils.isEmpty(isHitAuction)) {
                jsonObject.put("is_hit_auction", isHitAuction);
            }
            //是否有机会竞胜
            String isLastLook = eventModel.getIsLastLook();
            if (!TextUtils.isEmpty(isLastLook)) {
                jsonObject.put("is_last_look", isLastLook);
            }
            //媒体透传数据
            String adsCustomData = eventModel.getAdsCustomData();
            if (!TextUtils.isEmpty(adsCustomData)) {
                jsonObject.put("s_custom_data", adsCustomData);
            }

            //竞败通知价
            String noticePrice = eventModel.getNoticePrice();
            if(!TextUtils.isEmpty(noticePrice)) {
                jsonObject.put("notice_price", noticePrice);
            }
            //通知竞败原因
            String lossReason = eventModel.getLossReason();
            if(!TextUtils.isEmpty(lossReason)) {
                jsonObject.put("loss_reason", lossReason);
            }
            //其他竞价信息
            String realPrice = eventModel.getRealPrice();
            if(!TextUtils.isEmpty(realPrice)) {
                jsonObject.put("real_price", realPrice);
            }
            String bidSeatId = eventModel.getBidSeatId();
            if(!TextUtils.isEmpty(bidSeatId)) {
                jsonObject.put("bid_seat_id", bidSeatId);
            }
            String bidSpaceId = eventModel.getBidSpaceId();
            if(!TextUtils.isEmpty(bidSpaceId)) {
                jsonObject.put("bid_space_id", bidSpaceId);
            }
            String minor = eventModel.getMinor();
            if(!TextUtils.isEmpty(minor)) {
                jsonObject.put("minor", minor);
            }
            //添加plan数据
            List<String> hitPlanIdList = TestPlanMediation.getInstance().getHitPlanIdList();
            if(null != hitPlanIdList && !hitPlanIdList.isEmpty()) {
                jsonObject.put("beta_hits", (Object) hitPlanIdList);
            }

            // Nested object sent under "amps". It carries the mediation space, the session, custom
            // data and a constant currency of "CNY".
            JSONObject ampsObject = new JSONObject();
            //广告位ID
            String mediationSpaceId = eventModel.getMediationSpaceId();
            if (!TextUtils.isEmpty(mediationSpaceId)) {
                ampsObject.put("space_id", mediationSpaceId);
            }
            //会话ID
            String sessionId = eventModel.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                ampsObject.put("session_id", sessionId);
            }
            //自定义数据 初始化透传参数
            String mdCustomData = eventModel.getMdCustomData();
            if (!TextUtils.isEmpty(mdCustomData)) {
                ampsObject.put("custom_data", mdCustomData);
            }
            //货币类型
            ampsObject.put("currency", "CNY");

            // Ad fields are split between two objects. Type, quantity and timeout go into the
            // nested amps object; load type, max wait time and floor price go into the top-level
            // event object.
            AdModel adModel = ampsAdRequest.getAd();
            if (adModel != null) {
                //广告请求类型
                String adType = adModel.getAdType();
                if (!TextUtils.isEmpty(adType)) {
                    ampsObject.put("ad_type", adType);
                }
                //返回广告条数
                String quantity = adModel.getQuantity();
                if (!TextUtils.isEmpty(quantity)) {
                    ampsObject.put("quantity", quantity);
                }
                //请求广告超时时间
                String adTimeOut = adModel.getAdTimeOut();
                if (!TextUtils.isEmpty(adTimeOut)) {
                    ampsObject.put("time_out", adTimeOut);
                }
                //广告加载类型
                String loadType = adModel.getLoadType();
                if (!TextUtils.isEmpty(loadType)) {
                    jsonObject.put("load_type", loadType);
                }
                //超时时长
                String maxWaitTime = adModel.getMaxWaitTime();
                if (!TextUtils.isEmpty(maxWaitTime)) {
                    jsonObject.put("s_time_out", maxWaitTime);
                }
                //设置底价
                String floorPrice = adModel.getFloorPrice();
                if (!TextUtils.isEmpty(floorPrice)) {
                    jsonObject.put("floor_price", floorPrice);
                }
            }

            jsonObject.putOpt("amps", ampsObject);

            // The config chain is checked only after the payload is built. If the global model,
            // config response or log strategy is missing, the event is dropped silently.
            AMPSGlobalModel globalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();
            if (globalModel == null) {
                return;
            }

            AMPSConfigResponseModel configureResponseModel = globalModel.getConfigureResponseModel();
            if (configureResponseModel == null) {
                return;
            }

            LogStrategyModel logStrategyModel = configureResponseModel.getLogStrategy();
            if (logStrategyModel == null) {
                return;
            }
            // The log strategy version is sent along with every event, so the analyser can match
            // the payload to the strategy in force.
            String version = logStrategyModel.getVersion();

            if (scopeEventAnalyser == null) {
                return;
            }

            // Base64-encodes the JSON text and sends it with the strategy version and the tag.
            String encodeStr = Base64Util.encode(jsonObject.toString()); //编码
            scopeEventAnalyser.reportEvent(encodeStr, version, AMPS_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件日志上送
     *
     * @param ampsAdRequest 事件请求对象
     * @param eventKey      事件标识
     * @param costTime      耗时
     */
    public void reportInitEvent(AMPSReportRequestModel ampsAdRequest, String eventKey, String costTime) {
        try {
            // Only the three init codes (start, success, fail) build an event payload. Any other
            // key, including null, skips this block, because equals on null returns false.
            if (AMPSEventReportCode.EVENT_INIT_START_CODE.getCodeStr().equals(eventKey) ||
                    AMPSEventReportCode.EVENT_INIT_SUCCESS_CODE.getCodeStr().equals(eventKey) ||
                    AMPSEventReportCode.EVENT_INIT_FAIL_CODE.getCodeStr().equals(eventKey)) {

                if (ampsAdRequest != null) {
                    EventModel eventModel = ampsAdRequest.getEventModel();
                    if (eventModel != null) {
                        JSONObject jsonObject = new JSONObject();
                        //唯一标识
                        String eventId = eventModel.getEventId();
                        if (!TextUtils.isEmpty(eventId)) {
                            jsonObject.put("event_id", eventId);
                        }
                        //事件时间
                        String logTime = eventModel.getLogTime();
                        if (!TextUtils.isEmpty(logTime)) {
                            jsonObject.put("event_time", logTime);
                        }
                        //事件类型
                        if (!TextUtils.isEmpty(eventKey)) {
                            jsonObject.put("event_code", eventKey);
                        }
                        //错误码
                        String errorCode = eventModel.getErrorCode();
                        if (!TextUtils.isEmpty(errorCode)) {
                            jsonObject.put("error_code", errorCode);
                        }
                        //错误信息
                        String errorInfo = eventModel.getErrorInfo();
                        if (!TextUtils.isEmpty(errorInfo)) {
                            jsonObject.put("error_info", errorInfo);
                        }
                        //总耗时
                        if (!TextUtils.isEmpty(costTime)) {
                            // Cost time comes from the costTime parameter, not from the event
                            // model as it does in reportEvent.
                            jsonObject.put("cost_time", costTime);
                        }

                        // Same config chain as reportEvent. A missing global model, config
                        // response or log strategy drops the init event.
                        AMPSGlobalModel globalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();
                        if (globalModel == null) {
                            return;
                        }

                        AMPSConfigResponseModel configureResponseModel = globalModel.getConfigureResponseModel();
                        if (configureResponseModel == null) {
                            return;
                        }

                        LogStrategyModel logStrategyModel = configureResponseModel.getLogStrategy();
                        if (logStrategyModel == null) {
                            return;
                        }
                        String version = logStrategyModel.getVersion();

                        if (scopeEventAnalyser == null) {
                            return;
                        }

                        String encodeStr = Base64Util.encode(jsonObject.toString()); //编码
                        scopeEventAnalyser.reportEvent(encodeStr, version, AMPS_TAG);
                    }
                }
            }
            // This check is separate from the init codes above. The crash code sends all stored
            // crash records and ignores ampsAdRequest entirely.
            if (AMPSEventReportCode.EVENT_CRASH_CODE.getCodeStr().equals(eventKey)) {
                uploadCrashLog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上送崩溃日志
     */
    public void uploadCrashLog() {
        try {
            JSONArray jsonArray = new JSONArray();
            // The crash records come from AMPSCrashHandler. An empty or null list sends nothing.
            List<AMPSCrashRequestModel> crashData = AMPSCrashHandler.getInstance().getCrashData();
            if (crashData != null && crashData.size() > 0) {
                for (AMPSCrashRequestModel model : crashData) {
                    String exception_str = model.getException();
                    // Records with an empty exception text are skipped. Affiliated and time are
                    // optional and added only when non-empty.
                    if (TextUtils.isEmpty(exception_str)) {
                        continue;
                    }
                    JSONObject crashRequestModelJSONObject = new JSONObject();
                    crashRequestModelJSONObject.put("exception", exception_str);
                    if (!TextUtils.isEmpty(model.getAffiliated())) {
                        crashRequestModelJSONObject.put("affiliated", model.getAffiliated());
                    }
                    if (!TextUtils.isEmpty(model.getLog_time())) {
                        crashRequestModelJSONObject.put("time", model.getLog_time());
                    }
                    jsonArray.put(crashRequestModelJSONObject);
                }
                // Sends only if at least one record survived. For example, three stored records,
                // one with an empty exception, produce an array of two entries.
                if (jsonArray.length() > 0) {
                    AMPSGlobalModel globalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();
                    if (globalModel == null) {
                        return;
                    }

                    AMPSConfigResponseModel configureResponseModel = globalModel.getConfigureResponseModel();
                    if (configureResponseModel == null) {
                        return;
                    }

                    LogStrategyModel logStrategyModel = configureResponseModel.getLogStrategy();
                    if (logStrategyModel == null) {
                        return;
                    }
                    String version = logStrategyModel.getVersion();

                    if (scopeEventAnalyser == null) {
                        return;
                    }

                    String encodeStr = Base64Util.encode(jsonArray.toString()); //编码
                    // Uses reportCrash instead of reportEvent. The JSON array of records goes as
                    // one Base64 string with the log strategy version.
                    scopeEventAnalyser.reportCrash(encodeStr, version, AMPS_TAG);
                }
            }
        } catch (Throwable throwable) {
            // Catches Throwable, which is broader than the JSONException caught elsewhere, so any
            // failure while reading or sending crash data is only printed.
            throwable.printStackTrace();
        }
    }
}
