/*
 * Inflates or wraps the drama_fragment layout and keeps typed references to its ViewPager2 and
 * TabLayout children. Both inflate overloads end in bind, which finds each child by ID and builds
 * the binding only when all are present. Otherwise it throws a NullPointerException that names the
 * first missing ID.
 */
package com.brivelix.drama.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.drama.impl.R;
import com.google.android.material.tabs.TabLayout;

public final class DramaFragmentBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, whose covariant LinearLayout return type spares
     * callers a cast.
     */
    private final LinearLayout rootView;

    public final ViewPager2 dramaPager;

    public final TabLayout dramaTabs;

    private DramaFragmentBinding(LinearLayout rootView, ViewPager2 dramaPager, TabLayout dramaTabs) {
        this.rootView = rootView;
        this.dramaPager = dramaPager;
        this.dramaTabs = dramaTabs;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DramaFragmentBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a parent, and nothing is
        // attached.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static DramaFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here, so the parent only supplies layout params; addView attaches
        // afterwards, which requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.drama_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DramaFragmentBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        // The labelled block lets any failed lookup skip the constructor and reach the shared
        // error path with id still holding the ID that failed; for example, a missing tab view
        // leaves id equal to R.id.drama_tabs.
        missingId: {
            id = R.id.drama_pager;
            ViewPager2 dramaPager = ViewBindings.findChildViewById(rootView, id);
            if (dramaPager == null) {
                break missingId;
            }

            id = R.id.drama_tabs;
            TabLayout dramaTabs = ViewBindings.findChildViewById(rootView, id);
            if (dramaTabs == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new DramaFragmentBinding((LinearLayout) rootView, dramaPager, dramaTabs);
        }
        // getResourceName turns the numeric ID into its full resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
