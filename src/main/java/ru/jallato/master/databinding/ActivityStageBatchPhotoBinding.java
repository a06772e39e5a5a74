/*
 * Gives typed access to the twelve child views of the batch photo layout, whose root must be a
 * LinearLayout. Both inflate methods build R.layout.activity_stage_batch_photo and pass its root
 * to bind. bind checks each id under that root in a fixed order and either returns a binding in
 * which no field is null or throws a NullPointerException naming the first absent id. The binding
 * holds only final references fixed at construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.jallato.master.R;

public final class ActivityStageBatchPhotoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, final and set only from a lookup in bind that was checked
   * against null.
   */
  @NonNull
  public final TextView batchPhotoEmpty;

  @NonNull
  public final TextView batchPhotoHint;

  @NonNull
  public final ProgressBar batchPhotoProgress;

  @NonNull
  public final RecyclerView batchPhotoRecycler;

  @NonNull
  public final MaterialToolbar batchPhotoToolbar;

  @NonNull
  public final LinearLayout batchSelectionBar;

  @NonNull
  public final MaterialButton btnAddFromGallery;

  @NonNull
  public final MaterialButton btnAddShot;

  @NonNull
  public final MaterialButton btnBatchClearSelection;

  @NonNull
  public final MaterialButton btnBatchDeleteSelected;

  @NonNull
  public final MaterialButton btnBatchSelectAll;

  @NonNull
  public final MaterialButton btnUploadAll;

  /**
   * Called only from bind with arguments in parameter order; the six adjacent MaterialButton
   * parameters and the two leading TextView parameters can be swapped without a compile error, so
   * the two lists must be edited together.
   */
  private ActivityStageBatchPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView batchPhotoEmpty, @NonNull TextView batchPhotoHint,
      @NonNull ProgressBar batchPhotoProgress, @NonNull RecyclerView batchPhotoRecycler,
      @NonNull MaterialToolbar batchPhotoToolbar, @NonNull LinearLayout batchSelectionBar,
      @NonNull MaterialButton btnAddFromGallery, @NonNull MaterialButton btnAddShot,
      @NonNull MaterialButton btnBatchClearSelection, @NonNull MaterialButton btnBatchDeleteSelected,
      @NonNull MaterialButton btnBatchSelectAll, @NonNull MaterialButton btnUploadAll) {
    this.rootView = rootView;
    this.batchPhotoEmpty = batchPhotoEmpty;
    this.batchPhotoHint = batchPhotoHint;
    this.batchPhotoProgress = batchPhotoProgress;
    this.batchPhotoRecycler = batchPhotoRecycler;
    this.batchPhotoToolbar = batchPhotoToolbar;
    this.batchSelectionBar = batchSelectionBar;
    this.btnAddFromGallery = btnAddFromGallery;
    this.btnAddShot = btnAddShot;
    this.btnBatchClearSelection = btnBatchClearSelection;
    this.btnBatchDeleteSelected = btnBatchDeleteSelected;
    this.btnBatchSelectAll = btnBatchSelectAll;
    this.btnUploadAll = btnUploadAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStageBatchPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStageBatchPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout root rather than parent, which bind needs for
    // its cast and lookups.
    View root = inflater.inflate(R.layout.activity_stage_batch_photo, parent, false);
    // Requires a non-null parent when true; with null, addView throws after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first of the twelve ids that is absent and names only that one. For example, when
   * btnUploadAll is missing, the message is "Missing required view with ID:
   * ru.jallato.master:id/btnUploadAll". rootView must be the layout root itself. The
   * lookups only search below it, and the cast requires a LinearLayout, so passing the inner
   * LinearLayout batchSelectionBar would pass the cast but fail the lookups.
   */
  @NonNull
  public static ActivityStageBatchPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Every lookup that finds its view falls through to the next; only a break leaves the block
    // early, skipping the return.
    missingId: {
      id = R.id.batchPhotoEmpty;
      TextView batchPhotoEmpty = ViewBindings.findChildViewById(rootView, id);
      if (batchPhotoEmpty == null) {
        break missingId;
      }

      id = R.id.batchPhotoHint;
      TextView batchPhotoHint = ViewBindings.findChildViewById(rootView, id);
      if (batchPhotoHint == null) {
        break missingId;
      }

      id = R.id.batchPhotoProgress;
      ProgressBar batchPhotoProgress = ViewBindings.findChildViewById(rootView, id);
      if (batchPhotoProgress == null) {
        break missingId;
      }

      id = R.id.batchPhotoRecycler;
      RecyclerView batchPhotoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (batchPhotoRecycler == null) {
        break missingId;
      }

      id = R.id.batchPhotoToolbar;
      MaterialToolbar batchPhotoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (batchPhotoToolbar == null) {
        break missingId;
      }

      // batchSelectionBar is searched from rootView like the others, so the buttons after it are
      // found whether or not they sit inside it.
      id = R.id.batchSelectionBar;
      LinearLayout batchSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (batchSelectionBar == null) {
        break missingId;
      }

      id = R.id.btnAddFromGallery;
      MaterialButton btnAddFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFromGallery == null) {
        break missingId;
      }

      id = R.id.btnAddShot;
      MaterialButton btnAddShot = ViewBindings.findChildViewById(rootView, id);
      if (btnAddShot == null) {
        break missingId;
      }

      id = R.id.btnBatchClearSelection;
      MaterialButton btnBatchClearSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchClearSelection == null) {
        break missingId;
      }

      id = R.id.btnBatchDeleteSelected;
      MaterialButton btnBatchDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchDeleteSelected == null) {
        break missingId;
      }

      id = R.id.btnBatchSelectAll;
      MaterialButton btnBatchSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchSelectAll == null) {
        break missingId;
      }

      id = R.id.btnUploadAll;
      MaterialButton btnUploadAll = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadAll == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; a root that is not a LinearLayout makes
      // the cast throw ClassCastException instead.
      return new ActivityStageBatchPhotoBinding((LinearLayout) rootView, batchPhotoEmpty,
          batchPhotoHint, batchPhotoProgress, batchPhotoRecycler, batchPhotoToolbar,
          batchSelectionBar, btnAddFromGallery, btnAddShot, btnBatchClearSelection,
          btnBatchDeleteSelected, btnBatchSelectAll, btnUploadAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a binding never exists with some views missing; callers get either all
    // twelve or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
