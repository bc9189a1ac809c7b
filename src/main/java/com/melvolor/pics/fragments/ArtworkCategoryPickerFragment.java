/*
 * Shows the artwork categories as a vertical list and reports the one the user taps to the host
 * activity through Communicator. onCreate captures the activity as the Communicator. onViewCreated
 * wires the RecyclerView to the Adapter, reads the item spacing and may show a one-time intro
 * dialog, which onDestroyView takes down with the view. The Adapter reads categories by position
 * from AppConfig.getArtworkCategories(), sizes each background image from twice the spacing and
 * hands the category to EntryHolder. EntryHolder loads the category image and title, and on tap
 * runs springView on the background with a callback that reports the category; it also forwards a
 * long run of View methods to its row view.
 */
package com.melvolor.pics.fragments;

import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Display;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewOverlay;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewStructure;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowId;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ArtworkCategory;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.GlideUtils;
import com.melvolor.pics.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NonNull;

/**
 * The host activity must implement Communicator, because onCreate throws otherwise, so this
 * fragment cannot be added to any other activity.
 */
public class ArtworkCategoryPickerFragment extends BaseFragment
{
	/**
	 * The host activity's callback is held in mCommunicator from onCreate onward and is called
	 * from inside the Runnable that a row click hands to springView.
	 */
	public interface Communicator
	{
		/**
		 * Receives the category bound to the tapped row, which is never null because
		 * setArtworkCategory throws on a null category before it sets the listener.
		 */
		void onArtworkCategorySelected(@NonNull ArtworkCategory category);
	}

	/**
	 * Positions index straight into AppConfig.getArtworkCategories(), and the list is read again
	 * on every call, so count and contents agree only while that list is unchanged between
	 * getItemCount and onBindViewHolder.
	 */
	protected class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflating with a null root means the layout attributes on more_item's root element
			// are not applied from a parent at inflation.
			final View view = View.inflate(parent.getContext(), R.layout.more_item, null);
			// Every row uses the same holder type, so viewType is ignored.
			return new EntryHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// The position picks the category directly; for example, position 2 binds the third
			// category, so the position must stay below getItemCount().
			final ArtworkCategory category = AppConfig.getArtworkCategories().get(position);

			final EntryHolder entryHolder = (EntryHolder) holder;
			final Context context = entryHolder.getContext();
			// The size depends only on the row's context and twice the spacing; for example, 16 px
			// spacing passes 32. mItemSpacing is set in onViewCreated, which returns before
			// RecyclerView lays out and binds rows.
			final Point imageSize = DeviceUtils.getMagicSize(context, mItemSpacing * 2);
			// Exact pixel width and height replace any size from the layout file on every bind, so
			// a recycled holder gets the same size again.
			final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(imageSize.x, imageSize.y);
			entryHolder.mBackgroundView.setLayoutParams(params);

