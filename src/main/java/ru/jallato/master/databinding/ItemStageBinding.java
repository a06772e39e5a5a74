/*
 * Binds the item_stage card layout to typed fields for its stage text views and action buttons.
 * inflate inflates the layout detached, attaches it only on request and passes it to bind. bind
 * resolves each required child by id in declaration order and throws, naming the first one
 * missing. One field, stageCard, is not a child at all but the card root, taken by a cast in the
 * middle of the lookups.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.jallato.master.R;

public final class ItemStageBinding implements ViewBinding {
  /**
   * The card root; the same object is also exposed as stageCard.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton acceptanceButton;

  @NonNull
  public final TextView additionalBadge;

  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final MaterialButton managePhotosButton;

  @NonNull
  public final MaterialButton photoButton;

  @NonNull
  public final TextView photoStatus;

  @NonNull
  public final MaterialButton removeStageButton;

  /**
   * Same object as rootView and getRoot, not a nested card; bind fills it by casting the root.
   */
  @NonNull
  public final MaterialCardView stageCard;

  @NonNull
  public final TextView stageDuration;

  @NonNull
  public final TextView stageName;

  @NonNull
  public final TextView stageStatus;

  @NonNull
  public final TextView stageTime;

  @NonNull
  public final MaterialButton startButton;

  /**
   * Receives the root twice, once as rootView and once as stageCard, both from the same view in
   * bind.
   */
  private ItemStageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton acceptanceButton, @NonNull TextView additionalBadge,
      @NonNull MaterialButton completeButton, @NonNull MaterialButton managePhotosButton,
      @NonNull MaterialButton photoButton, @NonNull TextView photoStatus,
      @NonNull MaterialButton removeStageButton, @NonNull MaterialCardView stageCard,
      @NonNull TextView stageDuration, @NonNull TextView stageName, @NonNull TextView stageStatus,
      @NonNull TextView stageTime, @NonNull MaterialButton startButton) {
    this.rootView = rootView;
    this.acceptanceButton = acceptanceButton;
    this.additionalBadge = additionalBadge;
    this.completeButton = completeButton;
    this.managePhotosButton = managePhotosButton;
    this.photoButton = photoButton;
    this.photoStatus = photoStatus;
    this.removeStageButton = removeStageButton;
    this.stageCard = stageCard;
    this.stageDuration = stageDuration;
    this.stageName = stageName;
    this.stageStatus = stageStatus;
    this.stageTime = stageTime;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Uses parent only for layout params; the returned root is the inflated card, not the parent.
    View root = inflater.inflate(R.layout.item_stage, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStageBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    // id is set before each lookup so that after a break it names the failing view; e.g. if every
    // view up to removeStageButton is found but stageDuration is missing, id equals
    // R.id.stageDuration when control reaches the throw.
    missingId: {
      id = R.id.acceptanceButton;
      MaterialButton acceptanceButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptanceButton == null) {
        break missingId;
      }

      id = R.id.additionalBadge;
      TextView additionalBadge = ViewBindings.findChildViewById(rootView, id);
      if (additionalBadge == null) {
        break missingId;
      }

      id = R.id.completeButton;
      MaterialButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.managePhotosButton;
      MaterialButton managePhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (managePhotosButton == null) {
        break missingId;
      }

      id = R.id.photoButton;
      MaterialButton photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photoStatus;
      TextView photoStatus = ViewBindings.findChildViewById(rootView, id);
      if (photoStatus == null) {
        break missingId;
      }

      id = R.id.removeStageButton;
      MaterialButton removeStageButton = ViewBindings.findChildViewById(rootView, id);
      if (removeStageButton == null) {
        break missingId;
      }

      // Sits among the lookups but uses no id, so id still holds R.id.removeStageButton here and
      // stageCard is never the reported missing view; a root that is not a MaterialCardView throws
      // ClassCastException instead.
      MaterialCardView stageCard = (MaterialCardView) rootView;

      id = R.id.stageDuration;
      TextView stageDuration = ViewBindings.findChildViewById(rootView, id);
      if (stageDuration == null) {
        break missingId;
      }

      id = R.id.stageName;
      TextView stageName = ViewBindings.findChildViewById(rootView, id);
      if (stageName == null) {
        break missingId;
      }

      id = R.id.stageStatus;
      TextView stageStatus = ViewBindings.findChildViewById(rootView, id);
      if (stageStatus == null) {
        break missingId;
      }

      id = R.id.stageTime;
      TextView stageTime = ViewBindings.findChildViewById(rootView, id);
      if (stageTime == null) {
        break missingId;
      }

      id = R.id.startButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point, so every argument passed here is non-null.
      return new ItemStageBinding((MaterialCardView) rootView, acceptanceButton, additionalBadge,
          completeButton, managePhotosButton, photoButton, photoStatus, removeStageButton,
          stageCard, stageDuration, stageName, stageStatus, stageTime, startButton);
    }
    // id holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a caller never gets a binding with an unset view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
