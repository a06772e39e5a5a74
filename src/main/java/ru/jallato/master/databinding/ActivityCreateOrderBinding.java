/*
 * Holds typed references to the seventeen views of the order-creation layout, so callers reach
 * each field without doing their own lookups. Either inflate overload inflates
 * R.layout.activity_create_order and hands the root to bind. bind resolves every child view by id
 * and passes them, with the root, to the private constructor. bind can also be called directly on
 * a root that was inflated elsewhere. Every field is final and set once, and getRoot returns the
 * CoordinatorLayout root.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ru.jallato.master.R;

public final class ActivityCreateOrderBinding implements ViewBinding {
  /**
   * Private and typed as CoordinatorLayout. bind casts the root to this type, so a layout with a
   * different root class fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public view field is non-null once an instance exists, because bind returns only after
   * every lookup has found its view.
   */
  @NonNull
  public final MaterialButton btnCreateOrder;

  @NonNull
  public final ImageButton btnNextMonth;

  @NonNull
  public final ImageButton btnPrevMonth;

  @NonNull
  public final TextInputEditText etCarNumber;

  @NonNull
  public final TextInputEditText etClientName;

  @NonNull
  public final TextInputEditText etClientPhone;

  @NonNull
  public final TextInputEditText etOrderDescription;

  @NonNull
  public final RecyclerView rvCalendar;

  @NonNull
  public final AutoCompleteTextView spinnerCarBrand;

  @NonNull
  public final AutoCompleteTextView spinnerCarModel;

  @NonNull
  public final AutoCompleteTextView spinnerCenter;

  @NonNull
  public final AutoCompleteTextView spinnerMaster;

  @NonNull
  public final AutoCompleteTextView spinnerPost;

  @NonNull
  public final AutoCompleteTextView spinnerService;

  @NonNull
  public final AutoCompleteTextView spinnerTime;

  @NonNull
  public final TextView tvAvailabilityInfo;

  @NonNull
  public final TextView tvMonthTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * the layout.
   */
  private ActivityCreateOrderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCreateOrder, @NonNull ImageButton btnNextMonth,
      @NonNull ImageButton btnPrevMonth, @NonNull TextInputEditText etCarNumber,
      @NonNull TextInputEditText etClientName, @NonNull TextInputEditText etClientPhone,
      @NonNull TextInputEditText etOrderDescription, @NonNull RecyclerView rvCalendar,
      @NonNull AutoCompleteTextView spinnerCarBrand, @NonNull AutoCompleteTextView spinnerCarModel,
      @NonNull AutoCompleteTextView spinnerCenter, @NonNull AutoCompleteTextView spinnerMaster,
      @NonNull AutoCompleteTextView spinnerPost, @NonNull AutoCompleteTextView spinnerService,
      @NonNull AutoCompleteTextView spinnerTime, @NonNull TextView tvAvailabilityInfo,
      @NonNull TextView tvMonthTitle) {
    this.rootView = rootView;
    this.btnCreateOrder = btnCreateOrder;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.etCarNumber = etCarNumber;
    this.etClientName = etClientName;
    this.etClientPhone = etClientPhone;
    this.etOrderDescription = etOrderDescription;
    this.rvCalendar = rvCalendar;
    this.spinnerCarBrand = spinnerCarBrand;
    this.spinnerCarModel = spinnerCarModel;
    this.spinnerCenter = spinnerCenter;
    this.spinnerMaster = spinnerMaster;
    this.spinnerPost = spinnerPost;
    this.spinnerService = spinnerService;
    this.spinnerTime = spinnerTime;
    this.tvAvailabilityInfo = tvAvailabilityInfo;
    this.tvMonthTitle = tvMonthTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, parent.addView
   * dereferences it and a null parent throws.
   */
  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching. The parent still supplies layout
    // params for the root, and the explicit addView below does the attaching. This way bind always
    // receives the layout root, not the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_create_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout whose descendants carry all seventeen ids with matching
   * view types.
   */
  @NonNull
  public static ActivityCreateOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups run in declaration order, and each stores its id before searching. The first null
    // result leaves the block, so only the earliest missing view is reported. For example, if
    // etClientName is absent, the four lookups before it succeed, id holds R.id.etClientName at
    // the break, and the later views are never searched.
    missingId: {
      id = R.id.btnCreateOrder;
      // findChildViewById searches inside rootView's children, not rootView itself. Its result is
      // cast to the type of the assigned variable, so a view with the right id but the wrong class
      // throws rather than returning null.
      MaterialButton btnCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateOrder == null) {
        break missingId;
      }

      id = R.id.btnNextMonth;
      ImageButton btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btnPrevMonth;
      ImageButton btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.etCarNumber;
      TextInputEditText etCarNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCarNumber == null) {
        break missingId;
      }

      id = R.id.etClientName;
      TextInputEditText etClientName = ViewBindings.findChildViewById(rootView, id);
      if (etClientName == null) {
        break missingId;
      }

      id = R.id.etClientPhone;
      TextInputEditText etClientPhone = ViewBindings.findChildViewById(rootView, id);
      if (etClientPhone == null) {
        break missingId;
      }

      id = R.id.etOrderDescription;
      TextInputEditText etOrderDescription = ViewBindings.findChildViewById(rootView, id);
      if (etOrderDescription == null) {
        break missingId;
      }

      id = R.id.rvCalendar;
      RecyclerView rvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendar == null) {
        break missingId;
      }

      id = R.id.spinnerCarBrand;
      AutoCompleteTextView spinnerCarBrand = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCarBrand == null) {
        break missingId;
      }

      id = R.id.spinnerCarModel;
      AutoCompleteTextView spinnerCarModel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCarModel == null) {
        break missingId;
      }

      id = R.id.spinnerCenter;
      AutoCompleteTextView spinnerCenter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCenter == null) {
        break missingId;
      }

      id = R.id.spinnerMaster;
      AutoCompleteTextView spinnerMaster = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMaster == null) {
        break missingId;
      }

      id = R.id.spinnerPost;
      AutoCompleteTextView spinnerPost = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPost == null) {
        break missingId;
      }

      id = R.id.spinnerService;
      AutoCompleteTextView spinnerService = ViewBindings.findChildViewById(rootView, id);
      if (spinnerService == null) {
        break missingId;
      }

      id = R.id.spinnerTime;
      AutoCompleteTextView spinnerTime = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTime == null) {
        break missingId;
      }

      id = R.id.tvAvailabilityInfo;
      TextView tvAvailabilityInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailabilityInfo == null) {
        break missingId;
      }

      id = R.id.tvMonthTitle;
      TextView tvMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded.
      return new ActivityCreateOrderBinding((CoordinatorLayout) rootView, btnCreateOrder,
          btnNextMonth, btnPrevMonth, etCarNumber, etClientName, etClientPhone, etOrderDescription,
          rvCalendar, spinnerCarBrand, spinnerCarModel, spinnerCenter, spinnerMaster, spinnerPost,
          spinnerService, spinnerTime, tvAvailabilityInfo, tvMonthTitle);
    }
    // Turns the id saved before the failing lookup into its resource name in package:id/entry
    // form, so the message names the view, for example ending in id/etClientName.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