			// Title, image and click listener are all replaced here, so a recycled holder shows
			// only this position's category.
			entryHolder.setArtworkCategory(category);
		}

		@Override
		public int getItemCount()
		{
			// The count is re-read on each call, so it follows whatever AppConfig's list holds at
			// that moment.
			return AppConfig.getArtworkCategories().size();
		}

		@Override
		public long getItemId(int position)
		{
			// The position itself is the id; for example, the row at position 4 has id 4.
			return position;
		}
	}

	/**
	 * Fails fast when the host activity is not a Communicator, so the click path can use
	 * mCommunicator without a check.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final FragmentActivity activity = getActivity();
		if (!(activity instanceof Communicator))
			throw new IllegalStateException("activity does not implement Communicator");
		mCommunicator = (Communicator) activity;
	}

	/**
	 * Inflates without attaching (attachToRoot is false), because the fragment framework adds the
	 * returned view to container itself.
	 */
	@Override
	@SuppressWarnings("TypeMayBeWeakened")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_categories, container, false);
	}

	/**
	 * mRecyclerView must be non-null here. Adapter, layout manager and spacing are set up before
	 * the title and the optional intro dialog.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// createAdapter is the hook a subclass can override, and a fresh adapter is made for each
		// created view.
		final RecyclerView.Adapter<?> adapter = createAdapter();
		mRecyclerView.setAdapter(adapter);

		// LinearLayoutManager(Context) is vertical by default, so rows stack top to bottom.
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(layoutManager);

		final Resources resources = getResources();
		// The spacing is a pixel value, and onBindViewHolder doubles it when sizing each
		// background image.
		mItemSpacing = resources.getDimensionPixelSize(R.dimen.more_item_horizontal_spacing);

		// The title is the artwork string in upper case, using the default locale.
		setTitle(getString(R.string.artwork).toUpperCase());

		// Runs last, so the dialog opens over a list that is already wired.
		showArtworkIntroIfNecessary();
	}

	/**
	 * The intro dialog goes with the view; onViewCreated shows it again while it is still due.
	 */
	@Override
	public void onDestroyView()
	{
		// Dismissing here keeps a dialog built on the activity from outliving the view, and
		// nulling the reference lets the other dialog paths see that none is open.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroyView();
	}

	/**
	 * Shows the intro only when there is an activity, no pro purchase and no record that the intro
	 * was shown; otherwise it only clears an earlier dialog. Any dialog still held is dismissed
	 * first, so repeated calls never leave two open.
	 */
	private void showArtworkIntroIfNecessary()
	{
		final Activity activity = getActivity();

		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}

		// All three conditions must hold; for example, a pro user never sees the intro even if it
		// was never shown. The activity check comes first, so ApiController and AppConfig never
		// receive null.
		final boolean showArtworkIntro = activity != null &&
				!ApiController.isProPurchased(activity) &&
				!AppConfig.hasShownArtworkIntro(activity);
		if (showArtworkIntro)
		{
			// With a null root, the dialog content gets no layout params from a parent at
			// inflation time.
			final View contentView = View.inflate(activity, R.layout.dialog_artwork_intro, null);
			final ImageView imageView = contentView.findViewById(R.id.artwork_intro_image);
			final AssetManager assetManager = getActivity().getAssets();
			// The file name is appended as is; for example, a base of "x/" gives
			// "x/artwork_popup.jpg", so the base path must end with its own separator.
			final String path = AppConfig.getSpecificAssetPath() + "artwork_popup.jpg";
			// When the asset cannot be loaded, GONE removes the image from layout, so the dialog
			// shows no empty slot where the picture would be.
			if (!ImageUtils.loadImageFromAssets(imageView, assetManager, path))
			{
				imageView.setVisibility(View.GONE);
			}

			final TextView dismissButton = contentView.findViewById(R.id.artwork_intro_dismiss_button);
			dismissButton.setOnClickListener(v ->
													 {
														 // Clearing its own listener first makes a second
														 // quick tap do nothing, so the dismissal and the
														 // shown flag run only once per dialog.
														 dismissButton.setOnClickListener(null);
														 // Passes the activity captured when the dialog was
														 // built, not whatever getActivity() returns at tap
														 // time.
														 dismissArtworkDialog(activity);
													 });

			// The new dialog replaces the reference; any earlier dialog was already dismissed at
			// the top of this method.
			mDialog = new Dialog(activity);
			// Must come before setContentView, because Android accepts window feature requests
			// only before content is added.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			final Window window = mDialog.getWindow();
			// getWindow can return null. The transparent background leaves the inflated layout to
			// define the dialog's visible shape.
			if (window != null)
				window.setBackgroundDrawableResource(android.R.color.transparent);

			mDialog.setContentView(contentView);
			// A non-cancelable dialog ignores back presses and outside taps, so apart from
			// onDestroyView it closes only through the dismiss button, and only that path records
			// the intro as shown.
			mDialog.setCancelable(false);
			mDialog.show();
		}
	}

	/**
	 * Handles the dismiss button: it records the intro as shown through AppConfig, which
	 * showArtworkIntroIfNecessary queries, and then closes the dialog.
	 */
	private void dismissArtworkDialog(@NonNull final Context context)
	{
		// A null context throws NullPointerException naming the parameter, before anything is
		// stored.
		if (context == null) throw new NullPointerException("context");

		// The flag is stored before the dialog check, so it is recorded even when onDestroyView
		// has already dismissed and cleared the dialog.
		AppConfig.setArtworkIntroShown(context);

		// mDialog may already be null here, and the check keeps that case from throwing.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Protected, so a subclass can return its own Adapter subclass; onViewCreated calls it once
	 * per created view.
	 */
	@NonNull
	@SuppressWarnings("WeakerAccess")
	protected Adapter createAdapter()
	{
		return new Adapter();
	}

	/**
	 * The host activity as Communicator, set in onCreate; each row's click callback reports the
	 * selection through it.
	 */
	@NonNull
	private Communicator mCommunicator;
	/**
	 * The category list; onViewCreated dereferences it without a null check.
	 */
	@BindView(R.id.categories_list) RecyclerView mRecyclerView;
	/**
	 * Horizontal item spacing in pixels; it stays zero until onViewCreated reads the dimension.
	 */
	@Px private int mItemSpacing;
	/**
	 * The open intro dialog, or null when none is showing; every dismiss path sets it back to
	 * null.
	 */
	@Nullable private Dialog mDialog;

	/**
	 * Holds one row. The constructor binds mTitleView and mBackgroundView, setArtworkCategory
	 * fills them for each position, and the long run of public methods forwards to mView, so
	 * callers can use the holder like the row view itself.
	 */
	final class EntryHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Bound from more_item_title; it shows the category's display name in upper case.
		 */
		@BindView(R.id.more_item_title) TextView mTitleView;
		/**
		 * Receives the category image and a fixed pixel size from onBindViewHolder, and is the
		 * view handed to springView on tap.
		 */
		@BindView(R.id.more_item_background) ImageView mBackgroundView;
		/**
		 * The row view given to the constructor, the same object passed to super as the item view;
		 * every forwarding method acts on it.
		 */
		@NonNull private final View mView;

		/**
		 * The forwarders from here on act on the whole row view, not on the title or background
		 * child; this one collects the row's children into the given list.
		 */
		public void addChildrenForAccessibility(ArrayList<View> children)
		{
			mView.addChildrenForAccessibility(children);
		}

		public void addExtraDataToAccessibilityNodeInfo(AccessibilityNodeInfo info, String extraDataKey, Bundle arguments)
		{
			mView.addExtraDataToAccessibilityNodeInfo(info, extraDataKey, arguments);
		}

		/**
		 * Both overloads add focusable views from the row's subtree to views; the shorter one
		 * leaves the focusable mode at View's default.
		 */
		public void addFocusables(ArrayList<View> views, int direction)
		{
			mView.addFocusables(views, direction);
		}

		public void addFocusables(ArrayList<View> views, int direction, int focusableMode)
		{
			mView.addFocusables(views, direction, focusableMode);
		}

		public void addKeyboardNavigationClusters(Collection<View> views, int direction)
		{
			mView.addKeyboardNavigationClusters(views, direction);
		}

		/**
		 * Listeners added here sit on the row view, so they fire when the recycled row attaches or
		 * detaches, whatever category it is showing.
		 */
		public void addOnAttachStateChangeListener(View.OnAttachStateChangeListener listener)
		{
			mView.addOnAttachStateChangeListener(listener);
		}

		public void addOnLayoutChangeListener(View.OnLayoutChangeListener listener)
		{
			mView.addOnLayoutChangeListener(listener);
		}

		public void addOnUnhandledKeyEventListener(View.OnUnhandledKeyEventListener listener)
		{
			mView.addOnUnhandledKeyEventListener(listener);
		}

		public void addTouchables(ArrayList<View> views)
		{
			mView.addTouchables(views);
		}

		/**
		 * Animations started through the returned animator move or fade the whole row, not just
		 * the background image.
		 */
		public ViewPropertyAnimator animate()
		{
			return mView.animate();
		}

		public void announceForAccessibility(CharSequence text)
		{
			mView.announceForAccessibility(text);
		}

		public void autofill(SparseArray<AutofillValue> values)
		{
			mView.autofill(values);
		}

		public void autofill(AutofillValue value)
		{
			mView.autofill(value);
		}

		public void bringToFront()
		{
			mView.bringToFront();
		}

		@Deprecated
		public void buildDrawingCache()
		{
			mView.buildDrawingCache();
		}

		@Deprecated
		public void buildDrawingCache(boolean autoScale)
		{
			mView.buildDrawingCache(autoScale);
		}

		/**
		 * View throws IllegalStateException when the row is not attached to a window, and the call
		 * does nothing without a layer type set.
		 */
		public void buildLayer()
		{
			mView.buildLayer();
		}

		/**
		 * Runs the listener set in setArtworkCategory directly, which leads to springView and then
		 * the category callback; it returns false before the first bind.
		 */
		public boolean callOnClick()
		{
			return mView.callOnClick();
		}

		public boolean canResolveLayoutDirection()
		{
			return mView.canResolveLayoutDirection();
		}

		public boolean canResolveTextAlignment()
		{
			return mView.canResolveTextAlignment();
		}

		public boolean canResolveTextDirection()
		{
			return mView.canResolveTextDirection();
		}

		public boolean canScrollHorizontally(int direction)
		{
			return mView.canScrollHorizontally(direction);
		}

		/**
		 * A negative direction checks scrolling up and a positive one checks scrolling down;
		 * canScrollHorizontally uses the same sign for left and right.
		 */
		public boolean canScrollVertically(int direction)
		{
			return mView.canScrollVertically(direction);
		}

		public void cancelDragAndDrop()
		{
			mView.cancelDragAndDrop();
		}

		public void cancelLongPress()
		{
			mView.cancelLongPress();
		}

		public void cancelPendingInputEvents()
		{
			mView.cancelPendingInputEvents();
		}

		public boolean checkInputConnectionProxy(View view)
		{
			return mView.checkInputConnectionProxy(view);
		}

		public void clearAnimation()
		{
			mView.clearAnimation();
		}

		public void clearFocus()
		{
			mView.clearFocus();
		}

		public void computeScroll()
		{
			mView.computeScroll();
		}

		public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets)
		{
			return mView.computeSystemWindowInsets(in, outLocalInsets);
		}

		public AccessibilityNodeInfo createAccessibilityNodeInfo()
		{
			return mView.createAccessibilityNodeInfo();
		}

		public void createContextMenu(ContextMenu menu)
		{
			mView.createContextMenu(menu);
		}

		@Deprecated
		public void destroyDrawingCache()
		{
			mView.destroyDrawingCache();
		}

		public WindowInsets dispatchApplyWindowInsets(WindowInsets insets)
		{
			return mView.dispatchApplyWindowInsets(insets);
		}

		public boolean dispatchCapturedPointerEvent(MotionEvent event)
		{
			return mView.dispatchCapturedPointerEvent(event);
		}

		public void dispatchConfigurationChanged(Configuration newConfig)
		{
			mView.dispatchConfigurationChanged(newConfig);
		}

		public void dispatchDisplayHint(int hint)
		{
			mView.dispatchDisplayHint(hint);
		}

		public boolean dispatchDragEvent(DragEvent event)
		{
			return mView.dispatchDragEvent(event);
		}

		public void dispatchDrawableHotspotChanged(float x, float y)
		{
			mView.dispatchDrawableHotspotChanged(x, y);
		}

		public void dispatchFinishTemporaryDetach()
		{
			mView.dispatchFinishTemporaryDetach();
		}

		public boolean dispatchGenericMotionEvent(MotionEvent event)
		{
			return mView.dispatchGenericMotionEvent(event);
		}

		public boolean dispatchKeyEvent(KeyEvent event)
		{
			return mView.dispatchKeyEvent(event);
		}

		public boolean dispatchKeyEventPreIme(KeyEvent event)
		{
			return mView.dispatchKeyEventPreIme(event);
		}

		public boolean dispatchKeyShortcutEvent(KeyEvent event)
		{
			return mView.dispatchKeyShortcutEvent(event);
		}

		/**
		 * The nested-scroll forwarders report to the row's nested scrolling parent and return
		 * false when nested scrolling is off or no parent accepted it.
		 */
		public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
		{
			return mView.dispatchNestedFling(velocityX, velocityY, consumed);
		}

		public boolean dispatchNestedPreFling(float velocityX, float velocityY)
		{
			return mView.dispatchNestedPreFling(velocityX, velocityY);
		}

		public boolean dispatchNestedPrePerformAccessibilityAction(int action, Bundle arguments)
		{
			return mView.dispatchNestedPrePerformAccessibilityAction(action, arguments);
		}

		/**
		 * consumed and offsetInWindow are out arrays of length two, with x at index 0 and y at
		 * index 1, filled by the call.
		 */
		public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
		{
			return mView.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
		}

		public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
											int[] offsetInWindow)
		{
			return mView.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
		}

		public void dispatchPointerCaptureChanged(boolean hasCapture)
		{
			mView.dispatchPointerCaptureChanged(hasCapture);
		}

		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
		{
			return mView.dispatchPopulateAccessibilityEvent(event);
		}

		public void dispatchProvideAutofillStructure(ViewStructure structure, int flags)
		{
			mView.dispatchProvideAutofillStructure(structure, flags);
		}

		public void dispatchProvideStructure(ViewStructure structure)
		{
			mView.dispatchProvideStructure(structure);
		}

		public void dispatchStartTemporaryDetach()
		{
			mView.dispatchStartTemporaryDetach();
		}

		public void dispatchSystemUiVisibilityChanged(int visibility)
		{
			mView.dispatchSystemUiVisibilityChanged(visibility);
		}

		/**
		 * A tap delivered here goes through the row's own touch handling and can end in the click
		 * listener from setArtworkCategory.
		 */
		public boolean dispatchTouchEvent(MotionEvent ev)
		{
			return mView.dispatchTouchEvent(ev);
		}

		public boolean dispatchTrackballEvent(MotionEvent event)
		{
			return mView.dispatchTrackballEvent(event);
		}

		public boolean dispatchUnhandledMove(View focused, int direction)
		{
			return mView.dispatchUnhandledMove(focused, direction);
		}

		public void dispatchWindowFocusChanged(boolean hasFocus)
		{
			mView.dispatchWindowFocusChanged(hasFocus);
		}

		public void dispatchWindowSystemUiVisiblityChanged(int visible)
		{
			mView.dispatchWindowSystemUiVisiblityChanged(visible);
		}

		public void dispatchWindowVisibilityChanged(int visibility)
		{
			mView.dispatchWindowVisibilityChanged(visibility);
		}

		/**
		 * Paints the row into the given canvas; the result reflects the row's current measured and
		 * laid-out size.
		 */
		public void draw(Canvas canvas)
		{
			mView.draw(canvas);
		}

		public void drawableHotspotChanged(float x, float y)
		{
			mView.drawableHotspotChanged(x, y);
		}

		public View findFocus()
		{
			return mView.findFocus();
		}

		/**
		 * Searches only the row's subtree; for example, R.id.more_item_title yields the same view
		 * as mTitleView. The result type is chosen by the caller's assignment.
		 */
		public <T extends View> T findViewById(int id)
		{
			return mView.findViewById(id);
		}

		public <T extends View> T findViewWithTag(Object tag)
		{
			return mView.findViewWithTag(tag);
		}

		public void findViewsWithText(ArrayList<View> outViews, CharSequence searchedText, int flags)
		{
			mView.findViewsWithText(outViews, searchedText, flags);
		}

		/**
		 * Searches from the row in the given direction and can return null when nothing focusable
		 * lies that way.
		 */
		public View focusSearch(int direction)
		{
			return mView.focusSearch(direction);
		}

		public void forceHasOverlappingRendering(boolean hasOverlappingRendering)
		{
			mView.forceHasOverlappingRendering(hasOverlappingRendering);
		}

		public void forceLayout()
		{
			mView.forceLayout();
		}

		public CharSequence getAccessibilityClassName()
		{
			return mView.getAccessibilityClassName();
		}

		public int getAccessibilityLiveRegion()
		{
			return mView.getAccessibilityLiveRegion();
		}

		public AccessibilityNodeProvider getAccessibilityNodeProvider()
		{
			return mView.getAccessibilityNodeProvider();
		}

		public CharSequence getAccessibilityPaneTitle()
		{
			return mView.getAccessibilityPaneTitle();
		}

		public int getAccessibilityTraversalAfter()
		{
			return mView.getAccessibilityTraversalAfter();
		}

		public int getAccessibilityTraversalBefore()
		{
			return mView.getAccessibilityTraversalBefore();
		}

		public float getAlpha()
		{
			return mView.getAlpha();
		}

		public Animation getAnimation()
		{
			return mView.getAnimation();
		}

		public IBinder getApplicationWindowToken()
		{
			return mView.getApplicationWindowToken();
		}

		public String[] getAutofillHints()
		{
			return mView.getAutofillHints();
		}

		public AutofillId getAutofillId()
		{
			return mView.getAutofillId();
		}

		public int getAutofillType()
		{
			return mView.getAutofillType();
		}

		public AutofillValue getAutofillValue()
		{
			return mView.getAutofillValue();
		}

		public Drawable getBackground()
		{
			return mView.getBackground();
		}

		public ColorStateList getBackgroundTintList()
		{
			return mView.getBackgroundTintList();
		}

		public PorterDuff.Mode getBackgroundTintMode()
		{
			return mView.getBackgroundTintMode();
		}

		public int getBaseline()
		{
			return mView.getBaseline();
		}

		public int getBottom()
		{
			return mView.getBottom();
		}

		public float getCameraDistance()
		{
			return mView.getCameraDistance();
		}

		public Rect getClipBounds()
		{
			return mView.getClipBounds();
		}

		public boolean getClipBounds(Rect outRect)
		{
			return mView.getClipBounds(outRect);
		}

		public boolean getClipToOutline()
		{
			return mView.getClipToOutline();
		}

		public CharSequence getContentDescription()
		{
			return mView.getContentDescription();
		}

		/**
		 * onBindViewHolder takes its Context from here, so image sizing uses the row view's
		 * context.
		 */
		public Context getContext()
		{
			return mView.getContext();
		}

		public boolean getDefaultFocusHighlightEnabled()
		{
			return mView.getDefaultFocusHighlightEnabled();
		}

		public Display getDisplay()
		{
			return mView.getDisplay();
		}

		public int[] getDrawableState()
		{
			return mView.getDrawableState();
		}

		@Deprecated
		public Bitmap getDrawingCache()
		{
			return mView.getDrawingCache();
		}

		@Deprecated
		public Bitmap getDrawingCache(boolean autoScale)
		{
			return mView.getDrawingCache(autoScale);
		}

		@Deprecated
		public int getDrawingCacheBackgroundColor()
		{
			return mView.getDrawingCacheBackgroundColor();
		}

		@Deprecated
		public int getDrawingCacheQuality()
		{
			return mView.getDrawingCacheQuality();
		}

		/**
		 * Writes into the passed Rect instead of returning one, and the rect includes the row's
		 * scroll offset.
		 */
		public void getDrawingRect(Rect outRect)
		{
			mView.getDrawingRect(outRect);
		}

		public long getDrawingTime()
		{
			return mView.getDrawingTime();
		}

		public float getElevation()
		{
			return mView.getElevation();
		}

		public boolean getFilterTouchesWhenObscured()
		{
			return mView.getFilterTouchesWhenObscured();
		}

		public boolean getFitsSystemWindows()
		{
			return mView.getFitsSystemWindows();
		}

		public int getFocusable()
		{
			return mView.getFocusable();
		}

		public ArrayList<View> getFocusables(int direction)
		{
			return mView.getFocusables(direction);
		}

		public void getFocusedRect(Rect r)
		{
			mView.getFocusedRect(r);
		}

		public Drawable getForeground()
		{
			return mView.getForeground();
		}

		public int getForegroundGravity()
		{
			return mView.getForegroundGravity();
		}

		public ColorStateList getForegroundTintList()
		{
			return mView.getForegroundTintList();
		}

		public PorterDuff.Mode getForegroundTintMode()
		{
			return mView.getForegroundTintMode();
		}

		/**
		 * Returns false when no part of the row is visible on screen.
		 */
		public boolean getGlobalVisibleRect(Rect r, Point globalOffset)
		{
			return mView.getGlobalVisibleRect(r, globalOffset);
		}

		public boolean getGlobalVisibleRect(Rect r)
		{
			return mView.getGlobalVisibleRect(r);
		}

		public Handler getHandler()
		{
			return mView.getHandler();
		}

		public boolean getHasOverlappingRendering()
		{
			return mView.getHasOverlappingRendering();
		}

		public int getHeight()
		{
			return mView.getHeight();
		}

		public void getHitRect(Rect outRect)
		{
			mView.getHitRect(outRect);
		}

		public int getHorizontalFadingEdgeLength()
		{
			return mView.getHorizontalFadingEdgeLength();
		}

		/**
		 * The row view's id, unrelated to getItemId, which is the adapter position.
		 */
		public int getId()
		{
			return mView.getId();
		}

		public int getImportantForAccessibility()
		{
			return mView.getImportantForAccessibility();
		}

		public int getImportantForAutofill()
		{
			return mView.getImportantForAutofill();
		}

		public boolean getKeepScreenOn()
		{
			return mView.getKeepScreenOn();
		}

		public KeyEvent.DispatcherState getKeyDispatcherState()
		{
			return mView.getKeyDispatcherState();
		}

		public int getLabelFor()
		{
			return mView.getLabelFor();
		}

		public
		int getLayerType()
		{
			return mView.getLayerType();
		}

		public int getLayoutDirection()
		{
			return mView.getLayoutDirection();
		}

		/**
		 * Returns the row view's parameters, not those that onBindViewHolder sets on
		 * mBackgroundView.
		 */
		public ViewGroup.LayoutParams getLayoutParams()
		{
			return mView.getLayoutParams();
		}

		public int getLeft()
		{
			return mView.getLeft();
		}

		public boolean getLocalVisibleRect(Rect r)
		{
			return mView.getLocalVisibleRect(r);
		}

		/**
		 * location must hold at least two elements; x is written to index 0 and y to index 1, and
		 * getLocationOnScreen follows the same rule.
		 */
		public void getLocationInWindow(int[] location)
		{
			mView.getLocationInWindow(location);
		}

		public void getLocationOnScreen(int[] location)
		{
			mView.getLocationOnScreen(location);
		}

		public Matrix getMatrix()
		{
			return mView.getMatrix();
		}

		public int getMeasuredHeight()
		{
			return mView.getMeasuredHeight();
		}

		public int getMeasuredHeightAndState()
		{
			return mView.getMeasuredHeightAndState();
		}

		public int getMeasuredState()
		{
			return mView.getMeasuredState();
		}

		public int getMeasuredWidth()
		{
			return mView.getMeasuredWidth();
		}

		public int getMeasuredWidthAndState()
		{
			return mView.getMeasuredWidthAndState();
		}

		public int getMinimumHeight()
		{
			return mView.getMinimumHeight();
		}

		public int getMinimumWidth()
		{
			return mView.getMinimumWidth();
		}

		public int getNextClusterForwardId()
		{
			return mView.getNextClusterForwardId();
		}

		public int getNextFocusDownId()
		{
			return mView.getNextFocusDownId();
		}

		public int getNextFocusForwardId()
		{
			return mView.getNextFocusForwardId();
		}

		public int getNextFocusLeftId()
		{
			return mView.getNextFocusLeftId();
		}

		public int getNextFocusRightId()
		{
			return mView.getNextFocusRightId();
		}

		public int getNextFocusUpId()
		{
			return mView.getNextFocusUpId();
		}

		public View.OnFocusChangeListener getOnFocusChangeListener()
		{
			return mView.getOnFocusChangeListener();
		}

		public int getOutlineAmbientShadowColor()
		{
			return mView.getOutlineAmbientShadowColor();
		}

		public ViewOutlineProvider getOutlineProvider()
		{
			return mView.getOutlineProvider();
		}

		public int getOutlineSpotShadowColor()
		{
			return mView.getOutlineSpotShadowColor();
		}

		public int getOverScrollMode()
		{
			return mView.getOverScrollMode();
		}

		public ViewOverlay getOverlay()
		{
			return mView.getOverlay();
		}

		public int getPaddingBottom()
		{
			return mView.getPaddingBottom();
		}

		public int getPaddingEnd()
		{
			return mView.getPaddingEnd();
		}

		public int getPaddingLeft()
		{
			return mView.getPaddingLeft();
		}

		public int getPaddingRight()
		{
			return mView.getPaddingRight();
		}

		public int getPaddingStart()
		{
			return mView.getPaddingStart();
		}

		public int getPaddingTop()
		{
			return mView.getPaddingTop();
		}

		/**
		 * Null while the row is not attached to the RecyclerView.
		 */
		public ViewParent getParent()
		{
			return mView.getParent();
		}

		public ViewParent getParentForAccessibility()
		{
			return mView.getParentForAccessibility();
		}

		public float getPivotX()
		{
			return mView.getPivotX();
		}

		public float getPivotY()
		{
			return mView.getPivotY();
		}

		public PointerIcon getPointerIcon()
		{
			return mView.getPointerIcon();
		}

		public Resources getResources()
		{
			return mView.getResources();
		}

		public boolean getRevealOnFocusHint()
		{
			return mView.getRevealOnFocusHint();
		}

		public int getRight()
		{
			return mView.getRight();
		}

		/**
		 * Returns the top of the hierarchy the row belongs to, or the row itself when it has no
		 * parent.
		 */
		public View getRootView()
		{
			return mView.getRootView();
		}

		public WindowInsets getRootWindowInsets()
		{
			return mView.getRootWindowInsets();
		}

		public float getRotation()
		{
			return mView.getRotation();
		}

		public float getRotationX()
		{
			return mView.getRotationX();
		}

		public float getRotationY()
		{
			return mView.getRotationY();
		}

		public float getScaleX()
		{
			return mView.getScaleX();
		}

		public float getScaleY()
		{
			return mView.getScaleY();
		}

		public int getScrollBarDefaultDelayBeforeFade()
		{
			return mView.getScrollBarDefaultDelayBeforeFade();
		}

		public int getScrollBarFadeDuration()
		{
			return mView.getScrollBarFadeDuration();
		}

		public int getScrollBarSize()
		{
			return mView.getScrollBarSize();
		}

		public int getScrollBarStyle()
		{
			return mView.getScrollBarStyle();
		}

		public int getScrollIndicators()
		{
			return mView.getScrollIndicators();
		}

		/**
		 * The scroll of the row's own content, not the list's scroll position.
		 */
		public int getScrollX()
		{
			return mView.getScrollX();
		}

		public int getScrollY()
		{
			return mView.getScrollY();
		}

		public int getSolidColor()
		{
			return mView.getSolidColor();
		}

		public StateListAnimator getStateListAnimator()
		{
			return mView.getStateListAnimator();
		}

		public int getSystemUiVisibility()
		{
			return mView.getSystemUiVisibility();
		}

		public Object getTag()
		{
			return mView.getTag();
		}

		public Object getTag(int key)
		{
			return mView.getTag(key);
		}

		public int getTextAlignment()
		{
			return mView.getTextAlignment();
		}

		public int getTextDirection()
		{
			return mView.getTextDirection();
		}

		public CharSequence getTooltipText()
		{
			return mView.getTooltipText();
		}

		public int getTop()
		{
			return mView.getTop();
		}

		public TouchDelegate getTouchDelegate()
		{
			return mView.getTouchDelegate();
		}

		public ArrayList<View> getTouchables()
		{
			return mView.getTouchables();
		}

		public String getTransitionName()
		{
			return mView.getTransitionName();
		}

		public float getTranslationX()
		{
			return mView.getTranslationX();
		}

		public float getTranslationY()
		{
			return mView.getTranslationY();
		}

		public float getTranslationZ()
		{
			return mView.getTranslationZ();
		}

		public int getVerticalFadingEdgeLength()
		{
			return mView.getVerticalFadingEdgeLength();
		}

		public int getVerticalScrollbarPosition()
		{
			return mView.getVerticalScrollbarPosition();
		}

		public int getVerticalScrollbarWidth()
		{
			return mView.getVerticalScrollbarWidth();
		}

		public ViewTreeObserver getViewTreeObserver()
		{
			return mView.getViewTreeObserver();
		}

		public int getVisibility()
		{
			return mView.getVisibility();
		}

		public int getWidth()
		{
			return mView.getWidth();
		}

		public WindowId getWindowId()
		{
			return mView.getWindowId();
		}

		public int getWindowSystemUiVisibility()
		{
			return mView.getWindowSystemUiVisibility();
		}

		public IBinder getWindowToken()
		{
			return mView.getWindowToken();
		}

		public int getWindowVisibility()
		{
			return mView.getWindowVisibility();
		}

		public void getWindowVisibleDisplayFrame(Rect outRect)
		{
			mView.getWindowVisibleDisplayFrame(outRect);
		}

		public float getX()
		{
			return mView.getX();
		}

		public float getY()
		{
			return mView.getY();
		}

		public float getZ()
		{
			return mView.getZ();
		}

		public boolean hasExplicitFocusable()
		{
			return mView.hasExplicitFocusable();
		}

		/**
		 * True when the row or any descendant holds focus, whereas isFocused checks the row alone.
		 */
		public boolean hasFocus()
		{
			return mView.hasFocus();
		}

		public boolean hasFocusable()
		{
			return mView.hasFocusable();
		}

		public boolean hasNestedScrollingParent()
		{
			return mView.hasNestedScrollingParent();
		}

		public boolean hasOnClickListeners()
		{
			return mView.hasOnClickListeners();
		}

		public boolean hasOverlappingRendering()
		{
			return mView.hasOverlappingRendering();
		}

		public boolean hasPointerCapture()
		{
			return mView.hasPointerCapture();
		}

		public boolean hasTransientState()
		{
			return mView.hasTransientState();
		}

		public boolean hasWindowFocus()
		{
			return mView.hasWindowFocus();
		}

		/**
		 * Redraws the whole row and must be called on the UI thread; postInvalidate covers calls
		 * from other threads.
		 */
		public void invalidate()
		{
			mView.invalidate();
		}

		@Deprecated
		public void invalidate(int l, int t, int r, int b)
		{
			mView.invalidate(l, t, r, b);
		}

		@Deprecated
		public void invalidate(Rect dirty)
		{
			mView.invalidate(dirty);
		}

		public void invalidateDrawable(Drawable drawable)
		{
			mView.invalidateDrawable(drawable);
		}

		public void invalidateOutline()
		{
			mView.invalidateOutline();
		}

		public boolean isAccessibilityFocused()
		{
			return mView.isAccessibilityFocused();
		}

		public boolean isAccessibilityHeading()
		{
			return mView.isAccessibilityHeading();
		}

		public boolean isActivated()
		{
			return mView.isActivated();
		}

		public boolean isAttachedToWindow()
		{
			return mView.isAttachedToWindow();
		}

		/**
		 * setOnClickListener makes a view clickable, so this is true once setArtworkCategory has
		 * run, unless setClickable(false) came later.
		 */
		public boolean isClickable()
		{
			return mView.isClickable();
		}

		public boolean isContextClickable()
		{
			return mView.isContextClickable();
		}

		public boolean isDirty()
		{
			return mView.isDirty();
		}

		@Deprecated
		public boolean isDrawingCacheEnabled()
		{
			return mView.isDrawingCacheEnabled();
		}

		public boolean isDuplicateParentStateEnabled()
		{
			return mView.isDuplicateParentStateEnabled();
		}

		public boolean isEnabled()
		{
			return mView.isEnabled();
		}

		public boolean isFocusable()
		{
			return mView.isFocusable();
		}

		public boolean isFocusableInTouchMode()
		{
			return mView.isFocusableInTouchMode();
		}

		public boolean isFocused()
		{
			return mView.isFocused();
		}

		public boolean isFocusedByDefault()
		{
			return mView.isFocusedByDefault();
		}

		public boolean isHapticFeedbackEnabled()
		{
			return mView.isHapticFeedbackEnabled();
		}

		public boolean isHardwareAccelerated()
		{
			return mView.isHardwareAccelerated();
		}

		public boolean isHorizontalFadingEdgeEnabled()
		{
			return mView.isHorizontalFadingEdgeEnabled();
		}

		public boolean isHorizontalScrollBarEnabled()
		{
			return mView.isHorizontalScrollBarEnabled();
		}

		public boolean isHovered()
		{
			return mView.isHovered();
		}

		public boolean isImportantForAccessibility()
		{
			return mView.isImportantForAccessibility();
		}

		public boolean isImportantForAutofill()
		{
			return mView.isImportantForAutofill();
		}

		public boolean isInEditMode()
		{
			return mView.isInEditMode();
		}

		public boolean isInLayout()
		{
			return mView.isInLayout();
		}

		public boolean isInTouchMode()
		{
			return mView.isInTouchMode();
		}

		public boolean isKeyboardNavigationCluster()
		{
			return mView.isKeyboardNavigationCluster();
		}

		/**
		 * False until the row has been through a layout pass since it was last attached or
		 * detached.
		 */
		public boolean isLaidOut()
		{
			return mView.isLaidOut();
		}

		public boolean isLayoutDirectionResolved()
		{
			return mView.isLayoutDirectionResolved();
		}

		public boolean isLayoutRequested()
		{
			return mView.isLayoutRequested();
		}

		public boolean isLongClickable()
		{
			return mView.isLongClickable();
		}

		public boolean isNestedScrollingEnabled()
		{
			return mView.isNestedScrollingEnabled();
		}

		public boolean isOpaque()
		{
			return mView.isOpaque();
		}

		public boolean isPaddingRelative()
		{
			return mView.isPaddingRelative();
		}

		public boolean isPivotSet()
		{
			return mView.isPivotSet();
		}

		public boolean isPressed()
		{
			return mView.isPressed();
		}

		public boolean isSaveEnabled()
		{
			return mView.isSaveEnabled();
		}

		public boolean isSaveFromParentEnabled()
		{
			return mView.isSaveFromParentEnabled();
		}

		public boolean isScreenReaderFocusable()
		{
			return mView.isScreenReaderFocusable();
		}

		public boolean isScrollContainer()
		{
			return mView.isScrollContainer();
		}

		public boolean isScrollbarFadingEnabled()
		{
			return mView.isScrollbarFadingEnabled();
		}

		public boolean isSelected()
		{
			return mView.isSelected();
		}

		/**
		 * True only when the row and all of its ancestors are visible and the row is attached to a
		 * window.
		 */
		public boolean isShown()
		{
			return mView.isShown();
		}

		public boolean isSoundEffectsEnabled()
		{
			return mView.isSoundEffectsEnabled();
		}

		public boolean isTemporarilyDetached()
		{
			return mView.isTemporarilyDetached();
		}

		public boolean isTextAlignmentResolved()
		{
			return mView.isTextAlignmentResolved();
		}

		public boolean isTextDirectionResolved()
		{
			return mView.isTextDirectionResolved();
		}

		public boolean isVerticalFadingEdgeEnabled()
		{
			return mView.isVerticalFadingEdgeEnabled();
		}

		public boolean isVerticalScrollBarEnabled()
		{
			return mView.isVerticalScrollBarEnabled();
		}

		public boolean isVisibleToUserForAutofill(int virtualId)
		{
			return mView.isVisibleToUserForAutofill(virtualId);
		}

		public void jumpDrawablesToCurrentState()
		{
			mView.jumpDrawablesToCurrentState();
		}

		public View keyboardNavigationClusterSearch(View currentCluster, int direction)
		{
			return mView.keyboardNavigationClusterSearch(currentCluster, direction);
		}

		/**
		 * layout and measure are normally driven by the RecyclerView; calling them directly sets
		 * the row's size and bounds outside that pass.
		 */
		public void layout(int l, int t, int r, int b)
		{
			mView.layout(l, t, r, b);
		}

		public void measure(int widthMeasureSpec, int heightMeasureSpec)
		{
			mView.measure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * Moves the row's bounds by offset pixels; for example, 10 shifts both left and right by
		 * 10. The next layout pass can put them back.
		 */
		public void offsetLeftAndRight(int offset)
		{
			mView.offsetLeftAndRight(offset);
		}

		public void offsetTopAndBottom(int offset)
		{
			mView.offsetTopAndBottom(offset);
		}

		public WindowInsets onApplyWindowInsets(WindowInsets insets)
		{
			return mView.onApplyWindowInsets(insets);
		}

		public void onCancelPendingInputEvents()
		{
			mView.onCancelPendingInputEvents();
		}

		public boolean onCapturedPointerEvent(MotionEvent event)
		{
			return mView.onCapturedPointerEvent(event);
		}

		public boolean onCheckIsTextEditor()
		{
			return mView.onCheckIsTextEditor();
		}

		public InputConnection onCreateInputConnection(EditorInfo outAttrs)
		{
			return mView.onCreateInputConnection(outAttrs);
		}

		public boolean onDragEvent(DragEvent event)
		{
			return mView.onDragEvent(event);
		}

		public void onDrawForeground(Canvas canvas)
		{
			mView.onDrawForeground(canvas);
		}

		public boolean onFilterTouchEventForSecurity(MotionEvent event)
		{
			return mView.onFilterTouchEventForSecurity(event);
		}

		public void onFinishTemporaryDetach()
		{
			mView.onFinishTemporaryDetach();
		}

		public boolean onGenericMotionEvent(MotionEvent event)
		{
			return mView.onGenericMotionEvent(event);
		}

		public void onHoverChanged(boolean hovered)
		{
			mView.onHoverChanged(hovered);
		}

		public boolean onHoverEvent(MotionEvent event)
		{
			return mView.onHoverEvent(event);
		}

		public void onInitializeAccessibilityEvent(AccessibilityEvent event)
		{
			mView.onInitializeAccessibilityEvent(event);
		}

		public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
		{
			mView.onInitializeAccessibilityNodeInfo(info);
		}

		/**
		 * For a clickable row, enter and center keys start a press that onKeyUp turns into
		 * performClick.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return mView.onKeyDown(keyCode, event);
		}

		public boolean onKeyLongPress(int keyCode, KeyEvent event)
		{
			return mView.onKeyLongPress(keyCode, event);
		}

		public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
		{
			return mView.onKeyMultiple(keyCode, repeatCount, event);
		}

		public boolean onKeyPreIme(int keyCode, KeyEvent event)
		{
			return mView.onKeyPreIme(keyCode, event);
		}

		public boolean onKeyShortcut(int keyCode, KeyEvent event)
		{
			return mView.onKeyShortcut(keyCode, event);
		}

		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			return mView.onKeyUp(keyCode, event);
		}

		public void onPointerCaptureChange(boolean hasCapture)
		{
			mView.onPointerCaptureChange(hasCapture);
		}

		public void onPopulateAccessibilityEvent(AccessibilityEvent event)
		{
			mView.onPopulateAccessibilityEvent(event);
		}

		public void onProvideAutofillStructure(ViewStructure structure, int flags)
		{
			mView.onProvideAutofillStructure(structure, flags);
		}

		public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags)
		{
			mView.onProvideAutofillVirtualStructure(structure, flags);
		}

		public void onProvideStructure(ViewStructure structure)
		{
			mView.onProvideStructure(structure);
		}

		public void onProvideVirtualStructure(ViewStructure structure)
		{
			mView.onProvideVirtualStructure(structure);
		}

		public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex)
		{
			return mView.onResolvePointerIcon(event, pointerIndex);
		}

		public void onRtlPropertiesChanged(int layoutDirection)
		{
			mView.onRtlPropertiesChanged(layoutDirection);
		}

		public void onScreenStateChanged(int screenState)
		{
			mView.onScreenStateChanged(screenState);
		}

		public void onStartTemporaryDetach()
		{
			mView.onStartTemporaryDetach();
		}

		public boolean onTouchEvent(MotionEvent event)
		{
			return mView.onTouchEvent(event);
		}

		public boolean onTrackballEvent(MotionEvent event)
		{
			return mView.onTrackballEvent(event);
		}

		public void onVisibilityAggregated(boolean isVisible)
		{
			mView.onVisibilityAggregated(isVisible);
		}

		public void onWindowFocusChanged(boolean hasWindowFocus)
		{
			mView.onWindowFocusChanged(hasWindowFocus);
		}

		public void onWindowSystemUiVisibilityChanged(int visible)
		{
			mView.onWindowSystemUiVisibilityChanged(visible);
		}

		public boolean performAccessibilityAction(int action, Bundle arguments)
		{
			return mView.performAccessibilityAction(action, arguments);
		}

		/**
		 * Plays the click sound, sends the accessibility event and runs the listener from
		 * setArtworkCategory; it returns false when no listener is set yet.
		 */
		public boolean performClick()
		{
			return mView.performClick();
		}

		public boolean performContextClick()
		{
			return mView.performContextClick();
		}

		public boolean performContextClick(float x, float y)
		{
			return mView.performContextClick(x, y);
		}

		/**
		 * feedbackConstant comes from HapticFeedbackConstants; nothing plays when haptic feedback
		 * is disabled on the row.
		 */
		public boolean performHapticFeedback(int feedbackConstant)
		{
			return mView.performHapticFeedback(feedbackConstant);
		}

		public boolean performHapticFeedback(int feedbackConstant, int flags)
		{
			return mView.performHapticFeedback(feedbackConstant, flags);
		}

		public boolean performLongClick()
		{
			return mView.performLongClick();
		}

		public boolean performLongClick(float x, float y)
		{
			return mView.performLongClick(x, y);
		}

		public void playSoundEffect(int soundConstant)
		{
			mView.playSoundEffect(soundConstant);
		}

		/**
		 * Queues action to run on the UI thread through the row's handler, and returns false when
		 * it could not be queued.
		 */
		public boolean post(Runnable action)
		{
			return mView.post(action);
		}

		/**
		 * The delay counts from now; removeCallbacks cancels the action while it is still pending.
		 */
		public boolean postDelayed(Runnable action, long delayMillis)
		{
			return mView.postDelayed(action, delayMillis);
		}

		public void postInvalidate()
		{
			mView.postInvalidate();
		}

		public void postInvalidate(int left, int top, int right, int bottom)
		{
			mView.postInvalidate(left, top, right, bottom);
		}

		public void postInvalidateDelayed(long delayMilliseconds)
		{
			mView.postInvalidateDelayed(delayMilliseconds);
		}

		public void postInvalidateDelayed(long delayMilliseconds, int left, int top, int right, int bottom)
		{
			mView.postInvalidateDelayed(delayMilliseconds, left, top, right, bottom);
		}

		public void postInvalidateOnAnimation()
		{
			mView.postInvalidateOnAnimation();
		}

		public void postInvalidateOnAnimation(int left, int top, int right, int bottom)
		{
			mView.postInvalidateOnAnimation(left, top, right, bottom);
		}

		public void postOnAnimation(Runnable action)
		{
			mView.postOnAnimation(action);
		}

		public void postOnAnimationDelayed(Runnable action, long delayMillis)
		{
			mView.postOnAnimationDelayed(action, delayMillis);
		}

		public void refreshDrawableState()
		{
			mView.refreshDrawableState();
		}

		public void releasePointerCapture()
		{
			mView.releasePointerCapture();
		}

		public boolean removeCallbacks(Runnable action)
		{
			return mView.removeCallbacks(action);
		}

		public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener listener)
		{
			mView.removeOnAttachStateChangeListener(listener);
		}

		public void removeOnLayoutChangeListener(View.OnLayoutChangeListener listener)
		{
			mView.removeOnLayoutChangeListener(listener);
		}

		public void removeOnUnhandledKeyEventListener(View.OnUnhandledKeyEventListener listener)
		{
			mView.removeOnUnhandledKeyEventListener(listener);
		}

		public void requestApplyInsets()
		{
			mView.requestApplyInsets();
		}

		@Deprecated
		public void requestFitSystemWindows()
		{
			mView.requestFitSystemWindows();
		}

		/**
		 * Returns false when neither the row nor anything under it can take focus.
		 */
		public boolean requestFocus()
		{
			return mView.requestFocus();
		}

		public boolean requestFocus(int direction)
		{
			return mView.requestFocus(direction);
		}

		public boolean requestFocus(int direction, Rect previouslyFocusedRect)
		{
			return mView.requestFocus(direction, previouslyFocusedRect);
		}

		public boolean requestFocusFromTouch()
		{
			return mView.requestFocusFromTouch();
		}

		public void requestLayout()
		{
			mView.requestLayout();
		}

		public void requestPointerCapture()
		{
			mView.requestPointerCapture();
		}

		/**
		 * rectangle is given in the row's own coordinates, and ancestors scroll where they can to
		 * bring it into view.
		 */
		public boolean requestRectangleOnScreen(Rect rectangle)
		{
			return mView.requestRectangleOnScreen(rectangle);
		}

		public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate)
		{
			return mView.requestRectangleOnScreen(rectangle, immediate);
		}

		public void requestUnbufferedDispatch(MotionEvent event)
		{
			mView.requestUnbufferedDispatch(event);
		}

		/**
		 * Unlike findViewById, this throws when no view with that id exists in the row. The cast
		 * to T is unchecked, so a wrong T fails with ClassCastException where the caller uses the
		 * result.
		 */
		@SuppressWarnings("unchecked")
		public <T extends View> T requireViewById(int id)
		{
			return (T) mView.requireViewById(id);
		}

		public void resetPivot()
		{
			mView.resetPivot();
		}

		public boolean restoreDefaultFocus()
		{
			return mView.restoreDefaultFocus();
		}

		public void restoreHierarchyState(SparseArray<Parcelable> container)
		{
			mView.restoreHierarchyState(container);
		}

		/**
		 * Pair with restoreHierarchyState on the same container; only views that have ids and
		 * saving enabled take part.
		 */
		public void saveHierarchyState(SparseArray<Parcelable> container)
		{
			mView.saveHierarchyState(container);
		}

		public void scheduleDrawable(Drawable who, Runnable what, long when)
		{
			mView.scheduleDrawable(who, what, when);
		}

		/**
		 * Adds x and y to the current scroll, whereas scrollTo sets the position absolutely.
		 */
		public void scrollBy(int x, int y)
		{
			mView.scrollBy(x, y);
		}

		public void scrollTo(int x, int y)
		{
			mView.scrollTo(x, y);
		}

		public void sendAccessibilityEvent(int eventType)
		{
			mView.sendAccessibilityEvent(eventType);
		}

		public void sendAccessibilityEventUnchecked(AccessibilityEvent event)
		{
			mView.sendAccessibilityEventUnchecked(event);
		}

		public void setAccessibilityDelegate(View.AccessibilityDelegate delegate)
		{
			mView.setAccessibilityDelegate(delegate);
		}

		public void setAccessibilityHeading(boolean isHeading)
		{
			mView.setAccessibilityHeading(isHeading);
		}

		public void setAccessibilityLiveRegion(int mode)
		{
			mView.setAccessibilityLiveRegion(mode);
		}

		public void setAccessibilityPaneTitle(CharSequence accessibilityPaneTitle)
		{
			mView.setAccessibilityPaneTitle(accessibilityPaneTitle);
		}

		public void setAccessibilityTraversalAfter(int afterViewIdId)
		{
			mView.setAccessibilityTraversalAfter(afterViewIdId);
		}

		public void setAccessibilityTraversalBefore(int beforeViewIdId)
		{
			mView.setAccessibilityTraversalBefore(beforeViewIdId);
		}

		public void setActivated(boolean activated)
		{
			mView.setActivated(activated);
		}

		/**
		 * 0 is fully transparent and 1 is opaque; the value applies to the whole row, title
		 * included.
		 */
		public void setAlpha(float alpha)
		{
			mView.setAlpha(alpha);
		}

		public void setAnimation(Animation animation)
		{
			mView.setAnimation(animation);
		}

		public void setAutofillHints(String... hints)
		{
			mView.setAutofillHints(hints);
		}

		public void setAutofillId(AutofillId id)
		{
			mView.setAutofillId(id);
		}

		/**
		 * Sets the row view's background, not the category image, which lives in mBackgroundView.
		 */
		@SuppressWarnings("deprecation")
		public void setBackground(Drawable background)
		{
			mView.setBackground(background);
		}

		public void setBackgroundColor(int color)
		{
			mView.setBackgroundColor(color);
		}

		@Deprecated
		public void setBackgroundDrawable(Drawable background)
		{
			mView.setBackgroundDrawable(background);
		}

		public void setBackgroundResource(int resid)
		{
			mView.setBackgroundResource(resid);
		}

		public void setBackgroundTintList(ColorStateList tint)
		{
			mView.setBackgroundTintList(tint);
		}

		public void setBackgroundTintMode(PorterDuff.Mode tintMode)
		{
			mView.setBackgroundTintMode(tintMode);
		}

		/**
		 * The position setters change the row's bounds directly, and the RecyclerView's next
		 * layout pass overwrites them.
		 */
		public void setBottom(int bottom)
		{
			mView.setBottom(bottom);
		}

		public void setCameraDistance(float distance)
		{
			mView.setCameraDistance(distance);
		}

		/**
		 * Passing false after a bind stops taps from reaching the category listener until
		 * setArtworkCategory sets a listener again on the next bind.
		 */
		public void setClickable(boolean clickable)
		{
			mView.setClickable(clickable);
		}

		public void setClipBounds(Rect clipBounds)
		{
			mView.setClipBounds(clipBounds);
		}

		public void setClipToOutline(boolean clipToOutline)
		{
			mView.setClipToOutline(clipToOutline);
		}

		public void setContentDescription(CharSequence contentDescription)
		{
			mView.setContentDescription(contentDescription);
		}

		public void setContextClickable(boolean contextClickable)
		{
			mView.setContextClickable(contextClickable);
		}

		public void setDefaultFocusHighlightEnabled(boolean defaultFocusHighlightEnabled)
		{
			mView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
		}

		@Deprecated
		public void setDrawingCacheBackgroundColor(int color)
		{
			mView.setDrawingCacheBackgroundColor(color);
		}

		@Deprecated
		public void setDrawingCacheEnabled(boolean enabled)
		{
			mView.setDrawingCacheEnabled(enabled);
		}

		@Deprecated
		public void setDrawingCacheQuality(int quality)
		{
			mView.setDrawingCacheQuality(quality);
		}

		public void setDuplicateParentStateEnabled(boolean enabled)
		{
			mView.setDuplicateParentStateEnabled(enabled);
		}

		public void setElevation(float elevation)
		{
			mView.setElevation(elevation);
		}

		/**
		 * A disabled row takes touches without running its click listener, so no category is
		 * reported.
		 */
		public void setEnabled(boolean enabled)
		{
			mView.setEnabled(enabled);
		}

		public void setFadingEdgeLength(int length)
		{
			mView.setFadingEdgeLength(length);
		}

		public void setFilterTouchesWhenObscured(boolean enabled)
		{
			mView.setFilterTouchesWhenObscured(enabled);
		}

		public void setFitsSystemWindows(boolean fitSystemWindows)
		{
			mView.setFitsSystemWindows(fitSystemWindows);
		}

		public void setFocusable(int focusable)
		{
			mView.setFocusable(focusable);
		}

		public void setFocusable(boolean focusable)
		{
			mView.setFocusable(focusable);
		}

		public void setFocusableInTouchMode(boolean focusableInTouchMode)
		{
			mView.setFocusableInTouchMode(focusableInTouchMode);
		}

		public void setFocusedByDefault(boolean focusedByDefault)
		{
			mView.setFocusedByDefault(focusedByDefault);
		}

		public void setForeground(Drawable foreground)
		{
			mView.setForeground(foreground);
		}

		public void setForegroundGravity(int gravity)
		{
			mView.setForegroundGravity(gravity);
		}

		public void setForegroundTintList(ColorStateList tint)
		{
			mView.setForegroundTintList(tint);
		}

		public void setForegroundTintMode(PorterDuff.Mode tintMode)
		{
			mView.setForegroundTintMode(tintMode);
		}

		public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled)
		{
			mView.setHapticFeedbackEnabled(hapticFeedbackEnabled);
		}

		public void setHasTransientState(boolean hasTransientState)
		{
			mView.setHasTransientState(hasTransientState);
		}

		public void setHorizontalFadingEdgeEnabled(boolean horizontalFadingEdgeEnabled)
		{
			mView.setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled);
		}

		public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled)
		{
			mView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
		}

		public void setHovered(boolean hovered)
		{
			mView.setHovered(hovered);
		}

		public void setId(int id)
		{
			mView.setId(id);
		}

		public void setImportantForAccessibility(int mode)
		{
			mView.setImportantForAccessibility(mode);
		}

		public void setImportantForAutofill(int mode)
		{
			mView.setImportantForAutofill(mode);
		}

		/**
		 * Keeps the screen on only while the row is visible in a window.
		 */
		public void setKeepScreenOn(boolean keepScreenOn)
		{
			mView.setKeepScreenOn(keepScreenOn);
		}

		public void setKeyboardNavigationCluster(boolean isCluster)
		{
			mView.setKeyboardNavigationCluster(isCluster);
		}

		public void setLabelFor(int id)
		{
			mView.setLabelFor(id);
		}

		public void setLayerPaint(Paint paint)
		{
			mView.setLayerPaint(paint);
		}

		public
		void setLayerType(int layerType, Paint paint)
		{
			mView.setLayerType(layerType, paint);
		}

		public void setLayoutDirection(int layoutDirection)
		{
			mView.setLayoutDirection(layoutDirection);
		}

		/**
		 * Replaces the row view's parameters; onBindViewHolder sizes mBackgroundView instead and
		 * never calls this.
		 */
		public void setLayoutParams(ViewGroup.LayoutParams params)
		{
			mView.setLayoutParams(params);
		}

		public void setLeft(int left)
		{
			mView.setLeft(left);
		}

		public void setLongClickable(boolean longClickable)
		{
			mView.setLongClickable(longClickable);
		}

		public void setMinimumHeight(int minHeight)
		{
			mView.setMinimumHeight(minHeight);
		}

		public void setMinimumWidth(int minWidth)
		{
			mView.setMinimumWidth(minWidth);
		}

		public void setNestedScrollingEnabled(boolean enabled)
		{
			mView.setNestedScrollingEnabled(enabled);
		}

		public void setNextClusterForwardId(int nextClusterForwardId)
		{
			mView.setNextClusterForwardId(nextClusterForwardId);
		}

		public void setNextFocusDownId(int nextFocusDownId)
		{
			mView.setNextFocusDownId(nextFocusDownId);
		}

		public void setNextFocusForwardId(int nextFocusForwardId)
		{
			mView.setNextFocusForwardId(nextFocusForwardId);
		}

		public void setNextFocusLeftId(int nextFocusLeftId)
		{
			mView.setNextFocusLeftId(nextFocusLeftId);
		}

		public void setNextFocusRightId(int nextFocusRightId)
		{
			mView.setNextFocusRightId(nextFocusRightId);
		}

		public void setNextFocusUpId(int nextFocusUpId)
		{
			mView.setNextFocusUpId(nextFocusUpId);
		}

		public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener)
		{
			mView.setOnApplyWindowInsetsListener(listener);
		}

		public void setOnCapturedPointerListener(View.OnCapturedPointerListener l)
		{
			mView.setOnCapturedPointerListener(l);
		}

		/**
		 * setArtworkCategory installs the row's listener through this forwarder on every bind. A
		 * listener set here is replaced at the next bind, and one set after a bind replaces the
		 * category callback.
		 */
		public void setOnClickListener(View.OnClickListener l)
		{
			mView.setOnClickListener(l);
		}

		public void setOnContextClickListener(View.OnContextClickListener l)
		{
			mView.setOnContextClickListener(l);
		}

		public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener l)
		{
			mView.setOnCreateContextMenuListener(l);
		}

		public void setOnDragListener(View.OnDragListener l)
		{
			mView.setOnDragListener(l);
		}

		public void setOnFocusChangeListener(View.OnFocusChangeListener l)
		{
			mView.setOnFocusChangeListener(l);
		}

		public void setOnGenericMotionListener(View.OnGenericMotionListener l)
		{
			mView.setOnGenericMotionListener(l);
		}

		public void setOnHoverListener(View.OnHoverListener l)
		{
			mView.setOnHoverListener(l);
		}

		public void setOnKeyListener(View.OnKeyListener l)
		{
			mView.setOnKeyListener(l);
		}

		public void setOnLongClickListener(View.OnLongClickListener l)
		{
			mView.setOnLongClickListener(l);
		}

		public void setOnScrollChangeListener(View.OnScrollChangeListener l)
		{
			mView.setOnScrollChangeListener(l);
		}

		public void setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener l)
		{
			mView.setOnSystemUiVisibilityChangeListener(l);
		}

		/**
		 * A touch listener that returns true for a touch stops the row's own handling, so the
		 * click listener never runs for that touch.
		 */
		public void setOnTouchListener(View.OnTouchListener l)
		{
			mView.setOnTouchListener(l);
		}

		public void setOutlineAmbientShadowColor(int color)
		{
			mView.setOutlineAmbientShadowColor(color);
		}

		public void setOutlineProvider(ViewOutlineProvider provider)
		{
			mView.setOutlineProvider(provider);
		}

		public void setOutlineSpotShadowColor(int color)
		{
			mView.setOutlineSpotShadowColor(color);
		}

		public void setOverScrollMode(int overScrollMode)
		{
			mView.setOverScrollMode(overScrollMode);
		}

		/**
		 * Row padding in pixels; children such as mBackgroundView are placed inside it.
		 */
		public void setPadding(int left, int top, int right, int bottom)
		{
			mView.setPadding(left, top, right, bottom);
		}

		public void setPaddingRelative(int start, int top, int end, int bottom)
		{
			mView.setPaddingRelative(start, top, end, bottom);
		}

		public void setPivotX(float pivotX)
		{
			mView.setPivotX(pivotX);
		}

		public void setPivotY(float pivotY)
		{
			mView.setPivotY(pivotY);
		}

		public void setPointerIcon(PointerIcon pointerIcon)
		{
			mView.setPointerIcon(pointerIcon);
		}

		public void setPressed(boolean pressed)
		{
			mView.setPressed(pressed);
		}

		public void setRevealOnFocusHint(boolean revealOnFocusHint)
		{
			mView.setRevealOnFocusHint(revealOnFocusHint);
		}

		public void setRight(int right)
		{
			mView.setRight(right);
		}

		/**
		 * Rotation is in degrees around the pivot; the transform setters change only drawing, not
		 * the row's layout bounds.
		 */
		public void setRotation(float rotation)
		{
			mView.setRotation(rotation);
		}

		public void setRotationX(float rotationX)
		{
			mView.setRotationX(rotationX);
		}

		public void setRotationY(float rotationY)
		{
			mView.setRotationY(rotationY);
		}

		public void setSaveEnabled(boolean enabled)
		{
			mView.setSaveEnabled(enabled);
		}

		public void setSaveFromParentEnabled(boolean enabled)
		{
			mView.setSaveFromParentEnabled(enabled);
		}

		public void setScaleX(float scaleX)
		{
			mView.setScaleX(scaleX);
		}

		public void setScaleY(float scaleY)
		{
			mView.setScaleY(scaleY);
		}

		public void setScreenReaderFocusable(boolean screenReaderFocusable)
		{
			mView.setScreenReaderFocusable(screenReaderFocusable);
		}

		public void setScrollBarDefaultDelayBeforeFade(int scrollBarDefaultDelayBeforeFade)
		{
			mView.setScrollBarDefaultDelayBeforeFade(scrollBarDefaultDelayBeforeFade);
		}

		public void setScrollBarFadeDuration(int scrollBarFadeDuration)
		{
			mView.setScrollBarFadeDuration(scrollBarFadeDuration);
		}

		public void setScrollBarSize(int scrollBarSize)
		{
			mView.setScrollBarSize(scrollBarSize);
		}

		public void setScrollBarStyle(int style)
		{
			mView.setScrollBarStyle(style);
		}

		public void setScrollContainer(boolean isScrollContainer)
		{
			mView.setScrollContainer(isScrollContainer);
		}

		public void setScrollIndicators(int indicators)
		{
			mView.setScrollIndicators(indicators);
		}

		public void setScrollIndicators(int indicators, int mask)
		{
			mView.setScrollIndicators(indicators, mask);
		}

		public void setScrollX(int value)
		{
			mView.setScrollX(value);
		}

		public void setScrollY(int value)
		{
			mView.setScrollY(value);
		}

		public void setScrollbarFadingEnabled(boolean fadeScrollbars)
		{
			mView.setScrollbarFadingEnabled(fadeScrollbars);
		}

		public void setSelected(boolean selected)
		{
			mView.setSelected(selected);
		}

		public void setSoundEffectsEnabled(boolean soundEffectsEnabled)
		{
			mView.setSoundEffectsEnabled(soundEffectsEnabled);
		}

		public void setStateListAnimator(StateListAnimator stateListAnimator)
		{
			mView.setStateListAnimator(stateListAnimator);
		}

		public void setSystemUiVisibility(int visibility)
		{
			mView.setSystemUiVisibility(visibility);
		}

		/**
		 * The key must be an application resource id, or View throws IllegalArgumentException.
		 */
		public void setTag(int key, Object tag)
		{
			mView.setTag(key, tag);
		}

		public void setTag(Object tag)
		{
			mView.setTag(tag);
		}

		public void setTextAlignment(int textAlignment)
		{
			mView.setTextAlignment(textAlignment);
		}

		public void setTextDirection(int textDirection)
		{
			mView.setTextDirection(textDirection);
		}

		public void setTooltipText(CharSequence tooltipText)
		{
			mView.setTooltipText(tooltipText);
		}

		public void setTop(int top)
		{
			mView.setTop(top);
		}

		public void setTouchDelegate(TouchDelegate delegate)
		{
			mView.setTouchDelegate(delegate);
		}

		public void setTransitionName(String transitionName)
		{
			mView.setTransitionName(transitionName);
		}

		/**
		 * Moves the drawn row relative to its left edge without a layout pass, so getX returns
		 * left plus this value.
		 */
		public void setTranslationX(float translationX)
		{
			mView.setTranslationX(translationX);
		}

		public void setTranslationY(float translationY)
		{
			mView.setTranslationY(translationY);
		}

		public void setTranslationZ(float translationZ)
		{
			mView.setTranslationZ(translationZ);
		}

		public void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled)
		{
			mView.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
		}

		public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled)
		{
			mView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
		}

		public void setVerticalScrollbarPosition(int position)
		{
			mView.setVerticalScrollbarPosition(position);
		}

		/**
		 * GONE removes the row from layout, but the adapter still counts it in getItemCount.
		 */
		public void setVisibility(int visibility)
		{
			mView.setVisibility(visibility);
		}

		@Deprecated
		public void setWillNotCacheDrawing(boolean willNotCacheDrawing)
		{
			mView.setWillNotCacheDrawing(willNotCacheDrawing);
		}

		public void setWillNotDraw(boolean willNotDraw)
		{
			mView.setWillNotDraw(willNotDraw);
		}

		public void setX(float x)
		{
			mView.setX(x);
		}

		public void setY(float y)
		{
			mView.setY(y);
		}

		public void setZ(float z)
		{
			mView.setZ(z);
		}

		public boolean showContextMenu()
		{
			return mView.showContextMenu();
		}

		public boolean showContextMenu(float x, float y)
		{
			return mView.showContextMenu(x, y);
		}

		@SuppressWarnings("deprecation")
		public ActionMode startActionMode(ActionMode.Callback callback)
		{
			return mView.startActionMode(callback);
		}

		public ActionMode startActionMode(ActionMode.Callback callback, int type)
		{
			return mView.startActionMode(callback, type);
		}

		/**
		 * Starts a view Animation on the row; getAnimation returns it and clearAnimation stops it.
		 */
		public void startAnimation(Animation animation)
		{
			mView.startAnimation(animation);
		}

		@Deprecated
		public boolean startDrag(ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags)
		{
			return mView.startDrag(data, shadowBuilder, myLocalState, flags);
		}

		public boolean startDragAndDrop(ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags)
		{
			return mView.startDragAndDrop(data, shadowBuilder, myLocalState, flags);
		}

		public boolean startNestedScroll(int axes)
		{
			return mView.startNestedScroll(axes);
		}

		public void stopNestedScroll()
		{
			mView.stopNestedScroll();
		}

		public void unscheduleDrawable(Drawable who)
		{
			mView.unscheduleDrawable(who);
		}

		public void unscheduleDrawable(Drawable who, Runnable what)
		{
			mView.unscheduleDrawable(who, what);
		}

		/**
		 * Affects only a drag started from this row with startDragAndDrop.
		 */
		public void updateDragShadow(View.DragShadowBuilder shadowBuilder)
		{
			mView.updateDragShadow(shadowBuilder);
		}

		@Deprecated
		public boolean willNotCacheDrawing()
		{
			return mView.willNotCacheDrawing();
		}

		public boolean willNotDraw()
		{
			return mView.willNotDraw();
		}

		/**
		 * Stores the row view and binds the two child fields; both ids must exist in the view, or
		 * the binding throws IllegalStateException.
		 */
		EntryHolder(@NonNull final View view)
		{
			super(view);

			// The null check can only follow super(view), because Java requires the super call to
			// come first.
			if (view == null) throw new NullPointerException("view");

			mView = view;
			// Once binding is done, both bound fields are non-null for the life of the holder.
			ButterKnife.bind(this, view);
		}

		/**
		 * Binds one category: it loads the category image into the background, shows the display
		 * name in upper case and replaces the row's click listener. displayName must not be null.
		 */
		void setArtworkCategory(@NonNull final ArtworkCategory category)
		{
			if (category == null) throw new NullPointerException("category");

			final String title = category.displayName;
			// For example, an imageName of "sea.jpg" gives the asset path "categories/sea.jpg".
			final String assetPath = "categories/" + category.imageName;
			// Hands the fragment, not a context, to GlideUtils together with the asset path.
			GlideUtils.loadAsset(ArtworkCategoryPickerFragment.this, assetPath).into(mBackgroundView);

			// Upper-cases with the default locale through toUpperCase().
			mTitleView.setText(title.toUpperCase());
			// The lambda captures this bind's category, so a recycled row reports the category it
			// shows now. The Communicator is called only from the Runnable passed to springView
			// along with mBackgroundView, not directly on tap.
			setOnClickListener(v -> getOuter().springView(mBackgroundView, ()-> getOuter().mCommunicator.onArtworkCategorySelected(category)));
		}

		/**
		 * Gives the lambdas in setArtworkCategory a name for the enclosing fragment, since this
		 * inside them refers to the holder.
		 */
		private ArtworkCategoryPickerFragment getOuter()
		{
			return ArtworkCategoryPickerFragment.this;
		}
	}
}
