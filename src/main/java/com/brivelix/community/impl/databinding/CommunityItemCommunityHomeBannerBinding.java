/*
 * Binds the community home banner item, whose FrameLayout root holds a single ImageView. inflate
 * builds the tree and delegates to bind, which looks up ivBanner by id. If the image is absent,
 * bind throws a NullPointerException naming the id; otherwise it wraps the root and the image in
 * an immutable holder.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

/**
 * 社区首页横幅项
 */
public final class CommunityItemCommunityHomeBannerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView ivBanner;

    private CommunityItemCommunityHomeBannerBinding(FrameLayout rootView, ImageView ivBanner) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CommunityItemCommunityHomeBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommunityItemCommunityHomeBannerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates unattached; when attachToParent is true the root is added with addView,
        // so parent must then be non-null.
        View root = inflater.inflate(R.layout.community_item_community_home_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommunityItemCommunityHomeBannerBinding bind(View rootView) {
        int id;

        id = R.id.ivBanner;
        ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
        if (ivBanner == null) {
            throw missingId(rootView, id);
        }

        // The cast to FrameLayout happens after the lookup succeeds, so a missing ivBanner is
        // reported before a wrong root class is.
        return new CommunityItemCommunityHomeBannerBinding((FrameLayout) rootView, ivBanner);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
