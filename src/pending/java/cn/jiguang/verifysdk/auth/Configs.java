/*
 * Parses the server's configuration JSON into per-feature settings, then picks which carrier
 * channel entry to use for number verification and for one-tap login. parseConfigs is the entry
 * point. It reads each carrier's entries (cm, cu, ct) into the public lists and marks those stored
 * as failed. applyChannels then copies only the channels in the set from
 * ChannelUtil.getAvailableChannels into the private local lists, and sortLocalConfigs orders them
 * by level. Selection, markFailed and the credential checks read only the local lists, so a parse
 * must come first; markFailed persists failures through LocalConfigStore, so the next parse starts
 * with those channels already marked failed.
 */
package cn.jiguang.verifysdk.auth;

import android.text.TextUtils;

import cn.jiguang.verifysdk.channel.ChannelUtil;
import cn.jiguang.verifysdk.storage.LocalConfigStore;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.test.DebugTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import json.JsonArray;
import json.JsonObject;
import json.JsonException;

public class Configs {

    /**
     * Filled from the "numVerify" object by parseConfigs; stays empty when the response has no
     * such object.
     */
    public VerifyConfig verifyConfig = new VerifyConfig();//取号配置
    /**
     * Filled from the "signOnce" object by parseConfigs, using the separate login-failed list.
     */
    public LoginConfig loginConfig = new LoginConfig();//登录配置
    public ReportConfig reportConfig = new ReportConfig();//上报配置
    public CaptchaConfig captchaConfig = new CaptchaConfig();
    public SmsConfig smsConfig = new SmsConfig();

    /**
     * Each expiry defaults to 10 * 60000 = 600000 ms (ten minutes) and is replaced only by a
     * positive value under "preloginExp".
     */
    public long cmPreloginExpireTime = 10 * 60000; //移动预取号时效 ms
    public long cuPreloginExpireTime = 10 * 60000; //联通预取号时效 ms
    public long ctPreloginExpireTime = 10 * 60000; //电信预取号时效 ms

    /**
     * Stays 0 unless the response contains "changeWifiFlag"; then it takes that value, falling
     * back to 1.
     */
    public int changeWifiFlag;//change wifi flag

    /**
     * Channel entries for one-tap login. The public lists hold every valid parsed entry per
     * carrier, while the private local lists hold the subset kept by applyChannels, sorted by
     * level; only the local lists are read by selection and failure marking.
     */
    public static class LoginConfig {

        public List<ChannelInfo> cmConfigs = new ArrayList<>(3);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(3);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(2);
        private List<ChannelInfo> cmLocalConfigs = new ArrayList<>(3);
        private List<ChannelInfo> cuLocalConfigs = new ArrayList<>(3);
        private List<ChannelInfo> ctLocalConfigs = new ArrayList<>(2);

        public String cmAppId;
        public String cmSecret;
        /**
         * Read from the "autoChannel" key of "signOnce"; 0 when missing.
         */
        public int autoChannel;

        public LoginConfig() {
        }

        public ChannelInfo getCmConfig(String next, boolean isAllFailClear) {
            ChannelInfo info = selectFromList(next, isAllFailClear, cmLocalConfigs);
            Logger.debug("Configs", "getInfoCmL:" + info);
            return info;
        }

        public ChannelInfo getCuConfig(String next, boolean isAllFailClear) {
            ChannelInfo info = selectFromList(next, isAllFailClear, cuLocalConfigs);
            Logger.debug("Configs", "getInfoCuL:" + info);
            return info;
        }

        public ChannelInfo getCtConfig(String next, boolean isAllFailClear) {
            ChannelInfo info = selectFromList(next, isAllFailClear, ctLocalConfigs);
            Logger.debug("Configs", "getInfoCtL:" + info);
            return info;
        }

        /**
         * With a channel name, returns the first local entry whose channel matches ignoring case,
         * even one already marked failed, or null if none matches; for example next "cu" finds an
         * entry named "CU". Without a name it uses the level-and-weight pick of selectConfig.
         */
        private ChannelInfo selectFromList(String next, boolean isAllFailClear, List<ChannelInfo> infos) {
            ChannelInfo info = null;
            if (next != null) {
                for (ChannelInfo channelInfo : infos) {
                    if (next.equalsIgnoreCase(channelInfo.channel)) {
                        return channelInfo;
                    }
                }
            } else {
                info = selectConfig(infos, isAllFailClear);
            }
            return info;
        }

