/*
 * Lets the app spot and block Activity launches that an ad SDK decides are quick apps. enable()
 * turns the feature on, and addScheme and registerQuickAppCallback do nothing until it has been
 * called. Registration uses reflection to swap the app's ActivityThread Instrumentation for an
 * InstrumentationProxy that keeps the old one as its delegate. On each launch through one of the
 * three overridden execStartActivity overloads, the proxy asks the callback, which usually
 * consults isQuickApp. An intercepted launch is dropped, or fails with ActivityNotFoundException
 * once throwExceptionWhenIntercept() has been called; any other launch goes to the old
 * Instrumentation.
 */
package com.brivelix.yuehome.ad.tobid;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.util.Log;

import com.windmill.sdk.WindMillAd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 快应用的管理器
 */
public final class QuickAppManager {

    /**
     * 快应用日志的TAG
     */
    private static final String TAG = "QuickAppManager";

    /**
     * ActivityThread 的完整类名
     */
    private static final String ACTIVITY_THREAD_CLASS_NAME = "android.app.ActivityThread";

    /**
     * 正在使用的 ActivityThread 对象的字段名
     */
    private static final String CURRENT_ACTIVITY_THREAD_FIELD_NAME = "sCurrentActivityThread";

    /**
     * Instrumentation 对象的字段名
     */
    private static final String INSTRUMENTATION = "mInstrumentation";

    /**
     * 执行开启 Activity 的方法名字
     */
    private static final String EXEC_START_ACTIVITY_METHOD_NAME = "execStartActivity";

    /**
     * 快应用的拦截检测结果
     */
    public static final class ResultCode {

        /**
         * 检测结果为快应用的值
         */
        private static final int CHECK_RESULT_QUICK_APP = 0;

        private ResultCode() {
        }
    }

    /**
     * 是否启动了快应用功能
     */
    private static boolean isEnable = false;

    /**
     * 标记是否在拦截的时候抛出异常
     */
    private static volatile boolean throwExceptionWhenIntercept = false;

    private QuickAppManager() {
    }

    /**
     * 启动快应用功能
     */
    public static void enable() {
        // Only sets a flag, and nothing here clears it. addScheme and registerQuickAppCallback
        // read it at the moment they are called, so calls made before enable() are dropped without
        // error and are not replayed later.
        isEnable = true;
    }

    /**
     * 添加自定义的快应用的 scheme
     * 需要在 {@link QuickAppManager#enable()} 之后调用
     *
     * @param scheme 自定义快应用的 scheme
     */
    public static void addScheme(String scheme) {
        // A scheme passed while the feature is disabled is ignored, not queued for later.
        if (isEnable) {
            WindMillAd.sharedAds().addQuickAppScheme(scheme);
        }
    }

    /**
     * 当快应用被拦截的时候抛出异常
     */
    public static void throwExceptionWhenIntercept() {
        // Set once and never reset here. It is volatile because the proxy reads it on whatever
        // thread starts an Activity.
        throwExceptionWhenIntercept = true;
    }

