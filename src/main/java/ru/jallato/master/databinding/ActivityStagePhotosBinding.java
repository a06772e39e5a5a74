/*
 * Holds typed references to the views of the activity_stage_photos layout so callers can reach
 * them without repeated lookups. Both inflate overloads end in bind, and bind can also be called
 * directly on a view tree that is already inflated. bind looks up each required child by resource
 * id in a fixed order and builds the binding only if every one is found; otherwise it throws,
 * naming the first missing id. All fields are final and set once in the private constructor, so an
 * instance always reflects one view tree.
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

public final class ActivityStagePhotosBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind obtains it by casting the view it was
   * given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearPhotoSelection;

  @NonNull
  public final MaterialButton btnDeleteSelectedPhotos;

  @NonNull
  public final MaterialButton btnSelectAllPhotos;

  @NonNull
  public final TextView stagePhotosEmpty;

  @NonNull
  public final ProgressBar stagePhotosProgress;

  @NonNull
  public final RecyclerView stagePhotosRecycler;

  @NonNull
  public final MaterialToolbar stagePhotosToolbar;

  /**
   * A child container found by id like the other views, separate from the root LinearLayout.
   */
  @NonNull
  public final LinearLayout stagePhotosToolbarActions;

  /**
   * Private so that instances come only from inflate or bind, which pass it views that were all
   * found.
   */
  private ActivityStagePhotosBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearPhotoSelection,
      @NonNull MaterialButton btnDeleteSelectedPhotos, @NonNull MaterialButton btnSelectAllPhotos,
      @NonNull TextView stagePhotosEmpty, @NonNull ProgressBar stagePhotosProgress,
      @NonNull RecyclerView stagePhotosRecycler, @NonNull MaterialToolbar stagePhotosToolbar,
      @NonNull LinearLayout stagePhotosToolbarActions) {
    this.rootView = rootView;
    this.btnClearPhotoSelection = btnClearPhotoSelection;
    this.btnDeleteSelectedPhotos = btnDeleteSelectedPhotos;
    this.btnSelectAllPhotos = btnSelectAllPhotos;
    this.stagePhotosEmpty = stagePhotosEmpty;
    this.stagePhotosProgress = stagePhotosProgress;
    this.stagePhotosRecycler = stagePhotosRecycler;
    this.stagePhotosToolbar = stagePhotosToolbar;
    this.stagePhotosToolbarActions = stagePhotosToolbarActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStagePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStagePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but with attachToParent
    // false so the returned view is the layout's own root and attaching is decided below.
    View root = inflater.inflate(R.layout.activity_stage_photos, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so in that case parent must be non-null or this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStagePhotosBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    // id is assigned before each lookup so that, when a break leaves the block, it still holds the
    // id that failed; e.g. if both earlier buttons are found but btnSelectAllPhotos is not, id
    // equals R.id.btnSelectAllPhotos at the throw below.
    missingId: {
      id = R.id.btnClearPhotoSelection;
      MaterialButton btnClearPhotoSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnClearPhotoSelection == null) {
        break missingId;
      }

      id = R.id.btnDeleteSelectedPhotos;
      MaterialButton btnDeleteSelectedPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelectedPhotos == null) {
        break missingId;
      }

      id = R.id.btnSelectAllPhotos;
      MaterialButton btnSelectAllPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAllPhotos == null) {
        break missingId;
      }

      id = R.id.stagePhotosEmpty;
      TextView stagePhotosEmpty = ViewBindings.findChildViewById(rootView, id);
      if (stagePhotosEmpty == null) {
        break missingId;
      }

      id = R.id.stagePhotosProgress;
      ProgressBar stagePhotosProgress = ViewBindings.findChildViewById(rootView, id);
      if (stagePhotosProgress == null) {
        break missingId;
      }

      id = R.id.stagePhotosRecycler;
      RecyclerView stagePhotosRecycler = ViewBindings.findChildViewById(rootView, id);
      if (stagePhotosRecycler == null) {
        break missingId;
      }

      id = R.id.stagePhotosToolbar;
      MaterialToolbar stagePhotosToolbar = ViewBindings.findChildViewById(rootView, id);
      if (stagePhotosToolbar == null) {
        break missingId;
      }

      id = R.id.stagePhotosToolbarActions;
      LinearLayout stagePhotosToolbarActions = ViewBindings.findChildViewById(rootView, id);
      if (stagePhotosToolbarActions == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast assumes the layout's root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityStagePhotosBinding((LinearLayout) rootView, btnClearPhotoSelection,
          btnDeleteSelectedPhotos, btnSelectAllPhotos, stagePhotosEmpty, stagePhotosProgress,
          stagePhotosRecycler, stagePhotosToolbar, stagePhotosToolbarActions);
    }
    // Turns the numeric id into its resource name for a readable message; the label and this local
    // can share the name missingId because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as an unchecked exception rather than a null return, so callers never
    // receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
