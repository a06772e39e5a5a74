/*
 * Binds the item_order layout, a MaterialCardView card, to five text views for the order's car
 * model, client name, date, number and status. Callers get an instance from inflate, which
 * inflates the card detached, adds it to a parent only on request and then calls bind, or from
 * bind on an existing view. bind looks the five views up in the order the fields are declared and
 * throws on the first one it cannot find.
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

import com.google.android.material.card.MaterialCardView;

import ru.jallato.master.R;

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView carModel;

  @NonNull
  public final TextView clientName;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView status;

  private ItemOrderBinding(@NonNull MaterialCardView rootView, @NonNull TextView carModel,
      @NonNull TextView clientName, @NonNull TextView date, @NonNull TextView orderNumber,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.carModel = carModel;
    this.clientName = clientName;
    this.date = date;
    this.orderNumber = orderNumber;
    this.status = status;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the card is inflated without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required child view is missing.
    int id;
    // For a card whose date view is missing, carModel and clientName are found, id becomes
    // R.id.date, that lookup returns null, and the break jumps to the throw with that id.
    missingId: {
      id = R.id.carModel;
      TextView carModel = ViewBindings.findChildViewById(rootView, id);
      if (carModel == null) {
        break missingId;
      }

      id = R.id.clientName;
      TextView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The card root is cast rather than looked up; a root of another type throws
      // ClassCastException.
      return new ItemOrderBinding((MaterialCardView) rootView, carModel, clientName, date,
          orderNumber, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
