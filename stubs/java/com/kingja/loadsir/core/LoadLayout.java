// Part of the LoadSir stand-in (see Callback): the frame that shows one state at a time.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener listener) {
        super(context);
        this.onReloadListener = listener;
    }

    void setupSuccess(SuccessCallback success) {
        callbacks.put(SuccessCallback.class, success);
        addView(success.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    void addCallback(Callback callback) {
        try {
            // The copy comes from the no-argument constructor, so fields set on the registered
            // instance are lost; LoadSir's own Callback copies itself by serializing, which keeps
            // them.
            Callback copy = callback.getClass() == SuccessCallback.class ? callback : copyOf(callback);
            copy.setCallback(null, getContext(), onReloadListener);
            callbacks.put(callback.getClass(), copy);
        } catch (ReflectiveOperationException e) {
            callback.setCallback(null, getContext(), onReloadListener);
            callbacks.put(callback.getClass(), callback);
        }
    }

    private static Callback copyOf(Callback callback) throws ReflectiveOperationException {
        return callback.getClass().getDeclaredConstructor().newInstance();
    }

    /**
     * This stub switches views on the calling thread, while LoadSir's LoadLayout posts the switch
     * to the main thread when called from another thread.
     */
    public void showCallback(Class<? extends Callback> status) {
        Callback callback = callbacks.get(status);
        if (callback == null) {
            throw new IllegalArgumentException("The Callback (" + status.getSimpleName() + ") is nonexistent.");
        }
        if (status == current) {
            return;
        }
        Callback old = current == null ? null : callbacks.get(current);
        if (old != null) {
            old.onDetach();
        }
        // The target stays in the layout under every state (the code keeps using its views),
        // hidden while another state shows; only the other state's view comes and goes.
        View success = callbacks.get(SuccessCallback.class).getRootView();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != success) {
                removeViewAt(i);
            }
        }
        if (status == SuccessCallback.class) {
            success.setVisibility(View.VISIBLE);
        } else {
            success.setVisibility(View.INVISIBLE);
            View view = callback.getRootView();
            addView(view);
            callback.onAttach(getContext(), view);
        }
        current = status;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    void setCallBack(Class<? extends Callback> status, Transport transport) {
        Callback callback = callbacks.get(status);
        if (callback != null) {
            transport.order(getContext(), callback.getRootView());
        }
    }
}
