/*
 * Shows the free and paid fonts in one list with sticky headers and reports taps to the hosting
 * activity, which must implement Communicator. The fragment arguments hold the current font key
 * and the scroll state. onCreate reads them, onDestroyView writes the scroll state back, and
 * onViewCreated restores it once the adapter is set, so a rebuilt view reopens where it was.
 * FontAdapter puts free fonts before paid ones; that boundary index picks the header layout, dims
 * locked rows and decides whether a tap selects a font or reports it locked.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.TypefaceCache;

import java.util.ArrayList;

import lombok.NonNull;

import me.grantland.widget.AutofitHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Font picker fragment
 */
public final class FontPickerFragment extends BaseFragment {
   /**
    * Argument keys: values are written through updateStringArgument and updateIntArgument and read
    * again in onCreate and updateSelectedFontIndex.
    */
   private static final String ARG_CURRENT_FONT = "currentFont";
   private static final String ARG_SCROLL_INDEX = "scrollIndex";
   private static final String ARG_SCROLL_POSITION = "scrollPosition";

   @BindView(R.id.blur_view) ImageView mBlurView;
   @BindView(R.id.font_list_view) StickyListHeadersListView mListView;
   @Nullable private FontAdapter mAdapter;
   /**
    * Set in onActivityCreated; the item and header click listeners call it.
    */
   @NonNull private Communicator mCommunicator;
   @Nullable private AppConfig.Font mCurrentFont;
   private int mScrollIndex;
   private int mScrollPosition;

   /**
    * Communicator interface for communicating with hosting activity
    */
   public interface Communicator {
      void onFontSelected(@NonNull AppConfig.Font font);

      void onLockedFontSelected(@Nullable AppConfig.Font font);
   }

