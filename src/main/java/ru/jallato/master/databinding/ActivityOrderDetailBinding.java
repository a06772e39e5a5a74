/*
 * Gives typed access to the 33 child views of the order detail layout, whose root must be a
 * CoordinatorLayout. Either inflate method builds the layout from R.layout.activity_order_detail
 * and hands its root to bind, and bind can also be called directly on a root that already exists.
 * bind looks the ids up one at a time in a fixed order and stops at the first that is absent,
 * throwing a NullPointerException that names it. Only when all 33 are found does it build the
 * binding through the private constructor, which sets every field once.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.jallato.master.R;

/**
 * Implements ViewBinding so getRoot can be used wherever a generic binding is expected; no
 * instance exists unless every field has passed the null checks in bind.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is final and assigned once by the constructor from a lookup in bind
   * that was checked for null, so none of them is null on a built binding; they point into the
   * tree under rootView and are not looked up again.
   */
  @NonNull
  public final LinearLayout addStageButtonsInWork;

  @NonNull
  public final LinearLayout addStageButtonsNotInWork;

  @NonNull
  public final LinearLayout adminActionsLayout;

  @NonNull
  public final MaterialButton btnAddAdditional;

  @NonNull
  public final MaterialButton btnAddAdditionalInWork;

  @NonNull
  public final MaterialButton btnAddStage;

  @NonNull
  public final MaterialButton btnAddStageInWork;

  @NonNull
  public final MaterialButton btnConfirmOrder;

  @NonNull
  public final MaterialButton btnDeclineOrder;

  @NonNull
  public final MaterialButton btnEditOrder;

  @NonNull
  public final MaterialButton btnStartWork;

  @NonNull
  public final TextView carInfoText;

  @NonNull
  public final TextView clientNameText;

  @NonNull
  public final TextView clientPhoneText;

  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final MaterialButton currentStageAcceptanceBtn;

  @NonNull
  public final MaterialCardView currentStageCard;

  @NonNull
  public final MaterialButton currentStageCompleteBtn;

  @NonNull
  public final TextView currentStageName;

  @NonNull
  public final MaterialButton currentStagePhotoBtn;

  @NonNull
  public final TextView currentStagePhotoStatus;

  @NonNull
  public final TextView currentStageTime;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout newOrderActions;

  @NonNull
  public final MaterialCardView nextStageCard;

  @NonNull
  public final TextView nextStageName;

  @NonNull
  public final MaterialButton nextStageStartBtn;

  @NonNull
  public final TextView orderDescriptionText;

  @NonNull
  public final TextView orderNumberText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout stagesContainer;

  @NonNull
  public final RecyclerView stagesRecyclerView;

  @NonNull
  public final TextView statusText;

  /**
   * Only bind calls this, passing arguments in the same order as the parameters. Many neighbouring
   * parameters share a type, such as the run of MaterialButton values from btnAddAdditional to
   * btnStartWork, so swapping two of them still compiles but wires a field to the wrong view; keep
   * bind's argument list and this signature in step when adding or removing a view.
   */
  private ActivityOrderDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addStageButtonsInWork, @NonNull LinearLayout addStageButtonsNotInWork,
      @NonNull LinearLayout adminActionsLayout, @NonNull MaterialButton btnAddAdditional,
      @NonNull MaterialButton btnAddAdditionalInWork, @NonNull MaterialButton btnAddStage,
      @NonNull MaterialButton btnAddStageInWork, @NonNull MaterialButton btnConfirmOrder,
      @NonNull MaterialButton btnDeclineOrder, @NonNull MaterialButton btnEditOrder,
      @NonNull MaterialButton btnStartWork, @NonNull TextView carInfoText,
      @NonNull TextView clientNameText, @NonNull TextView clientPhoneText,
      @NonNull NestedScrollView contentLayout, @NonNull MaterialButton currentStageAcceptanceBtn,
      @NonNull MaterialCardView currentStageCard, @NonNull MaterialButton currentStageCompleteBtn,
      @NonNull TextView currentStageName, @NonNull MaterialButton currentStagePhotoBtn,
      @NonNull TextView currentStagePhotoStatus, @NonNull TextView currentStageTime,
      @NonNull TextView dateText, @NonNull LinearLayout newOrderActions,
      @NonNull MaterialCardView nextStageCard, @NonNull TextView nextStageName,
      @NonNull MaterialButton nextStageStartBtn, @NonNull TextView orderDescriptionText,
      @NonNull TextView orderNumberText, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout stagesContainer, @NonNull RecyclerView stagesRecyclerView,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.addStageButtonsInWork = addStageButtonsInWork;
    this.addStageButtonsNotInWork = addStageButtonsNotInWork;
    this.adminActionsLayout = adminActionsLayout;
    this.btnAddAdditional = btnAddAdditional;
    this.btnAddAdditionalInWork = btnAddAdditionalInWork;
    this.btnAddStage = btnAddStage;
    this.btnAddStageInWork = btnAddStageInWork;
    this.btnConfirmOrder = btnConfirmOrder;
    this.btnDeclineOrder = btnDeclineOrder;
    this.btnEditOrder = btnEditOrder;
    this.btnStartWork = btnStartWork;
    this.carInfoText = carInfoText;
    this.clientNameText = clientNameText;
    this.clientPhoneText = clientPhoneText;
    this.contentLayout = contentLayout;
    this.currentStageAcceptanceBtn = currentStageAcceptanceBtn;
    this.currentStageCard = currentStageCard;
    this.currentStageCompleteBtn = currentStageCompleteBtn;
    this.currentStageName = currentStageName;
    this.currentStagePhotoBtn = currentStagePhotoBtn;
    this.currentStagePhotoStatus = currentStagePhotoStatus;
    this.currentStageTime = currentStageTime;
    this.dateText = dateText;
    this.newOrderActions = newOrderActions;
    this.nextStageCard = nextStageCard;
    this.nextStageName = nextStageName;
    this.nextStageStartBtn = nextStageStartBtn;
    this.orderDescriptionText = orderDescriptionText;
    this.orderNumberText = orderNumberText;
    this.progressBar = progressBar;
    this.stagesContainer = stagesContainer;
    this.stagesRecyclerView = stagesRecyclerView;
    this.statusText = statusText;
  }

  /**
   * Returns the exact view bind received; for a binding made by inflate that is the inflated
   * layout root, already added to parent when attachToParent was true.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the returned root is
   * detached and, having no parent during inflation, gets no LayoutParams built from its own
   * layout attributes.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent requires a non-null parent: with true and null, parent.addView throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself rather
    // than parent, which is what bind must receive for its cast and child lookups; parent is still
    // passed so the root gets LayoutParams suited to that container.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    // Attaching here, after inflation, gives the same parent-child result as letting the inflater
    // attach, while root still refers to the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks every required id under rootView in the order below and reports only the first that is
   * missing; for example, if both btnStartWork and statusText are absent, the exception names
   * btnStartWork, since its lookup comes earlier.
   */
  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each successful lookup falls through to the next; the return at the end of the block is
    // reached only when all 33 lookups found a view, and any break skips it and lands on the error
    // path after the block.
    missingId: {
      id = R.id.addStageButtonsInWork;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id. Its result is generic, so if a view with this id exists but is not a LinearLayout, the
      // assignment throws ClassCastException here instead of reporting a missing view.
      LinearLayout addStageButtonsInWork = ViewBindings.findChildViewById(rootView, id);
      if (addStageButtonsInWork == null) {
        break missingId;
      }

      id = R.id.addStageButtonsNotInWork;
      LinearLayout addStageButtonsNotInWork = ViewBindings.findChildViewById(rootView, id);
      if (addStageButtonsNotInWork == null) {
        break missingId;
      }

      id = R.id.adminActionsLayout;
      LinearLayout adminActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminActionsLayout == null) {
        break missingId;
      }

      id = R.id.btnAddAdditional;
      MaterialButton btnAddAdditional = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAdditional == null) {
        break missingId;
      }

      id = R.id.btnAddAdditionalInWork;
      MaterialButton btnAddAdditionalInWork = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAdditionalInWork == null) {
        break missingId;
      }

      id = R.id.btnAddStage;
      MaterialButton btnAddStage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStage == null) {
        break missingId;
      }

      id = R.id.btnAddStageInWork;
      MaterialButton btnAddStageInWork = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStageInWork == null) {
        break missingId;
      }

      id = R.id.btnConfirmOrder;
      MaterialButton btnConfirmOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOrder == null) {
        break missingId;
      }

      id = R.id.btnDeclineOrder;
      MaterialButton btnDeclineOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnDeclineOrder == null) {
        break missingId;
      }

      id = R.id.btnEditOrder;
      MaterialButton btnEditOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnEditOrder == null) {
        break missingId;
      }

      id = R.id.btnStartWork;
      MaterialButton btnStartWork = ViewBindings.findChildViewById(rootView, id);
      if (btnStartWork == null) {
        break missingId;
      }

      id = R.id.carInfoText;
      TextView carInfoText = ViewBindings.findChildViewById(rootView, id);
      if (carInfoText == null) {
        break missingId;
      }

      id = R.id.clientNameText;
      TextView clientNameText = ViewBindings.findChildViewById(rootView, id);
      if (clientNameText == null) {
        break missingId;
      }

      id = R.id.clientPhoneText;
      TextView clientPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (clientPhoneText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      // Later lookups still search from rootView, not from inside contentLayout, so their order
      // here does not depend on how the views are nested.
      NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.currentStageAcceptanceBtn;
      MaterialButton currentStageAcceptanceBtn = ViewBindings.findChildViewById(rootView, id);
      if (currentStageAcceptanceBtn == null) {
        break missingId;
      }

      id = R.id.currentStageCard;
      MaterialCardView currentStageCard = ViewBindings.findChildViewById(rootView, id);
      if (currentStageCard == null) {
        break missingId;
      }

      id = R.id.currentStageCompleteBtn;
      MaterialButton currentStageCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (currentStageCompleteBtn == null) {
        break missingId;
      }

      id = R.id.currentStageName;
      TextView currentStageName = ViewBindings.findChildViewById(rootView, id);
      if (currentStageName == null) {
        break missingId;
      }

      id = R.id.currentStagePhotoBtn;
      MaterialButton currentStagePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (currentStagePhotoBtn == null) {
        break missingId;
      }

      id = R.id.currentStagePhotoStatus;
      TextView currentStagePhotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (currentStagePhotoStatus == null) {
        break missingId;
      }

      id = R.id.currentStageTime;
      TextView currentStageTime = ViewBindings.findChildViewById(rootView, id);
      if (currentStageTime == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.newOrderActions;
      LinearLayout newOrderActions = ViewBindings.findChildViewById(rootView, id);
      if (newOrderActions == null) {
        break missingId;
      }

      id = R.id.nextStageCard;
      MaterialCardView nextStageCard = ViewBindings.findChildViewById(rootView, id);
      if (nextStageCard == null) {
        break missingId;
      }

      id = R.id.nextStageName;
      TextView nextStageName = ViewBindings.findChildViewById(rootView, id);
      if (nextStageName == null) {
        break missingId;
      }

      id = R.id.nextStageStartBtn;
      MaterialButton nextStageStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextStageStartBtn == null) {
        break missingId;
      }

      id = R.id.orderDescriptionText;
      TextView orderDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (orderDescriptionText == null) {
        break missingId;
      }

      id = R.id.orderNumberText;
      TextView orderNumberText = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stagesContainer;
      LinearLayout stagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (stagesContainer == null) {
        break missingId;
      }

      id = R.id.stagesRecyclerView;
      RecyclerView stagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stagesRecyclerView == null) {
        break missingId;
      }

      // statusText is the last lookup, so it is named in the exception only when all 32 earlier
      // ids were found.
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeded; a root that is not a CoordinatorLayout
      // makes it throw ClassCastException rather than the missing-view NullPointerException below.
      return new ActivityOrderDetailBinding((CoordinatorLayout) rootView, addStageButtonsInWork,
          addStageButtonsNotInWork, adminActionsLayout, btnAddAdditional, btnAddAdditionalInWork,
          btnAddStage, btnAddStageInWork, btnConfirmOrder, btnDeclineOrder, btnEditOrder,
          btnStartWork, carInfoText, clientNameText, clientPhoneText, contentLayout,
          currentStageAcceptanceBtn, currentStageCard, currentStageCompleteBtn, currentStageName,
          currentStagePhotoBtn, currentStagePhotoStatus, currentStageTime, dateText,
          newOrderActions, nextStageCard, nextStageName, nextStageStartBtn, orderDescriptionText,
          orderNumberText, progressBar, stagesContainer, stagesRecyclerView, statusText);
    }
    // id still holds the lookup that failed. getResourceName gives package:type/entry, so a
    // missing statusText reads "Missing required view with ID:
    // ru.jallato.master:id/statusText".
    String missingId = rootView.getResources().getResourceName(id);
    // bind thus either returns a binding with every view present or throws, so callers never see a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
