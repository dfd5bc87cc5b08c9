/*
 * Binds the community home feed post item and exposes thirty-two typed child views plus its
 * LinearLayout root. The inflate overloads build the tree from the item layout and pass it to
 * bind, and bind can also be called on an existing item view. bind walks thirty-one ids one after
 * another and throws at the first missing one. It takes cardContainer from the root itself instead
 * of searching for it. Only after every lookup succeeds does it call the private constructor, so
 * each looked-up field in a returned holder refers to a view that was found.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityTopCropImageView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * 社区首页帖子项布局
 */
public final class CommunityItemCommunityHomeFeedBinding implements ViewBinding {

    /**
     * Same object as cardContainer, because bind passes the root view for both, so changes made
     * through either field affect the whole item.
     */
    private final LinearLayout rootView;

    public final LinearLayout authorContainer;

    public final FrameLayout avatarContainer;

    public final TextView btnFollow;

    public final TextView btnReport;

    /**
     * Not looked up by id but taken as the root itself, so it needs no missing-view check and is
     * the same instance getRoot returns.
     */
    public final LinearLayout cardContainer;

    public final LinearLayout commentContainer;

    public final LinearLayout feedTagContainer;

    public final FrameLayout followTouchTarget;

    /**
     * Declared as ShapeableImageView rather than ImageView, so the lookup in bind casts to that
     * class and callers can use its shape APIs without casting.
     */
    public final ShapeableImageView ivAvatar;

    public final ImageView ivCertificationBadge;

    public final ImageView ivComment;

    public final ImageView ivFeedTagIcon;

    public final ImageView ivLike;

    /**
     * Typed as CommunityTopCropImageView, as is ivVideoCover; the lookup assigns to that type, so
     * the layout must use that class or a subclass for these ids or bind fails with
     * ClassCastException.
     */
    public final CommunityTopCropImageView ivSingleImage;

    public final ImageView ivSingleImagePlay;

    public final ImageView ivSingleVideoSound;

    public final CommunityTopCropImageView ivVideoCover;

    public final ImageView ivVideoPlay;

    public final ImageView ivVideoSound;

    public final LinearLayout likeContainer;

    /**
     * bind sets neither an adapter nor a layout manager on it, so the list shows nothing until the
     * caller provides them or the layout declares a layout manager.
     */
    public final RecyclerView rvImages;

    public final FrameLayout singleImageContainer;

    public final TextView tvAuthorName;

    public final TextView tvCommentCount;

    public final TextView tvContent;

    public final TextView tvFeedTag;

    public final TextView tvLikeCount;

    public final TextView tvMeta;

    public final TextView tvTitle;

    public final TextView tvTopic;

    public final TextView tvVideoDuration;

    /**
     * The only field typed ConstraintLayout; a view with this id that is not a ConstraintLayout
     * makes the assignment in bind throw ClassCastException.
     */
    public final ConstraintLayout videoContainer;

