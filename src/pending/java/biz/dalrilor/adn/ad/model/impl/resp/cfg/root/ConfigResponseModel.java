/*
 * Holds the configuration response: the update, request URL, statistics, space strategy, test plan
 * and log strategy sections, plus MD5 strings read next to several of them. mergeFrom takes
 * sections from another response and rebuilds the stored JSON from the sections it keeps. deepCopy
 * builds a separate instance from that JSON. Both methods are synchronized, so deepCopy never
 * reads the JSON while a merge is running.
 */
package biz.dalrilor.adn.ad.model.impl.resp.cfg.root;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.beta.BetaTestPlanModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.log2.Analyse2ConfigModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.requrl.RequestUrlModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.statistics.StatisticsModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.statistics.event.ConfigEventModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.strategy.StrategyModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.update.UpdateModel;

import java.lang.reflect.Field;
import java.util.List;

import json.JsonData;

import xyz.calretra.common.v2.encrypt.impl.MD5Util;
import xyz.calretra.common.v2.log.SDKLog;
import xyz.calretra.common.v2.model.IDeepCopyModel;
import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.json.JsonUtil;
import xyz.calretra.common.v2.tool.reflect.ReflectUtil;

public class ConfigResponseModel extends ASNPJsonResponseModel implements IDeepCopyModel {

    @JsonParseNode(key = "update")
    private UpdateModel update;

    @JsonParseNode(key = "updateMD5")
    private String updateMd5;

    @JsonParseNode(key = "requestUrl")
    private RequestUrlModel requestUrl;

    @JsonParseNode(key = "requestUrlMD5")
    private String requestUrlMd5;

    @JsonParseNode(key = "statistics")
    private StatisticsModel statistics;

    @JsonParseNode(key = "statisticsMD5")
    private String statisticsMd5;

    @JsonParseNode(key = "spaceStrategy")
    private List<StrategyModel> spaceStrategy;

    @JsonParseNode(key = "spaceStrategyMD5")
    private String spaceStrategyMd5;

    @JsonParseNode(key = "templateMD5")
    private String templateMd5;

    @JsonParseNode(key = "testPlan")
    private BetaTestPlanModel testPlan;

    @JsonParseNode(key = "logStrategy")
    private Analyse2ConfigModel logStrategy;

    private ConfigResponseModel cachedCopy;
    /**
     * mergeFrom sets this after replacing the JSON, and deepCopy clears it when it rebuilds
     * cachedCopy.
     */
    private boolean stale = false;

    public ConfigResponseModel(JsonData jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns a new instance parsed from the current JSON on every call. Callers own that
     * instance and may change it.
     */
    @Override
    public synchronized ConfigResponseModel deepCopy() {
        if (cachedCopy == null || stale) {
            stale = false;
            cachedCopy = new ConfigResponseModel(mJsonObject);
        }
        return new ConfigResponseModel(mJsonObject);
    }

    public Analyse2ConfigModel getLogStrategy() {
        return logStrategy;
    }

    public BetaTestPlanModel getTestPlan() {
        return testPlan;
    }

    /**
     * Starts from the MD5 of the text DEFAULT, which is kept when there is no statistics section
     * or its event list is empty. Otherwise each event's JSON string is hashed, the digests are
     * joined in list order, and the joined text is hashed again. Events A then B give
     * md5(md5(A)+md5(B)), so the same events in a different order give a different result.
     * getStatisticsMd5 differs because it returns the statisticsMD5 key as read.
     */
    public String computeStatisticsMd5() {
        String statisticsMd5 = MD5Util.md5("DEFAULT");
        if (null != statistics) {
            List<ConfigEventModel> cedList = statistics.getEvents();
            if (!cedList.isEmpty()) {
                StringBuilder buffer = new StringBuilder();
                for (ConfigEventModel ced : cedList) {
                    buffer.append(MD5Util.md5(ced.toJsonString()));
                }
                statisticsMd5 = MD5Util.md5(buffer.toString());
            }
        }
        return statisticsMd5;
    }

    public RequestUrlModel getRequestUrl() {
        return requestUrl;
    }

    public String getRequestUrlMd5() {
        return requestUrlMd5;
    }

    public StatisticsModel getStatistics() {
        return statistics;
    }

    public String getStatisticsMd5() {
        return statisticsMd5;
    }

    public List<StrategyModel> getSpaceStrategy() {
        return spaceStrategy;
    }

    public String getSpaceStrategyMd5() {
        return spaceStrategyMd5;
    }

    public String getTemplateMd5() {
        return templateMd5;
    }

    public UpdateModel getUpdate() {
        return update;
    }

    public String getUpdateMd5() {
        return updateMd5;
    }

    /**
     * For each annotated section, uses the target's value when the target's field is not null and
     * keeps this object's own section otherwise. For example, if the target carries only update,
     * the result has the target's update plus this object's requestUrl and other sections. Returns
     * this.
     */
    public synchronized ConfigResponseModel mergeFrom(ConfigResponseModel target) {
        /* 创建目标json */
        JsonData dstJsonObject = JsonUtil.emptyJSONObject();
        // Only fields with a JsonParseNode key take part, so cachedCopy and stale are left alone.
        // An empty field list leaves both the fields and the JSON unchanged.
        List<Field> fieldCollects = ReflectUtil.getAllFields(this.getClass());
        if (!fieldCollects.isEmpty()) {
            try {
                for (Field field : fieldCollects) {
                    JsonParseNode jpn = field.getAnnotation(JsonParseNode.class);
                    if (null != jpn) {
                        // The new JSON holds only the keys named by these annotations, so any
                        // other key in the old JSON is dropped by the merge.
                        String key = jpn.key();
                        /* 将原json提取字段存储到新的json中 */
                        JsonUtil.putObject(dstJsonObject, key, JsonUtil.getObject(mJsonObject, key));
                        Object srcFieldObj = ReflectUtil.getFieldValue(target, field);
                        if (null != srcFieldObj) {
                            ReflectUtil.setFieldValue(this, field, srcFieldObj);
                            /* 将目标json对应字段也更新 */
                            JsonUtil.putObject(dstJsonObject, key, JsonUtil.getObject(target.mJsonObject, key));
                        }
                    }
                }
                // The JSON is swapped only after every field has been handled. If any step throws,
                // the error is logged and mJsonObject keeps its old value, while fields set before
                // the failure keep their new values.
                this.mJsonObject = dstJsonObject;
                stale = true;
            } catch (Throwable throwable) {
                SDKLog.stack(throwable);
            }
        }
        return this;
    }
}
