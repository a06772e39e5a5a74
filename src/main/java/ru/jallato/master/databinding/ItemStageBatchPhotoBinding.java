/*
 * Holds the check box, remove button and thumbnail image of one item_stage_batch_photo card. The
 * two inflate overloads inflate the layout detached, optionally attach it and hand it to bind.
 * bind resolves the three children by id in a fixed order and throws, naming the first one absent,
 * so a returned binding always has all three.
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

public final class ItemStageBatchPhotoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CheckBox batchCheck;

  @NonNull
  public final ImageButton batchRemoveBtn;

  @NonNull
  public final ImageView batchThumb;

  /**
   * Private, so bind is the only place an instance is made.
   */
  private ItemStageBatchPhotoBinding(@NonNull MaterialCardView rootView,
      @NonNull CheckBox batchCheck, @NonNull ImageButton batchRemoveBtn,
      @NonNull ImageView batchThumb) {
    this.rootView = rootView;
    this.batchCheck = batchCheck;
    this.batchRemoveBtn = batchRemoveBtn;
    this.batchThumb = batchThumb;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card itself, the view a caller adds to a list or parent.
    return rootView;
  }

  @NonNull
  public static ItemStageBatchPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStageBatchPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false here means the call returns the card, not parent; attaching is done
    // below when requested and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stage_batch_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStageBatchPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.batchCheck;
      CheckBox batchCheck = ViewBindings.findChildViewById(rootView, id);
      if (batchCheck == null) {
        break missingId;
      }

      id = R.id.batchRemoveBtn;
      ImageButton batchRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (batchRemoveBtn == null) {
        break missingId;
      }

      // Looked up last, so its absence is reported only when the check box and remove button were
      // both found.
      id = R.id.batchThumb;
      ImageView batchThumb = ViewBindings.findChildViewById(rootView, id);
      if (batchThumb == null) {
        break missingId;
      }

      return new ItemStageBatchPhotoBinding((MaterialCardView) rootView, batchCheck,
          batchRemoveBtn, batchThumb);
    }
    // Resolves id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
