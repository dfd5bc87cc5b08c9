// Part of the LoadSir stand-in (see Callback): wraps a view in a LoadLayout with the registered
// states; the default instance holds the states committed at start-up.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultInstance;
    private final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        this.callbacks = builder.callbacks;
    }

    public static LoadSir getDefault() {
        if (defaultInstance == null) {
            synchronized (LoadSir.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Builder().build();
                }
            }
        }
        return defaultInstance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService<Object> register(Object target) {
        return register(target, null);
    }

    /** Puts a LoadLayout where the target view was; the target becomes its success state. */
    public LoadService<Object> register(Object target, Callback.OnReloadListener listener) {
        View view = (View) target;
        LoadLayout layout = new LoadLayout(view.getContext(), listener);
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null) {
            index = parent.indexOfChild(view);
            parent.removeView(view);
        }
        layout.setupSuccess(new SuccessCallback(view, view.getContext(), listener));
        for (Callback callback : callbacks) {
            layout.addCallback(callback);
        }
        if (params instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
            // A constraint child's params hold its solver widget: the LoadLayout gets its own.
            params = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                    (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) params);
        }
        if (parent != null) {
            parent.addView(layout, index, params);
        }
        return new LoadService<>(layout);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }

        /** Makes these states the default instance's. */
        public void commit() {
            defaultInstance = new LoadSir(this);
        }
    }
}
