/*
 * Polls a peak-estimate endpoint on a repeating timer and refreshes a shared EstimatePeakCache
 * with the result. startSchedulerTask schedules the inner EstimatePeakCacheTask, which posts the
 * appId and spaceIds as JSON to peakUrl. The response's "data" string is decrypted and
 * decompressed, then parsed into EstimatePeakResponseModel items. When at least one item is
 * parsed, the items replace the cache's list and the cache is told to load and to recompute its
 * continuation time. stopSchedulerTask ends the polling, and the executor cannot be restarted
 * after that.
 */
package xyz.calretra.amps.tool.task.scheduler;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jsonlite.LiteJsonArray;
import jsonlite.LiteJsonObject;

import xyz.calretra.amps.control.cache.manager.EstimatePeakCache;
import xyz.calretra.amps.manager.AMPSSDKManager;
import xyz.calretra.amps.model.AMPSGlobalModel;
import xyz.calretra.amps.model.config.response.EstimatePeakResponseModel;
import xyz.calretra.amps.tool.AMPSSecurityUtil;
import xyz.calretra.amps.tool.request.AMPSHttpRequest;
import xyz.calretra.amps.tool.request.inter.IHttpRequest;
import xyz.calretra.amps.tool.request.inter.IHttpResponseCallback;
import xyz.calretra.amps.tool.task.inter.ISchedulerTask;
import xyz.calretra.common.json.GsonParse;
import xyz.calretra.common.v2.gsonlite.Gson;

public class AMPSEstimatePeakHeartSchedulerTask implements ISchedulerTask {
    private final ScheduledExecutorService mHeartTask;
    private static final int UPDATE_THREAD_COUNT = 2;
    private final String appId;
    private final String spaceIds;
    private final String peakUrl;
    /**
     * The 60-second default is always overwritten by the constructor, so the schedule uses the
     * caller's value.
     */
    private int heartbeatTime = 60;
    private final EstimatePeakCache estimatePeakCache;
    private final Gson gson = new Gson();
    private final IHttpRequest iHttpRequest = new AMPSHttpRequest();
    public AMPSEstimatePeakHeartSchedulerTask(String appId, String spaceIds, String peakUrl, int heartbeatTime, EstimatePeakCache estimatePeakCache){
        this.appId = appId;
        this.spaceIds = spaceIds;
        this.peakUrl = peakUrl;
        this.heartbeatTime = heartbeatTime;
        // The pool has two threads, but scheduleWithFixedDelay starts each run only after the
        // previous run() returns, so runs of this task never overlap.
        mHeartTask = Executors.newScheduledThreadPool(UPDATE_THREAD_COUNT);
        this.estimatePeakCache = estimatePeakCache;
    }
    @Override
    public void startSchedulerTask() {
        // The first request fires at once (initial delay 0). After that, each run is spaced
        // heartbeatTime seconds from the end of the previous one, so heartbeatTime 60 means about
        // one request per minute.
        mHeartTask.scheduleWithFixedDelay(new EstimatePeakCacheTask(), 0, heartbeatTime, TimeUnit.SECONDS);
    }

    @Override
    public void stopSchedulerTask() {
        if(mHeartTask != null){
            // shutdownNow cancels pending runs and interrupts a running one. A later
            // startSchedulerTask on this instance would be rejected by the executor.
            mHeartTask.shutdownNow();
        }

    }

    public class EstimatePeakCacheTask implements Runnable{

        @Override
        public void run() {
            Map<String, String> requestInfo = new HashMap<>();
            requestInfo.put("appId", appId);
            requestInfo.put("spaceIds", spaceIds);
            String json = gson.toJson(requestInfo);
            iHttpRequest.doRequestWithJson(peakUrl, json, new IHttpResponseCallback<String>() {
                @Override
                public void successCallback(String response) {
                    // An empty body, or a failed request (see failCallback), leaves the cache
                    // unchanged until the next heartbeat.
                    if(!TextUtils.isEmpty(response)){
                        try {
                            LiteJsonObject jsonObject = new LiteJsonObject(response);
                            String dataSet = jsonObject.optString("data");
                            if(!TextUtils.isEmpty(dataSet)){
                                AMPSGlobalModel amSgGlobalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();
                                // Fallback accept-encrypt setting, used only when no global model
                                // is available.
                                String mAcceptEncrypt = "101,1001";
                                if (null != amSgGlobalModel) {
                                    mAcceptEncrypt = amSgGlobalModel.getAcceptEncrypt();
                                }
                                // The outer "data" field is an encoded string. Only after decoding
                                // does it become the JSON object whose own "data" array holds the
                                // entries.
                                dataSet = AMPSSecurityUtil.processUnCompressAndDecrypt(dataSet, mAcceptEncrypt);
                                // Entries are collected in a local list first, so a parse error
                                // partway through throws before the cache is touched and the
                                // previous list survives.
                                List<EstimatePeakResponseModel> responseList = new ArrayList<>();
                                LiteJsonObject dataSetArray = new LiteJsonObject(dataSet);

                                LiteJsonArray dataArray = dataSetArray.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    LiteJsonObject dataObjectJSONObject = dataArray.getJSONObject(i);
                                    EstimatePeakResponseModel estimatePeakResponseModel = GsonParse.getInstance().fromGson(dataObjectJSONObject.toString(), EstimatePeakResponseModel.class);
                                    responseList.add(estimatePeakResponseModel);
                                }
                                // An empty array leaves the old list in place instead of clearing
                                // the cache. Clear, addAll, startLoad and then
                                // notifyPeakContinuationTime run in that order, so the cache acts
                                // on the new list.
                                if(!responseList.isEmpty()){
                                    AMPSEstimatePeakHeartSchedulerTask.this.estimatePeakCache.responseList.clear();
                                    AMPSEstimatePeakHeartSchedulerTask.this.estimatePeakCache.responseList.addAll(responseList);
                                    AMPSEstimatePeakHeartSchedulerTask.this.estimatePeakCache.startLoad();
                                    AMPSEstimatePeakHeartSchedulerTask.this.estimatePeakCache.notifyPeakContinuationTime();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or decode failure is only printed. Polling continues on
                            // the next scheduled run.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void failCallback(String message, int code) {

                }
            });
        }
    }
}
