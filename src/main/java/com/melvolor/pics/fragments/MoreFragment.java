/*
 * Shows the More menu as a vertical RecyclerView whose rows come from
 * AppConfig.getMoreSectionItems(), a list of string maps that the adapter reads by position on
 * every count, view type and bind call. A row whose "type" value is "follow" becomes a follow row
 * with four social icons. Every other row becomes a picture card sized from the item spacing read
 * in onViewCreated. Taps spring the tapped view and then call the host activity, which onCreate
 * casts to Communicator: the follow icons call the FollowIntentHost methods, and the cards pass
 * the row's type string to onMoreEntryClicked.
 */
package com.melvolor.pics.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.FollowIntentHost;
import com.melvolor.pics.R;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.GlideUtils;

import java.util.HashMap;

import lombok.NonNull;

/**
 * The More menu: a follow row first, then one picture card per entry of
 * AppConfig.getMoreSectionItems(). A card reports its type to the host.
 */
public final class MoreFragment extends BaseFragment {

  /**
   * This is the row type value that selects the follow layout. A row with no "type" key makes
   * equals false, so that row and any row of another type get a picture card.
   */
  private static final String TYPE_FOLLOW = "follow";

  @BindView(R.id.more_fragment_recycler_view) RecyclerView mRecyclerView;

  @NonNull private Communicator mCommunicator;
  /**
   * This holds the horizontal item spacing in pixels, read from resources in onViewCreated before
   * the adapter is set. ItemHolder.setItem doubles it when sizing each card, and it is 0 until
   * that read.
   */
  @Px private int mItemSpacing;

  public MoreFragment() {}

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentActivity activity = getActivity();
    // The cast happens once, during creation, so a host without Communicator fails here rather
    // than at the first tap, and later taps use mCommunicator with no further check.
    if (!(activity instanceof Communicator)) throw new IllegalStateException("activity does not implement Communicator");
    mCommunicator = (Communicator) activity;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_more, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(getString(R.string.more));
    mItemSpacing = getResources().getDimensionPixelSize(R.dimen.more_item_horizontal_spacing);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(new Adapter());
  }

  /**
   * The host activity must implement this. onCreate rejects any activity that does not.
   */
  public interface Communicator extends FollowIntentHost {
    /**
     * Receives the entry's type: challenge, print, share, contact or settings.
     */
    void onMoreEntryClicked(@NonNull String section);
  }

  /**
   * Reads the menu list live: AppConfig rebuilds it in place when the remote config arrives.
   */
  private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type values returned by getItemViewType. onCreateViewHolder treats any
     * value other than TYPE_FOLLOW_ROW as a card.
     */
    private static final int TYPE_FOLLOW_ROW = 0, TYPE_ITEM = 1;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      if (viewType == TYPE_FOLLOW_ROW) {
        return new FollowHolder(inflater.inflate(R.layout.more_follow_item, parent, false));
      }
      return new ItemHolder(inflater.inflate(R.layout.more_item, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The row map is fetched for both holder kinds, but the follow row ignores it and only sets
      // its heading. It picks the pet text when AppConfig.isPetPics() is true and upper-cases it
      // in the default locale.
      final HashMap<String, String> item = AppConfig.getMoreSectionItems().get(position);
      if (holder instanceof ItemHolder) {
        ((ItemHolder) holder).setItem(item);
      } else if (holder instanceof FollowHolder) {
        ((FollowHolder) holder).mTitleView.setText(getString(AppConfig.isPetPics() ? R.string.show_some_ruv : R.string.show_some_love).toUpperCase());
      }
    }

    @Override public int getItemCount() {
      return AppConfig.getMoreSectionItems().size();
    }

    @Override public int getItemViewType(int position) {
      return TYPE_FOLLOW.equals(AppConfig.getMoreSectionItems().get(position).get("type")) ? TYPE_FOLLOW_ROW : TYPE_ITEM;
    }
  }

  final class FollowHolder extends RecyclerView.ViewHolder {
    @NonNull final TextView mTitleView;

    FollowHolder(@NonNull View view) {
      super(view);
      // The title is looked up by id, while ButterKnife.bind wires the four @OnClick icon handlers
      // below to this holder.
      mTitleView = view.findViewById(R.id.more_follow_title);
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.icon_facebook) void onFacebookClick(@NonNull View view) {
      // Each icon springs itself first and then calls the matching FollowIntentHost method on the
      // host.
      springView(view, () -> mCommunicator.onFollowFacebookPressed());
    }

    @OnClick(R.id.icon_twitter) void onTwitterClick(@NonNull View view) {
      springView(view, () -> mCommunicator.onFollowTwitterPressed());
    }

    @OnClick(R.id.icon_instagram) void onInstagramClick(@NonNull View view) {
      springView(view, () -> mCommunicator.onFollowInstagramPressed());
    }

    @OnClick(R.id.icon_pinterest) void onPinterestClick(@NonNull View view) {
      springView(view, () -> mCommunicator.onFollowPinterestPressed());
    }
  }

  final class ItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.more_item_title) TextView mTitleView;
    @BindView(R.id.more_item_background) ImageView mBackgroundView;

    ItemHolder(@NonNull View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * Sizes the card as the print store does, then sets title, picture and the tap that reports
     * the entry's type.
     */
    void setItem(@NonNull HashMap<String, String> item) {
      // The card size comes from DeviceUtils.getMagicSize with twice the item spacing. On every
      // bind it is set as new LinearLayout params on the background, replacing the ones from the
      // layout.
      final Point size = DeviceUtils.getMagicSize(itemView.getContext(), mItemSpacing * 2);
      mBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(size.x, size.y));
      mTitleView.setText(item.get("title"));
      GlideUtils.loadAsset(MoreFragment.this, item.get("image")).into(mBackgroundView);
      // The type is captured at bind time, so a recycled holder reports the row it was last bound
      // to. The listener springs the picture rather than the whole row before reporting.
      final String type = item.get("type");
      itemView.setOnClickListener(view -> springView(mBackgroundView, () -> mCommunicator.onMoreEntryClicked(type)));
    }
  }
}
