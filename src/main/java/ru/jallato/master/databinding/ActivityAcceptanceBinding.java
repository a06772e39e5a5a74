/*
 * Binds the views of the acceptance layout into one object of typed, final references, so callers
 * reach each widget without doing their own lookups. A caller either inflates the layout through
 * one of the inflate methods, which both end in bind, or passes an already inflated root straight
 * to bind. bind resolves every required child ID in a fixed order and builds the binding only when
 * all nineteen are found. Otherwise it throws, naming the first ID it could not find. getRoot
 * hands back the CoordinatorLayout root held by the binding.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import ru.jallato.master.R;
import ru.jallato.master.ui.order.CarDiagramView;

/**
 * Instances exist only through bind, since the constructor is private; each field is set once and
 * keeps the view found at bind time.
 */
public final class ActivityAcceptanceBinding implements ViewBinding {
  /**
   * The layout root, exposed only through getRoot; bind casts the passed view to CoordinatorLayout
   * only after all child lookups succeed, so a root of another type throws ClassCastException
   * rather than a missing-ID error.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnAddDamage;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPrev;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final FrameLayout carDiagramContainer;

  /**
   * Declared with the custom CarDiagramView type; the assignment in bind checks that type, so a
   * view of another class under this ID throws ClassCastException instead of binding.
   */
  @NonNull
  public final CarDiagramView carDiagramView;

  @NonNull
  public final ImageView carSchemaImage;

  @NonNull
  public final TextInputEditText compClientParts;

  @NonNull
  public final TextInputEditText compEquipment;

  @NonNull
  public final TextInputEditText compValuables;

  @NonNull
  public final RecyclerView completenessRecycler;

  @NonNull
  public final TextInputEditText damageAddEdit;

  @NonNull
  public final RecyclerView damageListRecycler;

  @NonNull
  public final LinearLayout step1Container;

  @NonNull
  public final LinearLayout step2Container;

  @NonNull
  public final LinearLayout step3Container;

  @NonNull
  public final TextView stepLabel;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ChipGroup zonesChipGroup;

  /**
   * Only stores the views that bind has already checked as non-null; no lookup or validation
   * happens here.
   */
  private ActivityAcceptanceBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnAddDamage,
      @NonNull Button btnNext, @NonNull Button btnPrev, @NonNull Button btnSave,
      @NonNull FrameLayout carDiagramContainer, @NonNull CarDiagramView carDiagramView,
      @NonNull ImageView carSchemaImage, @NonNull TextInputEditText compClientParts,
      @NonNull TextInputEditText compEquipment, @NonNull TextInputEditText compValuables,
      @NonNull RecyclerView completenessRecycler, @NonNull TextInputEditText damageAddEdit,
      @NonNull RecyclerView damageListRecycler, @NonNull LinearLayout step1Container,
      @NonNull LinearLayout step2Container, @NonNull LinearLayout step3Container,
      @NonNull TextView stepLabel, @NonNull MaterialToolbar toolbar,
      @NonNull ChipGroup zonesChipGroup) {
    this.rootView = rootView;
    this.btnAddDamage = btnAddDamage;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnSave = btnSave;
    this.carDiagramContainer = carDiagramContainer;
    this.carDiagramView = carDiagramView;
    this.carSchemaImage = carSchemaImage;
    this.compClientParts = compClientParts;
    this.compEquipment = compEquipment;
    this.compValuables = compValuables;
    this.completenessRecycler = completenessRecycler;
    this.damageAddEdit = damageAddEdit;
    this.damageListRecycler = damageListRecycler;
    this.step1Container = step1Container;
    this.step2Container = step2Container;
    this.step3Container = step3Container;
    this.stepLabel = stepLabel;
    this.toolbar = toolbar;
    this.zonesChipGroup = zonesChipGroup;
  }

  /**
   * Returns the same root instance that was passed to bind, not a copy or a fresh lookup.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent, so the root's own layout parameters
   * from the layout are not applied and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityAcceptanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation; passing attachToParent as true needs a
   * non-null parent, because the addView call dereferences it.
   */
  @NonNull
  public static ActivityAcceptanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the returned view is the layout's own root
    // rather than the parent; any attaching happens separately in the next step.
    View root = inflater.inflate(R.layout.activity_acceptance, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent before binding, so if a required ID is missing
      // the view stays attached while bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcceptanceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the ID that failed;
      // for example, if btnAddDamage and btnNext are found but btnPrev is not, the exception names
      // btnPrev and the later IDs are never checked.
      id = R.id.btnAddDamage;
      Button btnAddDamage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDamage == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      Button btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.carDiagramContainer;
      FrameLayout carDiagramContainer = ViewBindings.findChildViewById(rootView, id);
      if (carDiagramContainer == null) {
        break missingId;
      }

      id = R.id.carDiagramView;
      CarDiagramView carDiagramView = ViewBindings.findChildViewById(rootView, id);
      if (carDiagramView == null) {
        break missingId;
      }

      id = R.id.carSchemaImage;
      ImageView carSchemaImage = ViewBindings.findChildViewById(rootView, id);
      if (carSchemaImage == null) {
        break missingId;
      }

      id = R.id.compClientParts;
      TextInputEditText compClientParts = ViewBindings.findChildViewById(rootView, id);
      if (compClientParts == null) {
        break missingId;
      }

      id = R.id.compEquipment;
      TextInputEditText compEquipment = ViewBindings.findChildViewById(rootView, id);
      if (compEquipment == null) {
        break missingId;
      }

      id = R.id.compValuables;
      TextInputEditText compValuables = ViewBindings.findChildViewById(rootView, id);
      if (compValuables == null) {
        break missingId;
      }

      id = R.id.completenessRecycler;
      RecyclerView completenessRecycler = ViewBindings.findChildViewById(rootView, id);
      if (completenessRecycler == null) {
        break missingId;
      }

      id = R.id.damageAddEdit;
      TextInputEditText damageAddEdit = ViewBindings.findChildViewById(rootView, id);
      if (damageAddEdit == null) {
        break missingId;
      }

      id = R.id.damageListRecycler;
      RecyclerView damageListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (damageListRecycler == null) {
        break missingId;
      }

      id = R.id.step1Container;
      LinearLayout step1Container = ViewBindings.findChildViewById(rootView, id);
      if (step1Container == null) {
        break missingId;
      }

      id = R.id.step2Container;
      LinearLayout step2Container = ViewBindings.findChildViewById(rootView, id);
      if (step2Container == null) {
        break missingId;
      }

      id = R.id.step3Container;
      LinearLayout step3Container = ViewBindings.findChildViewById(rootView, id);
      if (step3Container == null) {
        break missingId;
      }

      id = R.id.stepLabel;
      TextView stepLabel = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zonesChipGroup;
      ChipGroup zonesChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (zonesChipGroup == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null; the cast of rootView is the last
      // step here that can fail.
      return new ActivityAcceptanceBinding((CoordinatorLayout) rootView, btnAddDamage, btnNext,
          btnPrev, btnSave, carDiagramContainer, carDiagramView, carSchemaImage, compClientParts,
          compEquipment, compValuables, completenessRecycler, damageAddEdit, damageListRecycler,
          step1Container, step2Container, step3Container, stepLabel, toolbar, zonesChipGroup);
    }
    // Runs only after a break; getResourceName turns the numeric ID into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "Missing required view with ID:
    // ru.jallato.master:id/btnNext".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
