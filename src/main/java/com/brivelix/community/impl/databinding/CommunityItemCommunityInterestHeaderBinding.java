/*
 * Binds the interest list header item: a LinearLayout root with a welcome TextView and a subtitle
 * TextView. bind checks both children by id, tvSubtitle first, so when both are absent the error
 * names tvSubtitle. If both are present, bind wraps them with the root in an immutable holder.
 * That holder goes back to the inflate overloads or to any caller binding an existing view.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

/**
 * 兴趣列表头部项
 */
public final class CommunityItemCommunityInterestHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvSubtitle;
    public final TextView tvWelcome;

    private CommunityItemCommunityInterestHeaderBinding(
            LinearLayout rootView,
            TextView tvSubtitle,
            TextView tvWelcome
    ) {
        this.rootView = rootView;
        this.tvSubtitle = tvSubtitle;
        this.tvWelcome = tvWelcome;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommunityItemCommunityInterestHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommunityItemCommunityInterestHeaderBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches here; attaching is done separately through addView, which
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.community_item_community_interest_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommunityItemCommunityInterestHeaderBinding bind(View rootView) {
        int id;

        id = R.id.tvSubtitle;
        TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvWelcome;
        TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
        if (tvWelcome == null) {
            throw missingId(rootView, id);
        }

        // The LinearLayout cast runs only after both lookups succeed, so a missing child is
        // reported before a wrong root class is.
        return new CommunityItemCommunityInterestHeaderBinding(
                (LinearLayout) rootView,
                tvSubtitle,
                tvWelcome
        );
    }

    /**
     * Resolves the integer id to its resource name, for example <package>:id/tvWelcome, so the
     * error message names the missing view in readable form.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