    /**
     * Private, so instances come only from bind. The parameter order must match the argument order
     * there exactly, because many adjacent parameters share a type (ivSingleImagePlay and
     * ivSingleVideoSound, for instance) and a swap would still compile while wiring the wrong
     * view.
     */
    private CommunityItemCommunityHomeFeedBinding(
            LinearLayout rootView,
            LinearLayout authorContainer,
            FrameLayout avatarContainer,
            TextView btnFollow,
            TextView btnReport,
            LinearLayout cardContainer,
            LinearLayout commentContainer,
            LinearLayout feedTagContainer,
            FrameLayout followTouchTarget,
            ShapeableImageView ivAvatar,
            ImageView ivCertificationBadge,
            ImageView ivComment,
            ImageView ivFeedTagIcon,
            ImageView ivLike,
            CommunityTopCropImageView ivSingleImage,
            ImageView ivSingleImagePlay,
            ImageView ivSingleVideoSound,
            CommunityTopCropImageView ivVideoCover,
            ImageView ivVideoPlay,
            ImageView ivVideoSound,
            LinearLayout likeContainer,
            RecyclerView rvImages,
            FrameLayout singleImageContainer,
            TextView tvAuthorName,
            TextView tvCommentCount,
            TextView tvContent,
            TextView tvFeedTag,
            TextView tvLikeCount,
            TextView tvMeta,
            TextView tvTitle,
            TextView tvTopic,
            TextView tvVideoDuration,
            ConstraintLayout videoContainer
    ) {
        this.rootView = rootView;
        this.authorContainer = authorContainer;
        this.avatarContainer = avatarContainer;
        this.btnFollow = btnFollow;
        this.btnReport = btnReport;
        this.cardContainer = cardContainer;
        this.commentContainer = commentContainer;
        this.feedTagContainer = feedTagContainer;
        this.followTouchTarget = followTouchTarget;
        this.ivAvatar = ivAvatar;
        this.ivCertificationBadge = ivCertificationBadge;
        this.ivComment = ivComment;
        this.ivFeedTagIcon = ivFeedTagIcon;
        this.ivLike = ivLike;
        this.ivSingleImage = ivSingleImage;
        this.ivSingleImagePlay = ivSingleImagePlay;
        this.ivSingleVideoSound = ivSingleVideoSound;
        this.ivVideoCover = ivVideoCover;
        this.ivVideoPlay = ivVideoPlay;
        this.ivVideoSound = ivVideoSound;
        this.likeContainer = likeContainer;
        this.rvImages = rvImages;
        this.singleImageContainer = singleImageContainer;
        this.tvAuthorName = tvAuthorName;
        this.tvCommentCount = tvCommentCount;
        this.tvContent = tvContent;
        this.tvFeedTag = tvFeedTag;
        this.tvLikeCount = tvLikeCount;
        this.tvMeta = tvMeta;
        this.tvTitle = tvTitle;
        this.tvTopic = tvTopic;
        this.tvVideoDuration = tvVideoDuration;
        this.videoContainer = videoContainer;
    }

    /**
     * Returns the root narrowed to LinearLayout; it is the same instance as the public
     * cardContainer field.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's layout parameters are not taken
     * from any container.
     */
    public static CommunityItemCommunityHomeFeedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommunityItemCommunityHomeFeedBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates with attach set to false and attaches afterwards through addView if
        // asked. parent supplies LayoutParams for the root when it is non-null, and it must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.community_item_community_home_feed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommunityItemCommunityHomeFeedBinding bind(View rootView) {
        // Updated before every lookup, so a failed check hands missingId the id that was just
        // searched rather than an earlier one.
        int id;