   @SuppressWarnings("PMD.NullAssignment")
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      Activity activity = getActivity();
      // Fails when the fragment attaches, not on the first tap, if the host cannot receive the
      // callbacks.
      if (!(activity instanceof Communicator)) {
         throw new IllegalStateException("activity does not implement Communicator");
      }
      mCommunicator = (Communicator) activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      // Arguments must be present or this throws. A missing scroll key reads as 0, so the list
      // then opens at the top.
      mCurrentFont = AppConfig.getFont(args.getString(ARG_CURRENT_FONT,
              null));
      mScrollIndex = args.getInt(ARG_SCROLL_INDEX);
      mScrollPosition = args.getInt(ARG_SCROLL_POSITION);
   }

   @SuppressWarnings("PMD.NullAssignment")
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_fontpicker, container, false);
   }

   @SuppressWarnings("PMD.NullAssignment")
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      final FragmentActivity activity = getActivity();
      if (activity == null) {
         return;
      }

      // Taps go through springView, whose callback picks the action. Rows before the paid index,
      // or any row once the pack is bought, select the font; other rows are reported as locked.
      // With 4 free fonts, position 3 selects, and position 4 is locked while the pack is unpaid.
      mListView.setOnItemClickListener((parent, view1, position, id) ->
              springView(view1, () -> {
                 if (mAdapter == null) {
                    return;
                 }
                 AppConfig.Font font = mAdapter.getItem(position);
                 if (position
                         < mAdapter.getPaidFontsIndex()
                         || AppConfig.isFontPackPurchased(activity)) {
                    mCommunicator.onFontSelected(font);
                 } else {
                    mCommunicator.onLockedFontSelected(font);
                 }
              }));

      // Header taps act only while the pack is unpaid, and pass null because a header is not a
      // font.
      mListView.setOnHeaderClickListener((StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) -> {
       if (!AppConfig.isFontPackPurchased(activity)) {
          mCommunicator.onLockedFontSelected(null);
       }
      });

      // The adapter is set before the scroll restore below, so the saved index refers to rows of
      // this adapter.
      mAdapter = new FontAdapter(mCurrentFont);
      mListView.setAdapter(mAdapter);

      updateSelectedFontIndex();

      setTitle(getString(R.string.select_font).toUpperCase());

      // Reads the blurred backdrop from the cache file blurred.jpg. decodeFile returns null when
      // that file is missing or unreadable, which leaves the image view empty. DARKEN dims the
      // image with the blur_filter colour.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      String cache = getActivity().getCacheDir().getAbsolutePath();
      Bitmap background = BitmapFactory.decodeFile(cache + "/blurred.jpg",
              options);
      mBlurView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.blur_filter), PorterDuff.Mode.DARKEN);
      mBlurView.setImageBitmap(background);
   }

   @Override
   public void onDestroyView() {
      // Saves the first visible row and its top offset inside the padding. For example, a first
      // child at top 30 with padding 10 stores an offset of 20; with no children the offset is 0.
      mScrollIndex = mListView.getFirstVisiblePosition();
      updateIntArgument(ARG_SCROLL_INDEX, mScrollIndex);
      View v = mListView.getChildAt(0);
      mScrollPosition = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
      updateIntArgument(ARG_SCROLL_POSITION, mScrollPosition);

      super.onDestroyView();
   }

   private void updateSelectedFontIndex() {
      Bundle args = getArguments();
      mScrollIndex = args.getInt(ARG_SCROLL_INDEX);
      mScrollPosition = args.getInt(ARG_SCROLL_POSITION);
      // Restores only when both values are non-negative. A first row scrolled partly above the
      // padding gives a negative offset, and the list then keeps its default position.
      if (mScrollIndex >= 0 && mScrollPosition >= 0) {
         mListView.setSelectionFromTop(mScrollIndex, mScrollPosition);
      }
   }

   /**
    * Update the currently selected font
    * @param font the new font
    */
   @SuppressWarnings("PMD.NullAssignment")
   public void updateCurrentFont(@Nullable AppConfig.Font font) {
      // Compares by identity. A null current font never matches, so passing null twice still
      // rewrites the argument and redraws.
      if (mCurrentFont != null && mCurrentFont == font) { // no update
         return;
      }

      mCurrentFont = font;

      // The key lets onCreate rebuild the font through AppConfig.getFont.
      updateStringArgument(ARG_CURRENT_FONT, (font == null) ? null : font.key);

      // Before the view exists there is no adapter; the stored mCurrentFont is handed to the
      // adapter built in onViewCreated.
      if (mAdapter != null) {
         mAdapter.setCurrentFont(mCurrentFont);
         mAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Adapter for the font list view
    */
   private static class FontAdapter extends BaseAdapter implements StickyListHeadersAdapter {
      /**
       * Free fonts come first, then paid ones, and mPaidFontsIndex is the free count. For example,
       * 4 free and 6 paid fonts give index 4, so positions 4 to 9 are paid.
       */
      @NonNull private final ArrayList<AppConfig.Font> mItems = new ArrayList<>();
      @Nullable private AppConfig.Font mCurrentFont;
      private int mPaidFontsIndex;

      /**
       * Constructor
       * @param currentFont current font
       */
      FontAdapter(@Nullable AppConfig.Font currentFont) {
         mCurrentFont = currentFont;
         mItems.addAll(AppConfig.getFreeFonts());
         mPaidFontsIndex = mItems.size();
         mItems.addAll(AppConfig.getPaidFonts());
      }

      @NonNull
      public ArrayList<AppConfig.Font> getItems() {
         return mItems;
      }

      @Nullable
      public AppConfig.Font getCurrentFont() {
         return mCurrentFont;
      }

      public void setCurrentFont(@Nullable AppConfig.Font currentFont) {
         mCurrentFont = currentFont;
      }

      public int getPaidFontsIndex() {
         return mPaidFontsIndex;
      }

      // BaseAdapter methods

      @Override
      public int getCount() {
         return mItems.size();
      }

      @Override
      public AppConfig.Font getItem(int position) {
         return mItems.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @SuppressLint("InflateParams")
      @SuppressWarnings("PMD.NullAssignment")
      @Override
      public View getView(int position, @Nullable View convertView, ViewGroup parent) {
         ItemViewHolder holder;
         Context context = parent.getContext();
         // Only new rows are inflated and tagged with a holder; recycled rows reuse the holder
         // stored in their tag.
         if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_row, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (ItemViewHolder) convertView.getTag();
         }
         AppConfig.Font font = getItem(position);
         holder.textView.setText(font.name);
         Typeface typeface = TypefaceCache.get(context, font.file);
         holder.textView.setTypeface(typeface);

         AutofitHelper.create(holder.textView);

         // Paid rows are drawn at 0.7 alpha until the pack is purchased.
         float alpha = (position >= mPaidFontsIndex && !AppConfig.isFontPackPurchased(context)) ? 0.7f : 1.0f;
         holder.textView.setAlpha(alpha);

         // Identity comparison: the current font's row gets the accent colour and every other row
         // white.
         @ColorRes int color = (mCurrentFont == font) ? R.color.color_accent : R.color.white;
         holder.textView.setTextColor(ContextCompat.getColor(context, color));

         return convertView;
      }

      // StickyListHeadersAdapter methods

      @Override
      public long getHeaderId(int position) {
         // There are two header groups: id 0 for free positions and id 1 for paid ones.
         return position < mPaidFontsIndex ? 0 : 1;
      }

      @SuppressWarnings("PMD.NullAssignment")
      @Override
      public View getHeaderView(int position, @Nullable View convertView, ViewGroup parent) {
         // A recycled header may come from the other group. It is inflated again unless
         // isCorrectHeader matches its holder to this position's group.
         HeaderViewHolder holder = (convertView != null) ? (HeaderViewHolder) convertView.getTag() : null;
         Context context = parent.getContext();
         if (convertView == null || !isCorrectHeader(position, holder)) {
            @LayoutRes int layout = (position < mPaidFontsIndex) ? R.layout.empty_header : R.layout.font_header;
            convertView = View.inflate(context, layout, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
         }

         // Only a holder with a lock view has its visibility set; the lock shows while the pack is
         // unpaid.
         if (holder.lockView != null) {
            holder.lockView.setVisibility(AppConfig.isFontPackPurchased(context) ? View.GONE : View.VISIBLE);
         }

         return convertView;
      }

      /**
       * A holder without a text view counts as the free-fonts header, and one with a text view as
       * the paid header. With index 4, position 2 needs textView null and position 5 needs it set.
       */
      private boolean isCorrectHeader(int position, @Nullable HeaderViewHolder holder) {
         return holder != null && ((position < mPaidFontsIndex && holder.textView == null)
                 || (position >= mPaidFontsIndex && holder.textView != null));
      }
   }

   /**
    * View holder for header view
    */
   static class HeaderViewHolder {
      @BindView(R.id.header_text) @Nullable TextView textView;
      @BindView(R.id.lock) @Nullable ImageView lockView;

      HeaderViewHolder(@NonNull View view) {
         if (view == null) {
            throw new NullPointerException("view");
         }
         // The header binding leaves textView and lockView null when the layout lacks them.
         ButterKnife.bind(this, view);
      }
   }

   /**
    * View holder for item view
    */
   static class ItemViewHolder {
      @BindView(R.id.text_view) TextView textView;

      ItemViewHolder(@NonNull View view) {
         if (view == null) {
            throw new NullPointerException("view");
         }
         ButterKnife.bind(this, view);
      }
   }
}