        /**
         * Sorts the current local lists in place by level, highest first; selection depends on
         * this order, and since applyChannels replaces the lists, sorting must follow it.
         */
        public void sortLocalConfigs() {
            sortConfigs(cmLocalConfigs);
            sortConfigs(cuLocalConfigs);
            sortConfigs(ctLocalConfigs);
        }

        /**
         * Looks up the exact channel name in the cu, then ct, then cm local lists and stops at the
         * first hit; an unknown or empty name changes nothing. The failure is also stored in the
         * login-failed list, so parseChannels marks the channel failed on the next parse.
         */
        public void markFailed(String channel) {
            ChannelInfo info = getConfigByChannel(channel, cuLocalConfigs);
            if (info == null) {
                info = getConfigByChannel(channel, ctLocalConfigs);
            }
            if (info == null) {
                info = getConfigByChannel(channel, cmLocalConfigs);
            }
            if (info != null) {
                info.isFail = true;
                LocalConfigStore.addLoginFailedChannel(info.channel);
            }
        }

        /**
         * The local lists share ChannelInfo objects with the public lists, so the weight change
         * made in filterConfigs shows in both.
         */
        public void applyChannels(Set<String> channels) {
            cmLocalConfigs = filterByChannels(channels, cmConfigs);
            cuLocalConfigs = filterByChannels(channels, cuConfigs);
            ctLocalConfigs = filterByChannels(channels, ctConfigs);

            // cmAppId and cmSecret come from the entry named "CM"; if several share that name the
            // last one wins, and if none exists the previous values are kept.
            for (ChannelInfo info : cmLocalConfigs) {
                if ("CM".equals(info.channel)) {
                    cmAppId = info.appId;
                    cmSecret = info.secret;
                }
            }
        }

        /**
         * True only when no local entry in any of the three carriers has a non-empty appId plus
         * either a non-empty secret or the channel "CM3"; three empty lists also give true.
         */
        public boolean isAllInvalid() {
            return isAllCredentialsValid(cmLocalConfigs) && isAllCredentialsValid(cuLocalConfigs) && isAllCredentialsValid(ctLocalConfigs);
        }
        @Override
        public String toString() {
            return "LoginInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmLocalConfigs.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuLocalConfigs.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctLocalConfigs.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }

    }

    /**
     * Channel entries for number verification, with the same public and local split as
     * LoginConfig. Only the cu list has a selection method here; the cm and ct credentials are
     * exposed through the appId and secret fields that applyChannels sets.
     */
    public class VerifyConfig {

        public List<ChannelInfo> cmConfigs = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(1);
        private List<ChannelInfo> cmLocalConfigs = new ArrayList<>(1);
        private List<ChannelInfo> cuLocalConfigs = new ArrayList<>(2);
        private List<ChannelInfo> ctLocalConfigs = new ArrayList<>(1);

        public String cmAppId;
        public String cmSecret;
        public String ctAppId;
        public String ctSecret;
        public int autoChannel;

        public VerifyConfig() {
        }

        /**
         * Always uses the weighted pick by level; there is no lookup by channel name here.
         */
        public ChannelInfo selectCuConfig(boolean isAllFailClear) {
            ChannelInfo info = selectConfig(cuLocalConfigs, isAllFailClear);
            Logger.debug("Configs", "getInfoCuV:" + info);
            return info;
        }

        public void sortLocalConfigs() {
            sortConfigs(cmLocalConfigs);
            sortConfigs(cuLocalConfigs);
            sortConfigs(ctLocalConfigs);
        }

        /**
         * Same lookup order as the login variant, but the failure goes to the verify-failed list,
         * which parseConfigs reads only for "numVerify".
         */
        public void markFailed(String channel) {
            ChannelInfo info = getConfigByChannel(channel, cuLocalConfigs);
            if (info == null) {
                info = getConfigByChannel(channel, ctLocalConfigs);
            }
            if (info == null) {
                info = getConfigByChannel(channel, cmLocalConfigs);
            }
            if (info != null) {
                info.isFail = true;
                LocalConfigStore.addVerifyFailedChannel(info.channel);
            }
        }

