package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ArtworkCategory;
import com.melvolor.pics.ArtworkOverlay;
import com.melvolor.pics.ArtworkSubcategory;
import com.melvolor.pics.BPCanvas;
import com.melvolor.pics.BPCanvasOverlayDetails;
import com.melvolor.pics.OverlayCommon;
import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.TextOverlay;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.CloudPhoto;
import com.melvolor.pics.api.OverlayDetails;
import com.melvolor.pics.api.PendingUpload;
import com.melvolor.pics.simple.SimpleAnimationListener;
import com.melvolor.pics.simple.SimpleTextWatcher;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.MediaUtils;
import com.melvolor.pics.util.ObjectUtils;
import com.melvolor.pics.util.PackageUtils;
import com.melvolor.pics.widgets.AlignmentView;
import com.melvolor.pics.widgets.ColorView;
import com.melvolor.pics.widgets.ColorViewSpacing;
import com.melvolor.pics.widgets.HorizontalSpaceDecoration;
import com.melvolor.pics.widgets.supertooltips.ToolTip;
import com.melvolor.pics.widgets.supertooltips.ToolTipRelativeLayout;
import com.commit451.nativestackblur.NativeStackBlur;
import com.crashlytics.android.Crashlytics;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings({"ConstantConditions", "WeakerAccess", "Convert2Lambda"})
public class EditorFragment extends BaseFragment implements BPCanvas.BPCanvasCommunicator {
	// Argument keys for the cropped bitmap's timestamp, file, bitmap and cloud photo;
	// updateArguments and updateCloudPhotoArgument rewrite them so a recreated fragment reads the
	// current values in onCreate.
	private static final String ARG_BITMAP_TIMESTAMP = "bitmapTimestamp";
	private static final String ARG_CROPPED_FILE = "croppedFile";
	private static final String ARG_CROPPED_IMAGE = "croppedImage";
	private static final String ARG_CLOUD_PHOTO = "cloudPhoto";

	// Length of the scale-and-fade entrance each filter item plays while mAnimateFilterItems is
	// set.
	private static final int FILTER_ITEM_ENTER_ANIM_DURATION_MILLIS = 175;
	// Each tooltip choice runs its action this many milliseconds after removeTooltip is called.
	private static final int HIDE_TOOLTIP_DELAY = 250;

	static final Logger log = LoggerFactory.getLogger(EditorFragment.class);

	// Longest side, in pixels, of a standard-resolution save; on devices that are not low-RAM, an
	// image with either side at or above this is offered the high-resolution choice.
	public static final int STANDARD_RES_MAX_DIMENSION = 1024;
	// Also the side of the thumbnail cached next to the final image for a cloud upload.
	public static final int THUMBNAIL_SIZE = 450; // used for filters and blurring

