/*
 * Holds a typed reference to each view of the fullscreen video playback layout, so callers don't
 * have to look views up repeatedly. inflate builds the layout from
 * content_detail_activity_video_fullscreen_play, optionally attaches it to a parent, and passes
 * the root to bind. bind looks up every child by ID and either builds the binding or throws,
 * naming the first ID it could not find. The root must itself be a FrameLayout, and it also serves
 * as contentDetailFullscreenRoot. Every field is final and set once in the private constructor, so
 * a binding reflects the view tree as it was when bind ran.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.content.detail.impl.R;
import com.brivelix.content.detail.impl.ui.video.VideoLiveCommentView;

public final class ContentDetailActivityVideoFullscreenPlayBinding implements ViewBinding {
    /**
     * The FrameLayout passed to bind. It is returned by getRoot and is the same object as
     * contentDetailFullscreenRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found under content_detail_fullscreen_back. Like every public field here it is never null,
     * because bind throws before construction if any lookup fails.
     */
    @NonNull
    public final ImageButton contentDetailFullscreenBack;

    @NonNull
    public final LinearLayout contentDetailFullscreenBottomPanel;

    @NonNull
    public final LinearLayout contentDetailFullscreenComment;

    /**
     * Comment, favorite and like each get three views: a LinearLayout container, a TextView count
     * and an ImageView icon, all looked up by their own IDs.
     */
    @NonNull
    public final TextView contentDetailFullscreenCommentCount;

    @NonNull
    public final ImageView contentDetailFullscreenCommentIcon;

    @NonNull
    public final LinearLayout contentDetailFullscreenFavorite;

    @NonNull
    public final TextView contentDetailFullscreenFavoriteCount;

    @NonNull
    public final ImageView contentDetailFullscreenFavoriteIcon;

    @NonNull
    public final LinearLayout contentDetailFullscreenInteractionBar;

    @NonNull
    public final LinearLayout contentDetailFullscreenLike;

    @NonNull
    public final TextView contentDetailFullscreenLikeCount;

    @NonNull
    public final ImageView contentDetailFullscreenLikeIcon;

    /**
     * Typed as the module's own VideoLiveCommentView. If the layout declares a different class
     * under content_detail_fullscreen_live_comments, the assignment in bind fails with a
     * ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final VideoLiveCommentView contentDetailFullscreenLiveComments;

    @NonNull
    public final ProgressBar contentDetailFullscreenLoading;

    @NonNull
    public final LinearLayout contentDetailFullscreenOverlay;

    @NonNull
    public final ImageButton contentDetailFullscreenPlayAction;

    @NonNull
    public final LinearLayout contentDetailFullscreenPlayPanel;

    @NonNull
    public final TextView contentDetailFullscreenPlayPanelTime;

    /**
     * The SeekBar under content_detail_fullscreen_progress. It is the only seek control this
     * binding exposes.
     */
    @NonNull
    public final SeekBar contentDetailFullscreenProgress;

    @NonNull
    public final FrameLayout contentDetailFullscreenQuickCommentPanel;

    /**
     * Not looked up by ID. It is the root view cast to FrameLayout, so it is the same object as
     * rootView.
     */
    @NonNull
    public final FrameLayout contentDetailFullscreenRoot;

    /**
     * The SurfaceView under content_detail_fullscreen_surface.
     */
    @NonNull
    public final SurfaceView contentDetailFullscreenSurface;

    @NonNull
    public final TextView contentDetailFullscreenTime;

    @NonNull
    public final TextView contentDetailFullscreenTitle;

    @NonNull
    public final LinearLayout contentDetailFullscreenTopBar;

    /**
     * Typed only as View, so any widget-specific API needs a cast by the caller.
     */
    @NonNull
    public final View contentDetailFullscreenTouchLayer;

    /**
     * Private, so bind is the only way to create an instance, and every argument has passed its
     * null check. The parameter order must match the call in bind. Swapping two arguments of the
     * same type, such as two of the LinearLayouts, would still compile but would wire the fields
     * to the wrong views.
     */
    private ContentDetailActivityVideoFullscreenPlayBinding(@NonNull FrameLayout rootView,
            @NonNull ImageButton contentDetailFullscreenBack,
            @NonNull LinearLayout contentDetailFullscreenBottomPanel,
            @NonNull LinearLayout contentDetailFullscreenComment,
            @NonNull TextView contentDetailFullscreenCommentCount,
            @NonNull ImageView contentDetailFullscreenCommentIcon,
            @NonNull LinearLayout contentDetailFullscreenFavorite,
            @NonNull TextView contentDetailFullscreenFavoriteCount,
            @NonNull ImageView contentDetailFullscreenFavoriteIcon,
            @NonNull LinearLayout contentDetailFullscreenInteractionBar,
            @NonNull LinearLayout contentDetailFullscreenLike,
            @NonNull TextView contentDetailFullscreenLikeCount,
            @NonNull ImageView contentDetailFullscreenLikeIcon,
            @NonNull VideoLiveCommentView contentDetailFullscreenLiveComments,
            @NonNull ProgressBar contentDetailFullscreenLoading,
            @NonNull LinearLayout contentDetailFullscreenOverlay,
            @NonNull ImageButton contentDetailFullscreenPlayAction,
            @NonNull LinearLayout contentDetailFullscreenPlayPanel,
            @NonNull TextView contentDetailFullscreenPlayPanelTime,
            @NonNull SeekBar contentDetailFullscreenProgress,
            @NonNull FrameLayout contentDetailFullscreenQuickCommentPanel,
            @NonNull FrameLayout contentDetailFullscreenRoot,
            @NonNull SurfaceView contentDetailFullscreenSurface,
            @NonNull TextView contentDetailFullscreenTime,
            @NonNull TextView contentDetailFullscreenTitle,
            @NonNull LinearLayout contentDetailFullscreenTopBar,
            @NonNull View contentDetailFullscreenTouchLayer) {
        // The fields are assigned directly with no further checks, because bind has already
        // verified every view.
        this.rootView = rootView;
        this.contentDetailFullscreenBack = contentDetailFullscreenBack;
        this.contentDetailFullscreenBottomPanel = contentDetailFullscreenBottomPanel;
        this.contentDetailFullscreenComment = contentDetailFullscreenComment;
        this.contentDetailFullscreenCommentCount = contentDetailFullscreenCommentCount;
        this.contentDetailFullscreenCommentIcon = contentDetailFullscreenCommentIcon;
        this.contentDetailFullscreenFavorite = contentDetailFullscreenFavorite;
        this.contentDetailFullscreenFavoriteCount = contentDetailFullscreenFavoriteCount;
        this.contentDetailFullscreenFavoriteIcon = contentDetailFullscreenFavoriteIcon;
        this.contentDetailFullscreenInteractionBar = contentDetailFullscreenInteractionBar;
        this.contentDetailFullscreenLike = contentDetailFullscreenLike;
        this.contentDetailFullscreenLikeCount = contentDetailFullscreenLikeCount;
        this.contentDetailFullscreenLikeIcon = contentDetailFullscreenLikeIcon;
        this.contentDetailFullscreenLiveComments = contentDetailFullscreenLiveComments;
        this.contentDetailFullscreenLoading = contentDetailFullscreenLoading;
        this.contentDetailFullscreenOverlay = contentDetailFullscreenOverlay;
        this.contentDetailFullscreenPlayAction = contentDetailFullscreenPlayAction;
        this.contentDetailFullscreenPlayPanel = contentDetailFullscreenPlayPanel;
        this.contentDetailFullscreenPlayPanelTime = contentDetailFullscreenPlayPanelTime;
        this.contentDetailFullscreenProgress = contentDetailFullscreenProgress;
        this.contentDetailFullscreenQuickCommentPanel = contentDetailFullscreenQuickCommentPanel;
        this.contentDetailFullscreenRoot = contentDetailFullscreenRoot;
        this.contentDetailFullscreenSurface = contentDetailFullscreenSurface;
        this.contentDetailFullscreenTime = contentDetailFullscreenTime;
        this.contentDetailFullscreenTitle = contentDetailFullscreenTitle;
        this.contentDetailFullscreenTopBar = contentDetailFullscreenTopBar;
        this.contentDetailFullscreenTouchLayer = contentDetailFullscreenTouchLayer;
    }

    /**
     * Returns the outermost layout view, the same object as contentDetailFullscreenRoot.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and does not attach, so the root's layout parameters are not resolved
     * against any parent.
     */
    @NonNull
    public static ContentDetailActivityVideoFullscreenPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentDetailActivityVideoFullscreenPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false, so the returned view is the layout's own root
        // and never the parent. A non-null parent is still used to build the root's layout
        // parameters.
        View root = inflater.inflate(R.layout.content_detail_activity_video_fullscreen_play,
                parent,
                false);
        // Passing attachToParent true with a null parent fails here with a NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the IDs one at a time in a fixed order and stops at the first one missing. The
     * exception names that ID even if several are missing. Example: if both the like count and the
     * title are absent, the message names content_detail_fullscreen_like_count, because it is
     * looked up first.
     */
    @NonNull
    public static ContentDetailActivityVideoFullscreenPlayBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so after a break it still holds the ID that was
        // missing.
        int id;
        // Each failed lookup breaks out of this labeled block straight to the throw below. On
        // success the return inside the block means the code after it is never reached.
        missingId: {
            id = R.id.content_detail_fullscreen_back;
            // findChildViewById searches the children of rootView and not rootView itself, so a
            // view on the root's own ID would not be found this way.
            ImageButton contentDetailFullscreenBack = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenBack == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_bottom_panel;
            LinearLayout contentDetailFullscreenBottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenBottomPanel == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_comment;
            LinearLayout contentDetailFullscreenComment = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenComment == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_comment_count;
            TextView contentDetailFullscreenCommentCount = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenCommentCount == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_comment_icon;
            ImageView contentDetailFullscreenCommentIcon = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenCommentIcon == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_favorite;
            LinearLayout contentDetailFullscreenFavorite = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenFavorite == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_favorite_count;
            TextView contentDetailFullscreenFavoriteCount = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenFavoriteCount == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_favorite_icon;
            ImageView contentDetailFullscreenFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenFavoriteIcon == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_interaction_bar;
            LinearLayout contentDetailFullscreenInteractionBar = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenInteractionBar == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_like;
            LinearLayout contentDetailFullscreenLike = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenLike == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_like_count;
            TextView contentDetailFullscreenLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenLikeCount == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_like_icon;
            ImageView contentDetailFullscreenLikeIcon = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenLikeIcon == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_live_comments;
            VideoLiveCommentView contentDetailFullscreenLiveComments = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenLiveComments == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_loading;
            ProgressBar contentDetailFullscreenLoading = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenLoading == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_overlay;
            LinearLayout contentDetailFullscreenOverlay = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenOverlay == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_play_action;
            ImageButton contentDetailFullscreenPlayAction = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenPlayAction == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_play_panel;
            LinearLayout contentDetailFullscreenPlayPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenPlayPanel == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_play_panel_time;
            TextView contentDetailFullscreenPlayPanelTime = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenPlayPanelTime == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_progress;
            SeekBar contentDetailFullscreenProgress = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenProgress == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_quick_comment_panel;
            FrameLayout contentDetailFullscreenQuickCommentPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenQuickCommentPanel == null) {
                break missingId;
            }

            // The root is taken by a cast instead of a lookup. A layout whose root is not a
            // FrameLayout throws a ClassCastException here rather than the missing-view exception.
            FrameLayout contentDetailFullscreenRoot = (FrameLayout) rootView;

            id = R.id.content_detail_fullscreen_surface;
            SurfaceView contentDetailFullscreenSurface = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenSurface == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_time;
            TextView contentDetailFullscreenTime = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenTime == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_title;
            TextView contentDetailFullscreenTitle = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenTitle == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_top_bar;
            LinearLayout contentDetailFullscreenTopBar = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenTopBar == null) {
                break missingId;
            }

            id = R.id.content_detail_fullscreen_touch_layer;
            View contentDetailFullscreenTouchLayer = ViewBindings.findChildViewById(rootView, id);
            if (contentDetailFullscreenTouchLayer == null) {
                break missingId;
            }

            // Reached only when all 26 child lookups have succeeded. The root is passed twice,
            // once as rootView and once as contentDetailFullscreenRoot.
            return new ContentDetailActivityVideoFullscreenPlayBinding((FrameLayout) rootView, contentDetailFullscreenBack, contentDetailFullscreenBottomPanel, contentDetailFullscreenComment, contentDetailFullscreenCommentCount, contentDetailFullscreenCommentIcon, contentDetailFullscreenFavorite, contentDetailFullscreenFavoriteCount, contentDetailFullscreenFavoriteIcon, contentDetailFullscreenInteractionBar, contentDetailFullscreenLike, contentDetailFullscreenLikeCount, contentDetailFullscreenLikeIcon, contentDetailFullscreenLiveComments, contentDetailFullscreenLoading, contentDetailFullscreenOverlay, contentDetailFullscreenPlayAction, contentDetailFullscreenPlayPanel, contentDetailFullscreenPlayPanelTime, contentDetailFullscreenProgress, contentDetailFullscreenQuickCommentPanel, contentDetailFullscreenRoot, contentDetailFullscreenSurface, contentDetailFullscreenTime, contentDetailFullscreenTitle, contentDetailFullscreenTopBar, contentDetailFullscreenTouchLayer);
        }
        // getResourceName returns the full package:type/entry name for the missing ID. If that ID
        // does not belong to any resource, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException carrying the resource name, not as a
        // checked exception, so callers of bind and inflate are not forced to handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