        public void applyChannels(Set<String> channels) {
            cmLocalConfigs = filterByChannels(channels, cmConfigs);
            cuLocalConfigs = filterByChannels(channels, cuConfigs);
            ctLocalConfigs = filterByChannels(channels, ctConfigs);

            for (ChannelInfo info : cmLocalConfigs) {
                if ("CM".equals(info.channel)) {
                    cmAppId = info.appId;
                    cmSecret = info.secret;
                }
            }

            // ctAppId and ctSecret come from the entry named "CT2", the last such entry winning.
            for (ChannelInfo info : ctLocalConfigs) {
                if ("CT2".equals(info.channel)) {
                    ctAppId = info.appId;
                    ctSecret = info.secret;
                }
            }
        }

        public boolean isAllInvalid() {
            return isAllCredentialsValid(cmLocalConfigs) && isAllCredentialsValid(cuLocalConfigs) && isAllCredentialsValid(ctLocalConfigs);
        }
        @Override
        public String toString() {
            return "VerifyInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmLocalConfigs.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuLocalConfigs.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctLocalConfigs.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }

    }

    /**
     * One carrier channel entry from the server. A higher level is tried first, than is the
     * relative weight for the random pick among entries of the same level, and isFail keeps the
     * entry out of that pick until a fallback clears it.
     */
    public static class ChannelInfo {
        public static String typeVerify = "type_verify";
        public static String typeLogin = "type_login";
        public String channel;//分配字符
        public String appId;
        public String secret;
        public int level;
        public int than;
        public boolean isFail = false;

        @Override
        public String toString() {
            // The secret is shown as *** whenever present, so this string can go to the debug log.
            return "Info{" +
                    "channel='" + channel + '\'' +
                    ", appid='" + appId + '\'' +
                    ", secret='" + (secret == null ? null : "***") + '\'' +
                    ", level=" + level +
                    ", than=" + than +
                    ", isFail=" + isFail +
                    '}';
        }
    }

    /**
     * Each flag enables a report type when it equals 1. All start at 1, but when a "report" object
     * exists parseConfigs sets the five it reads to 0 for any missing key.
     */
    public class ReportConfig {
        public int verifyReport = 1;
        public int loginReport = 1;
        public int preloginReport = 1;
        public int reportExtra = 1;
        public int configReport = 1;
        public int networkReport = 1;
    }

    /**
     * configKey is "verify_info" or "logintoken_info", the same names TokenReport uses as report
     * types; true when any of that feature's local lists is non-empty, false for any other key.
     */
    public boolean hasConfigs(String configKey) {

        if ("verify_info".equals(configKey)) {
            return verifyConfig.cmLocalConfigs.size() > 0 ||
                    verifyConfig.cuLocalConfigs.size() > 0 ||
                    verifyConfig.ctLocalConfigs.size() > 0;
        } else if ("logintoken_info".equals(configKey)) {
            return loginConfig.cmLocalConfigs.size() > 0 ||
                    loginConfig.cuLocalConfigs.size() > 0 ||
                    loginConfig.ctLocalConfigs.size() > 0;
        }
        return false;
    }

    /**
     * Any unrecognised type counts as all invalid and returns true.
     */
    public boolean isAllInvalid(String channelType) {
        if ("verify_info".equals(channelType)) {
            if (verifyConfig == null) {
                return true;
            }
            boolean isInValid = verifyConfig.isAllInvalid();
            Logger.debug("Configs", "verify config is :" + verifyConfig + " allInValid :" + isInValid);
            return isInValid;
        } else if ("logintoken_info".equals(channelType)) {
            if (loginConfig == null) {
                return true;
            }
            boolean isInValid = loginConfig.isAllInvalid();
            Logger.debug("Configs", "login config is :" + loginConfig + "  allInValid :" + isInValid);
            return isInValid;
        }
        return true;
    }