    /**
     * 注册目标 Activity 拦截的回调
     *
     * @param quickAppCallback 快应用相关的回调
     */
    public static void registerQuickAppCallback(QuickAppCallback quickAppCallback) {
        // When disabled, the method returns before onRegisterStart, so the callback gets none of
        // its registration hooks.
        if (!isEnable) {
            return;
        }

        // The wrapper shields the rest of this method and the proxy from a null callback. It also
        // catches exceptions thrown by the three registration hooks. Exceptions from isIntercept
        // pass through it and are caught in canIntercept.
        final QuickAppCallbackWrapper callbackWrapper = new QuickAppCallbackWrapper(quickAppCallback);

        Log.d(TAG, "registerQuickAppCallback start");
        try {
            callbackWrapper.onRegisterStart();
            // 获取当前正在使用的 ActivityThread 类
            Class<?> activityThreadClass = Class.forName(ACTIVITY_THREAD_CLASS_NAME);

            // 获取当前正在使用的 ActivityThread 对象
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField(CURRENT_ACTIVITY_THREAD_FIELD_NAME);

            // setAccessible is needed because the field is not public. The field is static, so it
            // is read with a null receiver.
            sCurrentActivityThreadField.setAccessible(true);
            Object sCurrentActivityThreadObject = sCurrentActivityThreadField.get(null);

            // 获取当前的 Instrumentation 对象
            Field mInstrumentationField = activityThreadClass.getDeclaredField(INSTRUMENTATION);
            mInstrumentationField.setAccessible(true);
            // The Instrumentation installed now becomes the delegate. If an earlier call already
            // installed a proxy, the new proxy wraps that one. Each registration therefore adds a
            // layer, and the newest callback is asked first.
            Instrumentation oldInstrumentation = (Instrumentation) mInstrumentationField.get(sCurrentActivityThreadObject);

            // 替换 Instrumentation 对象
            mInstrumentationField.set(sCurrentActivityThreadObject, new InstrumentationProxy(oldInstrumentation, callbackWrapper));

            // Reached only after the swap succeeded. From here on, the three execStartActivity
            // overloads the proxy overrides all consult the callback.
            callbackWrapper.onRegisterSuccess();
            Log.d(TAG, "registerQuickAppCallback finish");
        } catch (ClassNotFoundException e) {
            // If any step up to and including the set throws, the original Instrumentation stays
            // installed. The separate catches differ only in their log text, and every one reports
            // through onRegisterFailed.
            callbackWrapper.onRegisterFailed(e);
            Log.e(TAG, "registerQuickAppCallback ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            callbackWrapper.onRegisterFailed(e);
            Log.e(TAG, "registerQuickAppCallback NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            callbackWrapper.onRegisterFailed(e);
            Log.e(TAG, "registerQuickAppCallback IllegalAccessException: " + e.getMessage());
        } catch (Exception e) {
            callbackWrapper.onRegisterFailed(e);
            Log.e(TAG, "registerQuickAppCallback Exception: " + e.getMessage());
        }
    }

    /**
     * 通过 {@link Intent} 来检测是否为快应用
     *
     * @param intent 需要检测的 Intent 对象
     * @return true 为快应用 false 不是快应用
     */
    public static boolean isQuickApp(Intent intent) {
        // A null intent and an SDK that is not initialised both answer false without asking the
        // SDK.
        if (intent == null) {
            Log.d("QuickAppManager", "check is quick app intent is null");
            return false;
        }

        if (!WindMillAd.sharedAds().isInit()) {
            Log.d(TAG, "check is quick app sdk init is false");
            return false;
        }

        // Only the code 0 (ResultCode.CHECK_RESULT_QUICK_APP) means a quick app. For example, a
        // result of 0 returns true and any other code returns false.
        int result = WindMillAd.sharedAds().isQuickApp(intent);
        Log.d(TAG, "check is quick app result = " + result);
        return result == ResultCode.CHECK_RESULT_QUICK_APP;
    }

    /**
     * This class is installed in place of the app's Instrumentation and overrides only the
     * execStartActivity overloads below. Calls to any other Instrumentation method run the
     * base-class code on this object, not on the wrapped instance.
     */
    private static final class InstrumentationProxy extends Instrumentation {

        /**
         * 原本的 Instrumentation 对象
         */
        private final Instrumentation instrumentation;

        /**
         * 目标 Activity 启动拦截的回调
         */
        private final QuickAppCallback quickAppCallback;

        private InstrumentationProxy(Instrumentation instrumentation, QuickAppCallback quickAppCallback) {
            this.instrumentation = instrumentation;
            this.quickAppCallback = quickAppCallback;
        }

        /**
         * 拦截启动 Activity 的调用（target 为 String 的重载），
         * 不拦截时转交原本的 Instrumentation 对象处理
         *
         * @param who            Context 或者 Activity 对象
         * @param intent         Activity 需要启动的目标意图
         * @param requestCode    请求 Activity 的请求码
         * @param options        Activity 启动时的选项
         * @return Activity 启动之后的结果, 用户可以忽略该结果
         */
        @Override
        public Instrumentation.ActivityResult execStartActivity(Context who,
                                                                IBinder contextThread,
                                                                IBinder token,
                                                                String target,
                                                                Intent intent,
                                                                int requestCode,
                                                                Bundle options) {
            // This overload's target is a String, so the callback receives null as the target
            // Activity.
            if (canIntercept(who, contextThread, token, null, intent, requestCode, options)) {
                // For an intercepted launch, either throw as if no Activity matched, or return
                // null. With null, nothing starts and no result is reported.
                if (throwExceptionWhenIntercept) {
                    throw new ActivityNotFoundException();
                }
                return null;
            }

            // 调用原始的 Instrumentation 对象对启动 Activity 的方法进行调用
            try {
                // The method is looked up on every launch with this overload's exact parameter
                // list. invoke then dispatches virtually to the wrapped object, which may itself
                // be an earlier proxy.
                Method execStartActivity = Instrumentation.class.getDeclaredMethod(
                        EXEC_START_ACTIVITY_METHOD_NAME,
                        Context.class,
                        IBinder.class,
                        IBinder.class,
                        String.class,
                        Intent.class,
                        int.class,
                        Bundle.class
                );
                return (Instrumentation.ActivityResult) execStartActivity.invoke(instrumentation, who, contextThread, token, target, intent, requestCode, options);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "execStartActivity NoSuchMethodException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "execStartActivity InvocationTargetException: " + e.getMessage());
                rethrowCause(e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "execStartActivity IllegalAccessException: " + e.getMessage());
            }
            // Every other reflection failure ends here as a bare ActivityNotFoundException. An
            // unchecked exception thrown by the original launch is rethrown as it is.
            // Other causes are only logged.
            throw new ActivityNotFoundException();
        }

        /**
         * 拦截启动 Activity 的调用（带 UserHandle 的重载），
         * 不拦截时转交原本的 Instrumentation 对象处理
         *
         * @param who            Context 或者 Activity 对象
         * @param intent         Activity 需要启动的目标意图
         * @param requestCode    请求 Activity 的请求码
         * @param options        Activity 启动时的选项
         * @return Activity 启动之后的结果, 用户可以忽略该结果
         */
        @Override
        public Instrumentation.ActivityResult execStartActivity(Context who,
                                                                IBinder contextThread,
                                                                IBinder token,
                                                                String target,
                                                                Intent intent,
                                                                int requestCode,
                                                                Bundle options,
                                                                UserHandle user) {
            // The callback is not given the UserHandle; it sees the same arguments as the String
            // overload, with target null.
            if (canIntercept(who, contextThread, token, null, intent, requestCode, options)) {
                if (throwExceptionWhenIntercept) {
                    throw new ActivityNotFoundException();
                }
                return null;
            }

            try {
                // Same lookup as the first overload with UserHandle appended. A failed lookup or
                // invoke ends the same way, in the ActivityNotFoundException below.
                Method execStartActivity = Instrumentation.class.getDeclaredMethod(
                        EXEC_START_ACTIVITY_METHOD_NAME,
                        Context.class,
                        IBinder.class,
                        IBinder.class,
                        String.class,
                        Intent.class,
                        int.class,
                        Bundle.class,
                        UserHandle.class
                );
                return (Instrumentation.ActivityResult) execStartActivity.invoke(instrumentation, who, contextThread, token, target, intent, requestCode, options, user);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "execStartActivity NoSuchMethodException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "execStartActivity InvocationTargetException: " + e.getMessage());
                rethrowCause(e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "execStartActivity IllegalAccessException: " + e.getMessage());
            }
            throw new ActivityNotFoundException();
        }

        /**
         * 拦截启动 Activity 的调用（target 为 Activity 的重载），
         * 不拦截时转交原本的 Instrumentation 对象处理
         *
         * @param who            Context 或者 Activity 对象
         * @param intent         Activity 需要启动的目标意图
         * @param requestCode    请求 Activity 的请求码
         * @param options        Activity 启动时的选项
         * @return Activity 启动之后的结果, 用户可以忽略该结果
         */
        @Override
        public Instrumentation.ActivityResult execStartActivity(Context who,
                                                                IBinder contextThread,
                                                                IBinder token,
                                                                Activity target,
                                                                Intent intent,
                                                                int requestCode,
                                                                Bundle options) {
            // This is the only overload that hands the real target Activity to the callback.
            if (canIntercept(who, contextThread, token, target, intent, requestCode, options)) {
                if (throwExceptionWhenIntercept) {
                    throw new ActivityNotFoundException();
                }
                return null;
            }

            try {
                Method execStartActivity = Instrumentation.class.getDeclaredMethod(
                        EXEC_START_ACTIVITY_METHOD_NAME,
                        Context.class,
                        IBinder.class,
                        IBinder.class,
                        Activity.class,
                        Intent.class,
                        int.class,
                        Bundle.class
                );
                return (Instrumentation.ActivityResult) execStartActivity.invoke(instrumentation, who, contextThread, token, target, intent, requestCode, options);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "execStartActivity NoSuchMethodException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "execStartActivity InvocationTargetException: " + e.getMessage());
                rethrowCause(e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "execStartActivity IllegalAccessException: " + e.getMessage());
            }
            throw new ActivityNotFoundException();
        }

        /**
         * Rethrows an unchecked exception thrown by the original launch as it is.
         */
        private static void rethrowCause(InvocationTargetException e) {
            // A checked or null cause makes this method return normally, so every caller still has
            // to throw after it. The RuntimeException and Error branches never return.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
        }

        /**
         * 是否可以拦截当前启动 Activity 的方法
         *
         * @param who         Context 或者 Activity 对象
         * @param intent      Activity 需要启动的目标意图
         * @param requestCode 请求 Activity 的请求码
         * @param options     Activity 启动时的选项
         * @return false 不拦截，true 被拦截
         */
        private boolean canIntercept(Context who,
                                     IBinder contextThread,
                                     IBinder token,
                                     Activity target,
                                     Intent intent,
                                     int requestCode,
                                     Bundle options) {
            if (quickAppCallback == null) {
                return false;
            }

            // False by default, so any problem asking the callback lets the launch through.
            boolean canIntercept = false;
            try {
                canIntercept = quickAppCallback.isIntercept(who, contextThread, token, target, intent, requestCode, options);
            } catch (Exception e) {
                // A callback that throws counts as not intercepting, and the launch continues
                // through the original Instrumentation.
                canIntercept = false;
            }
            return canIntercept;
        }
    }

    /**
     * 快应用的回调
     */
    public abstract static class QuickAppCallback {

        /**
         * 快应用拦截的时候启动的方法
         *
         * @param who         Context 或者 Activity 对象
         * @param intent      Activity 需要启动的目标意图
         * @param requestCode 请求 Activity 的请求码
         * @param options     Activity 启动时的选项
         * @return false 不拦截，true 被拦截
         */
        protected boolean isIntercept(Context who,
                                      IBinder contextThread,
                                      IBinder token,
                                      Activity target,
                                      Intent intent,
                                      int requestCode,
                                      Bundle options) throws Exception {
            // By default nothing is intercepted, so a subclass that overrides only the
            // registration hooks leaves every launch untouched.
            return false;
        }

        /**
         * 注册快应用监听的时候启动的方法
         */
        protected void onRegisterStart() {
            // Do nothing
        }

        /**
         * 成功注册快应用监听的时候启动的方法
         */
        protected void onRegisterSuccess() {
            // Do nothing
        }

        /**
         * 注册快应用监听失败的时候启动的方法
         *
         * @param exception 注册失败异常对象
         */
        protected void onRegisterFailed(Exception exception) {
            // Do nothing
        }
    }

    /**
     * This wrapper forwards each hook to the wrapped callback, falling back to the base no-op or
     * false when that callback is null. The three registration hooks also catch and log what the
     * callback throws. isIntercept lets exceptions through to canIntercept.
     */
    private static final class QuickAppCallbackWrapper extends QuickAppCallback {

        /**
         * 原始的 QuickAppCallback 对象
         */
        private final QuickAppCallback callback;

        private QuickAppCallbackWrapper(QuickAppCallback callback) {
            this.callback = callback;
        }

        /**
         * 注册快应用监听的时候启动的方法
         */
        @Override
        protected void onRegisterStart() {
            // 假如回调为空，调用父类的方法，否则，调用被包装的回调
            if (callback == null) {
                super.onRegisterStart();
                return;
            }

            try {
                callback.onRegisterStart();
            } catch (Exception e) {
                // The exception is logged at debug level and dropped, so a throwing start hook
                // cannot stop the reflection steps that follow.
                Log.d(TAG, "onRegisterStart", e);
            }
        }

        /**
         * 成功注册快应用监听的时候启动的方法
         */
        @Override
        protected void onRegisterSuccess() {
            // 假如回调为空，调用父类的方法，否则，调用被包装的回调
            if (callback == null) {
                super.onRegisterSuccess();
                return;
            }

            try {
                callback.onRegisterSuccess();
            } catch (Exception e) {
                // Swallowed so that a throwing success hook is not caught by
                // registerQuickAppCallback and reported as a registration failure after the swap
                // has already happened.
                Log.d(TAG, "onRegisterSuccess", e);
            }
        }

        /**
         * 注册快应用监听失败的时候启动的方法
         *
         * @param exception 注册失败异常对象
         */
        @Override
        protected void onRegisterFailed(Exception exception) {
            // 假如回调为空，调用父类的方法，否则，调用被包装的回调
            if (callback == null) {
                super.onRegisterFailed(exception);
                return;
            }

            try {
                callback.onRegisterFailed(exception);
            } catch (Exception e) {
                // Swallowed because this runs inside registerQuickAppCallback's catch blocks,
                // where a new exception would escape to the caller of registration.
                Log.d(TAG, "onRegisterFailed", e);
            }
        }

        /**
         * 快应用拦截的时候启动的方法
         *
         * @param who         Context 或者 Activity 对象
         * @param intent      Activity 需要启动的目标意图
         * @param requestCode 请求 Activity 的请求码
         * @param options     Activity 启动时的选项
         * @return false 不拦截， true 被拦截
         */
        @Override
        protected boolean isIntercept(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) throws Exception {
            // 假如回调为空，调用父类的方法，否则，调用被包装的回调
            if (callback == null) {
                // With no callback, the base class returns false, so the installed proxy lets
                // every launch through.
                return super.isIntercept(who, contextThread, token, target, intent, requestCode, options);
            } else {
                // Exceptions are not caught here; canIntercept turns them into false.
                return callback.isIntercept(who, contextThread, token, target, intent, requestCode, options);
            }
        }
    }
}