	@NonNull private ApiController mApiController = ApiController.getInstance();
	// Artwork names from subcategories flagged colorWheelDisabled; cloudPhotoSelected checks it so
	// restored artwork keeps the colour wheel hidden.
	@NonNull private final List<String> mColourWheelDisabledImages = new ArrayList<>();
	// Filters in display order; the filter list shows them at adapter positions 1 to size,
	// position 0 being the unfiltered original, so list index equals adapter position minus one
	// wherever the two meet.
	@NonNull final ArrayList<Pair<String, GPUImageFilter>> mGpuFilters = new ArrayList<>();
	// Bin animation frames keyed by frame number 1 to 30, loaded lazily by setBinIconForPercentage
	// and dropped in onDestroyView.
	@NonNull private final SparseArray<Drawable> mBinDrawables = new SparseArray<>();
	// Filtered preview thumbnails cached by getFilterThumbnail; cleanupBitmaps clears them when a
	// new cropped image arrives.
	@NonNull private final SparseArray<Bitmap> mFilterThumbnails = new SparseArray<>();
	// One shared instance so postUpdateUiRunnable can cancel a queued refresh before queuing
	// another.
	@NonNull private final Runnable mUpdateUiRunnable = () -> updateDisplayForSelectedOverlay();
	// Pushes alignment picks onto the selected overlay; updateDisplayForSelectedOverlay detaches
	// it while syncing the control to the overlay so that sync does not write back.
	@NonNull private final AlignmentView.OnAlignmentChangedListener mOnAlignmentChangedListener = new AlignmentView.OnAlignmentChangedListener() {
		@Override
		public void onAlignmentChanged(@NonNull AlignmentView.Alignment alignment) {
			if (alignment == null) { throw new NullPointerException("alignment"); }
			final OverlayCommon selectedOverlay = mCanvas.getSelectedOverlay();
			if (selectedOverlay != null) {
				selectedOverlay.setAlignment(alignment);
			}
		}
	};
	// Infers the soft keyboard on each layout pass from how far the visible window frame falls
	// short of the root view's height.
	@NonNull private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mActivityRootView != null) {
				final Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				mActivityRootView.getWindowVisibleDisplayFrame(r);

				final int heightDiff = mActivityRootView.getRootView().getHeight() - r.bottom;
				// For example a 2000 px root with a visible frame ending at 1200 gives 800, above
				// the 300 px (15%) threshold, so the keyboard counts as shown; a 100 px gap stays
				// below it.
				final boolean isKeyboardVisible = heightDiff > (mActivityRootView.getRootView().getHeight() * 0.15d);

				// Acting only on a change keeps repeated layout passes from posting the same
				// refresh again.
				if (mKeyboardVisible != isKeyboardVisible) {
					mKeyboardVisible = isKeyboardVisible;
					onKeyboardVisibilityChanged();

					// After the keyboard closes, mWasKeyboardVisible stays true for 150 ms, so
					// maintainFocus still reports the keyboard during that window.
					if (!isKeyboardVisible) {
						mWasKeyboardVisible = true;
						postUiRunnable(mKeyboardHiddenRunnable, 150);
					}
				}
			}
		}
	};
	@NonNull private final Runnable mKeyboardHiddenRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends the grace period the layout listener opens when the keyboard hides.
			mWasKeyboardVisible = false;
		}
	};
	// Sends each edit to the canvas; empty input is sent as the double-tap placeholder, so the
	// text overlay never holds an empty string.
	@NonNull private final TextWatcher mTextWatcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			final String value = s.toString();
			mCanvas.textChanged(TextUtils.isEmpty(value) ? mDoubleTapToEdit : value);
		}
	};

	// Views injected by id from the fragment's layout through @BindView.
	@BindView(R.id.fragment_editor_alignment_view)     AlignmentView mAlignmentView;
	@BindView(R.id.fragment_editor_bin_image)          ImageView mBinImage;
	@BindView(R.id.fragment_editor_blur_view)          ImageView mBlurView;
	@BindView(R.id.canvas_container)                   FrameLayout mCanvasContainer;
	@BindView(R.id.fragment_editor_bottom_bar_wrapper) LinearLayout mBottomBarWrapper;
	@BindView(R.id.fragment_editor_canvas)             BPCanvas mCanvas;
	@BindView(R.id.fragment_editor_color_wheel)        RecyclerView mColorWheel;
	@BindView(R.id.fragment_editor_color_wheel_container)
	                                                   RelativeLayout mColorWheelContainer;
	@BindView(R.id.fragment_editor_delete_area)        FrameLayout mDeleteArea;
	@BindView(R.id.fragment_editor_delete_container)   LinearLayout mDeleteContainer;
	@BindView(R.id.fragment_editor_edit_font_button)   TextView mEditFontButton;
	@BindView(R.id.fragment_editor_filters_button)     LinearLayout mFiltersButton;
	@BindView(R.id.fragment_editor_filters_container)  RelativeLayout mFiltersContainer;
	@BindView(R.id.fragment_editor_filters_list)       RecyclerView mFiltersList;
	@BindView(R.id.fragment_editor_save_button)        TextView mSaveButton;
	@BindView(R.id.fragment_editor_text_entry_container)
	                                                   View mTextEntryContainer;
	@BindView(R.id.fragment_editor_text_entry_view)    EditText mTextEntryView;
	@BindView(R.id.fragment_editor_tool_tip_frame_layout)
	@Nullable                                          ToolTipRelativeLayout mToolTipRelativeLayout;

	@Nullable private FiltersRecyclerAdapter mFiltersAdapter;
	@Nullable private ColorRecyclerAdapter mColorAdapter;
	// Full-size filtered copy of the cropped image, shown on the canvas and used for saving when a
	// filter is chosen; null while the original is selected.
	@Nullable private Bitmap mFilteredImage;
	// Square THUMBNAIL_SIZE crop of the cropped image, made on the io thread in
	// updateCanvasSizeAndPosition; the original row of the filter list shows it.
	@Nullable private Bitmap mThumbnail;
	// mThumbnail scaled to the filter row on the first bind after it exists; each filter preview
	// is rendered from it.
	@Nullable private Bitmap mFilterThumbnail;
	@Nullable private CloudPhoto mCloudPhoto;
	// Only one dialog at a time: every path that shows a dialog first dismisses and clears this
	// one.
	@Nullable private AlertDialog mDialog;
	// Filled by getAssets and dropped in onDestroyView.
	@Nullable private AssetManager mAssets;
	// Decor view watched for keyboard changes from onStart until clearViewTreeObserver runs.
	@Nullable private View mActivityRootView;

	@NonNull private Bitmap mCroppedImage;
	@NonNull private File mCroppedFile;
	@NonNull private Communicator mCommunicator;
	@NonNull private String mDoubleTapToEdit;
	// Set when a new cropped image or cloud photo arrives; the next onViewStateRestored scrolls
	// both lists to the start, resets the canvas and clears it.
	private boolean mResetViewState;
	// Keyboard state captured in onDestroyView and used once by the next onViewStateRestored to
	// reopen text entry.
	private boolean mRestoreKeyboardVisible;
	// Written on the main thread and read and cleared on an io thread in updateUserPhoto; true
	// makes the next cloud save upload a new photo instead of updating mCloudPhoto.
	private volatile boolean mPendingSaveAsNew;
	// Names the gallery image and the cached files of a save; a fresh value makes the next save a
	// separate image.
	private long mBitmapTimestamp;
	// Set by overlayMoved when the drag point is inside the bin at 100%; overlayPressedUp deletes
	// the overlay if it is still set on release.
	private boolean mOverlayIsHoveringOverDelete;
	private int mMinimumDragDistance;
	// Selected adapter position in the filter list, 0 meaning the original.
	private int mSelectedFilterIndex;
	// Written only by the layout listener and cleared in onDestroyView; setKeyboardVisible merely
	// asks for a change and leaves this field to the listener.
	private boolean mKeyboardVisible;
	private boolean mWasKeyboardVisible;
	// Set when the fragment transition starts; the first filter image entrance to finish clears
	// it, so only the items bound early animate.
	boolean mAnimateFilterItems;
	// While true, getFilterSize reports zero, so the filter list stays empty for the whole
	// transition.
	boolean mAnimating;
	// Lets cloudPhotoSelected restore a cloud photo's filter and overlays only once per cloud
	// photo; updateCloudPhoto clears it.
	private boolean mCloudOverlaysRestored;
	private int mSquareImagePadding;

	// Canvas size in pixels fitted inside the container; zero until the posted measurement in
	// onViewCreated runs.
	private int mCanvasWidth;
	private int mCanvasHeight;

	public EditorFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final FragmentActivity activity = getActivity();
		if (activity instanceof Communicator) {
			mCommunicator = (Communicator) activity;
		} else {
			throw new IllegalStateException("activity does not implement Communicator");
		}

		setupFilters();

		final Bundle args = getArguments();
		mCroppedFile = (File) args.getSerializable(ARG_CROPPED_FILE);
		mCroppedImage = args.getParcelable(ARG_CROPPED_IMAGE);
		mCloudPhoto = args.getParcelable(ARG_CLOUD_PHOTO);
		mBitmapTimestamp = args.getLong(ARG_BITMAP_TIMESTAMP);

		ObjectUtils.validateNonNull(mCroppedImage, mCroppedFile);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_editor, container, false);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// onViewCreated runs again whenever the view is recreated, so the list is emptied first to
		// keep names from being added twice.
		mColourWheelDisabledImages.clear();
		final List<ArtworkCategory> artworkCategories = AppConfig.getArtworkCategories();
		for (final ArtworkCategory category : artworkCategories) {
			for (final ArtworkSubcategory subcategory : category.subcategories) {
				if (subcategory.colorWheelDisabled) {
					mColourWheelDisabledImages.addAll(subcategory.overlays);
				}
			}
		}

		mTextEntryView.addTextChangedListener(mTextWatcher);

		final Resources r = getResources();
		mDoubleTapToEdit = r.getString(R.string.double_tap_to_edit);
		mMinimumDragDistance = r.getDimensionPixelSize(R.dimen.minimum_drag_distance);
		mSquareImagePadding = r.getDimensionPixelSize(R.dimen.editor_fragment_square_image_padding);

		mAlignmentView.setOnAlignmentChangedListener(mOnAlignmentChangedListener);

		// A filtered image that outlived an earlier view is shown again unless it was recycled;
		// otherwise the cropped image is used.
		mCanvas.configureCanvas(mFilteredImage == null || mFilteredImage.isRecycled() ? mCroppedImage : mFilteredImage);

		// Configure the canvas
		mCanvasContainer.post(() -> {
			// The view can be destroyed before the posted runnable runs; that case is only logged.
			if (mCanvasContainer == null) {
				Crashlytics.logException(new IllegalStateException("View destroyed before post completed"));
				return;
			}
			float canvasWidth = mCanvasContainer.getMeasuredWidth();
			float canvasHeight = mCanvasContainer.getMeasuredHeight();

			float imageWidth = mCroppedImage.getWidth();
			float imageHeight = mCroppedImage.getHeight();

			// If this is a square image, add some padding to the view container
			if (imageHeight == imageWidth && canvasWidth != canvasHeight) {
				canvasWidth -= mSquareImagePadding;
				canvasHeight -= mSquareImagePadding;
			}

			// Fits the image inside the container keeping its aspect ratio: the width is first
			// scaled to the full height, and if that overflows the height is derived from the full
			// width instead. A 1000x500 image in 1080x1500 gives 3000 > 1080, so the canvas is
			// 1080x540; a 500x1000 image gives 750, so the canvas is 750x1500.
			final float previousWidth = imageWidth;
			imageWidth = imageWidth * canvasHeight / imageHeight;
			if (imageWidth > canvasWidth) {
				canvasHeight = imageHeight * canvasWidth / previousWidth;
			} else {
				canvasWidth = imageWidth;
			}

			mCanvasWidth = (int) canvasWidth;
			mCanvasHeight = (int) canvasHeight;

			mCanvas.setCalculatedCanvasHeight(mCanvasHeight);
			mCanvas.setCalculatedCanvasWidth(mCanvasWidth);
			updateCanvasSizeAndPosition();

			// Cloud overlays are restored only here, once mCanvasWidth is known, because their
			// stored positions are scaled by it.
			if (mCloudPhoto != null) {
				cloudPhotoSelected(mCloudPhoto);
			}
		});

		// The delete area stays hidden until an overlay is dragged past the minimum distance.
		mDeleteContainer.setVisibility(View.GONE);

		mCanvas.setCanvasCommunicator(this);

		// Starts the bin at its first frame with the plain background.
		setBinIconForPercentage(0, false);
		mOverlayIsHoveringOverDelete = false;

		// Filters and colour wheel
		mFiltersAdapter = new FiltersRecyclerAdapter(this);
		mFiltersList.setAdapter(mFiltersAdapter);
		final int filterItemSpacing = r.getDimensionPixelSize(R.dimen.filter_item_spacing);
		mFiltersList.addItemDecoration(new HorizontalSpaceDecoration(filterItemSpacing));
		mFiltersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		mColorAdapter = new ColorRecyclerAdapter(this);
		mColorWheel.setAdapter(mColorAdapter);
		mColorWheel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		final int colorWheelSpacing = r.getDimensionPixelSize(R.dimen.color_wheel_item_spacing);
		mColorWheel.addItemDecoration(new ColorViewSpacing(colorWheelSpacing));

		// After 500 ms, a cloud photo saved by a newer app version (version compare below 0) gets
		// a warning, and otherwise one saved by a non-Android client gets a different one; at most
		// one warning is shown.
		if (mCloudPhoto != null) {
			postUiRunnable(() -> {
				// The delayed check stops if shouldWeAbort returns true by then.
				if (shouldWeAbort()) { return; }
				final String imageVersion = mCloudPhoto.getAppVersion();

				if (imageVersion != null && com.melvolor.pics.util.TextUtils.versionCompare(PackageUtils.getAppVersion(getContext()), imageVersion) < 0) {
					showWarningDialog(R.string.older_version_title, R.string.older_version_title_msg);
				} else if (!mCloudPhoto.isAndroid()) {
					showWarningDialog(R.string.ios_photo_support_title, R.string.ios_photo_support_msg);
				}
			}, 500);
		}

		setTitle(getString(R.string.edit));
	}

	@DebugLog
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Applies the reset that updateCroppedFile or updateCloudPhoto asked for.
		if (mResetViewState) {
			mFiltersList.scrollToPosition(0);
			mColorWheel.scrollToPosition(0);
			mCanvas.reset();
			mResetViewState = false;
		}

		// Artwork picked on another screen is added from the host's pending list, which is then
		// cleared so the same entries are not added on the next restore; entries whose type is not
		// artwork are cleared without being added.
		final ArrayList<BPCanvasOverlayDetails> pendingOverlays = mCommunicator.getPendingOverlays();
		if (pendingOverlays.size() > 0) {
			for (final BPCanvasOverlayDetails overlayDetails : pendingOverlays) {
				if (overlayDetails.type.equals("artwork")) {
					mCanvas.addArtwork(getActivity(), overlayDetails.value, true, overlayDetails.colorWheelDisabled);
				}
			}
			pendingOverlays.clear();
			mCanvas.invalidate();
		}

		mCanvas.setCanvasCommunicator(this);

		// A font picked on another screen is taken from the host once and applied, which also asks
		// for the keyboard.
		final AppConfig.Font selectedFont = mCommunicator.popSelectedFont();
		if (selectedFont != null) {
			fontSelected(selectedFont);
		}

		// Read and reset at once so the keyboard is restored only on the first restore after a
		// view was destroyed; 500 ms later, overlayPressedUp with level 2 reopens text entry for
		// the selected text overlay.
		final boolean restoreKeyboard = mRestoreKeyboardVisible;
		mRestoreKeyboardVisible = false;
		if (restoreKeyboard && mCanvas.getSelectedOverlay() instanceof TextOverlay) {
			postUiRunnable(() -> {
				showFontButton();
				overlayPressedUp(2);
			}, 500);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		final Activity activity = getActivity();
		if (activity != null) {
			Window window = activity.getWindow();
			// peekDecorView returns null when the window has no decor yet; then no keyboard
			// listener is attached.
			mActivityRootView = (window != null) ? window.peekDecorView() : null;
			if (mActivityRootView != null) {
				mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mCanvas.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// clearViewTreeObserver is called from onStop, onDetach and onDestroyView; after the first
		// call the root view is null, so the later ones do nothing.
		clearViewTreeObserver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		clearViewTreeObserver();
	}

	@Override
	public void onDestroyView() {
		clearViewTreeObserver();
		mTextEntryView.removeTextChangedListener(mTextWatcher);
		mAlignmentView.setOnAlignmentChangedListener(null);
		// Remembers whether the keyboard was up before hiding it, so the next view can reopen text
		// entry.
		mRestoreKeyboardVisible = mKeyboardVisible;
		setKeyboardVisible(false);
		mKeyboardVisible = false;
		mAssets = null;
		mBinDrawables.clear();
		super.onDestroyView();
	}

	@Override
	public boolean onBackPressed() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mCanvas.getAllOverlays().size() > 0) {
			mDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.are_you_sure_start_over)
					.setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) -> {
						dialog.dismiss();
						goBack();
						mDialog = null;
					}).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
						dialog.dismiss();
						mDialog = null;
					}).show();
			return true;
		}
		return false;
	}

	@Nullable
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Transitions without an animation resource get no listener, so the filter list is not
		// emptied and refilled for them.
		if (nextAnim <= 0) { return null; }
		final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				mAnimating = true;
				mAnimateFilterItems = true;
				// The refresh with mAnimating set empties the list and arms the entrance animation
				// for items bound next.
				notifyFiltersAdapter();
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				mAnimating = false;
				// The listener is removed so the thumbnail job below starts only once for this
				// animation.
				animation.setAnimationListener(null);
				// Renders every filter preview on an io thread, then refills the list; the list is
				// refreshed even when rendering fails.
				Observable.fromCallable(() -> {
					for (int i = 0; i < mGpuFilters.size(); i++) {
						getFilterThumbnail(i);
					}
					return null;
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.compose(bindToLifecycle())
						.subscribe(
								b -> notifyFiltersAdapter(),
								t -> {
									log.error("error applying filter", t);
									notifyFiltersAdapter();
								});
			}
		});

		return animation;
	}

	@OnClick(R.id.fragment_editor_save_button)
	void onSaveButtonClick(@NonNull final View view) {
		if (view == null) { throw new NullPointerException("view"); }
		springView(view, () -> onSavePhoto(true));
	}

	// Two-step save: from the button (true) it may ask whether to save as new or update the
	// existing photo; the save-as-new choice re-enters with false. Either path ends in
	// onSavePhoto() to pick a resolution.
	private void onSavePhoto(boolean showSaveAsNewView) {
		if (mToolTipRelativeLayout == null || mSaveButton == null) {
			log.debug("Tool tip layout destroyed");
			return;
		}

		// A button press clears any earlier save-as-new choice; re-entry with false keeps it set.
		if (showSaveAsNewView) {
			mPendingSaveAsNew = false;
		}

		mCanvas.unselectOverlay();

		// The choice is skipped only when no gallery image exists yet for the timestamp, and for a
		// cloud photo only on re-entry; a cloud photo from the button is always asked.
		if (!showSaveAsNewView || mCloudPhoto == null) {
			if (!MediaUtils.doesGalleryImageExist(mBitmapTimestamp)) {
				// The image doesn't exist yet, so saving won't overwrite anything
				onSavePhoto();
				return;
			}
		}

		final View tooltipView = createTooltipView(R.string.save_new_title, R.string.save_new_body,
				R.string.update_existing_title, R.string.update_existing_body,

				// Save as a new photo
				(v) -> {
					// Clearing the listener keeps a second tap from running the action twice.
					v.setOnClickListener(null);
					mPendingSaveAsNew = true;
					// A fresh timestamp gives the gallery image and cached files new names, and
					// re-entering with false checks that this timestamp has no gallery image yet.
					mBitmapTimestamp = System.currentTimeMillis();
					updateArguments(mCroppedFile, mCroppedImage, mBitmapTimestamp);
					removeTooltip();
					postUiRunnable(() -> {
						onSavePhoto(false);
					}, HIDE_TOOLTIP_DELAY);
				},

				// Update the existing photo
				(v) -> {
					// Updating keeps the current timestamp and mCloudPhoto, so the pending upload
					// carries the existing image id.
					v.setOnClickListener(null);
					removeTooltip();
					postUiRunnable(() -> {
						onSavePhoto();
					}, HIDE_TOOLTIP_DELAY);
				});
		final Context context = getContext();
		final ToolTip toolTip = new ToolTip()
				.withContentView(tooltipView)
				.withColor(ContextCompat.getColor(context, R.color.off_white))
				.withAnimationType(ToolTip.AnimationType.FROM_TOP);
		mToolTipRelativeLayout.showToolTipForView(toolTip, mSaveButton);
	}

	// Non-cancelable one-button dialog; it replaces any dialog already open.
	private void showWarningDialog(@StringRes final int title, @StringRes final int body) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(body)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					dialog.dismiss();
					mDialog = null;
				})
				.show();
	}

	private void onSavePhoto() {
		// Resolution is offered only on devices that are not low-RAM with a side of at least 1024
		// px; for example 3000x2000 is asked, while 800x600 goes straight to savePhoto(false).
		if (!DeviceUtils.isLowRamDevice() && (mCroppedImage.getWidth() >= STANDARD_RES_MAX_DIMENSION || mCroppedImage.getHeight() >= STANDARD_RES_MAX_DIMENSION)) {
			if (mToolTipRelativeLayout == null || mSaveButton == null) {
				log.debug("Tool tip layout destroyed");
				return;
			}

			final Context context = getContext();
			final View tooltipView = createTooltipView(R.string.standard_res_title, R.string.standard_res_body,
					R.string.high_res_title, R.string.high_res_body,

					// Standard resolution
					(v) -> {
						v.setOnClickListener(null);
						removeTooltip();
						postUiRunnable(() -> {
							savePhoto(false);
						}, HIDE_TOOLTIP_DELAY);
					},

					// High resolution
					(v) -> {
						v.setOnClickListener(null);
						removeTooltip();
						postUiRunnable(() -> {
							savePhoto(true);
						}, HIDE_TOOLTIP_DELAY);
					});
			final ToolTip toolTip = new ToolTip()
					.withContentView(tooltipView)
					.withColor(ContextCompat.getColor(context, R.color.off_white))
					.withAnimationType(ToolTip.AnimationType.FROM_TOP);
			mToolTipRelativeLayout.showToolTipForView(toolTip, mSaveButton);
		} else {
			savePhoto(false);
		}
	}

	@NonNull
	private View createTooltipView(@StringRes final int topTitle, @StringRes final int topBody,
						             @StringRes final int bottomTitle, @StringRes final int bottomBody,
						             @Nullable final View.OnClickListener topListener,
						             @Nullable final View.OnClickListener bottomListener) {
		final View container = View.inflate(getContext(), R.layout.fragment_editor_tooltip, null);

		final View topView = container.findViewById(R.id.fragment_editor_tooltip_top);
		final View bottomView = container.findViewById(R.id.fragment_editor_tooltip_bottom);

		final TextView topTitleView = container.findViewById(R.id.fragment_editor_tooltip_top_title);
		topTitleView.setText(topTitle);
		final TextView topBodyView = container.findViewById(R.id.fragment_editor_tooltip_top_summary);
		topBodyView.setText(topBody);

		final TextView bottomTitleView = container.findViewById(R.id.fragment_editor_tooltip_bottom_title);
		bottomTitleView.setText(bottomTitle);
		final TextView bottomBodyView = container.findViewById(R.id.fragment_editor_tooltip_bottom_summary);
		bottomBodyView.setText(bottomBody);

		topView.setOnClickListener(topListener);
		bottomView.setOnClickListener(bottomListener);

		return container;
	}

	@OnClick(R.id.fragment_editor_edit_font_button)
	void onEditFontButtonClick(@NonNull final View view) {
		if (view == null) { throw new NullPointerException("view"); }
		// Only a selected text overlay reacts: the keyboard is hidden and its font goes to the
		// host's font picker.
		springView(view, () -> {
			final OverlayCommon selectedOverlay = mCanvas.getSelectedOverlay();
			if (selectedOverlay instanceof TextOverlay) {
				setKeyboardVisible(false);
				mCommunicator.onEditFontPressed(this, ((TextOverlay) selectedOverlay).getFont());
			}
		});
	}

	@OnClick(R.id.fragment_editor_add_artwork_button)
	void onArtworkButtonPressed(@NonNull final View view) {
		if (view == null) { throw new NullPointerException("view"); }
		springView(view, () -> {
			mCommunicator.onAddArtworkPressed();
		});
	}

	@OnClick(R.id.fragment_editor_filters_button)
	void onFiltersButtonPressed(@NonNull final View view) {
		if (view == null) { throw new NullPointerException("view"); }
		springView(view, () -> {
			// Unselecting the overlay leads the canvas focus callback to show the filters bar
			// again.
			if (mCanvas != null) {
				mCanvas.unselectOverlay();
			}
		});
	}

	@OnClick(R.id.fragment_editor_text_button)
	void onTextButtonPressed(@NonNull final View view) {
		if (view == null) { throw new NullPointerException("view"); }
		springView(view, () -> {
			if (mCanvas != null) {
				// If we need to add text, update the color adapter to select the correct color
				if (mCanvas.addTextIfNecessary(getActivity(), mDoubleTapToEdit) && mColorAdapter != null) {
					mColorAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void removeTooltip() {
		if (mToolTipRelativeLayout != null) {
			mToolTipRelativeLayout.removeToolTip();
		}
	}

	// Turns a stored filter name into its adapter position; null, empty or unknown names select
	// the original. For example "grey", at list index 2, becomes position 3.
	public void updateFilter(@Nullable final String filterName) {
		if (!TextUtils.isEmpty(filterName)) {
			for (final Pair<String, GPUImageFilter> filter : mGpuFilters) {
				if (filterName.equals(filter.first)) {
					final int adapterPosition = mGpuFilters.indexOf(filter) + 1;
					onFilterPressed(adapterPosition);
					return;
				}
			}
		}
		// No filter
		onFilterPressed(0);
	}

	private void onFilterPressed(final int adapterPosition) {
		// Positions outside 0 to size are ignored; size itself is valid because position 0 is the
		// original.
		if (adapterPosition < 0 || adapterPosition > mGpuFilters.size()) {
			return;
		}

		// Set before the filtered image exists, so the list highlight moves at once.
		mSelectedFilterIndex = adapterPosition;
		notifyFiltersAdapter();

		final ImageView canvasImage = mCanvas.getImageView();
		// Position 0 puts the cropped image back and recycles the filtered copy; other positions
		// render a full-size filtered copy on an io thread and swap it in on the main thread.
		if (adapterPosition == 0) {
			canvasImage.setImageBitmap(mCroppedImage);
			recycleBitmap(mFilteredImage);
			mFilteredImage = null;
		} else {
			Observable
					.fromCallable(() -> {
						final Pair<String, GPUImageFilter> filter = mGpuFilters.get(adapterPosition - 1);
						final GPUImage gpuImage = new GPUImage(getActivity());
						gpuImage.setImage(mCroppedImage);
						gpuImage.setFilter(filter.second);
						return gpuImage.getBitmapWithFilterApplied();
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindToLifecycle())
					.subscribe(
							bitmap -> {
								// A null result leaves the current image on the canvas.
								if (bitmap != null) {
									mFilteredImage = bitmap;
									canvasImage.setImageBitmap(mFilteredImage);
								}
							},
							t -> log.error("error applying filter", t));
		}
	}

	private void clearViewTreeObserver() {
		if (mActivityRootView != null) {
			mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
			mActivityRootView = null;
		}
	}

	final void notifyFiltersAdapter() {
		if (mFiltersAdapter != null) {
			mFiltersAdapter.notifyDataSetChanged();
		}
	}

	// Debounces refreshes to one per 150 ms; a keyboard change and a finished blur arriving within
	// that window cause a single refresh.
	private void postUpdateUiRunnable() {
		clearUiRunnable(mUpdateUiRunnable);
		postUiRunnable(mUpdateUiRunnable, 150);
	}

	// Takes over a new cropped file and bitmap; the same two instances again change nothing.
	// Otherwise every derived bitmap and the previous cropped bitmap are recycled, a fresh
	// timestamp makes the next save a separate image, the arguments are rewritten and the view is
	// marked for reset.
	public void updateCroppedFile(@NonNull final File croppedFile, @NonNull final Bitmap croppedBitmap) {
		if (croppedFile == null) { throw new NullPointerException("croppedFile"); }
		if (croppedBitmap == null) { throw new NullPointerException("croppedBitmap"); }

		if (mCroppedFile == croppedFile && mCroppedImage == croppedBitmap) {
			return;
		}
		cleanupBitmaps();
		recycleBitmap(mCroppedImage);
		mCroppedFile = croppedFile;
		mCroppedImage = croppedBitmap;

		mBitmapTimestamp = System.currentTimeMillis();
		updateArguments(mCroppedFile, mCroppedImage, mBitmapTimestamp);
		mSelectedFilterIndex = 0;
		mResetViewState = true;
	}

	public void updateArguments(@NonNull final File croppedFile, @NonNull final Bitmap croppedBitmap, final long bitmapTimestamp) {
		if (croppedFile == null) { throw new NullPointerException("croppedFile"); }
		if (croppedBitmap == null) { throw new NullPointerException("croppedBitmap"); }

		updateSerializableArgument(ARG_CROPPED_FILE, croppedFile);
		updateParcelableArgument(ARG_CROPPED_IMAGE, croppedBitmap);

		updateLongArgument(ARG_BITMAP_TIMESTAMP, bitmapTimestamp);
	}

	// Switching cloud photos resets the view and lets the new photo's overlays be restored once.
	public void updateCloudPhoto(@Nullable final CloudPhoto cloudPhoto) {
		mResetViewState = true;
		mCloudOverlaysRestored = false;

		mCloudPhoto = cloudPhoto;
		updateCloudPhotoArgument(mCloudPhoto);
	}

	public void updateCloudPhotoArgument(@Nullable final CloudPhoto cloudPhoto) {
		// The timestamp becomes the cloud photo's own, so saves target its gallery image, or the
		// current time when there is none.
		mBitmapTimestamp = cloudPhoto != null ? cloudPhoto.getTimestamp() : System.currentTimeMillis();

		updateParcelableArgument(ARG_CLOUD_PHOTO, cloudPhoto);
		updateLongArgument(ARG_BITMAP_TIMESTAMP, mBitmapTimestamp);
	}

	// Recycles every bitmap derived from the cropped image and empties the preview cache; the
	// cropped bitmap itself is left to the caller.
	private void cleanupBitmaps() {
		recycleBitmap(mFilteredImage);
		mFilteredImage = null;
		recycleBitmap(mFilterThumbnail);
		mFilterThumbnail = null;
		recycleBitmap(mThumbnail);
		mThumbnail = null;
		mFilterThumbnails.clear();
	}

	private void recycleBitmap(@Nullable Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	// Applies the fitted size and centres the canvas vertically, for example 480 px of top margin
	// for a 540 px canvas in a 1500 px container. It then builds the thumbnail on an io thread and
	// the blurred background only when the blur view has no image yet, and refreshes the UI
	// whichever way that ends.
	private void updateCanvasSizeAndPosition() {
		final FrameLayout.LayoutParams canvasLayout = (FrameLayout.LayoutParams) mCanvas.getLayoutParams();
		canvasLayout.width = mCanvasWidth;
		canvasLayout.height = mCanvasHeight;

		final int canvasContainerHeight = mCanvasContainer.getHeight();
		// A canvas as tall as the container keeps its current top margin.
		if (mCanvasHeight < canvasContainerHeight) {
			canvasLayout.topMargin = (canvasContainerHeight - mCanvasHeight) / 2;
		}

		mCanvas.setLayoutParams(canvasLayout);

		// Only blur the thumbnail if the blur view doesn't already have an image loaded
		final boolean shouldCaptureBlur = mBlurView.getDrawable() == null;
		final Context context = getContext();
		Observable
				.fromCallable(() -> {
					Bitmap blurredThumbnail = null;
					// Failures here are logged and yield null, so the success handler still runs;
					// with shouldCaptureBlur set, the blur view then gets a null bitmap.
					try {
						mThumbnail = ThumbnailUtils.extractThumbnail(mCroppedImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
						if (shouldCaptureBlur) {
							// Always replace the cached blurred image
							MediaUtils.clearCachedImage(context, "blurred");
							// Blur radius 16 on the 450 px thumbnail; the result also replaces the
							// cached "blurred" image.
							blurredThumbnail = NativeStackBlur.process(mThumbnail, 16);
							MediaUtils.cacheImage(context, blurredThumbnail, "blurred");
						}
					} catch (Throwable t) {
						log.error("serious error blurring cropped image", t);
					}
					return blurredThumbnail;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(
						blurredThumbnail -> {
							if (shouldCaptureBlur) {
								// Darkens the blurred background with the blur_filter colour.
								mBlurView.setColorFilter(ContextCompat.getColor(context, R.color.blur_filter), PorterDuff.Mode.DARKEN);
								mBlurView.setImageBitmap(blurredThumbnail);
							}
							postUpdateUiRunnable();
						},
						t -> {
							log.error("error blurring cropped image", t);
							postUpdateUiRunnable();
						});

        // Also posted at once, so the UI updates without waiting for the blur.
        postUpdateUiRunnable();
    }

	// Builds seven filters in a fixed order, six tone curves read from .acv assets and one
	// greyscale. The first asset that fails to open stops the build, leaving only the filters
	// added before it. The lowercase names are what updateFilter matches and what cloud saves
	// store; the list shows them uppercased.
	private void setupFilters() {
		mGpuFilters.clear();
		final AssetManager assets = getAssets();
		try {
			GPUImageToneCurveFilter filter;
			Pair<String, GPUImageFilter> filterPair;

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/1977.acv"));
			filterPair = new Pair("1977", filter);
			mGpuFilters.add(filterPair);

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/amaro.acv"));
			filterPair = new Pair("amaro", filter);
			mGpuFilters.add(filterPair);

			final GPUImageGrayscaleFilter greyFilter = new GPUImageGrayscaleFilter();
			filterPair = new Pair("grey", greyFilter);
			mGpuFilters.add(filterPair);

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/Hudson.acv"));
			filterPair = new Pair("hudson", filter);
			mGpuFilters.add(filterPair);

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/mayfair.acv"));
			filterPair = new Pair("mayfair", filter);
			mGpuFilters.add(filterPair);

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/Nashville.acv"));
			filterPair = new Pair("nashville", filter);
			mGpuFilters.add(filterPair);

			filter = new GPUImageToneCurveFilter();
			filter.setFromCurveFileInputStream(assets.open("filters/Valencia.acv"));
			filterPair = new Pair("valencia", filter);
			mGpuFilters.add(filterPair);
		} catch (Exception e) {
			log.error("error loading filters", e);
		}
	}

	// Picks bin frame percentage / 3.33, clamped to 1..30: 50 gives 15, 100 gives 30 and negative
	// values give 1. Frames load once from assets; a frame that fails to load leaves the bin
	// without an image. The highlighted background and white tint appear only at 100% or more
	// while hovering over the bin.
	private void setBinIconForPercentage(int percentage, final boolean isHoveringOverDeleteArea) {
		final AssetManager assets = getAssets();
		int frameNumber = (int) (percentage * 1d / 3.3333333333333333);
		if (frameNumber < 1) {
			frameNumber = 1;
		} else if (frameNumber > 30) {
			frameNumber = 30;
		}
		Drawable drawable = mBinDrawables.get(frameNumber);
		if (drawable == null) {
			try (InputStream in = assets.open("images/bin_animation/Bin" + frameNumber + ".png")) {
				drawable = Drawable.createFromStream(in, null);
				mBinDrawables.put(frameNumber, drawable);
			} catch (Exception e) {
				log.error("error reading bin animation asset", e);
			}
		}
		mBinImage.setImageDrawable(drawable);
		final FragmentActivity activity = getActivity();
		if (percentage >= 100 && isHoveringOverDeleteArea) {
			mDeleteArea.setBackground(ContextCompat.getDrawable(activity, R.drawable.delete_circle_selected));
			mBinImage.setColorFilter(Color.WHITE);
		} else {
			mDeleteArea.setBackground(ContextCompat.getDrawable(activity, R.drawable.delete_circle));
			mBinImage.setColorFilter(null);
		}
	}

	private void onKeyboardVisibilityChanged() {
		postUpdateUiRunnable();
	}

	private void showSaveButton() {
		mSaveButton.setVisibility(View.VISIBLE);
		mEditFontButton.setVisibility(View.GONE);
	}

	private void showFontButton() {
		mSaveButton.setVisibility(View.GONE);
		mEditFontButton.setVisibility(View.VISIBLE);
	}

	// The watcher is detached while the field is filled so loading the text does not echo back
	// into the canvas; the placeholder shows as an empty field and the cursor goes to the end.
	private void showTextEntryView(@NonNull final TextOverlay overlay) {
		if (overlay == null) { throw new NullPointerException("overlay"); }
		mTextEntryView.removeTextChangedListener(mTextWatcher);
		String text = overlay.getValue();
		if (text != null && text.equals(mDoubleTapToEdit)) {
			text = "";
		}
		mTextEntryView.setText(text);
		if (!TextUtils.isEmpty(text)) {
			mTextEntryView.setSelection(text.length());
		}
		mTextEntryContainer.setVisibility(View.VISIBLE);
		mTextEntryView.addTextChangedListener(mTextWatcher);
		mTextEntryView.requestFocus();
	}

	private void hideTextEntryView() {
		// Tests the EditText's visibility, not the container's; the watcher is removed before
		// clearing so the empty text is not sent to the canvas as the placeholder.
		if (mTextEntryView.getVisibility() == View.VISIBLE) {
			mTextEntryContainer.setVisibility(View.GONE);
			mTextEntryView.removeTextChangedListener(mTextWatcher);
			mTextEntryView.setText("");
			mTextEntryView.clearFocus();
		}
	}
	// BPCanvasCommunicator START
	@Override
	public void overlayPressedDown() {
		setKeyboardVisible(false);
	}

	@Override
	public void overlayPressedUp(int pressLevel) {
		if (mCanvas == null) {
			return;
		}
		final OverlayCommon selectedOverlay = mCanvas.getSelectedOverlay();
		if ((selectedOverlay instanceof TextOverlay) && pressLevel >= 2) {
			mColorWheelContainer.setVisibility(View.GONE);
			mDeleteContainer.setVisibility(View.GONE);
			mFiltersContainer.setVisibility(View.GONE);
			mBottomBarWrapper.setVisibility(View.GONE);

			showTextEntryView((TextOverlay) selectedOverlay);
			setKeyboardVisible(true);
		} else {
			if (mOverlayIsHoveringOverDelete) {
				mCanvas.removeOverlay(selectedOverlay);
			}
			mOverlayIsHoveringOverDelete = false;
			mDeleteContainer.setVisibility(View.GONE);
			setKeyboardVisible(false);
		}
	}

	// Compares with the measured keyboard state and only asks DeviceUtils to show or hide;
	// mKeyboardVisible changes later, when the layout listener sees the result.
	private void setKeyboardVisible(final boolean visible) {
		if (mKeyboardVisible != visible) {
			final FragmentActivity activity = getActivity();
			if (visible) {
				DeviceUtils.tryShowSoftInput(activity, mTextEntryView);
			} else {
				DeviceUtils.tryHideSoftInput(activity, mTextEntryView);
			}
		}
	}

	@Override
	public void overlayMoved(float x, float y, float lastX, float lastY) {
		if (Math.abs(x - lastX) > mMinimumDragDistance || Math.abs(y - lastY) > mMinimumDragDistance) {
			setKeyboardVisible(false);
			mDeleteContainer.setVisibility(View.VISIBLE);
			final int[] deleteCoordinates = new int[2];
			mDeleteArea.getLocationOnScreen(deleteCoordinates);
			final int[] canvasCoordinates = new int[2];
			mCanvas.getLocationOnScreen(canvasCoordinates);
			// Moves the canvas-relative point into screen coordinates so it can be compared with
			// the delete area's screen position.
			float xF = (x + canvasCoordinates[0]);
			float yF = (y + canvasCoordinates[1]);
			// For example lastY 100, yF 400 and a bin top of 700 give (400 - 100) / (700 - 100) *
			// 100 = 50, which is frame 15.
			int percentage = (int) ((yF - lastY) / (deleteCoordinates[1] - lastY) * 100F);
			if (percentage >= 100 && (xF > deleteCoordinates[0] && xF < (deleteCoordinates[0] + mDeleteArea.getWidth()))
					&& ((yF > deleteCoordinates[1] && yF < (deleteCoordinates[1] + mDeleteArea.getHeight())))) {
				setBinIconForPercentage(percentage, true);
				mOverlayIsHoveringOverDelete = true;
			} else {
				setBinIconForPercentage(percentage, false);
				mOverlayIsHoveringOverDelete = false;
			}
		}
	}
	// BPCanvasCommunicator END

	@NonNull
	private AssetManager getAssets() {
		if (mAssets == null) {
			mAssets = getActivity().getAssets();
		}
		return mAssets;
	}

	// Works out the visible UI from the keyboard and the selected overlay: with the keyboard and a
	// text overlay it shows text entry and the font button; with the keyboard and anything else it
	// asks to hide the keyboard; with no keyboard and no selection it shows filters, the save
	// button and the Edit title; with a selection it shows the colour wheel unless disabled, the
	// filters button and a title for the overlay's type. The colour list is refreshed in every
	// case.
	private void updateDisplayForSelectedOverlay() {
		if (shouldWeAbort()) {
			log.debug("invalid state, aborting");
			return;
		}
		final OverlayCommon selectedOverlay = mCanvas.getSelectedOverlay();
		mBottomBarWrapper.setVisibility(mKeyboardVisible ? View.GONE : View.VISIBLE);
		if (selectedOverlay != null) {
			// The listener is detached while the control is set, so syncing it does not write the
			// same alignment back to the overlay.
			mAlignmentView.setOnAlignmentChangedListener(null);
			mAlignmentView.setAlignment(selectedOverlay.getAlignment());
			mAlignmentView.setOnAlignmentChangedListener(mOnAlignmentChangedListener);
		}
		if (mKeyboardVisible) {
			if (selectedOverlay instanceof TextOverlay) {
				mDeleteContainer.setVisibility(View.GONE);
				mColorWheelContainer.setVisibility(View.GONE);
				mFiltersContainer.setVisibility(View.GONE);
				showTextEntryView((TextOverlay) selectedOverlay);
				showFontButton();
			} else {
				setKeyboardVisible(false);
			}
		} else {
			if (selectedOverlay == null) {
				showSaveButton();
				mDeleteContainer.setVisibility(View.GONE);
				mFiltersContainer.setVisibility(View.VISIBLE);
				mColorWheelContainer.setVisibility(View.GONE);
				mFiltersButton.setVisibility(View.GONE);
				hideTextEntryView();
				setTitle(getString(R.string.edit));
			} else {
				mFiltersContainer.setVisibility(View.GONE);
				hideTextEntryView();
				mFiltersButton.setVisibility(View.VISIBLE);
				showSaveButton();
				if (selectedOverlay instanceof ArtworkOverlay) {
					setTitle(getString(R.string.artwork));
				} else if (selectedOverlay instanceof TextOverlay) {
					setTitle(getString(R.string.text));
				}
				if (selectedOverlay.isColorWheelDisabled()) {
					mColorWheelContainer.setVisibility(View.GONE);
				} else {
					mColorWheelContainer.setVisibility(View.VISIBLE);
				}
			}
		}
		if (mColorAdapter != null) {
			mColorAdapter.notifyDataSetChanged();
		}
	}

	// BPCanvasCommunicator START
	@Override
	public void overlayFocusChanged() {
		log.trace("overlay focus changed!");
		updateDisplayForSelectedOverlay();
	}

	@Override
	public boolean maintainFocus() {
		// True while the keyboard is up or within 150 ms of it hiding, and in that case also asks
		// for the keyboard to be hidden.
		boolean maintainFocus = mKeyboardVisible || mWasKeyboardVisible;
		if (maintainFocus) {
			setKeyboardVisible(false);
			return true;
		}
		return false;
	}
	// BPCanvasCommunicator END

	public void fontSelected(@NonNull final AppConfig.Font font) {
		// Applies the font to the canvas and asks for the keyboard, so text entry continues.
		if (font == null) { throw new NullPointerException("font"); }
		mCanvas.fontSelected(font);
		setKeyboardVisible(true);
	}

	// Restores a cloud photo's filter and overlays once; later calls return at once. Null overlay
	// details leave the flag unset, so a later call can still restore. An overlay with a null type
	// throws, and unknown types are logged and skipped.
	public void cloudPhotoSelected(@NonNull final CloudPhoto cloudPhoto) {
		if (cloudPhoto == null) { throw new NullPointerException("cloudPhoto"); }
		final OverlayDetails overlayDetails = cloudPhoto.getOverlayDetails();
		if (mCloudOverlaysRestored) {
			return;
		}
		if (overlayDetails != null) {
			mCloudOverlaysRestored = true;
			// Apply filter if necessary
			final String filter = overlayDetails.getFilter();
			updateFilter(filter);

			final List<OverlayDetails.Overlay> overlays = overlayDetails.getOverlays();
			final int overlayCanvasWidth = overlayDetails.getCanvasWidth();
			// We need to scale the overlay (x,y) coordinates, widths and heights so that they can be used with a different canvas size
			final float widthMultiplier = mCanvasWidth > 0 && overlayCanvasWidth > 0 ? mCanvasWidth / (float)overlayCanvasWidth : 1;

			if (overlays != null) {
				for (final OverlayDetails.Overlay overlay : overlays) {
					final int width = (int) (overlay.getWidth() * widthMultiplier);
					final int height = (int) (overlay.getHeight() * widthMultiplier);
					final int topOffset = (int) (overlay.getTopOffset() * widthMultiplier);
					final int leftOffset = (int) (overlay.getLeftOffset() * widthMultiplier);
					final float scaleX = overlay.getScaleX();

					final String type = overlay.getType();
					if (type == null) {
						throw new IllegalStateException("Type cannot be null");
					}

					switch (type) {
						case "text": {
							mCanvas.addText(
									getActivity(),
									overlay.getText(),
									AppConfig.getFont(overlay.getFontName()),
									overlay.getRotation(),
									scaleX,
									width,
									height,
									topOffset,
									leftOffset,
									overlay.getColorInt(),
									overlay.getAlignmentIndex(),
									widthMultiplier != 1,
									false);
							break;
						}
						case "artwork": {
							final String overlayName = overlay.getOverlayName();
							// Disable the color wheel if necessary
							final boolean colorWheelDisabled = mColourWheelDisabledImages.contains(overlayName);
							mCanvas.addArtwork(
									getActivity(),
									overlayName,
									overlay.getRotation(),
									scaleX,
									width,
									height,
									topOffset,
									leftOffset,
									overlay.getColorInt(),
									false,
									colorWheelDisabled);
							break;
						}
						default: {
							log.error("Invalid overlay type: {}", type);
						}
					}
				}
			}
		}
	}

	// Adds the chosen artwork and refreshes the colours so the selection mark matches it.
	public void overlaySelected(final String imageName, final boolean colorWheelDisabled) {
		mCanvas.addArtwork(getActivity(), imageName, true, colorWheelDisabled);
		if (mColorAdapter != null) {
			mColorAdapter.notifyDataSetChanged();
		}
	}

	// Position indexes AppConfig.getColors(); an item is marked selected when it equals the canvas
	// colour, and a tap sets that colour and refreshes the whole list so the mark moves.
	private void bindColorView(@NonNull final ColorHolder holder, int position) {
		if (holder == null) { throw new NullPointerException("holder"); }
		final int color = AppConfig.getColors()[position];
		holder.colorView.setColor(color);
		holder.colorView.setSelected(mCanvas.getSelectedColor() == color);
		holder.itemView.setOnClickListener((v) -> springView(holder.colorView, () -> {
			if (mCanvas != null) {
				mCanvas.setSelectedColor(color);
			}
			if (mColorAdapter != null) {
				mColorAdapter.notifyDataSetChanged();
			}
		}));
	}


	// Sizes each item from the filter container's layout height: for example height 300, text
	// height 60 and padding 10 give a dimension of 240, text width 230 and an image of 230x220.
	private void bindFilterView(@NonNull final FilterHolder holder, int position) {
		if (holder == null) { throw new NullPointerException("holder"); }

		final ViewGroup.LayoutParams textParams = holder.textView.getLayoutParams();
		final int filterPadding = mFiltersList.getPaddingTop();
		final int h = mFiltersContainer.getLayoutParams().height;
		log.info("Getting filters container height: {}", h);
		final int containerDimension = (h - textParams.height);
		textParams.width = containerDimension - filterPadding;
		holder.textView.setLayoutParams(textParams);

		final ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
		imageParams.width = containerDimension - filterPadding;
		imageParams.height = containerDimension - filterPadding * 2;
		holder.imageView.setLayoutParams(imageParams);

		// The row thumbnail is made once from mThumbnail: a 450x450 source with dimension 240
		// gives 240x240, and a dimension under 50 gives 50x50.
		if (mThumbnail != null && mFilterThumbnail == null) {
			// Scale the thumbnail with our available space in the filter row, keeping its aspect ratio
			int width = 50;
			double height = mThumbnail.getHeight() * 1d / (mThumbnail.getWidth() * 1d) * containerDimension;
			if (containerDimension < 50) {
				height = 50;
			} else {
				width = containerDimension;
			}
			mFilterThumbnail = ThumbnailUtils.extractThumbnail(mThumbnail, width, (int) height);
		}
		// Position 0 keeps the unfiltered thumbnail; other positions replace it below with their
		// filtered preview.
		holder.imageView.setImageBitmap(mThumbnail);

		if (position == 0) {
			holder.textView.setText(getString(R.string.Original));
		} else {
			final Pair<String, GPUImageFilter> filterPair = mGpuFilters.get(position - 1);
			holder.textView.setText(filterPair.first.toUpperCase());
			// A preview not cached yet is rendered here on the main thread.
			final Bitmap filterThumbnail = getFilterThumbnail(position - 1);
			holder.imageView.setImageBitmap(filterThumbnail);
		}

		final int textColor = ContextCompat.getColor(getContext(), position == mSelectedFilterIndex ? R.color.color_accent : R.color.text_primary);
		holder.textView.setTextColor(textColor);
		// The position is read when tapped, so a recycled holder applies the filter it shows at
		// that moment.
		holder.itemView.setOnClickListener((v) -> springView(holder.imageView, () -> onFilterPressed(holder.getAdapterPosition())));

		final Runnable endRunnable = () -> {
			mAnimateFilterItems = false;
		};

		// The image grows from its bottom centre; the first image entrance to finish clears
		// mAnimateFilterItems for later binds.
		if (mAnimateFilterItems) {
			animateIn(holder.imageView, endRunnable, imageParams.width / 2, imageParams.height);
			animateIn(holder.textView, null, -1, -1);
		}
	}

	// Negative pivots keep the view's current pivot; the view starts at zero scale and alpha and
	// overshoots slightly into full size.
	private void animateIn(@NonNull final View view, @Nullable final Runnable endRunnable, final float pivotX, final float pivotY) {
		if (view == null) { throw new NullPointerException("view"); }
		if (pivotX >= 0) {
			view.setPivotX(pivotX);
		}
		if (pivotY >= 0) {
			view.setPivotY(pivotY);
		}
		view.setScaleX(0);
		view.setScaleY(0);
		view.setAlpha(0);
		view
				.animate()
				.scaleX(1)
				.scaleY(1)
				.alpha(1)
				.setInterpolator(new OvershootInterpolator(1))
				.setDuration(FILTER_ITEM_ENTER_ANIM_DURATION_MILLIS)
				.withEndAction(endRunnable)
				.start();
	}

	@Nullable
	final Bitmap getFilterThumbnail(final int adapterPosition) {
		Bitmap filterItem = null;
		if (adapterPosition >= 0 && adapterPosition < mGpuFilters.size()) {
			final Pair<String, GPUImageFilter> filterPair = mGpuFilters.get(adapterPosition);
			filterItem = mFilterThumbnails.get(adapterPosition - 1);
			if (filterItem == null && mFilterThumbnail != null) {
				// Apply the GPUFilter if applicable
				final GPUImage gpuImage = new GPUImage(getActivity());
				gpuImage.setImage(mFilterThumbnail);
				gpuImage.setFilter(filterPair.second);
				filterItem = gpuImage.getBitmapWithFilterApplied();
				mFilterThumbnails.put(adapterPosition - 1, filterItem);
			}
		}
		return filterItem;
	}

	// With all seven filters loaded this is 8 rows; it is 0 while the transition animates or when
	// no filter loaded.
	private int getFilterSize() {
		// One row for the original plus one row per filter
		final int filterSize = mGpuFilters.size();
		if (filterSize > 0 && !mAnimating) {
			return 1 + filterSize;
		}
		return 0;
	}

	// Carries the output canvas, its bitmap and the factor from on-screen canvas pixels to output
	// pixels from the io thread to finishRenderBitmap.
	private static final class RenderDetails {
		@NonNull private final Canvas mCanvas;
		@NonNull private final Bitmap mBitmap;
		private final float mScaleFactor;

		RenderDetails(@NonNull final Canvas canvas, @NonNull final Bitmap bitmap, final float scaleFactor) {
			if (canvas == null) { throw new NullPointerException("canvas"); }
			if (bitmap == null) { throw new NullPointerException("bitmap"); }
			mCanvas = canvas;
			mBitmap = bitmap;
			mScaleFactor = scaleFactor;
		}
	}

	@DebugLog
	private void savePhoto(final boolean highRes) {
		mCommunicator.showProgressDialog();
		// Drop text overlays that still show the placeholder text
		final List<OverlayCommon> overlays = mCanvas.getAllOverlays();

		Iterator<OverlayCommon> overlayIterator = overlays.iterator();
		while (overlayIterator.hasNext()) {
			OverlayCommon overlay = overlayIterator.next();
			if (overlay instanceof TextOverlay) {
				final TextOverlay text = (TextOverlay) overlay;
				if (mDoubleTapToEdit.equals(text.getValue())) {
					mCanvas.removeOverlay(text);
				}
			}
		}

		// Scale the bitmap to the required output size
		Observable
				.fromCallable(() -> {
					final Bitmap finalBitmap = mFilteredImage != null ? mFilteredImage : mCroppedImage;
					// Output pixels per canvas pixel; for example a 2048x1536 image on a 768 px
					// high canvas gives 2.
					float canvasScaleFactor = finalBitmap.getHeight() / (float) mCanvasHeight;

					float finalImageHeight = finalBitmap.getHeight();
					float finalImageWidth = finalBitmap.getWidth();
					if (finalImageWidth <= 0 || finalImageHeight <= 0) {
						// A zero-size bitmap throws here, which sends the flow to the error
						// handler.
						throw new IllegalArgumentException("Bitmap is invalid: " + finalBitmap);
					}

					float bitmapScaleFactor = 1;
					// Standard resolution scales the longest side to 1024: 1024 / 2048 = 0.5 gives
					// a 1024x768 output and a canvas factor of 1. Smaller images are scaled up the
					// same way, for example an 800 px side by 1.28.
					if (!highRes) {
						float largestAxis = finalImageWidth >= finalImageHeight ? finalImageWidth : finalImageHeight;
						bitmapScaleFactor = (float) STANDARD_RES_MAX_DIMENSION / largestAxis;
						canvasScaleFactor *= bitmapScaleFactor;
					}

					final Bitmap bitmap;
					final Canvas canvas;
					// No scaling needed, so the image is copied as is
					final boolean useOriginalBitmap = canvasScaleFactor == 1 && bitmapScaleFactor == 1;

					if (useOriginalBitmap) {
						// Init a blank bitmap first b/c we're just going to copy into it
						bitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					} else {
						// Scale the bitmap
						bitmap = Bitmap.createScaledBitmap(finalBitmap, (int) (finalBitmap.getWidth() * bitmapScaleFactor), (int) (finalBitmap.getHeight() * bitmapScaleFactor), true);
					}

					// Init the canvas
					canvas = new Canvas(bitmap);
					if (useOriginalBitmap) {
						// Copy the filtered bitmap into our new mutable bitmap
						canvas.drawBitmap(finalBitmap, 0, 0, null);
					}

					return new RenderDetails(canvas, bitmap, canvasScaleFactor);
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(
						renderDetails -> finishRenderBitmap(renderDetails),
						t -> {
							mCommunicator.hideProgressDialog();
							EditorFragment.log.error("error saving photo", t);
						});
	}

	// Runs on the main thread and draws a scaled copy of each overlay onto the output at its
	// scaled centre, rotated about that centre; for example with factor 2, a 100x50 overlay at
	// left 10, top 20 becomes 200x100 centred at (120, 90) and drawn from (20, 40).
	private void finishRenderBitmap(@NonNull RenderDetails renderDetails) {
		if (renderDetails == null) { throw new NullPointerException("renderDetails"); }

		final List<OverlayCommon> allOverlays = mCanvas.getAllOverlays();
		final Canvas canvas = renderDetails.mCanvas;
		final Bitmap bitmap = renderDetails.mBitmap;
		final float canvasScaleFactor = renderDetails.mScaleFactor;

		final Context context = getContext();
		for (final OverlayCommon overlay : allOverlays) {
			// Create a new instance of the overlay so that we don't mutate the original one
			final OverlayCommon newOverlay;
			if (overlay instanceof ArtworkOverlay) {
				newOverlay = ArtworkOverlay.from(context, (ArtworkOverlay) overlay);
			} else if (overlay instanceof TextOverlay) {
				newOverlay = TextOverlay.from(context, (TextOverlay) overlay);
			} else {
				throw new IllegalStateException("WTF. There isn't any other type of overlay :/");
			}

			final FrameLayout.LayoutParams overlayLayoutParams = (FrameLayout.LayoutParams) overlay.getLayoutParams();
			// Rounded up, so a scaled size of 100.4 becomes 101.
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) Math.ceil(overlayLayoutParams.width * canvasScaleFactor), (int) Math.ceil(overlayLayoutParams.height * canvasScaleFactor));

			// Scale the copy by the original overlay's scale and the canvas scale factor
			newOverlay.scaleOverlayBy(overlay.getOverlayScale() * canvasScaleFactor);
			newOverlay.setLayoutParams(layoutParams);

			// The copy is measured and laid out at its new size before drawing, since it is not
			// part of any view tree.
			newOverlay.measure(layoutParams.width, layoutParams.height);
			newOverlay.performLayout(0, 0, layoutParams.width, layoutParams.height);

			// Scale the coordinates of the overlay's centre based on our desired bitmap
			final float centreX = (float) (canvasScaleFactor * ((double) overlay.getLeft() + overlay.getWidth() / 2d));
			final float centreY = (float) (canvasScaleFactor * ((double) overlay.getTop() + overlay.getHeight() / 2d));

			final float rotation = overlay.getRotation();

			// Rotate the canvas around the overlay's centre, draw the overlay, then reset the canvas
			canvas.rotate(rotation, centreX, centreY);

			final float translationX = (float) (centreX - layoutParams.width / 2d);
			final float translationY = (float) (centreY - layoutParams.height / 2d);
			canvas.translate(translationX, translationY);

			newOverlay.draw(canvas);

			// The translate and rotation are undone in reverse order so the next overlay starts
			// from the untransformed canvas.
			canvas.translate(-translationX, -translationY);

			canvas.rotate(-rotation, centreX, centreY);
		}

		updateUserPhoto(bitmap);
	}

	// On an io thread, logged-in cloud users get the final image and a thumbnail cached under
	// timestamp names, a gallery save and a PendingUpload; if any of those files fails, the result
	// is null and no other save is tried. Other users get only a gallery save, which throws when
	// no URI comes back. On the main thread the save count is bumped, progress hidden, the upload
	// queued and the host told after the progress dismiss delay.
	private void updateUserPhoto(@NonNull final Bitmap finalBitmap) {
		if (finalBitmap == null) { throw new NullPointerException("finalBitmap"); }

		final Context context = getContext();
		if (context == null) {
			log.error("context is null, aborting");
			return;
		}

		Observable
				.fromCallable(() -> {
					SavedPhoto savedPhoto = null;

					boolean saveFile = true;

					if (mApiController.isUserLoggedIn() && mApiController.isCloudEnabled()) {
						saveFile = false;

						final String timestamp = String.valueOf(mBitmapTimestamp);
						String createdFilePath = null;
						String thumbnailFilePath = null;
						Uri imageUri = null;

						final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(finalBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

						createdFilePath = MediaUtils.cacheImage(context, finalBitmap, timestamp + "created");
						thumbnailFilePath = MediaUtils.cacheImage(context, thumbnail, timestamp + "thumbnail");

						imageUri = MediaUtils.saveGalleryImage(context, finalBitmap, mBitmapTimestamp);

						if (createdFilePath != null && thumbnailFilePath != null && imageUri != null) {
							// mSelectedFilterIndex is an adapter position, so the name sits at
							// index minus one; 0, the original, stores null.
							final String filter = mSelectedFilterIndex > 0 && mSelectedFilterIndex <= mGpuFilters.size() ? mGpuFilters.get(mSelectedFilterIndex - 1).first : null;
							final float canvasWidth = mCanvasWidth;
							final float canvasHeight = mCanvasHeight;
							final OverlayDetails overlayDetails = new OverlayDetails(mCanvas.getOverlayList(), PackageUtils.getAppVersion(context), filter, canvasWidth, canvasHeight);
							// Save-as-new drops the cloud photo so the upload carries id -1; the
							// flag is cleared so it applies to this one save.
							final CloudPhoto cloudPhoto = mPendingSaveAsNew ? null : mCloudPhoto;
							mPendingSaveAsNew = false;

							final String originalFilePath = MediaUtils.copyToCache(context, mCroppedFile, timestamp + "original");
							final PendingUpload pendingUpload = new PendingUpload(cloudPhoto != null ? cloudPhoto.getImageId() : -1, timestamp, overlayDetails, originalFilePath, createdFilePath, thumbnailFilePath);
							return new SavedPhoto(imageUri.toString(), cloudPhoto, pendingUpload);
						} else {
							log.error("Error with media files -- cropped: {}, created: {}, thumbnail: {}", mCroppedFile, createdFilePath, thumbnailFilePath);
						}
					}

					// If we're not using the cloud, just save the image to the gallery
					if (saveFile) {
						final Uri imageUri = MediaUtils.saveGalleryImage(context, finalBitmap, mBitmapTimestamp);
						if (imageUri == null) {
							throw new NullPointerException("Image URI was null");
						}
						savedPhoto = new SavedPhoto(imageUri.toString(), null, null);
					}

					// Recycled after every write that needs it, so nothing later may touch
					// finalBitmap.
					finalBitmap.recycle();

					return savedPhoto;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(
						savedPhoto -> {
							AppConfig.bumpSaveCount(context);

							mCommunicator.hideProgressDialog();

							// Null here means the cloud file steps failed; the user sees an
							// unknown-error message.
							if (savedPhoto == null) {
								showErrorSnackbar(R.string.server_error_unknown_error);
								return;
							}

							// If necessary, queue the image for upload
							if (savedPhoto.upload != null) {
								mApiController.queueImage(savedPhoto.upload);
							}

							postUiRunnable(() -> mCommunicator.onPhotoSaved(savedPhoto), ProgressDialogHost.PROGRESS_DISMISS_DELAY);
						},
						t -> {
							mCommunicator.hideProgressDialog();
							log.error("error saving photo", t);
							showErrorSnackbar(t);
						});
	}

	// Holds one colour swatch; ButterKnife.bind fills colorView through the binding class above.
	static final class ColorHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.color_view) ColorView colorView;

		ColorHolder(@NonNull View itemView) {
			super(itemView);
			if (itemView == null) { throw new NullPointerException("view"); }
			ButterKnife.bind(this, itemView);
		}
	}

	// Holds one filter row's preview image and name; ButterKnife.bind fills both fields.
	static final class FilterHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.filter_image) ImageView imageView;
		@BindView(R.id.filter_text) TextView textView;

		FilterHolder(@NonNull View view) {
			super(view);
			if (view == null) { throw new NullPointerException("view"); }
			ButterKnife.bind(this, view);
		}
	}

	// Adapters reach the fragment through a weak reference; once it is gone, binding does nothing
	// and the filter list reports no items.
	private abstract static class EditorFragmentAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
		@NonNull private final WeakReference<EditorFragment> mFragment;

		EditorFragmentAdapter(@NonNull final EditorFragment editorFragment) {
			if (editorFragment == null) { throw new NullPointerException("editorFragment"); }
			mFragment = new WeakReference<>(editorFragment);
		}

		@Nullable
		EditorFragment getFragment() {
			return mFragment.get();
		}
	}

	private static final class FiltersRecyclerAdapter extends EditorFragmentAdapter<FilterHolder> {
		FiltersRecyclerAdapter(@NonNull final EditorFragment fragment) {
			super(fragment);
			if (fragment == null) { throw new NullPointerException("fragment"); }
			// Ids equal positions, which stay fixed because the filter order never changes after
			// setupFilters.
			setHasStableIds(true);
		}

		@Override
		public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
			return new FilterHolder(view);
		}

		@Override
		public void onBindViewHolder(FilterHolder holder, int position) {
			final EditorFragment fragment = getFragment();
			if (fragment != null) {
				fragment.bindFilterView(holder, position);
			}
		}

		@Override
		public int getItemCount() {
			final EditorFragment fragment = getFragment();
			if (fragment != null) {
				return fragment.getFilterSize();
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private static final class ColorRecyclerAdapter extends EditorFragmentAdapter<ColorHolder> {
		ColorRecyclerAdapter(@NonNull final EditorFragment fragment) {
			super(fragment);
			if (fragment == null) { throw new NullPointerException("fragment"); }
			setHasStableIds(true);
		}

		@Override
		public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
			return new ColorHolder(view);
		}

		@Override
		public void onBindViewHolder(ColorHolder holder, int position) {
			final EditorFragment fragment = getFragment();
			if (fragment != null) {
				fragment.bindColorView(holder, position);
			}
		}

		@Override
		public int getItemCount() {
			// The colour count comes from AppConfig alone and does not depend on the fragment.
			return AppConfig.getColors().length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	// Host contract: supplies pending artwork and a picked font, opens the font and artwork
	// pickers, and receives the saved photo; its progress dialog methods frame each save.
	public interface Communicator extends ProgressDialogHost {
		@NonNull ArrayList<BPCanvasOverlayDetails> getPendingOverlays();
		@Nullable AppConfig.Font popSelectedFont();
		void onEditFontPressed(@NonNull final EditorFragment fragment, @Nullable final AppConfig.Font selectedFont);
		void onAddArtworkPressed();
		void onPhotoSaved(@NonNull SavedPhoto savedPhoto);
	}

	@ToString
	@AllArgsConstructor
	public static final class SavedPhoto implements Serializable {
		@Nullable public final String localUri;
		@Nullable public final CloudPhoto cloudPhoto;
		@Nullable public final PendingUpload upload;
	}
}