    /**
     * Builds a fresh Configs from the whole body, and each section missing from it leaves that
     * part at its defaults. Being static synchronized, only one parse runs at a time, so reads of
     * the stored failed channels do not interleave.
     */
    public static synchronized Configs parseConfigs(String body) throws JsonException {
        JsonObject jsonObject = new JsonObject(body);
        Configs configs = new Configs();
        //verify
        if (jsonObject.has("numVerify")) {
            JsonObject indexJson = jsonObject.optJSONObject("numVerify");
            if (indexJson != null && configs.verifyConfig != null) {
                // The failed channels are read before parsing so parseChannels can mark them;
                // filtering, sorting and autoChannel then follow in that order.
                String[] channels = LocalConfigStore.getVerifyFailedChannels();
                parseChannels("cm", indexJson, configs.verifyConfig.cmConfigs, channels);
                parseChannels("cu", indexJson, configs.verifyConfig.cuConfigs, channels);
                parseChannels("ct", indexJson, configs.verifyConfig.ctConfigs, channels);

                configs.verifyConfig.applyChannels(ChannelUtil.getAvailableChannels());
                configs.verifyConfig.sortLocalConfigs();
                configs.verifyConfig.autoChannel = indexJson.optInt("autoChannel");
            }
        }

        //login
        if (jsonObject.has("signOnce")) {
            JsonObject indexJson = jsonObject.optJSONObject("signOnce");
            if (indexJson != null && configs.loginConfig != null) {
                String[] channels = LocalConfigStore.getLoginFailedChannels();
                parseChannels("cm", indexJson, configs.loginConfig.cmConfigs, channels);
                parseChannels("cu", indexJson, configs.loginConfig.cuConfigs, channels);
                parseChannels("ct", indexJson, configs.loginConfig.ctConfigs, channels);

                configs.loginConfig.applyChannels(ChannelUtil.getAvailableChannels());
                configs.loginConfig.sortLocalConfigs();
                configs.loginConfig.autoChannel = indexJson.optInt("autoChannel");
            }
        }
        if (jsonObject.has("changeWifiFlag")) {
            configs.changeWifiFlag = jsonObject.optInt("changeWifiFlag", 1);
        }

        //preloginExp
        if (jsonObject.has("preloginExp")) {
            JsonObject preloginExp = jsonObject.optJSONObject("preloginExp");
            if (preloginExp != null) {
                long cmExpire = preloginExp.optLong("cm");
                long ctExpire = preloginExp.optLong("ct");
                long cuExpire = preloginExp.optLong("cu");
                // A zero, negative or missing expiry keeps the default; for example {"cm":300000}
                // changes only the cm time, to 300000 ms.
                if (cmExpire > 0) {
                    configs.cmPreloginExpireTime = cmExpire;
                }
                if (ctExpire > 0) {
                    configs.ctPreloginExpireTime = ctExpire;
                }
                if (cuExpire > 0) {
                    configs.cuPreloginExpireTime = cuExpire;
                }
            }
        }

        //report
        if (jsonObject.has("report")) {
            JsonObject preloginExp = jsonObject.optJSONObject("report");
            if (preloginExp != null && configs.reportConfig != null) {
                // A missing key reads as 0 and switches that report off; reportExtra is not read
                // here and keeps 1.
                configs.reportConfig.configReport = preloginExp.optInt("configInfo");
                configs.reportConfig.verifyReport = preloginExp.optInt("verifyInfo");
                configs.reportConfig.loginReport = preloginExp.optInt("loginInfo");
                configs.reportConfig.preloginReport = preloginExp.optInt("preloginInfo");
                configs.reportConfig.networkReport = preloginExp.optInt("networkInfo");
            }
        }
        if (jsonObject.has("captcha")) {
            JsonObject indexJson = jsonObject.optJSONObject("captcha");
            if (indexJson != null) {
                String json = indexJson.optString("captchaId", null);
                // Only a non-empty string replaces the null default.
                if (!TextUtils.isEmpty(json)) {
                    configs.captchaConfig.captchaId = json;
                }
            }
        }
        if (jsonObject.has("sms")) {
            JsonObject indexJson = jsonObject.optJSONObject("sms");
            if (indexJson != null) {
                String json = indexJson.optString("phonenum", null);
                // Each of the three SMS values is replaced only by a non-empty string,
                // independently of the others.
                if (!TextUtils.isEmpty(json)) {
                    configs.smsConfig.phoneNumber = json;
                }
                json = indexJson.optString("sign_id", null);
                if (!TextUtils.isEmpty(json)) {
                    configs.smsConfig.signId = json;
                }
                json = indexJson.optString("temp_id", null);
                if (!TextUtils.isEmpty(json)) {
                    configs.smsConfig.tempId = json;
                }
            }
        }

        Logger.debug("Configs", "configs:" + configs.toString());
        return configs;
    }

    @Override
    public String toString() {
        return "Configs{" +
                "verifyInfo=" + verifyConfig +
                ", loginInfo=" + loginConfig +
                ", reportInfo=" + reportConfig +
                ", cmPreloginExpireTime=" + cmPreloginExpireTime +
                ", cuPreloginExpireTime=" + cuPreloginExpireTime +
                ", ctPreloginExpireTime=" + ctPreloginExpireTime +
                ", changeWifiFlag=" + changeWifiFlag +
                '}';
    }

