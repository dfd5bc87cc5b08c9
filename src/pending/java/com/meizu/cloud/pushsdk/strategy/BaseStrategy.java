/*
 * Provides a template for push-manager requests, where a subclass supplies a precondition, the
 * intents to send and the status to report when the precondition fails. start applies a brand
 * check and passes execute2 to execute on the object from com.meizu.cloud.pushsdk.j.b.a(), and
 * execute2 runs dispatch. dispatch either broadcasts a formatted failure status back to the app or
 * starts the push manager service once per intent. taskId and taskKey are set by callers for
 * subclasses to read.
 */
package com.meizu.cloud.pushsdk.strategy;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.BasicStatus;

public abstract class BaseStrategy {

    protected String taskId;
    protected String taskKey;
    private static final String TAG = "BaseStrategy";

    public abstract BasicStatus createStatus();

    public abstract String formatStatus(BasicStatus basicStatus);

    public abstract String getMethodName();

    public abstract boolean checkCondition();

    public abstract Intent[] createIntents(Context context);

    private void execute2(Context context) {
        dispatch(context);
    }

    private void dispatch(Context context) {

        // When the condition fails no request is sent, and a null status from createStatus means
        // the app gets no callback either.
        if (!checkCondition()) {
            com.meizu.cloud.pushsdk.f.a.b(TAG, "exec fail, mismatch condition");
            BasicStatus basicStatus = createStatus();
            if (basicStatus != null) {
                String callbackMessage = formatStatus(basicStatus);
                sendCallbackMessage(context, callbackMessage);
            }
        } else {
            Intent[] intents = createIntents(context);
            // A null or empty intent array sends nothing and reports nothing.
            if (intents != null && intents.length > 0) {
                for (Intent intent : intents) {
                    sendRequestMessage(context, intent);
                }
            }
        }
    }

    /**
     * Returns false without dispatching when the brand check fails. A true result only means the
     * work was handed to execute, not that any request or callback went out.
     */
    public boolean start(final Context context) {
        if (!PushManager.isBrandMeizu()) {
            com.meizu.cloud.pushsdk.f.a.b(TAG, "please invoke api on meizu device Build-in FlymeOS");
            return false;
        }
        com.meizu.cloud.pushsdk.j.b.a().execute(() -> execute2(context));
        return true;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void sendCallbackMessage(Context context, String message) {
        try {
            Intent callback = new Intent();
            // Category and package are both set to the caller's own package, so the broadcast is
            // limited to this app. The method name tells the receiver which strategy produced the
            // status.
            callback.addCategory(context.getPackageName());
            callback.setPackage(context.getPackageName());
            callback.setAction("com.meizu.flyme.push.intent.MESSAGE");
            callback.putExtra("method", getMethodName());
            callback.putExtra("messageValue", message);
            context.sendBroadcast(callback);
        } catch (Exception e) {
            com.meizu.cloud.pushsdk.f.a.b(TAG, "sendCallbackMessage error " + e.getMessage());
        }
    }

    public void sendRequestMessage(Context context, Intent intent) {
        try {
            // Overwrites any package or action the subclass set, so every request targets the push
            // manager service action. Exceptions are caught per intent, so the remaining intents
            // are still sent.
            intent.setPackage("com.meizu.cloud");
            intent.setAction("com.meizu.cloud.pushservice.action.PUSH_MANAGER_SERVICE");
            context.startService(intent);
        } catch (Exception e) {
            com.meizu.cloud.pushsdk.f.a.b(TAG, "sendRequestMessage error " + e.getMessage());
        }
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }
}
