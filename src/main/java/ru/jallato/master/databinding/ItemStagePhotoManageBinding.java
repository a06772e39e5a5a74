/*
 * Holds the check box, remove button and thumbnail of one item_stage_photo_manage card, a
 * MaterialCardView. inflate creates the card detached, attaches it to parent only when asked, then
 * defers to bind. bind finds the three children by id in a fixed order and throws, naming the
 * first one missing, so any returned binding has all of them.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.jallato.master.R;

public final class ItemStagePhotoManageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CheckBox managePhotoCheck;

  @NonNull
  public final ImageButton managePhotoRemoveBtn;

  @NonNull
  public final ImageView managePhotoThumb;

  /**
   * Private; bind calls it only after every lookup has returned a view.
   */
  private ItemStagePhotoManageBinding(@NonNull MaterialCardView rootView,
      @NonNull CheckBox managePhotoCheck, @NonNull ImageButton managePhotoRemoveBtn,
      @NonNull ImageView managePhotoThumb) {
    this.rootView = rootView;
    this.managePhotoCheck = managePhotoCheck;
    this.managePhotoRemoveBtn = managePhotoRemoveBtn;
    this.managePhotoThumb = managePhotoThumb;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStagePhotoManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the card is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStagePhotoManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the return value is the card itself; a later attach
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stage_photo_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStagePhotoManageBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      // If both the check box and the thumbnail are absent, only the check box is reported, since
      // the lookups stop at the first failure.
      id = R.id.managePhotoCheck;
      CheckBox managePhotoCheck = ViewBindings.findChildViewById(rootView, id);
      if (managePhotoCheck == null) {
        break missingId;
      }

      id = R.id.managePhotoRemoveBtn;
      ImageButton managePhotoRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (managePhotoRemoveBtn == null) {
        break missingId;
      }

      id = R.id.managePhotoThumb;
      ImageView managePhotoThumb = ViewBindings.findChildViewById(rootView, id);
      if (managePhotoThumb == null) {
        break missingId;
      }

      return new ItemStagePhotoManageBinding((MaterialCardView) rootView, managePhotoCheck,
          managePhotoRemoveBtn, managePhotoThumb);
    }
    // getResourceName gives the full package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
