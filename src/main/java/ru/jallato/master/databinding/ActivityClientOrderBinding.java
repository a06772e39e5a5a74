/*
 * Holds typed references to the views of the activity_client_order layout, looked up once per view
 * tree instead of on each access. The inflate overloads build the tree from
 * R.layout.activity_client_order and hand its root to bind. bind finds every required id under
 * that root, wraps the included info rows in ItemClientInfoRowBinding objects, and passes
 * everything to the private constructor. If any id is absent, bind throws instead of returning a
 * partly filled object. Callers then use getRoot as the screen's content and the public final
 * fields to fill and toggle the views.
 */
package ru.jallato.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import ru.jallato.master.R;

/**
 * ViewBinding class wrapping layout activity_client_order.xml.
 */
public final class ActivityClientOrderBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot; bind casts the view it is given to
     * CoordinatorLayout before storing it here.
     */
    @NonNull private final CoordinatorLayout rootView;

    /**
     * Each public field is bound from the layout id of the same name and is assigned once in the
     * constructor, so the reference never changes for the life of this object, though the view it
     * points to stays mutable.
     */
    @NonNull public final FrameLayout photoOverlay;
    @NonNull public final ImageView photoOverlayImage;

    @NonNull public final MaterialCardView cardStageDetail;
    @NonNull public final TextView tvStageName;
    @NonNull public final TextView tvStageStatus;
    @NonNull public final TextView tvStageDescription;
    @NonNull public final TextView tvStageAdditionalBadge;
    @NonNull public final MaterialCardView cardScheduleAhead;
    @NonNull public final TextView tvScheduleIcon;
    @NonNull public final TextView tvScheduleTitle;
    @NonNull public final TextView tvScheduleDetail;
    @NonNull public final RecyclerView rvStagePhotos;
    @NonNull public final LinearLayout additionalWorksContainer;
    @NonNull public final LinearLayout acceptanceContainer;

    @NonNull public final MaterialCardView cardCurrentStage;
    @NonNull public final TextView tvCurrentStageName;
    @NonNull public final TextView tvStagesCounter;
    @NonNull public final RecyclerView rvAllPhotos;

    @NonNull public final ProgressBar progressBarOrder;
    @NonNull public final MaterialToolbar toolbar;
    @NonNull public final TextView tvStatus;
    @NonNull public final TextView tvCarInfo;
    @NonNull public final TextView tvCarNumber;
    @NonNull public final TextView tvStagesCounterHeader;
    @NonNull public final HorizontalScrollView stagesScrollView;
    @NonNull public final LinearLayout stagesTrack;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final TextView tvProgress;
    @NonNull public final TextView tvPhotosTitle;
    /**
     * Unlike most fields, this and the other ItemClientInfoRowBinding fields hold nested binding
     * objects, not views: a row's inner views are reached through the nested binding, whose root
     * is the included row view found by id.
     */
    @NonNull public final ItemClientInfoRowBinding rowService;
    @NonNull public final ItemClientInfoRowBinding rowPrice;
    /**
     * Despite the row prefix this is a plain LinearLayout, so bind looks it up directly and wraps
     * it in no nested binding.
     */
    @NonNull public final LinearLayout rowGrandTotal;
    @NonNull public final TextView tvGrandTotal;
    /**
     * Typed as plain View, so any view class placed under this id in the layout satisfies the
     * lookup; the same holds for priceDivider.
     */
    @NonNull public final View grandTotalDivider;
    @NonNull public final View priceDivider;
    @NonNull public final ItemClientInfoRowBinding rowMaster;
    @NonNull public final ItemClientInfoRowBinding rowPost;
    @NonNull public final ItemClientInfoRowBinding rowStartDate;
    @NonNull public final ItemClientInfoRowBinding rowCreatedAt;
    @NonNull public final ItemClientInfoRowBinding rowEndDate;
    @NonNull public final ItemClientInfoRowBinding rowCenter;
    @NonNull public final NestedScrollView scrollContent;
    @NonNull public final NestedScrollView scrollOrdersList;
    @NonNull public final LinearLayout ordersListContainer;

    /**
     * Private, so bind is the only way to get an instance, and bind calls it only after every
     * lookup succeeded; every field is therefore non-null. Parameters run alphabetically and must
     * match the argument order at the call in bind: many share a type, such as TextView, so
     * swapping two of them still compiles but wires the wrong view to a field.
     */
    private ActivityClientOrderBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull LinearLayout acceptanceContainer,
        @NonNull LinearLayout additionalWorksContainer,
        @NonNull MaterialCardView cardCurrentStage,
        @NonNull MaterialCardView cardScheduleAhead,
        @NonNull MaterialCardView cardStageDetail,
        @NonNull View grandTotalDivider,
        @NonNull LinearLayout ordersListContainer,
        @NonNull FrameLayout photoOverlay,
        @NonNull ImageView photoOverlayImage,
        @NonNull View priceDivider,
        @NonNull ProgressBar progressBar,
        @NonNull ProgressBar progressBarOrder,
        @NonNull ItemClientInfoRowBinding rowCenter,
        @NonNull ItemClientInfoRowBinding rowCreatedAt,
        @NonNull ItemClientInfoRowBinding rowEndDate,
        @NonNull LinearLayout rowGrandTotal,
        @NonNull ItemClientInfoRowBinding rowMaster,
        @NonNull ItemClientInfoRowBinding rowPost,
        @NonNull ItemClientInfoRowBinding rowPrice,
        @NonNull ItemClientInfoRowBinding rowService,
        @NonNull ItemClientInfoRowBinding rowStartDate,
        @NonNull RecyclerView rvAllPhotos,
        @NonNull RecyclerView rvStagePhotos,
        @NonNull NestedScrollView scrollContent,
        @NonNull NestedScrollView scrollOrdersList,
        @NonNull HorizontalScrollView stagesScrollView,
        @NonNull LinearLayout stagesTrack,
        @NonNull MaterialToolbar toolbar,
        @NonNull TextView tvCarInfo,
        @NonNull TextView tvCarNumber,
        @NonNull TextView tvCurrentStageName,
        @NonNull TextView tvGrandTotal,
        @NonNull TextView tvPhotosTitle,
        @NonNull TextView tvProgress,
        @NonNull TextView tvScheduleDetail,
        @NonNull TextView tvScheduleIcon,
        @NonNull TextView tvScheduleTitle,
        @NonNull TextView tvStageAdditionalBadge,
        @NonNull TextView tvStageDescription,
        @NonNull TextView tvStageName,
        @NonNull TextView tvStageStatus,
        @NonNull TextView tvStagesCounter,
        @NonNull TextView tvStagesCounterHeader,
        @NonNull TextView tvStatus
    ) {
        // Plain assignments with no checks of their own; the non-null guarantee comes entirely
        // from bind.
        this.rootView = rootView;
        this.acceptanceContainer = acceptanceContainer;
        this.additionalWorksContainer = additionalWorksContainer;
        this.cardCurrentStage = cardCurrentStage;
        this.cardScheduleAhead = cardScheduleAhead;
        this.cardStageDetail = cardStageDetail;
        this.grandTotalDivider = grandTotalDivider;
        this.ordersListContainer = ordersListContainer;
        this.photoOverlay = photoOverlay;
        this.photoOverlayImage = photoOverlayImage;
        this.priceDivider = priceDivider;
        this.progressBar = progressBar;
        this.progressBarOrder = progressBarOrder;
        this.rowCenter = rowCenter;
        this.rowCreatedAt = rowCreatedAt;
        this.rowEndDate = rowEndDate;
        this.rowGrandTotal = rowGrandTotal;
        this.rowMaster = rowMaster;
        this.rowPost = rowPost;
        this.rowPrice = rowPrice;
        this.rowService = rowService;
        this.rowStartDate = rowStartDate;
        this.rvAllPhotos = rvAllPhotos;
        this.rvStagePhotos = rvStagePhotos;
        this.scrollContent = scrollContent;
        this.scrollOrdersList = scrollOrdersList;
        this.stagesScrollView = stagesScrollView;
        this.stagesTrack = stagesTrack;
        this.toolbar = toolbar;
        this.tvCarInfo = tvCarInfo;
        this.tvCarNumber = tvCarNumber;
        this.tvCurrentStageName = tvCurrentStageName;
        this.tvGrandTotal = tvGrandTotal;
        this.tvPhotosTitle = tvPhotosTitle;
        this.tvProgress = tvProgress;
        this.tvScheduleDetail = tvScheduleDetail;
        this.tvScheduleIcon = tvScheduleIcon;
        this.tvScheduleTitle = tvScheduleTitle;
        this.tvStageAdditionalBadge = tvStageAdditionalBadge;
        this.tvStageDescription = tvStageDescription;
        this.tvStageName = tvStageName;
        this.tvStageStatus = tvStageStatus;
        this.tvStagesCounter = tvStagesCounter;
        this.tvStagesCounterHeader = tvStagesCounterHeader;
        this.tvStatus = tvStatus;
    }

    /**
     * Returns the same root on every call, narrowed to CoordinatorLayout so callers need no cast;
     * this is a legal covariant override of ViewBinding.getRoot, which returns View.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and no attachment; with a null parent LayoutInflater creates no
     * LayoutParams for the root, so its layout_ attributes take effect only once a later container
     * assigns params.
     */
    @NonNull
    public static ActivityClientOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach; when attachToParent is true the root is added by
     * hand afterwards. A non-null parent still lets the inflater build LayoutParams for the root
     * from the parent, even without attaching.
     */
    @NonNull
    public static ActivityClientOrderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_client_order, parent, false);
        // Precondition: parent must be non-null when attachToParent is true. The view is added
        // before bind runs, so if a required id is missing the root is already in parent when the
        // exception leaves this method.
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    /**
     * Works on a view tree that already exists, whether inflated here or set up elsewhere, and
     * only reads it: views are looked up, never created or changed.
     */
    @NonNull
    public static ActivityClientOrderBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so that after a break out of the block below the
        // error message can name the view that was not found.
        int id;
        // Labeled block used as a single failure exit: each null check breaks out of it, success
        // returns from inside it, so the code after the block runs only when some required view is
        // missing.
        missingId: {
            id = R.id.acceptanceContainer;
            // findChildViewById searches the views under rootView and returns null when none has
            // the id. Its generic result is cast to the declared local type, so a view of the
            // wrong class under a correct id fails with ClassCastException here, not with the
            // missing-view message.
            LinearLayout acceptanceContainer = ViewBindings.findChildViewById(rootView, id);
            if (acceptanceContainer == null) break missingId;

            // Lookups run in alphabetical order of id name, and the first miss ends the search.
            // For example, if both tvCarInfo and tvStatus were absent, tvCarInfo is checked first,
            // so the error names only tvCarInfo.
            id = R.id.additionalWorksContainer;
            LinearLayout additionalWorksContainer = ViewBindings.findChildViewById(rootView, id);
            if (additionalWorksContainer == null) break missingId;

            id = R.id.cardCurrentStage;
            MaterialCardView cardCurrentStage = ViewBindings.findChildViewById(rootView, id);
            if (cardCurrentStage == null) break missingId;

            id = R.id.cardScheduleAhead;
            MaterialCardView cardScheduleAhead = ViewBindings.findChildViewById(rootView, id);
            if (cardScheduleAhead == null) break missingId;

            id = R.id.cardStageDetail;
            MaterialCardView cardStageDetail = ViewBindings.findChildViewById(rootView, id);
            if (cardStageDetail == null) break missingId;

            id = R.id.grandTotalDivider;
            View grandTotalDivider = ViewBindings.findChildViewById(rootView, id);
            if (grandTotalDivider == null) break missingId;

            id = R.id.ordersListContainer;
            LinearLayout ordersListContainer = ViewBindings.findChildViewById(rootView, id);
            if (ordersListContainer == null) break missingId;

            id = R.id.photoOverlay;
            FrameLayout photoOverlay = ViewBindings.findChildViewById(rootView, id);
            if (photoOverlay == null) break missingId;

            id = R.id.photoOverlayImage;
            ImageView photoOverlayImage = ViewBindings.findChildViewById(rootView, id);
            if (photoOverlayImage == null) break missingId;

            id = R.id.priceDivider;
            View priceDivider = ViewBindings.findChildViewById(rootView, id);
            if (priceDivider == null) break missingId;

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = R.id.progressBarOrder;
            ProgressBar progressBarOrder = ViewBindings.findChildViewById(rootView, id);
            if (progressBarOrder == null) break missingId;

            // Included row: the outer view is found first and null-checked, then
            // ItemClientInfoRowBinding.bind wraps it, so the nested bind is never handed null.
            id = R.id.rowCenter;
            View rowCenter = ViewBindings.findChildViewById(rootView, id);
            if (rowCenter == null) break missingId;
            ItemClientInfoRowBinding binding_rowCenter = ItemClientInfoRowBinding.bind(rowCenter);

            id = R.id.rowCreatedAt;
            View rowCreatedAt = ViewBindings.findChildViewById(rootView, id);
            if (rowCreatedAt == null) break missingId;
            ItemClientInfoRowBinding binding_rowCreatedAt = ItemClientInfoRowBinding.bind(rowCreatedAt);

            id = R.id.rowEndDate;
            View rowEndDate = ViewBindings.findChildViewById(rootView, id);
            if (rowEndDate == null) break missingId;
            ItemClientInfoRowBinding binding_rowEndDate = ItemClientInfoRowBinding.bind(rowEndDate);

            // Looked up as a plain LinearLayout with no nested bind, unlike the neighbouring row
            // ids.
            id = R.id.rowGrandTotal;
            LinearLayout rowGrandTotal = ViewBindings.findChildViewById(rootView, id);
            if (rowGrandTotal == null) break missingId;

            id = R.id.rowMaster;
            View rowMaster = ViewBindings.findChildViewById(rootView, id);
            if (rowMaster == null) break missingId;
            ItemClientInfoRowBinding binding_rowMaster = ItemClientInfoRowBinding.bind(rowMaster);

            id = R.id.rowPost;
            View rowPost = ViewBindings.findChildViewById(rootView, id);
            if (rowPost == null) break missingId;
            ItemClientInfoRowBinding binding_rowPost = ItemClientInfoRowBinding.bind(rowPost);

            id = R.id.rowPrice;
            View rowPrice = ViewBindings.findChildViewById(rootView, id);
            if (rowPrice == null) break missingId;
            ItemClientInfoRowBinding binding_rowPrice = ItemClientInfoRowBinding.bind(rowPrice);

            id = R.id.rowService;
            View rowService = ViewBindings.findChildViewById(rootView, id);
            if (rowService == null) break missingId;
            ItemClientInfoRowBinding binding_rowService = ItemClientInfoRowBinding.bind(rowService);

            id = R.id.rowStartDate;
            View rowStartDate = ViewBindings.findChildViewById(rootView, id);
            if (rowStartDate == null) break missingId;
            ItemClientInfoRowBinding binding_rowStartDate = ItemClientInfoRowBinding.bind(rowStartDate);

            // Both photo lists are bound as RecyclerView only; adapters and layout managers are
            // not set here and must be supplied by the caller.
            id = R.id.rvAllPhotos;
            RecyclerView rvAllPhotos = ViewBindings.findChildViewById(rootView, id);
            if (rvAllPhotos == null) break missingId;

            id = R.id.rvStagePhotos;
            RecyclerView rvStagePhotos = ViewBindings.findChildViewById(rootView, id);
            if (rvStagePhotos == null) break missingId;

            id = R.id.scrollContent;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) break missingId;

            id = R.id.scrollOrdersList;
            NestedScrollView scrollOrdersList = ViewBindings.findChildViewById(rootView, id);
            if (scrollOrdersList == null) break missingId;

            id = R.id.stagesScrollView;
            HorizontalScrollView stagesScrollView = ViewBindings.findChildViewById(rootView, id);
            if (stagesScrollView == null) break missingId;

            id = R.id.stagesTrack;
            LinearLayout stagesTrack = ViewBindings.findChildViewById(rootView, id);
            if (stagesTrack == null) break missingId;

            // Bound as MaterialToolbar; a plain Toolbar under this id would fail the cast
            // described for the first lookup.
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;

            id = R.id.tvCarInfo;
            TextView tvCarInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvCarInfo == null) break missingId;

            id = R.id.tvCarNumber;
            TextView tvCarNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvCarNumber == null) break missingId;

            id = R.id.tvCurrentStageName;
            TextView tvCurrentStageName = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentStageName == null) break missingId;

            id = R.id.tvGrandTotal;
            TextView tvGrandTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvGrandTotal == null) break missingId;

            id = R.id.tvPhotosTitle;
            TextView tvPhotosTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotosTitle == null) break missingId;

            id = R.id.tvProgress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) break missingId;

            id = R.id.tvScheduleDetail;
            TextView tvScheduleDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvScheduleDetail == null) break missingId;

            id = R.id.tvScheduleIcon;
            TextView tvScheduleIcon = ViewBindings.findChildViewById(rootView, id);
            if (tvScheduleIcon == null) break missingId;

            id = R.id.tvScheduleTitle;
            TextView tvScheduleTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvScheduleTitle == null) break missingId;

            id = R.id.tvStageAdditionalBadge;
            TextView tvStageAdditionalBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvStageAdditionalBadge == null) break missingId;

            id = R.id.tvStageDescription;
            TextView tvStageDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvStageDescription == null) break missingId;

            id = R.id.tvStageName;
            TextView tvStageName = ViewBindings.findChildViewById(rootView, id);
            if (tvStageName == null) break missingId;

            id = R.id.tvStageStatus;
            TextView tvStageStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStageStatus == null) break missingId;

            id = R.id.tvStagesCounter;
            TextView tvStagesCounter = ViewBindings.findChildViewById(rootView, id);
            if (tvStagesCounter == null) break missingId;

            id = R.id.tvStagesCounterHeader;
            TextView tvStagesCounterHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvStagesCounterHeader == null) break missingId;

            // Last lookup; reaching the return below means every id resolved, so the constructor
            // gets only non-null arguments.
            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) break missingId;

            // The cast throws ClassCastException if the view passed to bind is not a
            // CoordinatorLayout. Arguments follow the constructor's alphabetical order, with the
            // nested row bindings in place of the raw row views.
            return new ActivityClientOrderBinding(
                (CoordinatorLayout) rootView, acceptanceContainer, additionalWorksContainer,
                cardCurrentStage, cardScheduleAhead, cardStageDetail, grandTotalDivider, ordersListContainer,
                photoOverlay, photoOverlayImage, priceDivider, progressBar, progressBarOrder,
                binding_rowCenter, binding_rowCreatedAt, binding_rowEndDate, rowGrandTotal, binding_rowMaster, binding_rowPost,
                binding_rowPrice, binding_rowService, binding_rowStartDate, rvAllPhotos, rvStagePhotos, scrollContent,
                scrollOrdersList, stagesScrollView, stagesTrack, toolbar, tvCarInfo, tvCarNumber, tvCurrentStageName,
                tvGrandTotal, tvPhotosTitle, tvProgress, tvScheduleDetail, tvScheduleIcon, tvScheduleTitle,
                tvStageAdditionalBadge, tvStageDescription, tvStageName, tvStageStatus, tvStagesCounter, tvStagesCounterHeader,
                tvStatus);
        }
        // getResourceName returns a name of the form package:type/entry. For example, a missing
        // tvStatus yields a message ending in :id/tvStatus, which makes the missing view easy to
        // find.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown out of bind, and so out of both inflate overloads; no instance is created on this
        // path.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
