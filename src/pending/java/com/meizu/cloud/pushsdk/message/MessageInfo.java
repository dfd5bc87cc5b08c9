/*
 * Holds a push message's task id, sequence id and push timestamp, and serializes them to JSON with
 * toJsonString. The Builder collects the three strings through chained setters, and build passes
 * the Builder to the constructor, which reads them back through the Builder's static accessors.
 */
package com.meizu.cloud.pushsdk.message;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import json.JsonObject;

public class MessageInfo {

    private String seqId;
    private String taskId;
    private String pushTimestamp;

    public MessageInfo() {}

    public static Builder builder() {
        return new Builder();
    }

    public MessageInfo(Builder builder) {
        // A null or empty builder value becomes "", so getters never return null on a built
        // instance; the no-arg constructor leaves all three fields null instead.
        taskId = !TextUtils.isEmpty(builder.getTaskId(builder)) ? builder.getTaskId(builder) : "";
        seqId = !TextUtils.isEmpty(builder.getSeqId(builder)) ? builder.getSeqId(builder) : "";
        pushTimestamp = !TextUtils.isEmpty(builder.getPushTimestamp(builder)) ? builder.getPushTimestamp(builder) : "";
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String toJsonString() {
        final Map<String, String> map = new HashMap<>();
        // Keys are task_id, seq_id and push_timestamp with values unchanged, e.g. a seqId of ""
        // yields "seq_id":"".
        map.put("task_id", taskId);
        map.put("seq_id", seqId);
        map.put("push_timestamp", pushTimestamp);
        return new JsonObject(map).toString();
    }

    public static class Builder {
        private String seqId;
        private String taskId;
        private String pushTimestamp;

        /**
         * Static and taking the builder explicitly, so callers pass the instance in even when
         * calling through it, as the constructor does.
         */
        public static String getTaskId(Builder builder) {
            return builder.taskId;
        }

        public static String getSeqId(Builder builder) {
            return builder.seqId;
        }

        public static String getPushTimestamp(Builder builder) {
            return builder.pushTimestamp;
        }

        public MessageInfo build() {
            return new MessageInfo(this);
        }

        public Builder setSeqId(String seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setPushTimestamp(String pushTimestamp) {
            this.pushTimestamp = pushTimestamp;
            return this;
        }
    }

}