    public class CaptchaConfig {
        public String captchaId = null;
        public String captchaSignId = null;
    }

    public class SmsConfig {
        public String phoneNumber = null;
        public String signId = null;
        public String tempId = null;

    }

    private static ChannelInfo getConfigByChannel(String name, List<ChannelInfo> configs) {
        return findChannelConfig(name, configs);
    }

    private static ChannelInfo selectConfig(List<ChannelInfo> configs, boolean isAllFailClear) {
        return pickConfig(configs, isAllFailClear);
    }

    // weighted random pick by "than" among the highest level that has not failed
    private static ChannelInfo pickConfig(List<ChannelInfo> data, boolean isAllFailClear) {
        int dataSize = data.size();
        // A single entry is returned as is, even if it is marked failed; an empty list gives null.
        if (1 == dataSize) {
            return data.get(0);
        }
        if (dataSize <= 1) {
            return null;
        }
        // Because the local lists are sorted by level descending, this yields the non-failed
        // entries of the highest level that still has one.
        ArrayList<ChannelInfo> activeLevel = collectActiveLevel(data);
        // Failures are cleared and the top level is used again only when every entry has failed
        // and the caller allows it.
        if (activeLevel.size() == 0 && isAllFailClear) {
            activeLevel = collectFailedFallback(data);
        }
        if (activeLevel.size() == 0)
            return null;
        ChannelInfo result = null;
        if (activeLevel.size() != 1) {
            // Weighted pick: total is the sum of positive weights and randomN is uniform in
            // 1..total; the entry whose running sum first reaches randomN wins. For weights 3 and
            // 1, total is 4, so 1 to 3 pick the first entry and 4 picks the second.
            int total = 0;
            for (ChannelInfo info : activeLevel) {
                Logger.debug("Configs", "infoTmp:" + info);
                if (info.than > 0) {
                    total = total + info.than;
                }
            }
            int randomN = new Random().nextInt(total) + 1;
            Logger.debug("Configs", "randomN:" + randomN);
            DebugTrace.trace(5012, "供应商比例规制的随机数", randomN);
            int tt = 0;
            for (ChannelInfo tmp : activeLevel) {
                if (tmp.than > 0) {
                    tt += tmp.than;
                }
                if (randomN <= tt) {
                    result = tmp;
                    break;
                }
            }
            // Defaults to the first entry if the cumulative walk chose none.
            if (result == null) {
                result = activeLevel.get(0);
            }
        } else {
            result = activeLevel.get(0);
        }
        return result;
    }

    private static List<ChannelInfo> filterByChannels(Set<String> channels, List<ChannelInfo> infos) {
        return filterConfigs(channels, infos);
    }

    // keeps the configs whose channel is available; if none of them has a weight, each gets weight 1
    private static List<ChannelInfo> filterConfigs(Set<String> channels, List<ChannelInfo> infos) {
        List<ChannelInfo> tmpList = new ArrayList<>();
        List<ChannelInfo> cmLocalList = new ArrayList<>();
        int totalCmChannel = 0;
        // Keeps entries whose channel name is in the set by exact match and sums their positive
        // weights.
        for (ChannelInfo channelInfo : infos) {
            if (channels.contains(channelInfo.channel)) {
                cmLocalList.add(channelInfo);
                if (channelInfo.than > 0) {
                    totalCmChannel += channelInfo.than;
                }
            }
        }
        Iterator<ChannelInfo> it = cmLocalList.iterator();
        // With no positive weight at all, every kept entry gets weight 1, so the pick becomes
        // uniform; this changes the shared ChannelInfo objects. Otherwise entries with weight 0 or
        // less are dropped, so weights 2 and 0 leave only the first entry.
        if (totalCmChannel == 0) {
            while (it.hasNext()) {
                ChannelInfo next = it.next();
                next.than = 1;
            }
            tmpList.addAll(cmLocalList);
        } else {
            while (it.hasNext()) {
                ChannelInfo next = it.next();
                if (next.than > 0) {
                    tmpList.add(next);
                }
            }
        }
        return tmpList;
    }

    private static void sortConfigs(List<ChannelInfo> data) {
        sortByLevel(data);
    }

    private static void sortByLevel(List<ChannelInfo> data) {
        Collections.sort(data, infoComparator);
    }

