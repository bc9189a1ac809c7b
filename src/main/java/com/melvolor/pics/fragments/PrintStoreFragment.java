/*
 * Shows a vertical list with one header row followed by one row per name from
 * AppConfig.getPrintStoreItems(), and reports a tapped product to the hosting activity. onCreate
 * takes the activity as the Communicator. onViewCreated installs Adapter and a LinearLayoutManager
 * on mRecyclerView and reads the item spacing. Adapter maps position 0 to the header layout and
 * any position n above it to list entry n - 1. Holder wraps each row's root view and gets its
 * title and background through ButterKnife. In setProductName it loads the cover image and sets a
 * click listener that hands springView the background and a callback calling printProductSelected
 * with the name. The remaining public methods of Holder pass straight through to that root view.
 */
package com.melvolor.pics.fragments;

import android.animation.StateListAnimator;
import android.content.ClipData;
import android.content.Context;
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
import com.melvolor.pics.R;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.GlideUtils;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NonNull;

/**
 * The product list lives in AppConfig rather than in the fragment, and the adapter reads it on
 * every count and bind. A list that changes size without the adapter being notified leaves
 * RecyclerView working with stale positions.
 */
public final class PrintStoreFragment extends BaseFragment {
    /**
     * Set once in onCreate from the hosting activity; every product click ends in its
     * printProductSelected.
     */
    @NonNull private Communicator mCommunicator;
    /**
     * Pixel spacing read in onViewCreated and zero before that. Each item bind passes twice this
     * value to DeviceUtils.getMagicSize, so 12 px here becomes 24.
     */
    @Px private int mItemSpacing;
    /**
     * Filled by ButterKnife from the fragment layout; it must be bound before onViewCreated uses
     * it.
     */
    @BindView(R.id.print_store_list) RecyclerView mRecyclerView;

    /**
     * Checks the host once, at creation, so a wrong host fails with IllegalStateException here
     * rather than on the first click. getActivity() is available because a fragment is attached
     * before onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof Communicator))
            throw new IllegalStateException("activity does not implement Communicator");
        mCommunicator = (Communicator) getActivity();
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself. Passing container still lets the layout root's layout_ attributes take effect.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.print_store));
        // The adapter keeps no data of its own. RecyclerView needs both an adapter and a layout
        // manager before it lays out any row, so the order of these two calls does not matter.
        mRecyclerView.setAdapter(new Adapter());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Set after the adapter is installed, yet still before every bind. RecyclerView binds rows
        // in a later layout pass, not inside setAdapter or setLayoutManager.
        mItemSpacing = getResources().getDimensionPixelSize(R.dimen.more_item_horizontal_spacing);
    }

    /**
     * Contract the host activity must implement; onCreate rejects any other activity. The argument
     * is the name exactly as AppConfig stores it, not the upper-cased title shown in the row.
     */
    public interface Communicator {
        void printProductSelected(String productName);
    }

    /**
     * Inner, non-static class so it can read mItemSpacing from its fragment. It keeps no list, so
     * row count and row content always come straight from AppConfig.
     */
    private final class Adapter extends RecyclerView.Adapter<Holder> {
        /**
         * TYPE_HEADER is returned only for position 0; every other position is TYPE_ITEM.
         */
        private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;