        id = R.id.authorContainer;
        // Lookups run in a fixed order and stop at the first miss. If both btnReport and tvTitle
        // were absent, only btnReport would be reported, since its check comes first. The result
        // type of findChildViewById is inferred from the variable, so a found view of an
        // incompatible class throws ClassCastException instead of the missing-view error.
        LinearLayout authorContainer = ViewBindings.findChildViewById(rootView, id);
        if (authorContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.avatarContainer;
        FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
        if (avatarContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.btnFollow;
        TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
        if (btnFollow == null) {
            throw missingId(rootView, id);
        }

        id = R.id.btnReport;
        TextView btnReport = ViewBindings.findChildViewById(rootView, id);
        if (btnReport == null) {
            throw missingId(rootView, id);
        }

        // Unlike the other children, the root is cast here, midway through the lookups. If the
        // root is not a LinearLayout and authorContainer, avatarContainer, btnFollow and btnReport
        // are all present, ClassCastException comes before any missing-view error for
        // commentContainer onward. A miss among those first four is still reported first.
        LinearLayout cardContainer = (LinearLayout) rootView;

        id = R.id.commentContainer;
        LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
        if (commentContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.feedTagContainer;
        LinearLayout feedTagContainer = ViewBindings.findChildViewById(rootView, id);
        if (feedTagContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.followTouchTarget;
        FrameLayout followTouchTarget = ViewBindings.findChildViewById(rootView, id);
        if (followTouchTarget == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivAvatar;
        ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivAvatar == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivCertificationBadge;
        ImageView ivCertificationBadge = ViewBindings.findChildViewById(rootView, id);
        if (ivCertificationBadge == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivComment;
        ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
        if (ivComment == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivFeedTagIcon;
        ImageView ivFeedTagIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivFeedTagIcon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivLike;
        ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
        if (ivLike == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivSingleImage;
        // Same generic lookup with the custom image view as the target type, so the layout must
        // declare this id with that class or a subclass.
        CommunityTopCropImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
        if (ivSingleImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivSingleImagePlay;
        ImageView ivSingleImagePlay = ViewBindings.findChildViewById(rootView, id);
        if (ivSingleImagePlay == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivSingleVideoSound;
        ImageView ivSingleVideoSound = ViewBindings.findChildViewById(rootView, id);
        if (ivSingleVideoSound == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivVideoCover;
        CommunityTopCropImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
        if (ivVideoCover == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivVideoPlay;
        ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
        if (ivVideoPlay == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivVideoSound;
        ImageView ivVideoSound = ViewBindings.findChildViewById(rootView, id);
        if (ivVideoSound == null) {
            throw missingId(rootView, id);
        }

        id = R.id.likeContainer;
        LinearLayout likeContainer = ViewBindings.findChildViewById(rootView, id);
        if (likeContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rvImages;
        RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
        if (rvImages == null) {
            throw missingId(rootView, id);
        }

        id = R.id.singleImageContainer;
        FrameLayout singleImageContainer = ViewBindings.findChildViewById(rootView, id);
        if (singleImageContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvAuthorName;
        TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
        if (tvAuthorName == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvCommentCount;
        TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
        if (tvCommentCount == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvContent;
        TextView tvContent = ViewBindings.findChildViewById(rootView, id);
        if (tvContent == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvFeedTag;
        TextView tvFeedTag = ViewBindings.findChildViewById(rootView, id);
        if (tvFeedTag == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvLikeCount;
        TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
        if (tvLikeCount == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvMeta;
        TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
        if (tvMeta == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvTopic;
        TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
        if (tvTopic == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvVideoDuration;
        TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
        if (tvVideoDuration == null) {
            throw missingId(rootView, id);
        }

        id = R.id.videoContainer;
        // Last lookup; reaching the constructor below means every lookup succeeded.
        ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
        if (videoContainer == null) {
            throw missingId(rootView, id);
        }

        // cardContainer is passed twice, first as the root and then as the cardContainer field, so
        // both refer to one view.
        return new CommunityItemCommunityHomeFeedBinding(
                cardContainer,
                authorContainer,
                avatarContainer,
                btnFollow,
                btnReport,
                cardContainer,
                commentContainer,
                feedTagContainer,
                followTouchTarget,
                ivAvatar,
                ivCertificationBadge,
                ivComment,
                ivFeedTagIcon,
                ivLike,
                ivSingleImage,
                ivSingleImagePlay,
                ivSingleVideoSound,
                ivVideoCover,
                ivVideoPlay,
                ivVideoSound,
                likeContainer,
                rvImages,
                singleImageContainer,
                tvAuthorName,
                tvCommentCount,
                tvContent,
                tvFeedTag,
                tvLikeCount,
                tvMeta,
                tvTitle,
                tvTopic,
                tvVideoDuration,
                videoContainer
        );
    }

    /**
     * Returns the exception instead of throwing it, so each check in bind ends in its own throw
     * statement and the lookup's local counts as assigned afterwards. getResourceName maps the id
     * to package:type/entry form, giving messages such as "Missing required view with ID:
     * <package>:id/tvMeta".
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
