/*
 * Shows one artwork category's subcategories as a sticky-header list over a blurred background
 * image read from the cache directory, with up to two overlay thumbnails per row.
 * reloadSubcategories flattens the category into pairs of overlay names and records which
 * subcategory owns each row. The inner Adapter reads those two shared collections to draw rows and
 * headers, one header per subcategory. Taps reach the hosting activity through Communicator, which
 * onCreate requires; locked subcategories go to onLockedOverlaySelected rather than
 * onOverlaySelected.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ArtworkCategory;
import com.melvolor.pics.ArtworkSubcategory;
import com.melvolor.pics.R;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.ImageUtils;
import com.melvolor.pics.util.ObjectUtils;

import java.util.ArrayList;

import lombok.NonNull;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ArtworkSubcategoryPickerFragment extends BaseFragment {
    private static final String ARG_CATEGORY = "category";

    /**
     * Maps a row position to its owning subcategory; reloadSubcategories keeps it parallel to
     * mItems, entry for entry.
     */
    @NonNull
    private final SparseArray<ArtworkSubcategory> mSubcategoriesByPosition = new SparseArray<>();
    @NonNull
    private final ArrayList<Pair<String, String>> mItems = new ArrayList<>();

    @NonNull
    private Communicator mCommunicator;
    @NonNull
    private ArtworkCategory mArtworkCategory;

    @BindView(R.id.subcategories_listview)
    StickyListHeadersListView mListView;
    @BindView(R.id.blur_view)
    ImageView mBlurView;

    @Nullable
    private Adapter mAdapter;

    /**
     * The category travels in the arguments Bundle so onCreate can read it back, including when
     * the fragment is re-created.
     */
    public static ArtworkSubcategoryPickerFragment newInstance(ArtworkCategory category) {
        ArtworkSubcategoryPickerFragment fragment = new ArtworkSubcategoryPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        // Fails at creation, not at the first tap, if the host cannot receive the callbacks.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }

        mCommunicator = (Communicator) activity;
        // Relies on the arguments set by newInstance or updateCategory.
        mArtworkCategory = getArguments().getParcelable(ARG_CATEGORY);
        ObjectUtils.validateNonNull(mArtworkCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subcategories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mArtworkCategory.displayName.toUpperCase());

        // The adapter exists only after the views are bound, so a reload before this point fills
        // the collections without refreshing any list.
        mAdapter = new Adapter(getActivity());
        mListView.setAdapter(mAdapter);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Activity activity = getActivity();
        // decodeFile returns null when blurred.jpg cannot be read, and the blur view is then left
        // without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.getCacheDir().getAbsolutePath() + "/blurred.jpg", options);

        // DARKEN keeps, for each pixel, the darker of the filter colour and the image.
        mBlurView.setColorFilter(ContextCompat.getColor(activity, R.color.blur_filter), PorterDuff.Mode.DARKEN);
        mBlurView.setImageBitmap(bitmap);
        reloadSubcategories();
    }

    @Override
    @OnClick(R.id.close_button)
    void onClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }

        // The close callback is handed to springView together with the tapped button.
        springView(v, () -> mCommunicator.onArtworkSubcategoryClose());
    }

    /**
     * Swaps the category and writes it back into the arguments so a re-created fragment sees it;
     * rows are not rebuilt until reloadSubcategories runs.
     */
    public void updateCategory(@NonNull ArtworkCategory category) {
        if (category == null) {
            throw new NullPointerException("category");
        }

        mArtworkCategory = category;
        updateParcelableArgument(ARG_CATEGORY, category);
    }

    @SuppressWarnings("ConstantConditions")
    public void reloadSubcategories() {
        FragmentActivity activity = getActivity();
        // Both collections are emptied together so that map keys and list indices start from zero
        // in step.
        mSubcategoriesByPosition.clear();
        mItems.clear();

        for (int i = 0; i < mArtworkCategory.subcategories.size(); i++) {
            ArtworkSubcategory subcategory = mArtworkCategory.subcategories.get(i);

            // Takes overlays two at a time; e.g. five overlays give rows (0,1), (2,3) and
            // (4,null).
            for (int j = 0; j < subcategory.overlays.size(); j += 2) {
                String leftOverlay = subcategory.overlays.get(j);
                String rightOverlay = null;
                int secondPos = j + 1;

                if (secondPos < subcategory.overlays.size()) {
                    rightOverlay = subcategory.overlays.get(secondPos);
                }

                if (activity != null
                        && subcategory.locked
                        && subcategory.productId != null
                        && !AppConfig.isProductPurchased(activity, subcategory.productId)) {
                    // The row is keyed by its index in mItems before it is added, so key and list
                    // position always match.
                    mSubcategoriesByPosition.put(mItems.size(), subcategory);
                    mItems.add(new Pair<>(leftOverlay, rightOverlay));
                } else {
                    mSubcategoriesByPosition.put(mItems.size(), subcategory);
                    mItems.add(new Pair<>(leftOverlay, rightOverlay));
                }
            }
        }

        // Null before onViewCreated; in that case only the data is refreshed.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A subcategory is locked only if it is flagged locked, has a product id, and that product is
     * not purchased; with no activity attached it counts as unlocked.
     */
    private boolean isCategoryLocked(@NonNull ArtworkSubcategory subcategory) {
        if (subcategory == null) {
            throw new NullPointerException("subcategory");
        }

        FragmentActivity activity = getActivity();
        return activity != null
                && subcategory.locked
                && subcategory.productId != null
                && !AppConfig.isProductPurchased(activity, subcategory.productId);
    }

    /**
     * Must be implemented by the hosting activity, which onCreate enforces.
     */
    public interface Communicator {
        void onArtworkSubcategoryClose();

        void onLockedOverlaySelected(ArtworkSubcategory subcategory);

        void onOverlaySelected(ArtworkSubcategory subcategory, String overlayName);
    }

    private final class Adapter extends BaseAdapter implements StickyListHeadersAdapter {
        @NonNull
        private final AssetManager mAssets;

        Adapter(@NonNull Context context) {
            if (context == null) {
                throw new NullPointerException("context");
            }

            // Takes the AssetManager from the application context rather than from the activity
            // passed in.
            mAssets = context.getApplicationContext().getAssets();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ConstantConditions")
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ItemHolder holder;

            // A new row view gets an ItemHolder stored in its tag, and a recycled view reuses the
            // holder found there.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.subcat_row, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            Pair<String, String> pair = getItem(position);

            if (pair.first != null) {
                // Clears any thumbnail left from the row this view showed last.
                if (holder.overlay1.getDrawable() != null) {
                    holder.overlay1.setImageBitmap(null);
                }

                holder.overlay1.setVisibility(View.VISIBLE);
                holder.overlay1Btn.setEnabled(true);
                // Thumbnails are read from assets at svg_thumbs/<name>.png.
                String relPath = "svg_thumbs/" + pair.first + ".png";
                ImageUtils.loadImageFromAssets(holder.overlay1, mAssets, relPath);
            } else {
                // INVISIBLE keeps the left slot's space, while a missing right overlay uses GONE
                // below and collapses.
                holder.overlay1.setVisibility(View.INVISIBLE);
                holder.overlay1Btn.setEnabled(false);
            }

            if (pair.second != null) {
                if (holder.overlay2.getDrawable() != null) {
                    holder.overlay2.setImageBitmap(null);
                }

                holder.overlay2.setVisibility(View.VISIBLE);
                holder.overlay2Btn.setEnabled(true);
                String relPath = "svg_thumbs/" + pair.second + ".png";
                ImageUtils.loadImageFromAssets(holder.overlay2, mAssets, relPath);
            } else {
                holder.overlay2.setVisibility(View.GONE);
                holder.overlay2Btn.setEnabled(false);
            }

            // Sizing is skipped when the left overlay has no AppConfig image, so a recycled view
            // keeps whatever layout params it had.
            AppConfig.Image image1 = AppConfig.getOverlayImage(pair.first);

            if (image1 != null) {
                // Each overlay takes a quarter of the display width
                double overlayWidth = DeviceUtils.getDisplaySize(context).x / 4.0;
                // Scales the base size to a quarter of the screen width; e.g. a 1080-pixel-wide
                // display gives overlayWidth 270, and a 400x600 image gets imageHeight 600 ×
                // 270/400 = 405.
                Integer imageHeight = (int) (image1.baseHeight * (overlayWidth / (image1.baseWidth * 1.0)));
                Integer rowHeight = imageHeight;
                AppConfig.Image image2 = AppConfig.getOverlayImage(pair.second);

                if (image2 != null) {
                    Integer imageHeight2 = (int) (image2.baseHeight * (overlayWidth / image2.baseWidth));
                    // The row takes the taller of the two scaled heights, e.g. 405 and 300 give
                    // 405, and the right slot receives that height and the quarter width.
                    rowHeight = Math.max(imageHeight, imageHeight2);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.overlay2.getLayoutParams();
                    params.width = (int) overlayWidth;
                    params.height = rowHeight;
                }

                // The left slot gets fresh params of imageHeight by rowHeight, then its width is
                // set to the quarter width on that same params object.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageHeight, rowHeight);
                holder.overlay1.setLayoutParams(params);
                params = (RelativeLayout.LayoutParams) holder.overlay1.getLayoutParams();
                params.width = (int) overlayWidth;
            }

            // Neighbouring rows decide the padding: 80 above the first row of a subcategory and 80
            // below its last, so a subcategory with one row gets both. SparseArray.get returns
            // null past the end, and that counts as a different subcategory.
            ArtworkSubcategory subcategory = mSubcategoriesByPosition.get(position);
            ArtworkSubcategory nextSubcategory = mSubcategoriesByPosition.get(position + 1);
            ArtworkSubcategory prevSubcategory = position > 0 ? mSubcategoriesByPosition.get(position - 1) : null;

            if (subcategory != nextSubcategory) {
                if (subcategory != prevSubcategory) {
                    holder.subcatCellLayout.setPadding(0, 80, 0, 80);
                } else {
                    holder.subcatCellLayout.setPadding(0, 0, 0, 80);
                }
            } else {
                if (subcategory != prevSubcategory) {
                    holder.subcatCellLayout.setPadding(0, 80, 0, 0);
                } else {
                    holder.subcatCellLayout.setPadding(0, 0, 0, 0);
                }
            }

            boolean isLocked = isCategoryLocked(subcategory);
            // Rows of a locked subcategory are dimmed to 70% opacity.
            float alpha = isLocked ? 0.7f : 1.0f;
            holder.overlay1.setAlpha(alpha);
            holder.overlay2.setAlpha(alpha);

            // The listeners capture isLocked, subcategory and pair from this bind, and each rebind
            // replaces them, so a tap always acts on the data the row currently shows.
            holder.overlay1Btn.setOnClickListener(v -> {
                getFragment().springView(v, () -> {
                    if (isLocked) {
                        mCommunicator.onLockedOverlaySelected(subcategory);
                    } else {
                        mCommunicator.onOverlaySelected(subcategory, pair.first);
                    }
                });
            });

            holder.overlay2Btn.setOnClickListener(v -> {
                getFragment().springView(v, () -> {
                    if (isLocked) {
                        mCommunicator.onLockedOverlaySelected(subcategory);
                    } else {
                        mCommunicator.onOverlaySelected(subcategory, pair.second);
                    }
                });
            });

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.subcat_header, parent, false);
                holder.text = convertView.findViewById(R.id.header_text);
                holder.lock = convertView.findViewById(R.id.lock);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The header is requested by row position; that row's owning subcategory supplies the
            // title and the lock state.
            ArtworkSubcategory subcategory = mSubcategoriesByPosition.get(position);
            boolean isLocked = isCategoryLocked(subcategory);

            // Header taps only do something for locked subcategories.
            View.OnClickListener onClick = v -> {
                if (isLocked) {
                    mCommunicator.onLockedOverlaySelected(subcategory);
                }
            };

            convertView.setOnClickListener(onClick);
            holder.text.setOnClickListener(onClick);
            holder.lock.setOnClickListener(onClick);
            String subcatName = subcategory.displayName;
            // A null displayName leaves the header with no text.
            holder.text.setText(subcatName != null ? subcatName.toUpperCase() : null);
            holder.lock.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows that return the same subcatId share one header, so consecutive rows of a
            // subcategory sit under a single sticky header.
            return mSubcategoriesByPosition.get(position).subcatId;
        }

        private ArtworkSubcategoryPickerFragment getFragment() {
            return ArtworkSubcategoryPickerFragment.this;
        }

        class HeaderViewHolder {
            TextView text;
            ImageView lock;
        }
    }

    /**
     * ButterKnife.bind in the constructor fills these fields, which stay package-private so the
     * row binding can assign them.
     */
    static final class ItemHolder {
        @BindView(R.id.subcat_cell_layout)
        LinearLayout subcatCellLayout;
        @BindView(R.id.overlay1_button)
        RelativeLayout overlay1Btn;
        @BindView(R.id.overlay2_button)
        RelativeLayout overlay2Btn;
        @BindView(R.id.overlay1_img)
        ImageView overlay1;
        @BindView(R.id.overlay2_img)
        ImageView overlay2;

        ItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
