/*
 * Holds direct references to the sixteen child views of the publish layout, whose root is a
 * FrameLayout, including a ToolBar and a CommunityMediaUploadView from this module. Both inflate
 * overloads funnel into bind, and bind alone calls the private constructor. bind looks each child
 * up by id in a fixed order and stops at the first one it cannot find, throwing with that id's
 * resource name. An instance therefore only exists when all sixteen were found, so every public
 * field is non-null, and all fields are final.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityMediaUploadView;
import com.brivelix.community.impl.support.ToolBar;

public final class CommunityActCommunityPublishBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClearTopic;

  @NonNull
  public final TextView btnPublish;

  @NonNull
  public final TextView btnPublishGuideAcknowledge;

  @NonNull
  public final TextView btnSaveDraft;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivTopicArrow;

  @NonNull
  public final FrameLayout layoutPublishGuide;

  /**
   * Typed as this module's ToolBar. If the view under this id were of an unrelated class, the
   * typed assignment in bind would throw ClassCastException instead of reporting a missing id.
   */
  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final FrameLayout topicSelector;

  @NonNull
  public final TextView tvContentCount;

  @NonNull
  public final TextView tvContentLimitHint;

  @NonNull
  public final TextView tvMediaTips;

  @NonNull
  public final TextView tvTitleCount;

  @NonNull
  public final TextView tvTopicText;

  /**
   * Same typing rule as toolbar: the lookup result is assigned straight to
   * CommunityMediaUploadView.
   */
  @NonNull
  public final CommunityMediaUploadView viewMediaUpload;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private CommunityActCommunityPublishBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnClearTopic, @NonNull TextView btnPublish,
      @NonNull TextView btnPublishGuideAcknowledge, @NonNull TextView btnSaveDraft,
      @NonNull EditText etContent, @NonNull EditText etTitle, @NonNull ImageView ivTopicArrow,
      @NonNull FrameLayout layoutPublishGuide, @NonNull ToolBar toolbar,
      @NonNull FrameLayout topicSelector, @NonNull TextView tvContentCount,
      @NonNull TextView tvContentLimitHint, @NonNull TextView tvMediaTips,
      @NonNull TextView tvTitleCount, @NonNull TextView tvTopicText,
      @NonNull CommunityMediaUploadView viewMediaUpload) {
    this.rootView = rootView;
    this.btnClearTopic = btnClearTopic;
    this.btnPublish = btnPublish;
    this.btnPublishGuideAcknowledge = btnPublishGuideAcknowledge;
    this.btnSaveDraft = btnSaveDraft;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.ivTopicArrow = ivTopicArrow;
    this.layoutPublishGuide = layoutPublishGuide;
    this.toolbar = toolbar;
    this.topicSelector = topicSelector;
    this.tvContentCount = tvContentCount;
    this.tvContentLimitHint = tvContentLimitHint;
    this.tvMediaTips = tvMediaTips;
    this.tvTitleCount = tvTitleCount;
    this.tvTopicText = tvTopicText;
    this.viewMediaUpload = viewMediaUpload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater uses parent only for the root's layout
    // params and does not add the view itself.
    View root = inflater.inflate(R.layout.community_act_community_publish, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach happens first, so a bind failure leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityPublishBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    // Each step stores its id before the lookup, so a break leaves id pointing at the failing
    // view. Checks run in the listed order: if btnPublish and viewMediaUpload were both absent,
    // btnPublish is the one reported.
    missingId: {
      id = R.id.btnClearTopic;
      ImageView btnClearTopic = ViewBindings.findChildViewById(rootView, id);
      if (btnClearTopic == null) {
        // A break skips every later lookup, so at most one missing id is ever reported per call.
        break missingId;
      }

      id = R.id.btnPublish;
      TextView btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btnPublishGuideAcknowledge;
      TextView btnPublishGuideAcknowledge = ViewBindings.findChildViewById(rootView, id);
      if (btnPublishGuideAcknowledge == null) {
        break missingId;
      }

      id = R.id.btnSaveDraft;
      TextView btnSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveDraft == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivTopicArrow;
      ImageView ivTopicArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTopicArrow == null) {
        break missingId;
      }

      id = R.id.layoutPublishGuide;
      FrameLayout layoutPublishGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublishGuide == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic lookup casts its result to ToolBar at this assignment.
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topicSelector;
      FrameLayout topicSelector = ViewBindings.findChildViewById(rootView, id);
      if (topicSelector == null) {
        break missingId;
      }

      id = R.id.tvContentCount;
      TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.tvContentLimitHint;
      TextView tvContentLimitHint = ViewBindings.findChildViewById(rootView, id);
      if (tvContentLimitHint == null) {
        break missingId;
      }

      id = R.id.tvMediaTips;
      TextView tvMediaTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaTips == null) {
        break missingId;
      }

      id = R.id.tvTitleCount;
      TextView tvTitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCount == null) {
        break missingId;
      }

      id = R.id.tvTopicText;
      TextView tvTopicText = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicText == null) {
        break missingId;
      }

      id = R.id.viewMediaUpload;
      CommunityMediaUploadView viewMediaUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaUpload == null) {
        break missingId;
      }

      // The cast requires the passed view to be a FrameLayout; a different root type throws
      // ClassCastException after the children were all found.
      return new CommunityActCommunityPublishBinding((FrameLayout) rootView, btnClearTopic,
          btnPublish, btnPublishGuideAcknowledge, btnSaveDraft, etContent, etTitle, ivTopicArrow,
          layoutPublishGuide, toolbar, topicSelector, tvContentCount, tvContentLimitHint, tvMediaTips,
          tvTitleCount, tvTopicText, viewMediaUpload);
    }
    // The numeric id is turned back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null return, which is what lets the return
    // type promise a non-null holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
