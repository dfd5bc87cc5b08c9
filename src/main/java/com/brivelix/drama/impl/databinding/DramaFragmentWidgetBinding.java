/*
 * Inflates or wraps the drama_fragment_widget layout, whose root is a FrameLayout. It exposes four
 * children as typed fields: an AppCompatButton, a FragmentContainerView, a LinearLayout and a
 * ProgressBar. Both inflate overloads end in bind, which resolves the children by ID in a fixed
 * order and constructs the binding only when each one is found. The first absent child stops the
 * lookup with a NullPointerException that names its resource.
 */
package com.brivelix.drama.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.drama.impl.R;

public final class DramaFragmentWidgetBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * These public fields are final and, once bind has returned, all of them are non-null, so
     * callers can use them without null checks.
     */
    public final AppCompatButton dramaBtnRetry;

    public final FragmentContainerView dramaFlWidget;

    public final LinearLayout dramaLlError;

    public final ProgressBar dramaPbLoading;

    private DramaFragmentWidgetBinding(FrameLayout rootView, AppCompatButton dramaBtnRetry,
            FragmentContainerView dramaFlWidget, LinearLayout dramaLlError,
            ProgressBar dramaPbLoading) {
        this.rootView = rootView;
        this.dramaBtnRetry = dramaBtnRetry;
        this.dramaFlWidget = dramaFlWidget;
        this.dramaLlError = dramaLlError;
        this.dramaPbLoading = dramaPbLoading;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DramaFragmentWidgetBinding inflate(LayoutInflater inflater) {
        // Passing a null parent means no parent layout params are applied and the view is not
        // attached anywhere.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static DramaFragmentWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The attach argument is always false, so the parent is used only for layout params; the
        // separate addView call requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.drama_fragment_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DramaFragmentWidgetBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        // The order of the lookups decides which ID is reported when several are missing; for
        // example, if both the retry button and the progress bar are absent, the message names
        // drama_btn_retry.
        missingId: {
            id = R.id.drama_btn_retry;
            AppCompatButton dramaBtnRetry = ViewBindings.findChildViewById(rootView, id);
            if (dramaBtnRetry == null) {
                break missingId;
            }

            id = R.id.drama_fl_widget;
            FragmentContainerView dramaFlWidget = ViewBindings.findChildViewById(rootView, id);
            if (dramaFlWidget == null) {
                break missingId;
            }

            id = R.id.drama_ll_error;
            LinearLayout dramaLlError = ViewBindings.findChildViewById(rootView, id);
            if (dramaLlError == null) {
                break missingId;
            }

            id = R.id.drama_pb_loading;
            ProgressBar dramaPbLoading = ViewBindings.findChildViewById(rootView, id);
            if (dramaPbLoading == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; any other root type throws
            // ClassCastException.
            return new DramaFragmentWidgetBinding((FrameLayout) rootView, dramaBtnRetry,
                    dramaFlWidget, dramaLlError, dramaPbLoading);
        }
        // Here id still holds the ID of the lookup that failed, and getResourceName expands it to
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