        /**
         * Both view types produce the same Holder class. If a layout has no more_item_title or
         * more_item_background, the matching Holder field stays null, and setProductName checks
         * for that.
         */
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                // View.inflate with a null root ignores the layout root's layout_ attributes. When
                // RecyclerView adds the view it assigns default params from the
                // LinearLayoutManager, which wrap content in both directions.
                case TYPE_HEADER: view = View.inflate(parent.getContext(), R.layout.print_store_header, null); break;
                // Any unknown type falls through to the item layout together with TYPE_ITEM.
                case TYPE_ITEM: default: view = View.inflate(parent.getContext(), R.layout.more_item, null); break;
            }
            return new Holder(view);
        }

        /**
         * Only item rows are filled, so binding or rebinding the header changes nothing.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The view type comes from the holder, fixed when getItemViewType chose it at
            // creation, not from the position passed in.
            switch(holder.getItemViewType()) {
                case TYPE_ITEM:
                    // Position 0 is the header, so the list index is position - 1. With three
                    // products, rows 1, 2 and 3 read indices 0, 1 and 2. If the list shrank
                    // without the adapter being notified, get throws IndexOutOfBoundsException.
                    String productName = AppConfig.getPrintStoreItems().get(position - 1);
                    // holder.getContext() is the context the row was inflated with. The size is
                    // recomputed on every bind, so a change in spacing shows up on the next bind.
                    Point size = DeviceUtils.getMagicSize(holder.getContext(), mItemSpacing * 2);
                    // Guards layouts without a background view. The new params replace anything
                    // the XML gave the background, including margins and weight.
                    if (holder.mBackgroundView != null)
                        holder.mBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(size.x, size.y));
                    // Sets the text, the image and the click listener; it does nothing for a
                    // holder missing either view.
                    holder.setProductName(productName);
                    break;
            }
        }

        /**
         * One header plus one row per product, so an empty list still gives 1 and the header
         * always shows; three products give 4 rows.
         */
        @Override
        public int getItemCount() {
            return AppConfig.getPrintStoreItems().size() + 1;
        }

        /**
         * Ids equal positions, so an id names a row slot rather than a product.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Any position above 0 is an item, so the header is always first and appears exactly once.
         */
        @Override
        public int getItemViewType(int position) {
            return position > 0 ? TYPE_ITEM : TYPE_HEADER;
        }
    }

    final class Holder extends RecyclerView.ViewHolder {
        /**
         * Null when the inflated layout has no more_item_title; setProductName then skips all of
         * its work.
         */
        @BindView(R.id.more_item_title) @Nullable TextView mTitleView;
        /**
         * Null when the layout has no more_item_background. onBindViewHolder sizes it and
         * setProductName loads the cover image into it.
         */
        @BindView(R.id.more_item_background) @Nullable ImageView mBackgroundView;
        /**
         * The same object passed to super, so it equals itemView. The forwarding methods below act
         * on this root, not on the title or background children.
         */
        @NonNull private final View mView;

        /**
         * Throws NullPointerException for a null view. Otherwise it stores the view and fills the
         * two optional fields from it by id, leaving either null if its id is absent.
         */
        Holder(@NonNull View view) {
            super(view);
            if (view == null) throw new NullPointerException("view");
            mView = view;
            // ButterKnife finds the generated PrintStoreFragment$Holder_ViewBinding for this class
            // and runs its constructor with this holder and the view.
            ButterKnife.bind(this, view);
        }

        /**
         * Runs on every bind, including binds of recycled holders, so each step overwrites what
         * the previous product set: text, image request and click listener. Example: "canvas"
         * shows as "CANVAS", loads "product_images/" plus AppConfig's cover name for "canvas", and
         * a click reports "canvas".
         */
        void setProductName(@NonNull String productName) {
            if (productName == null) throw new NullPointerException("productName");
            // toUpperCase() uses the default locale, so the shown title can differ with the device
            // language. The unchanged name is what goes to the image lookup and to the callback.
            String upperName = productName.toUpperCase();
            // Both views are required; with either missing, the row gets no text, no image and no
            // click listener.
            if (mTitleView != null && mBackgroundView != null) {
                mTitleView.setText(upperName);
                String imageName = "product_images/" + AppConfig.getCoverImageNameForProductName(productName);
                // Loads into mBackgroundView, which onBindViewHolder has just resized.
                GlideUtils.loadAsset(PrintStoreFragment.this, imageName).into(mBackgroundView);
                // The listener goes on the whole row through mView, ignores the clicked view and
                // hands springView only the background. Because it captures productName, a
                // recycled row reports the product it was last bound to.
                setOnClickListener(view -> outerFragment().springView(mBackgroundView, () -> {
                    // Reaches the fragment through outerFragment(), so the callback uses the
                    // Communicator stored in onCreate.
                    outerFragment().mCommunicator.printProductSelected(productName);
                }));
            }
        }

        /**
         * Like every forwarding method down to outerFragment, this acts on the row's root view.
         * The list is filled in place, so the caller supplies it.
         */
        public void addChildrenForAccessibility(ArrayList<View> children) {
            mView.addChildrenForAccessibility(children);
        }

        /**
         * Lets accessibility services ask the row for extra data under extraDataKey; arguments may
         * be null, as the annotation allows.
         */
        public void addExtraDataToAccessibilityNodeInfo(AccessibilityNodeInfo info, String extraDataKey, @Nullable Bundle arguments) {
            mView.addExtraDataToAccessibilityNodeInfo(info, extraDataKey, arguments);
        }

        /**
         * Appends focusable views to the caller's list in place; direction is one of the
         * View.FOCUS_ constants.
         */
        public void addFocusables(ArrayList<View> views, int direction) {
            mView.addFocusables(views, direction);
        }

        /**
         * focusableMode is View.FOCUSABLES_ALL or View.FOCUSABLES_TOUCH_MODE, the latter keeping
         * only views focusable in touch mode.
         */
        public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
            mView.addFocusables(views, direction, focusableMode);
        }

        public void addKeyboardNavigationClusters(Collection<View> views, int direction) {
            mView.addKeyboardNavigationClusters(views, direction);
        }

        /**
         * The listener hears when the row attaches to or detaches from a window. RecyclerView
         * attaches and detaches rows as they scroll, so it can fire many times for one holder.
         */
        public void addOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
            mView.addOnAttachStateChangeListener(listener);
        }

        /**
         * Fires when the row is laid out. Listeners added here stay on the view when RecyclerView
         * reuses the holder for another product.
         */
        public void addOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
            mView.addOnLayoutChangeListener(listener);
        }

        public void addOnUnhandledKeyEventListener(View.OnUnhandledKeyEventListener listener) {
            mView.addOnUnhandledKeyEventListener(listener);
        }

        public void addTouchables(ArrayList<View> views) {
            mView.addTouchables(views);
        }

        /**
         * Returns the row's single shared ViewPropertyAnimator. Properties it animates, such as
         * alpha or translation, stay on the view after recycling unless reset.
         */
        public ViewPropertyAnimator animate() {
            return mView.animate();
        }

        /**
         * Sends the text to accessibility services as an announcement coming from the row.
         */
        public void announceForAccessibility(CharSequence text) {
            mView.announceForAccessibility(text);
        }

        /**
         * The base View ignores autofill values unless the root view's class overrides autofill.
         */
        public void autofill(SparseArray<AutofillValue> values) {
            mView.autofill(values);
        }

        public void autofill(AutofillValue value) {
            mView.autofill(value);
        }

        /**
         * Changes only the drawing order among the RecyclerView's children; the adapter position
         * stays the same.
         */
        public void bringToFront() {
            mView.bringToFront();
        }

        /**
         * Deprecated along with the framework's drawing cache, which hardware-accelerated drawing
         * bypasses.
         */
        @Deprecated
        public void buildDrawingCache() {
            mView.buildDrawingCache();
        }

        @Deprecated
        public void buildDrawingCache(boolean autoScale) {
            mView.buildDrawingCache(autoScale);
        }

        /**
         * Has an effect only when a layer type is set and the row is attached.
         */
        public void buildLayer() {
            mView.buildLayer();
        }

        /**
         * Calls the click listener directly, without the click sound or accessibility event that
         * performClick adds. Returns false when no listener is set, for example before
         * setProductName has run.
         */
        public boolean callOnClick() {
            return mView.callOnClick();
        }

        /**
         * This and the two methods after it report whether the respective direction can be
         * resolved through the parent chain.
         */
        public boolean canResolveLayoutDirection() {
            return mView.canResolveLayoutDirection();
        }

        public boolean canResolveTextAlignment() {
            return mView.canResolveTextAlignment();
        }

        public boolean canResolveTextDirection() {
            return mView.canResolveTextDirection();
        }

        /**
         * A negative direction checks scrolling left, a positive one scrolling right.
         */
        public boolean canScrollHorizontally(int direction) {
            return mView.canScrollHorizontally(direction);
        }

        /**
         * A negative direction checks scrolling up, a positive one scrolling down. This concerns
         * the row's own content, not the list.
         */
        public boolean canScrollVertically(int direction) {
            return mView.canScrollVertically(direction);
        }

        /**
         * Ends a drag this row started with startDragAndDrop.
         */
        public void cancelDragAndDrop() {
            mView.cancelDragAndDrop();
        }

        /**
         * Stops a pending long-press detection on the row.
         */
        public void cancelLongPress() {
            mView.cancelLongPress();
        }

        public void cancelPendingInputEvents() {
            mView.cancelPendingInputEvents();
        }

        public boolean checkInputConnectionProxy(View view) {
            return mView.checkInputConnectionProxy(view);
        }

        /**
         * Clears an Animation set by startAnimation or setAnimation; runs started through
         * animate() are not affected.
         */
        public void clearAnimation() {
            mView.clearAnimation();
        }

        public void clearFocus() {
            mView.clearFocus();
        }

        /**
         * Hook for Scroller-driven scrolling; the base View does nothing here.
         */
        public void computeScroll() {
            mView.computeScroll();
        }

        /**
         * The consumed part of the insets goes into outLocalInsets and the rest is returned.
         */
        public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
            return mView.computeSystemWindowInsets(in, outLocalInsets);
        }

        /**
         * Builds a fresh node describing the row.
         */
        public AccessibilityNodeInfo createAccessibilityNodeInfo() {
            return mView.createAccessibilityNodeInfo();
        }

        public void createContextMenu(ContextMenu menu) {
            mView.createContextMenu(menu);
        }

        @Deprecated
        public void destroyDrawingCache() {
            mView.destroyDrawingCache();
        }

        @Nullable
        public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
            return mView.dispatchApplyWindowInsets(insets);
        }

        public boolean dispatchCapturedPointerEvent(MotionEvent event) {
            return mView.dispatchCapturedPointerEvent(event);
        }

        /**
         * Passes a configuration change down to the row and its children.
         */
        public void dispatchConfigurationChanged(Configuration newConfig) {
            mView.dispatchConfigurationChanged(newConfig);
        }

        public void dispatchDisplayHint(int hint) {
            mView.dispatchDisplayHint(hint);
        }

        /**
         * Returns true if the row or one of its children accepted the drag event.
         */
        public boolean dispatchDragEvent(DragEvent event) {
            return mView.dispatchDragEvent(event);
        }

        public void dispatchDrawableHotspotChanged(float x, float y) {
            mView.dispatchDrawableHotspotChanged(x, y);
        }

        public void dispatchFinishTemporaryDetach() {
            mView.dispatchFinishTemporaryDetach();
        }

        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return mView.dispatchGenericMotionEvent(event);
        }

        /**
         * Returns true if a view in the row consumed the key.
         */
        public boolean dispatchKeyEvent(KeyEvent event) {
            return mView.dispatchKeyEvent(event);
        }

        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            return mView.dispatchKeyEventPreIme(event);
        }

        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return mView.dispatchKeyShortcutEvent(event);
        }

        /**
         * The nested-scroll dispatch methods act only while nested scrolling is enabled and
         * startNestedScroll has found a cooperating parent.
         */
        public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
            return mView.dispatchNestedFling(velocityX, velocityY, consumed);
        }

        public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
            return mView.dispatchNestedPreFling(velocityX, velocityY);
        }

        public boolean dispatchNestedPrePerformAccessibilityAction(int action, Bundle arguments) {
            return mView.dispatchNestedPrePerformAccessibilityAction(action, arguments);
        }

        /**
         * consumed and offsetInWindow are output arrays of length 2, x then y, and offsetInWindow
         * may be null.
         */
        public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
            return mView.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }

        public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
            return mView.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }

        public void dispatchPointerCaptureChanged(boolean hasCapture) {
            mView.dispatchPointerCaptureChanged(hasCapture);
        }

        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return mView.dispatchPopulateAccessibilityEvent(event);
        }

        public void dispatchProvideAutofillStructure(ViewStructure structure, int flags) {
            mView.dispatchProvideAutofillStructure(structure, flags);
        }

        public void dispatchProvideStructure(ViewStructure structure) {
            mView.dispatchProvideStructure(structure);
        }

        public void dispatchStartTemporaryDetach() {
            mView.dispatchStartTemporaryDetach();
        }

        public void dispatchSystemUiVisibilityChanged(int visibility) {
            mView.dispatchSystemUiVisibilityChanged(visibility);
        }

        /**
         * Runs the full touch pipeline, which ends in the click listener from setProductName on a
         * tap. Returns true if the event was handled.
         */
        public boolean dispatchTouchEvent(MotionEvent event) {
            return mView.dispatchTouchEvent(event);
        }

        public boolean dispatchTrackballEvent(MotionEvent event) {
            return mView.dispatchTrackballEvent(event);
        }

        public boolean dispatchUnhandledMove(View focused, int direction) {
            return mView.dispatchUnhandledMove(focused, direction);
        }

        public void dispatchWindowFocusChanged(boolean hasFocus) {
            mView.dispatchWindowFocusChanged(hasFocus);
        }

        public void dispatchWindowSystemUiVisiblityChanged(int visible) {
            mView.dispatchWindowSystemUiVisiblityChanged(visible);
        }

        public void dispatchWindowVisibilityChanged(int visibility) {
            mView.dispatchWindowVisibilityChanged(visibility);
        }

        /**
         * Draws the row and its children onto the canvas; sizes are zero until the row has been
         * laid out.
         */
        public void draw(Canvas canvas) {
            mView.draw(canvas);
        }

        public void drawableHotspotChanged(float x, float y) {
            mView.drawableHotspotChanged(x, y);
        }

        /**
         * Returns the focused view inside the row, or null if focus lies elsewhere.
         */
        public View findFocus() {
            return mView.findFocus();
        }

        /**
         * Searches only the row's own subtree and returns null when no view has the id, unlike
         * requireViewById further down.
         */
        public <T extends View> T findViewById(int id) {
            return mView.findViewById(id);
        }

        /**
         * Matches tags with equals and returns null when none matches.
         */
        public <T extends View> T findViewWithTag(Object tag) {
            return mView.findViewWithTag(tag);
        }

        /**
         * flags picks matching by text (FIND_VIEWS_WITH_TEXT), by content description, or both.
         */
        public void findViewsWithText(ArrayList<View> outViews, CharSequence searched, int flags) {
            mView.findViewsWithText(outViews, searched, flags);
        }

        public View focusSearch(int direction) {
            return mView.focusSearch(direction);
        }

        public void forceHasOverlappingRendering(boolean hasOverlappingRendering) {
            mView.forceHasOverlappingRendering(hasOverlappingRendering);
        }

        /**
         * Marks only this view for layout without telling its parent, whereas requestLayout also
         * asks the parent.
         */
        public void forceLayout() {
            mView.forceLayout();
        }

        @Nullable
        public CharSequence getAccessibilityClassName() {
            return mView.getAccessibilityClassName();
        }

        public int getAccessibilityLiveRegion() {
            return mView.getAccessibilityLiveRegion();
        }

        @Nullable
        public AccessibilityNodeProvider getAccessibilityNodeProvider() {
            return mView.getAccessibilityNodeProvider();
        }

        public CharSequence getAccessibilityPaneTitle() {
            return mView.getAccessibilityPaneTitle();
        }

        public int getAccessibilityTraversalAfter() {
            return mView.getAccessibilityTraversalAfter();
        }

        public int getAccessibilityTraversalBefore() {
            return mView.getAccessibilityTraversalBefore();
        }

        /**
         * Ranges from 0 to 1. A value set through setAlpha stays when RecyclerView reuses the
         * holder.
         */
        public float getAlpha() {
            return mView.getAlpha();
        }

        @Nullable
        public Animation getAnimation() {
            return mView.getAnimation();
        }

        /**
         * Null while the row is not attached to a window.
         */
        @Nullable
        public IBinder getApplicationWindowToken() {
            return mView.getApplicationWindowToken();
        }

        @Nullable
        public String[] getAutofillHints() {
            return mView.getAutofillHints();
        }

        @Nullable
        public AutofillId getAutofillId() {
            return mView.getAutofillId();
        }

        public int getAutofillType() {
            return mView.getAutofillType();
        }

        @Nullable
        public AutofillValue getAutofillValue() {
            return mView.getAutofillValue();
        }

        @Nullable
        public Drawable getBackground() {
            return mView.getBackground();
        }

        @Nullable
        public ColorStateList getBackgroundTintList() {
            return mView.getBackgroundTintList();
        }

        @Nullable
        public PorterDuff.Mode getBackgroundTintMode() {
            return mView.getBackgroundTintMode();
        }

        /**
         * Returns -1 if the root view's class defines no baseline.
         */
        public int getBaseline() {
            return mView.getBaseline();
        }

        /**
         * Bottom edge in the parent's coordinates; 0 before the first layout.
         */
        public int getBottom() {
            return mView.getBottom();
        }

        public float getCameraDistance() {
            return mView.getCameraDistance();
        }

        /**
         * Null when no clip bounds are set; the overload below fills a caller's Rect and returns
         * false in that case.
         */
        @Nullable
        public Rect getClipBounds() {
            return mView.getClipBounds();
        }

        public boolean getClipBounds(Rect outRect) {
            return mView.getClipBounds(outRect);
        }

        public boolean getClipToOutline() {
            return mView.getClipToOutline();
        }

        @Nullable
        public CharSequence getContentDescription() {
            return mView.getContentDescription();
        }

        /**
         * onBindViewHolder uses this for DeviceUtils.getMagicSize. It is the context the row was
         * inflated with, taken from the RecyclerView in onCreateViewHolder.
         */
        public Context getContext() {
            return mView.getContext();
        }

        public boolean getDefaultFocusHighlightEnabled() {
            return mView.getDefaultFocusHighlightEnabled();
        }

        /**
         * Null while the row is detached.
         */
        @Nullable
        public Display getDisplay() {
            return mView.getDisplay();
        }

        public int[] getDrawableState() {
            return mView.getDrawableState();
        }

        /**
         * May return null, for instance when no cache has been built.
         */
        @Deprecated
        @Nullable
        public Bitmap getDrawingCache() {
            return mView.getDrawingCache();
        }

        @Deprecated
        @Nullable
        public Bitmap getDrawingCache(boolean autoScale) {
            return mView.getDrawingCache(autoScale);
        }

        @Deprecated
        public int getDrawingCacheBackgroundColor() {
            return mView.getDrawingCacheBackgroundColor();
        }

        @Deprecated
        public int getDrawingCacheQuality() {
            return mView.getDrawingCacheQuality();
        }

        public void getDrawingRect(Rect outRect) {
            mView.getDrawingRect(outRect);
        }

        /**
         * Start time of the frame being drawn, or 0 while detached.
         */
        public long getDrawingTime() {
            return mView.getDrawingTime();
        }

        /**
         * Elevation in pixels; translationZ is added to it to give getZ.
         */
        public float getElevation() {
            return mView.getElevation();
        }

        public boolean getFilterTouchesWhenObscured() {
            return mView.getFilterTouchesWhenObscured();
        }

        public boolean getFitsSystemWindows() {
            return mView.getFitsSystemWindows();
        }

        /**
         * Returns FOCUSABLE, NOT_FOCUSABLE or FOCUSABLE_AUTO, unlike the boolean from isFocusable.
         */
        public int getFocusable() {
            return mView.getFocusable();
        }

        /**
         * Returns a new list filled the same way addFocusables fills one.
         */
        public ArrayList<View> getFocusables(int direction) {
            return mView.getFocusables(direction);
        }

        public void getFocusedRect(Rect outRect) {
            mView.getFocusedRect(outRect);
        }

        @Nullable
        public Drawable getForeground() {
            return mView.getForeground();
        }

        public int getForegroundGravity() {
            return mView.getForegroundGravity();
        }

        @Nullable
        public ColorStateList getForegroundTintList() {
            return mView.getForegroundTintList();
        }

        @Nullable
        public PorterDuff.Mode getForegroundTintMode() {
            return mView.getForegroundTintMode();
        }

        /**
         * Fills r with the visible part in root coordinates and globalOffset with the offset used,
         * and returns false when nothing is visible.
         */
        public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
            return mView.getGlobalVisibleRect(r, globalOffset);
        }

        public boolean getGlobalVisibleRect(Rect r) {
            return mView.getGlobalVisibleRect(r);
        }

        /**
         * Null while the row is detached.
         */
        @Nullable
        public Handler getHandler() {
            return mView.getHandler();
        }

        public boolean getHasOverlappingRendering() {
            return mView.getHasOverlappingRendering();
        }

        /**
         * Laid-out height in pixels; 0 until the first layout pass.
         */
        public int getHeight() {
            return mView.getHeight();
        }

        public void getHitRect(Rect outRect) {
            mView.getHitRect(outRect);
        }

        public int getHorizontalFadingEdgeLength() {
            return mView.getHorizontalFadingEdgeLength();
        }

        /**
         * View.NO_ID unless the item layout gives its root an id.
         */
        public int getId() {
            return mView.getId();
        }

        public int getImportantForAccessibility() {
            return mView.getImportantForAccessibility();
        }

        public int getImportantForAutofill() {
            return mView.getImportantForAutofill();
        }

        public boolean getKeepScreenOn() {
            return mView.getKeepScreenOn();
        }

        @Nullable
        public KeyEvent.DispatcherState getKeyDispatcherState() {
            return mView.getKeyDispatcherState();
        }

        public int getLabelFor() {
            return mView.getLabelFor();
        }

        public int getLayerType() {
            return mView.getLayerType();
        }

        public int getLayoutDirection() {
            return mView.getLayoutDirection();
        }

        /**
         * Null before RecyclerView adds the row, because View.inflate with a null root creates no
         * params; after that it holds the layout manager's defaults.
         */
        @Nullable
        public ViewGroup.LayoutParams getLayoutParams() {
            return mView.getLayoutParams();
        }

        public int getLeft() {
            return mView.getLeft();
        }

        /**
         * outRect uses the row's own coordinates; returns false when nothing is visible.
         */
        public boolean getLocalVisibleRect(Rect outRect) {
            return mView.getLocalVisibleRect(outRect);
        }

        /**
         * location needs at least two elements: x goes into [0] and y into [1].
         */
        public void getLocationInWindow(int[] location) {
            mView.getLocationInWindow(location);
        }

        /**
         * Same layout as getLocationInWindow, but measured against the whole screen.
         */
        public void getLocationOnScreen(int[] location) {
            mView.getLocationOnScreen(location);
        }

        /**
         * Transform built from rotation, scale and translation; identity when none is set.
         */
        public Matrix getMatrix() {
            return mView.getMatrix();
        }

        /**
         * Valid only after a measure pass. The AndState variants keep the MEASURED_STATE_TOO_SMALL
         * bit in the high bits, which the plain ones mask off.
         */
        public int getMeasuredHeight() {
            return mView.getMeasuredHeight();
        }

        public int getMeasuredHeightAndState() {
            return mView.getMeasuredHeightAndState();
        }

        /**
         * Packs the width and height state bits into one int.
         */
        public int getMeasuredState() {
            return mView.getMeasuredState();
        }

        public int getMeasuredWidth() {
            return mView.getMeasuredWidth();
        }

        public int getMeasuredWidthAndState() {
            return mView.getMeasuredWidthAndState();
        }

        public int getMinimumHeight() {
            return mView.getMinimumHeight();
        }

        public int getMinimumWidth() {
            return mView.getMinimumWidth();
        }

        public int getNextClusterForwardId() {
            return mView.getNextClusterForwardId();
        }

        /**
         * These next-focus getters return View.NO_ID when no target is set.
         */
        public int getNextFocusDownId() {
            return mView.getNextFocusDownId();
        }

        public int getNextFocusForwardId() {
            return mView.getNextFocusForwardId();
        }

        public int getNextFocusLeftId() {
            return mView.getNextFocusLeftId();
        }

        public int getNextFocusRightId() {
            return mView.getNextFocusRightId();
        }

        public int getNextFocusUpId() {
            return mView.getNextFocusUpId();
        }

        @Nullable
        public View.OnFocusChangeListener getOnFocusChangeListener() {
            return mView.getOnFocusChangeListener();
        }

        public int getOutlineAmbientShadowColor() {
            return mView.getOutlineAmbientShadowColor();
        }

        /**
         * Defaults to ViewOutlineProvider.BACKGROUND, which takes the outline from the background
         * drawable.
         */
        public ViewOutlineProvider getOutlineProvider() {
            return mView.getOutlineProvider();
        }

        public int getOutlineSpotShadowColor() {
            return mView.getOutlineSpotShadowColor();
        }

        public int getOverScrollMode() {
            return mView.getOverScrollMode();
        }

        public ViewOverlay getOverlay() {
            return mView.getOverlay();
        }

        @Px
        public int getPaddingBottom() {
            return mView.getPaddingBottom();
        }

        /**
         * Start and end resolve to left or right according to the layout direction.
         */
        @Px
        public int getPaddingEnd() {
            return mView.getPaddingEnd();
        }

        @Px
        public int getPaddingLeft() {
            return mView.getPaddingLeft();
        }

        @Px
        public int getPaddingRight() {
            return mView.getPaddingRight();
        }

        @Px
        public int getPaddingStart() {
            return mView.getPaddingStart();
        }

        @Px
        public int getPaddingTop() {
            return mView.getPaddingTop();
        }

        /**
         * The RecyclerView while the row is attached there; null before it is added or after it is
         * removed.
         */
        @Nullable
        public ViewParent getParent() {
            return mView.getParent();
        }

        @Nullable
        public ViewParent getParentForAccessibility() {
            return mView.getParentForAccessibility();
        }

        /**
         * The pivot defaults to the view's center unless set; resetPivot further down clears a set
         * pivot.
         */
        public float getPivotX() {
            return mView.getPivotX();
        }

        public float getPivotY() {
            return mView.getPivotY();
        }

        @Nullable
        public PointerIcon getPointerIcon() {
            return mView.getPointerIcon();
        }

        public Resources getResources() {
            return mView.getResources();
        }

        public boolean getRevealOnFocusHint() {
            return mView.getRevealOnFocusHint();
        }

        public int getRight() {
            return mView.getRight();
        }

        /**
         * Top of the view tree the row belongs to, or the row itself when it has no parent.
         */
        public View getRootView() {
            return mView.getRootView();
        }

        @Nullable
        public WindowInsets getRootWindowInsets() {
            return mView.getRootWindowInsets();
        }

        /**
         * In degrees around the pivot.
         */
        public float getRotation() {
            return mView.getRotation();
        }

        public float getRotationX() {
            return mView.getRotationX();
        }

        public float getRotationY() {
            return mView.getRotationY();
        }

        /**
         * 1 means unscaled.
         */
        public float getScaleX() {
            return mView.getScaleX();
        }

        public float getScaleY() {
            return mView.getScaleY();
        }

        public int getScrollBarDefaultDelayBeforeFade() {
            return mView.getScrollBarDefaultDelayBeforeFade();
        }

        public int getScrollBarFadeDuration() {
            return mView.getScrollBarFadeDuration();
        }

        public int getScrollBarSize() {
            return mView.getScrollBarSize();
        }

        public int getScrollBarStyle() {
            return mView.getScrollBarStyle();
        }

        public int getScrollIndicators() {
            return mView.getScrollIndicators();
        }

        /**
         * Scroll offset of the row's own content, not the list's scroll position.
         */
        public int getScrollX() {
            return mView.getScrollX();
        }

        public int getScrollY() {
            return mView.getScrollY();
        }

        public int getSolidColor() {
            return mView.getSolidColor();
        }

        @Nullable
        public StateListAnimator getStateListAnimator() {
            return mView.getStateListAnimator();
        }

        public int getSystemUiVisibility() {
            return mView.getSystemUiVisibility();
        }

        /**
         * Null until setTag stores something; the value stays on the view across binds.
         */
        @Nullable
        public Object getTag() {
            return mView.getTag();
        }

        /**
         * key must be an application resource id, as setTag(int, Object) enforces.
         */
        @Nullable
        public Object getTag(int key) {
            return mView.getTag(key);
        }

        public int getTextAlignment() {
            return mView.getTextAlignment();
        }

        public int getTextDirection() {
            return mView.getTextDirection();
        }

        @Nullable
        public CharSequence getTooltipText() {
            return mView.getTooltipText();
        }

        public int getTop() {
            return mView.getTop();
        }

        @Nullable
        public TouchDelegate getTouchDelegate() {
            return mView.getTouchDelegate();
        }

        public ArrayList<View> getTouchables() {
            return mView.getTouchables();
        }

        @Nullable
        public String getTransitionName() {
            return mView.getTransitionName();
        }

        /**
         * Offset added to the laid-out position, so getX equals left plus this value.
         */
        public float getTranslationX() {
            return mView.getTranslationX();
        }

        public float getTranslationY() {
            return mView.getTranslationY();
        }

        public float getTranslationZ() {
            return mView.getTranslationZ();
        }

        public int getVerticalFadingEdgeLength() {
            return mView.getVerticalFadingEdgeLength();
        }

        public int getVerticalScrollbarPosition() {
            return mView.getVerticalScrollbarPosition();
        }

        public int getVerticalScrollbarWidth() {
            return mView.getVerticalScrollbarWidth();
        }

        /**
         * Observers registered before the row attaches are merged into the window's observer on
         * attach, so check isAlive before keeping one.
         */
        public ViewTreeObserver getViewTreeObserver() {
            return mView.getViewTreeObserver();
        }

        /**
         * One of VISIBLE, INVISIBLE or GONE.
         */
        public int getVisibility() {
            return mView.getVisibility();
        }

        /**
         * Laid-out width in pixels; 0 until the first layout pass.
         */
        public int getWidth() {
            return mView.getWidth();
        }

        @Nullable
        public WindowId getWindowId() {
            return mView.getWindowId();
        }

        public int getWindowSystemUiVisibility() {
            return mView.getWindowSystemUiVisibility();
        }

        @Nullable
        public IBinder getWindowToken() {
            return mView.getWindowToken();
        }

        /**
         * Visibility of the window holding the row; GONE while detached.
         */
        public int getWindowVisibility() {
            return mView.getWindowVisibility();
        }

        public void getWindowVisibleDisplayFrame(Rect outRect) {
            mView.getWindowVisibleDisplayFrame(outRect);
        }

        /**
         * Left plus translationX, in parent coordinates; getY is the same with top and
         * translationY.
         */
        public float getX() {
            return mView.getX();
        }

        public float getY() {
            return mView.getY();
        }

        /**
         * Elevation plus translationZ.
         */
        public float getZ() {
            return mView.getZ();
        }

        public boolean hasExplicitFocusable() {
            return mView.hasExplicitFocusable();
        }

        public boolean hasFocus() {
            return mView.hasFocus();
        }

        public boolean hasFocusable() {
            return mView.hasFocusable();
        }

        public boolean hasNestedScrollingParent() {
            return mView.hasNestedScrollingParent();
        }

        /**
         * False for a holder whose setProductName skipped its work or never ran.
         */
        public boolean hasOnClickListeners() {
            return mView.hasOnClickListeners();
        }

        public boolean hasOverlappingRendering() {
            return mView.hasOverlappingRendering();
        }

        public boolean hasPointerCapture() {
            return mView.hasPointerCapture();
        }

        /**
         * By default RecyclerView does not recycle a row that still has transient state.
         */
        public boolean hasTransientState() {
            return mView.hasTransientState();
        }

        public boolean hasWindowFocus() {
            return mView.hasWindowFocus();
        }

        /**
         * Must run on the UI thread; postInvalidate further down is the form for other threads.
         */
        public void invalidate() {
            mView.invalidate();
        }

        /**
         * The rectangle is ignored under hardware-accelerated drawing, which is why these
         * overloads are deprecated.
         */
        @Deprecated
        public void invalidate(int l, int t, int r, int b) {
            mView.invalidate(l, t, r, b);
        }

        @Deprecated
        public void invalidate(Rect dirty) {
            mView.invalidate(dirty);
        }

        public void invalidateDrawable(Drawable drawable) {
            mView.invalidateDrawable(drawable);
        }

        /**
         * Rebuilds the outline from getOutlineProvider.
         */
        public void invalidateOutline() {
            mView.invalidateOutline();
        }

        public boolean isAccessibilityFocused() {
            return mView.isAccessibilityFocused();
        }

        public boolean isAccessibilityHeading() {
            return mView.isAccessibilityHeading();
        }

        public boolean isActivated() {
            return mView.isActivated();
        }

        /**
         * Changes as the row scrolls in and out of the RecyclerView.
         */
        public boolean isAttachedToWindow() {
            return mView.isAttachedToWindow();
        }

        /**
         * Becomes true once setProductName sets its listener, since setOnClickListener makes a
         * view clickable.
         */
        public boolean isClickable() {
            return mView.isClickable();
        }

        public boolean isContextClickable() {
            return mView.isContextClickable();
        }

        public boolean isDirty() {
            return mView.isDirty();
        }

        @Deprecated
        public boolean isDrawingCacheEnabled() {
            return mView.isDrawingCacheEnabled();
        }

        public boolean isDuplicateParentStateEnabled() {
            return mView.isDuplicateParentStateEnabled();
        }

        public boolean isEnabled() {
            return mView.isEnabled();
        }

        public boolean isFocusable() {
            return mView.isFocusable();
        }

        public boolean isFocusableInTouchMode() {
            return mView.isFocusableInTouchMode();
        }

        public boolean isFocused() {
            return mView.isFocused();
        }

        public boolean isFocusedByDefault() {
            return mView.isFocusedByDefault();
        }

        public boolean isHapticFeedbackEnabled() {
            return mView.isHapticFeedbackEnabled();
        }

        /**
         * Reflects the window once the row is attached; false while detached.
         */
        public boolean isHardwareAccelerated() {
            return mView.isHardwareAccelerated();
        }

        public boolean isHorizontalFadingEdgeEnabled() {
            return mView.isHorizontalFadingEdgeEnabled();
        }

        public boolean isHorizontalScrollBarEnabled() {
            return mView.isHorizontalScrollBarEnabled();
        }

        public boolean isHovered() {
            return mView.isHovered();
        }

        public boolean isImportantForAccessibility() {
            return mView.isImportantForAccessibility();
        }

        public boolean isImportantForAutofill() {
            return mView.isImportantForAutofill();
        }

        /**
         * True only inside a layout editor preview.
         */
        public boolean isInEditMode() {
            return mView.isInEditMode();
        }

        public boolean isInLayout() {
            return mView.isInLayout();
        }

        public boolean isInTouchMode() {
            return mView.isInTouchMode();
        }

        public boolean isKeyboardNavigationCluster() {
            return mView.isKeyboardNavigationCluster();
        }

        /**
         * False until the row has gone through at least one layout.
         */
        public boolean isLaidOut() {
            return mView.isLaidOut();
        }

        public boolean isLayoutDirectionResolved() {
            return mView.isLayoutDirectionResolved();
        }

        public boolean isLayoutRequested() {
            return mView.isLayoutRequested();
        }

        public boolean isLongClickable() {
            return mView.isLongClickable();
        }

        public boolean isNestedScrollingEnabled() {
            return mView.isNestedScrollingEnabled();
        }

        public boolean isOpaque() {
            return mView.isOpaque();
        }

        public boolean isPaddingRelative() {
            return mView.isPaddingRelative();
        }

        public boolean isPivotSet() {
            return mView.isPivotSet();
        }

        public boolean isPressed() {
            return mView.isPressed();
        }

        public boolean isSaveEnabled() {
            return mView.isSaveEnabled();
        }

        public boolean isSaveFromParentEnabled() {
            return mView.isSaveFromParentEnabled();
        }

        public boolean isScreenReaderFocusable() {
            return mView.isScreenReaderFocusable();
        }

        public boolean isScrollContainer() {
            return mView.isScrollContainer();
        }

        public boolean isScrollbarFadingEnabled() {
            return mView.isScrollbarFadingEnabled();
        }

        public boolean isSelected() {
            return mView.isSelected();
        }

        /**
         * True only when this view and all its ancestors are VISIBLE and the row is attached.
         */
        public boolean isShown() {
            return mView.isShown();
        }

        public boolean isSoundEffectsEnabled() {
            return mView.isSoundEffectsEnabled();
        }

        public boolean isTemporarilyDetached() {
            return mView.isTemporarilyDetached();
        }

        public boolean isTextAlignmentResolved() {
            return mView.isTextAlignmentResolved();
        }

        public boolean isTextDirectionResolved() {
            return mView.isTextDirectionResolved();
        }

        public boolean isVerticalFadingEdgeEnabled() {
            return mView.isVerticalFadingEdgeEnabled();
        }

        public boolean isVerticalScrollBarEnabled() {
            return mView.isVerticalScrollBarEnabled();
        }

        public boolean isVisibleToUserForAutofill(int virtualId) {
            return mView.isVisibleToUserForAutofill(virtualId);
        }

        public void jumpDrawablesToCurrentState() {
            mView.jumpDrawablesToCurrentState();
        }

        public View keyboardNavigationClusterSearch(View currentCluster, int direction) {
            return mView.keyboardNavigationClusterSearch(currentCluster, direction);
        }

        /**
         * Places the view directly in parent coordinates; the parent's next layout pass overrides
         * the position.
         */
        public void layout(int l, int t, int r, int b) {
            mView.layout(l, t, r, b);
        }

        /**
         * Both arguments are MeasureSpec-encoded ints, not plain pixel sizes.
         */
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            mView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Shifts both horizontal edges by offset; the parent's next layout puts them back.
         */
        public void offsetLeftAndRight(int offset) {
            mView.offsetLeftAndRight(offset);
        }

        public void offsetTopAndBottom(int offset) {
            mView.offsetTopAndBottom(offset);
        }

        @Nullable
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {
            return mView.onApplyWindowInsets(insets);
        }

        public void onCancelPendingInputEvents() {
            mView.onCancelPendingInputEvents();
        }

        public boolean onCapturedPointerEvent(MotionEvent event) {
            return mView.onCapturedPointerEvent(event);
        }

        public boolean onCheckIsTextEditor() {
            return mView.onCheckIsTextEditor();
        }

        /**
         * The base View returns null because it is not a text editor.
         */
        @Nullable
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return mView.onCreateInputConnection(outAttrs);
        }

        public boolean onDragEvent(DragEvent event) {
            return mView.onDragEvent(event);
        }

        public void onDrawForeground(Canvas canvas) {
            mView.onDrawForeground(canvas);
        }

        /**
         * Returns false, dropping the event, when filtering of obscured touches is on and the
         * window is marked obscured.
         */
        public boolean onFilterTouchEventForSecurity(MotionEvent event) {
            return mView.onFilterTouchEventForSecurity(event);
        }

        public void onFinishTemporaryDetach() {
            mView.onFinishTemporaryDetach();
        }

        public boolean onGenericMotionEvent(MotionEvent event) {
            return mView.onGenericMotionEvent(event);
        }

        public void onHoverChanged(boolean hovered) {
            mView.onHoverChanged(hovered);
        }

        public boolean onHoverEvent(MotionEvent event) {
            return mView.onHoverEvent(event);
        }

        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            mView.onInitializeAccessibilityEvent(event);
        }

        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            mView.onInitializeAccessibilityNodeInfo(info);
        }

        /**
         * For DPAD center or Enter on an enabled clickable row this presses the view; the click
         * itself runs in onKeyUp.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return mView.onKeyDown(keyCode, event);
        }

        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return mView.onKeyLongPress(keyCode, event);
        }

        public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            return mView.onKeyMultiple(keyCode, repeatCount, event);
        }

        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            return mView.onKeyPreIme(keyCode, event);
        }

        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            return mView.onKeyShortcut(keyCode, event);
        }

        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return mView.onKeyUp(keyCode, event);
        }

        public void onPointerCaptureChange(boolean hasCapture) {
            mView.onPointerCaptureChange(hasCapture);
        }

        public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
            mView.onPopulateAccessibilityEvent(event);
        }

        public void onProvideAutofillStructure(ViewStructure structure, int flags) {
            mView.onProvideAutofillStructure(structure, flags);
        }

        public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
            mView.onProvideAutofillVirtualStructure(structure, flags);
        }

        public void onProvideStructure(ViewStructure structure) {
            mView.onProvideStructure(structure);
        }

        public void onProvideVirtualStructure(ViewStructure structure) {
            mView.onProvideVirtualStructure(structure);
        }

        public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
            return mView.onResolvePointerIcon(event, pointerIndex);
        }

        public void onRtlPropertiesChanged(int layoutDirection) {
            mView.onRtlPropertiesChanged(layoutDirection);
        }

        public void onScreenStateChanged(int screenState) {
            mView.onScreenStateChanged(screenState);
        }

        public void onStartTemporaryDetach() {
            mView.onStartTemporaryDetach();
        }

        /**
         * Calls the view's own touch handling and bypasses any OnTouchListener; a tap ending here
         * runs the click listener.
         */
        public boolean onTouchEvent(MotionEvent event) {
            return mView.onTouchEvent(event);
        }

        public boolean onTrackballEvent(MotionEvent event) {
            return mView.onTrackballEvent(event);
        }

        public void onVisibilityAggregated(boolean isVisible) {
            mView.onVisibilityAggregated(isVisible);
        }

        public void onWindowFocusChanged(boolean hasWindowFocus) {
            mView.onWindowFocusChanged(hasWindowFocus);
        }

        public void onWindowSystemUiVisibilityChanged(int visible) {
            mView.onWindowSystemUiVisibilityChanged(visible);
        }

        public boolean performAccessibilityAction(int action, @Nullable Bundle arguments) {
            return mView.performAccessibilityAction(action, arguments);
        }

        /**
         * Sends the click accessibility event and, when a listener is set, plays the click sound
         * and calls it, so setProductName's spring and product callback run. Returns false when no
         * listener is set.
         */
        public boolean performClick() {
            return mView.performClick();
        }

        public boolean performContextClick() {
            return mView.performContextClick();
        }

        public boolean performContextClick(float x, float y) {
            return mView.performContextClick(x, y);
        }

        /**
         * Returns false when haptic feedback is disabled on the view, unless flags ask to ignore
         * that setting.
         */
        public boolean performHapticFeedback(int feedbackConstant) {
            return mView.performHapticFeedback(feedbackConstant);
        }

        public boolean performHapticFeedback(int feedbackConstant, int flags) {
            return mView.performHapticFeedback(feedbackConstant, flags);
        }

        public boolean performLongClick() {
            return mView.performLongClick();
        }

        public boolean performLongClick(float x, float y) {
            return mView.performLongClick(x, y);
        }

        public void playSoundEffect(int soundConstant) {
            mView.playSoundEffect(soundConstant);
        }

        /**
         * Runs action on the UI thread. While the row is detached, the action waits in a queue
         * until it attaches. Returns false if the action could not be queued.
         */
        public boolean post(Runnable action) {
            return mView.post(action);
        }

        /**
         * Same as post, after at least delayMillis.
         */
        public boolean postDelayed(Runnable action, long delayMillis) {
            return mView.postDelayed(action, delayMillis);
        }

        /**
         * Can be called from a background thread; it asks the UI thread to invalidate the row.
         */
        public void postInvalidate() {
            mView.postInvalidate();
        }

        public void postInvalidate(int left, int top, int right, int bottom) {
            mView.postInvalidate(left, top, right, bottom);
        }

        public void postInvalidateDelayed(long delayMilliseconds) {
            mView.postInvalidateDelayed(delayMilliseconds);
        }

        public void postInvalidateDelayed(long delayMilliseconds, int left, int top, int right, int bottom) {
            mView.postInvalidateDelayed(delayMilliseconds, left, top, right, bottom);
        }

        public void postInvalidateOnAnimation() {
            mView.postInvalidateOnAnimation();
        }

        public void postInvalidateOnAnimation(int left, int top, int right, int bottom) {
            mView.postInvalidateOnAnimation(left, top, right, bottom);
        }

        /**
         * Runs action on the next animation frame.
         */
        public void postOnAnimation(Runnable action) {
            mView.postOnAnimation(action);
        }

        public void postOnAnimationDelayed(Runnable action, long delayMillis) {
            mView.postOnAnimationDelayed(action, delayMillis);
        }

        public void refreshDrawableState() {
            mView.refreshDrawableState();
        }

        public void releasePointerCapture() {
            mView.releasePointerCapture();
        }

        /**
         * Removes pending actions this row queued through post, postDelayed or postOnAnimation.
         */
        public boolean removeCallbacks(Runnable action) {
            return mView.removeCallbacks(action);
        }

        public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
            mView.removeOnAttachStateChangeListener(listener);
        }

        public void removeOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
            mView.removeOnLayoutChangeListener(listener);
        }

        public void removeOnUnhandledKeyEventListener(View.OnUnhandledKeyEventListener listener) {
            mView.removeOnUnhandledKeyEventListener(listener);
        }

        public void requestApplyInsets() {
            mView.requestApplyInsets();
        }

        @Deprecated
        public void requestFitSystemWindows() {
            mView.requestFitSystemWindows();
        }

        /**
         * Returns false when the row cannot take focus, for example when it is not focusable or
         * not visible.
         */
        public boolean requestFocus() {
            return mView.requestFocus();
        }

        public boolean requestFocus(int direction) {
            return mView.requestFocus(direction);
        }

        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            return mView.requestFocus(direction, previouslyFocusedRect);
        }

        public boolean requestFocusFromTouch() {
            return mView.requestFocusFromTouch();
        }

        /**
         * Marks this view and its ancestors for a new layout pass; the setLayoutParams call in
         * onBindViewHolder triggers the same for the background.
         */
        public void requestLayout() {
            mView.requestLayout();
        }

        public void requestPointerCapture() {
            mView.requestPointerCapture();
        }

        public boolean requestRectangleOnScreen(Rect rectangle) {
            return mView.requestRectangleOnScreen(rectangle);
        }

        public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
            return mView.requestRectangleOnScreen(rectangle, immediate);
        }

        public void requestUnbufferedDispatch(MotionEvent event) {
            mView.requestUnbufferedDispatch(event);
        }

        /**
         * Throws IllegalArgumentException when no view has the id, where findViewById returns
         * null.
         */
        public <T extends View> T requireViewById(int id) {
            return mView.requireViewById(id);
        }

        public void resetPivot() {
            mView.resetPivot();
        }

        public boolean restoreDefaultFocus() {
            return mView.restoreDefaultFocus();
        }

        /**
         * The container is keyed by view id, so only views that have an id and have saving enabled
         * are restored.
         */
        public void restoreHierarchyState(SparseArray<Parcelable> container) {
            mView.restoreHierarchyState(container);
        }

        /**
         * Writes state under each view's id; views without an id are skipped.
         */
        public void saveHierarchyState(SparseArray<Parcelable> container) {
            mView.saveHierarchyState(container);
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            mView.scheduleDrawable(who, what, when);
        }

        /**
         * Moves the row's own content by x and y pixels; it does not scroll the list.
         */
        public void scrollBy(int x, int y) {
            mView.scrollBy(x, y);
        }

        public void scrollTo(int x, int y) {
            mView.scrollTo(x, y);
        }

        public void sendAccessibilityEvent(int eventType) {
            mView.sendAccessibilityEvent(eventType);
        }

        public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
            mView.sendAccessibilityEventUnchecked(event);
        }

        public void setAccessibilityDelegate(View.AccessibilityDelegate delegate) {
            mView.setAccessibilityDelegate(delegate);
        }

        public void setAccessibilityHeading(boolean isHeading) {
            mView.setAccessibilityHeading(isHeading);
        }

        public void setAccessibilityLiveRegion(int mode) {
            mView.setAccessibilityLiveRegion(mode);
        }

        public void setAccessibilityPaneTitle(@Nullable CharSequence accessibilityPaneTitle) {
            mView.setAccessibilityPaneTitle(accessibilityPaneTitle);
        }

        public void setAccessibilityTraversalAfter(int afterId) {
            mView.setAccessibilityTraversalAfter(afterId);
        }

        public void setAccessibilityTraversalBefore(int beforeId) {
            mView.setAccessibilityTraversalBefore(beforeId);
        }

        public void setActivated(boolean activated) {
            mView.setActivated(activated);
        }

        /**
         * 0 is fully transparent and 1 is opaque. The value stays for later binds of this holder
         * because binding does not reset it.
         */
        public void setAlpha(float alpha) {
            mView.setAlpha(alpha);
        }

        public void setAnimation(Animation animation) {
            mView.setAnimation(animation);
        }

        public void setAutofillHints(@Nullable String... autofillHints) {
            mView.setAutofillHints(autofillHints);
        }

        public void setAutofillId(@Nullable AutofillId id) {
            mView.setAutofillId(id);
        }

        /**
         * Replaces the row root's background, not the image in mBackgroundView.
         */
        public void setBackground(Drawable background) {
            mView.setBackground(background);
        }

        public void setBackgroundColor(int color) {
            mView.setBackgroundColor(color);
        }

        @Deprecated
        public void setBackgroundDrawable(Drawable background) {
            mView.setBackgroundDrawable(background);
        }

        /**
         * A resource id of 0 removes the background.
         */
        public void setBackgroundResource(int resid) {
            mView.setBackgroundResource(resid);
        }

        public void setBackgroundTintList(@Nullable ColorStateList tint) {
            mView.setBackgroundTintList(tint);
        }

        public void setBackgroundTintMode(@Nullable  PorterDuff.Mode tintMode) {
            mView.setBackgroundTintMode(tintMode);
        }

        public void setBottom(int bottom) {
            mView.setBottom(bottom);
        }

        public void setCameraDistance(float distance) {
            mView.setCameraDistance(distance);
        }

        public void setClickable(boolean clickable) {
            mView.setClickable(clickable);
        }

        /**
         * null removes the clipping.
         */
        public void setClipBounds(Rect clipBounds) {
            mView.setClipBounds(clipBounds);
        }

        public void setClipToOutline(boolean clipToOutline) {
            mView.setClipToOutline(clipToOutline);
        }

        public void setContentDescription(CharSequence contentDescription) {
            mView.setContentDescription(contentDescription);
        }

        public void setContextClickable(boolean contextClickable) {
            mView.setContextClickable(contextClickable);
        }

        public void setDefaultFocusHighlightEnabled(boolean defaultFocusHighlightEnabled) {
            mView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
        }

        @Deprecated
        public void setDrawingCacheBackgroundColor(int color) {
            mView.setDrawingCacheBackgroundColor(color);
        }

        @Deprecated
        public void setDrawingCacheEnabled(boolean enabled) {
            mView.setDrawingCacheEnabled(enabled);
        }

        @Deprecated
        public void setDrawingCacheQuality(int quality) {
            mView.setDrawingCacheQuality(quality);
        }

        public void setDuplicateParentStateEnabled(boolean enabled) {
            mView.setDuplicateParentStateEnabled(enabled);
        }

        public void setElevation(float elevation) {
            mView.setElevation(elevation);
        }

        /**
         * A disabled row keeps its listener but ignores taps, so neither the spring nor the
         * product callback fires.
         */
        public void setEnabled(boolean enabled) {
            mView.setEnabled(enabled);
        }

        public void setFadingEdgeLength(int length) {
            mView.setFadingEdgeLength(length);
        }

        public void setFilterTouchesWhenObscured(boolean enabled) {
            mView.setFilterTouchesWhenObscured(enabled);
        }

        public void setFitsSystemWindows(boolean fitSystemWindows) {
            mView.setFitsSystemWindows(fitSystemWindows);
        }

        public void setFocusable(int focusable) {
            mView.setFocusable(focusable);
        }

        public void setFocusable(boolean focusable) {
            mView.setFocusable(focusable);
        }

        public void setFocusableInTouchMode(boolean focusableInTouchMode) {
            mView.setFocusableInTouchMode(focusableInTouchMode);
        }

        public void setFocusedByDefault(boolean isFocusedByDefault) {
            mView.setFocusedByDefault(isFocusedByDefault);
        }

        public void setForeground(Drawable foreground) {
            mView.setForeground(foreground);
        }

        public void setForegroundGravity(int gravity) {
            mView.setForegroundGravity(gravity);
        }

        public void setForegroundTintList(@Nullable ColorStateList tint) {
            mView.setForegroundTintList(tint);
        }

        public void setForegroundTintMode(@Nullable  PorterDuff.Mode tintMode) {
            mView.setForegroundTintMode(tintMode);
        }

        public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
            mView.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        }

        public void setHasTransientState(boolean hasTransientState) {
            mView.setHasTransientState(hasTransientState);
        }

        public void setHorizontalFadingEdgeEnabled(boolean horizontalFadingEdgeEnabled) {
            mView.setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled);
        }

        public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
            mView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }

        public void setHovered(boolean hovered) {
            mView.setHovered(hovered);
        }

        public void setId(int id) {
            mView.setId(id);
        }

        public void setImportantForAccessibility(int mode) {
            mView.setImportantForAccessibility(mode);
        }

        public void setImportantForAutofill(int mode) {
            mView.setImportantForAutofill(mode);
        }

        public void setKeepScreenOn(boolean keepScreenOn) {
            mView.setKeepScreenOn(keepScreenOn);
        }

        public void setKeyboardNavigationCluster(boolean isCluster) {
            mView.setKeyboardNavigationCluster(isCluster);
        }

        public void setLabelFor(int id) {
            mView.setLabelFor(id);
        }

        public void setLayerPaint(Paint paint) {
            mView.setLayerPaint(paint);
        }

        public void setLayerType(int layerType, Paint paint) {
            mView.setLayerType(layerType, paint);
        }

        public void setLayoutDirection(int layoutDirection) {
            mView.setLayoutDirection(layoutDirection);
        }

        /**
         * Replaces the params RecyclerView gave the row and requests a new layout.
         */
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            mView.setLayoutParams(params);
        }

        public void setLeft(int left) {
            mView.setLeft(left);
        }

        public void setLongClickable(boolean longClickable) {
            mView.setLongClickable(longClickable);
        }

        public void setMinimumHeight(int minHeight) {
            mView.setMinimumHeight(minHeight);
        }

        public void setMinimumWidth(int minWidth) {
            mView.setMinimumWidth(minWidth);
        }

        public void setNestedScrollingEnabled(boolean enabled) {
            mView.setNestedScrollingEnabled(enabled);
        }

        public void setNextClusterForwardId(int nextClusterForwardId) {
            mView.setNextClusterForwardId(nextClusterForwardId);
        }

        public void setNextFocusDownId(int nextFocusDownId) {
            mView.setNextFocusDownId(nextFocusDownId);
        }

        public void setNextFocusForwardId(int nextFocusForwardId) {
            mView.setNextFocusForwardId(nextFocusForwardId);
        }

        public void setNextFocusLeftId(int nextFocusLeftId) {
            mView.setNextFocusLeftId(nextFocusLeftId);
        }

        public void setNextFocusRightId(int nextFocusRightId) {
            mView.setNextFocusRightId(nextFocusRightId);
        }

        public void setNextFocusUpId(int nextFocusUpId) {
            mView.setNextFocusUpId(nextFocusUpId);
        }

        public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
            mView.setOnApplyWindowInsetsListener(listener);
        }

        public void setOnCapturedPointerListener(View.OnCapturedPointerListener l) {
            mView.setOnCapturedPointerListener(l);
        }

        /**
         * setProductName calls this on every bind and replaces the previous listener. Passing null
         * still leaves the row clickable.
         */
        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            mView.setOnClickListener(listener);
        }

        public void setOnContextClickListener(View.OnContextClickListener l) {
            mView.setOnContextClickListener(l);
        }

        public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener) {
            mView.setOnCreateContextMenuListener(listener);
        }

        public void setOnDragListener(View.OnDragListener l) {
            mView.setOnDragListener(l);
        }

        public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
            mView.setOnFocusChangeListener(l);
        }

        public void setOnGenericMotionListener(View.OnGenericMotionListener listener) {
            mView.setOnGenericMotionListener(listener);
        }

        public void setOnHoverListener(View.OnHoverListener l) {
            mView.setOnHoverListener(l);
        }

        public void setOnKeyListener(View.OnKeyListener l) {
            mView.setOnKeyListener(l);
        }

        /**
         * Like setOnClickListener, this also makes the row long-clickable.
         */
        public void setOnLongClickListener(@Nullable View.OnLongClickListener listener) {
            mView.setOnLongClickListener(listener);
        }

        public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
            mView.setOnScrollChangeListener(l);
        }

        public void setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener l) {
            mView.setOnSystemUiVisibilityChangeListener(l);
        }

        /**
         * A listener returning true consumes touches before onTouchEvent, so the click listener
         * would no longer fire.
         */
        public void setOnTouchListener(View.OnTouchListener l) {
            mView.setOnTouchListener(l);
        }

        public void setOutlineAmbientShadowColor(int color) {
            mView.setOutlineAmbientShadowColor(color);
        }

        public void setOutlineProvider(ViewOutlineProvider provider) {
            mView.setOutlineProvider(provider);
        }

        public void setOutlineSpotShadowColor(int color) {
            mView.setOutlineSpotShadowColor(color);
        }

        public void setOverScrollMode(int overScrollMode) {
            mView.setOverScrollMode(overScrollMode);
        }

        public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
            mView.setPadding(left, top, right, bottom);
        }

        public void setPaddingRelative(@Px int start, @Px int top, @Px int end, @Px int bottom) {
            mView.setPaddingRelative(start, top, end, bottom);
        }

        public void setPivotX(float pivotX) {
            mView.setPivotX(pivotX);
        }

        public void setPivotY(float pivotY) {
            mView.setPivotY(pivotY);
        }

        public void setPointerIcon(PointerIcon pointerIcon) {
            mView.setPointerIcon(pointerIcon);
        }

        public void setPressed(boolean pressed) {
            mView.setPressed(pressed);
        }

        public void setRevealOnFocusHint(boolean revealOnFocus) {
            mView.setRevealOnFocusHint(revealOnFocus);
        }

        public void setRight(int right) {
            mView.setRight(right);
        }

        public void setRotation(float rotation) {
            mView.setRotation(rotation);
        }

        public void setRotationX(float rotationX) {
            mView.setRotationX(rotationX);
        }

        public void setRotationY(float rotationY) {
            mView.setRotationY(rotationY);
        }

        public void setSaveEnabled(boolean enabled) {
            mView.setSaveEnabled(enabled);
        }

        public void setSaveFromParentEnabled(boolean enabled) {
            mView.setSaveFromParentEnabled(enabled);
        }

        /**
         * Scales about the pivot; the value stays on the row across binds.
         */
        public void setScaleX(float scaleX) {
            mView.setScaleX(scaleX);
        }

        public void setScaleY(float scaleY) {
            mView.setScaleY(scaleY);
        }

        public void setScreenReaderFocusable(boolean screenReaderFocusable) {
            mView.setScreenReaderFocusable(screenReaderFocusable);
        }

        public void setScrollBarDefaultDelayBeforeFade(int scrollBarDefaultDelayBeforeFade) {
            mView.setScrollBarDefaultDelayBeforeFade(scrollBarDefaultDelayBeforeFade);
        }

        public void setScrollBarFadeDuration(int scrollBarFadeDuration) {
            mView.setScrollBarFadeDuration(scrollBarFadeDuration);
        }

        public void setScrollBarSize(int scrollBarSize) {
            mView.setScrollBarSize(scrollBarSize);
        }

        public void setScrollBarStyle(int style) {
            mView.setScrollBarStyle(style);
        }

        public void setScrollContainer(boolean isScrollContainer) {
            mView.setScrollContainer(isScrollContainer);
        }

        public void setScrollIndicators(int indicators) {
            mView.setScrollIndicators(indicators);
        }

        public void setScrollIndicators(int indicators, int mask) {
            mView.setScrollIndicators(indicators, mask);
        }

        public void setScrollX(int value) {
            mView.setScrollX(value);
        }

        public void setScrollY(int value) {
            mView.setScrollY(value);
        }

        public void setScrollbarFadingEnabled(boolean fadeScrollbars) {
            mView.setScrollbarFadingEnabled(fadeScrollbars);
        }

        public void setSelected(boolean selected) {
            mView.setSelected(selected);
        }

        public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
            mView.setSoundEffectsEnabled(soundEffectsEnabled);
        }

        public void setStateListAnimator(StateListAnimator stateListAnimator) {
            mView.setStateListAnimator(stateListAnimator);
        }

        public void setSystemUiVisibility(int visibility) {
            mView.setSystemUiVisibility(visibility);
        }

        /**
         * key must be an application resource id, otherwise the framework throws
         * IllegalArgumentException.
         */
        public void setTag(int key, Object tag) {
            mView.setTag(key, tag);
        }

        public void setTag(Object tag) {
            mView.setTag(tag);
        }

        public void setTextAlignment(int textAlignment) {
            mView.setTextAlignment(textAlignment);
        }

        public void setTextDirection(int textDirection) {
            mView.setTextDirection(textDirection);
        }

        /**
         * null removes the tooltip.
         */
        public void setTooltipText(@Nullable CharSequence tooltipText) {
            mView.setTooltipText(tooltipText);
        }

        public void setTop(int top) {
            mView.setTop(top);
        }

        public void setTouchDelegate(TouchDelegate delegate) {
            mView.setTouchDelegate(delegate);
        }

        public void setTransitionName(String transitionName) {
            mView.setTransitionName(transitionName);
        }

        public void setTranslationX(float translationX) {
            mView.setTranslationX(translationX);
        }

        public void setTranslationY(float translationY) {
            mView.setTranslationY(translationY);
        }

        public void setTranslationZ(float translationZ) {
            mView.setTranslationZ(translationZ);
        }

        public void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled) {
            mView.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
        }

        public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
            mView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }

        public void setVerticalScrollbarPosition(int position) {
            mView.setVerticalScrollbarPosition(position);
        }

        /**
         * A GONE row takes no space, but RecyclerView still counts its position through
         * getItemCount.
         */
        public void setVisibility(int visibility) {
            mView.setVisibility(visibility);
        }

        @Deprecated
        public void setWillNotCacheDrawing(boolean willNotCacheDrawing) {
            mView.setWillNotCacheDrawing(willNotCacheDrawing);
        }

        /**
         * true lets the framework skip this view's own onDraw.
         */
        public void setWillNotDraw(boolean willNotDraw) {
            mView.setWillNotDraw(willNotDraw);
        }

        public void setX(float x) {
            mView.setX(x);
        }

        public void setY(float y) {
            mView.setY(y);
        }

        public void setZ(float z) {
            mView.setZ(z);
        }

        public boolean showContextMenu() {
            return mView.showContextMenu();
        }

        public boolean showContextMenu(float x, float y) {
            return mView.showContextMenu(x, y);
        }

        /**
         * Returns null when no action mode was started.
         */
        public ActionMode startActionMode(ActionMode.Callback callback) {
            return mView.startActionMode(callback);
        }

        public ActionMode startActionMode(ActionMode.Callback callback, int type) {
            return mView.startActionMode(callback, type);
        }

        /**
         * Runs from the next draw; clearAnimation cancels it.
         */
        public void startAnimation(Animation animation) {
            mView.startAnimation(animation);
        }

        /**
         * Deprecated form of startDragAndDrop with the same arguments.
         */
        @Deprecated
        public boolean startDrag(ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
            return mView.startDrag(data, shadowBuilder, myLocalState, flags);
        }

        /**
         * Returns false when the drag could not start, which includes the row being detached.
         */
        public boolean startDragAndDrop(ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
            return mView.startDragAndDrop(data, shadowBuilder, myLocalState, flags);
        }

        /**
         * axes is a bitmask of SCROLL_AXIS_HORIZONTAL and SCROLL_AXIS_VERTICAL. Returns true when
         * a cooperating parent was found.
         */
        public boolean startNestedScroll(int axes) {
            return mView.startNestedScroll(axes);
        }

        public void stopNestedScroll() {
            mView.stopNestedScroll();
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
            mView.unscheduleDrawable(who, what);
        }

        public void unscheduleDrawable(Drawable who) {
            mView.unscheduleDrawable(who);
        }

        /**
         * Affects only a drag this row started.
         */
        public void updateDragShadow(View.DragShadowBuilder shadowBuilder) {
            mView.updateDragShadow(shadowBuilder);
        }

        @Deprecated
        public boolean willNotCacheDrawing() {
            return mView.willNotCacheDrawing();
        }

        public boolean willNotDraw() {
            return mView.willNotDraw();
        }

        /**
         * Gives the lambda in setProductName an explicit handle on the enclosing fragment, the
         * same one whose Adapter created this holder.
         */
        private PrintStoreFragment outerFragment() {
            return PrintStoreFragment.this;
        }
    }
}