    /**
     * Orders by level descending, so level 2 sorts before level 1. Collections.sort is stable, so
     * equal levels keep their order from the JSON array, which is also the order the weighted walk
     * uses.
     */
    private static Comparator<ChannelInfo> infoComparator = new Comparator<ChannelInfo>() {
        @Override
        public int compare(ChannelInfo lhs, ChannelInfo rhs) {
            int result = rhs.level - lhs.level;
            return result;
        }
    };

    /**
     * Exact, case-sensitive match, unlike the ignore-case lookup in selectFromList; a null or
     * empty name returns null.
     */
    private static ChannelInfo findChannelConfig(String name, List<ChannelInfo> channelInfos) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (int i = 0; i < channelInfos.size(); i++) {
            ChannelInfo info = channelInfos.get(i);
            if (name.equals(info.channel)) {
                return info;
            }
        }
        return null;
    }

    private static ArrayList<ChannelInfo> collectFailedFallback(List<ChannelInfo> data) {
        // Clears the stored failed channels and every entry's isFail, then collects the leading
        // run of entries that share the first entry's level, which after sorting is the highest
        // level.
        LocalConfigStore.resetFailedChannels();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = data.get(i);
            channelInfo.isFail = false;
        }
        ArrayList<ChannelInfo> activeLevel = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = data.get(i);

            if (activeLevel.size() != 0 && activeLevel.get(0).level != info.level) {
                break;
            }
            activeLevel.add(info);
        }
        return activeLevel;
    }

    /**
     * Walks the sorted list and skips failed entries. The first non-failed entry fixes the level,
     * and the first later non-failed entry with a different level ends the scan; for levels 3
     * (failed), 2, 2, 1 it returns both level-2 entries.
     */
    private static ArrayList<ChannelInfo> collectActiveLevel(List<ChannelInfo> data) {
        int size = data.size();
        ArrayList<ChannelInfo> activeLevel = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = data.get(i);
            if (!info.isFail) {
                if (activeLevel.size() != 0 && activeLevel.get(0).level != info.level) {
                    break;
                }
                activeLevel.add(info);
            }
        }
        return activeLevel;
    }

    private static void parseChannels(String channelType, JsonObject root, List<ChannelInfo> target, String[] blockedChannels) {
        // Reads the array named by channelType, such as "cm"; a missing array adds nothing, and
        // level and than default to 0 per entry.
        JsonArray json = root.optJSONArray(channelType);
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JsonObject indexJson = json.optJSONObject(i);
                if (indexJson != null) {
                    String channel = indexJson.optString("channel", (String) null);
                    String appId = indexJson.optString("appId", (String) null);
                    String secret = indexJson.optString("secret", (String) null);
                    int level = indexJson.optInt("level", 0);
                    int than = indexJson.optInt("than", 0);

                    // Rejects entries that lack channel, appId or secret, whose channel or appId
                    // is the text "null", or that are blank after trimming. The secret may still
                    // be empty here; the credential check later treats an empty secret as unusable
                    // unless the channel is "CM3".
                    if (channel == null || appId == null || secret == null ||
                            "null".equals(channel) || "null".equals(appId) ||
                            "".equals(channel.trim()) || "".equals(appId.trim())) {
                        //invalid data, skip
                        Logger.debug("Configs", "channel:" + channel);
                        Logger.debug("Configs", "appId:" + appId);
                        Logger.debug("Configs", "secret:" + (secret == null ? null : "***"));
                        Logger.debug("Configs", "level:" + level);
                        Logger.debug("Configs", "than:" + than);
                    } else {
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.channel = channel;
                        channelInfo.appId = appId;
                        channelInfo.secret = secret;
                        channelInfo.level = level;
                        channelInfo.than = than;
                        // Entries named in the stored failed list start as failed, so selection
                        // skips them until a fallback clears that list.
                        for (String blockedChannel : blockedChannels) {
                            if (channelInfo.channel.equals(blockedChannel)) {
                                channelInfo.isFail = true;
                            }
                        }
                        target.add(channelInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as one entry has a non-empty appId and either a non-empty secret or
     * the channel "CM3", and true otherwise, including for an empty list; channel is never null
     * here because parseChannels rejects such entries.
     */
    private static boolean isAllCredentialsValid(List<ChannelInfo> configInfoList) {
        for (ChannelInfo info : configInfoList) {
            String appkey = info.appId;
            String secret = info.secret;
            boolean isCm3 = info.channel.equals("CM3");
            if (!TextUtils.isEmpty(appkey) && (!TextUtils.isEmpty(secret) || isCm3)) {
                return false;
            }
        }
        return true;
    }
}
