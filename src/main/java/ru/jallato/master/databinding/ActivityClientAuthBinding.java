/*
 * Binds the client auth screen's views, rooted at a ScrollView, into one object of final fields.
 * Callers inflate through either inflate method or pass an existing root to bind, and both routes
 * end in the same ID checks. bind looks up nine IDs in a fixed order and constructs the binding
 * only if every one resolves. Otherwise the first unresolved ID is reported in the thrown
 * exception.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.jallato.master.R;

/**
 * The constructor is private, so every instance has passed all nine lookups in bind.
 */
public final class ActivityClientAuthBinding implements ViewBinding {
  /**
   * bind casts its argument to ScrollView only after all lookups succeed, so a root of another
   * type throws ClassCastException rather than a missing-ID error.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCheckStatus;

  @NonNull
  public final MaterialButton btnEmployee;

  @NonNull
  public final MaterialCardView cardAuth;

  /**
   * tilPhone and etPhone are bound separately and each needs its own ID; a view under this ID that
   * is not a TextInputEditText throws ClassCastException in bind.
   */
  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvSubtitle;

  private ActivityClientAuthBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCheckStatus, @NonNull MaterialButton btnEmployee,
      @NonNull MaterialCardView cardAuth, @NonNull TextInputEditText etPhone,
      @NonNull ImageView ivLogo, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout tilPhone, @NonNull TextView tvAppName,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnCheckStatus = btnCheckStatus;
    this.btnEmployee = btnEmployee;
    this.cardAuth = cardAuth;
    this.etPhone = etPhone;
    this.ivLogo = ivLogo;
    this.progressBar = progressBar;
    this.tilPhone = tilPhone;
    this.tvAppName = tvAppName;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout parameters and
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so root is the layout's own root; attaching is done by
    // the addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_client_auth, parent, false);
    if (attachToParent) {
      // Happens before bind, so if a lookup then fails the view stays in parent while the call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientAuthBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // Lookups run in the order of this block; changing that order changes which ID gets reported
      // when several are missing.
      id = R.id.btnCheckStatus;
      MaterialButton btnCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckStatus == null) {
        break missingId;
      }

      id = R.id.btnEmployee;
      MaterialButton btnEmployee = ViewBindings.findChildViewById(rootView, id);
      if (btnEmployee == null) {
        break missingId;
      }

      id = R.id.cardAuth;
      MaterialCardView cardAuth = ViewBindings.findChildViewById(rootView, id);
      if (cardAuth == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilPhone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Only reached once id has been set and checked nine times without a break.
      return new ActivityClientAuthBinding((ScrollView) rootView, btnCheckStatus, btnEmployee,
          cardAuth, etPhone, ivLogo, progressBar, tilPhone, tvAppName, tvSubtitle);
    }
    // Only the first missing view in lookup order is reported, for example "Missing required view
    // with ID: ru.jallato.master:id/etPhone".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
