package com.melvolor.pics.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import lombok.NonNull;

/**
 * Abstracts away much of the often boilerplate code that comes with backing a
 * RecyclerView with a Cursor.  Drives a RecyclerView much the way a CursorAdapter
 * would drive a ListView.
 * <p/>
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * The cursor that is backing this CursorRecyclerViewAdapter and driving the
     * associated RecyclerView.
     */
    @NonNull
    private Cursor mCursor;

    /**
     * A reference to the column that holds a unique identification for the objects
     * referenced in the given Cursor.  Used to keep track of entries as the Cursor's
     * data changes.
     */
    private int mRowIdColumn;

    /**
     * Invalidates the cached data from the adapter.
     */
    private DataSetObserver mDataSetObserver;

    /**
     * Creates a new CursorRecyclerViewAdapter backed by the given Cursor.
     *
     * @param context the context this adapter is created in
     * @param cursor  a cursor containing the data for this adapter to display
     */
    public CursorRecyclerViewAdapter(Context context, @NonNull Cursor cursor) {
        super();

        if (cursor == null) {
            throw new NullPointerException("cursor");
        }

        mCursor = cursor;
        // getColumnIndex gives -1 when there is no "_id" column, while swapCursor throws in that
        // case instead.
        mRowIdColumn = mCursor.getColumnIndex("_id");
        mDataSetObserver = new NotifyingDataSetObserver();
        // The adapter re-notifies RecyclerView whenever the cursor reports a change or
        // invalidation.
        mCursor.registerDataSetObserver(mDataSetObserver);
    }

    /**
     * Gets the Cursor backing this CursorRecyclerViewAdapter.
     * <p/>
     *
     * @return the Cursor backing this CursorRecyclerViewAdapter
     */
    @NonNull
    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Gets the number of items of data this adapter represents.
     * <p/>
     *
     * @return the number of items in this adapter
     */
    @Override
    public int getItemCount() {
        return mCursor.getCount();
    }

    /**
     * Gets the id associated with the item at the given position.
     * <p/>
     *
     * @param position the current position of the item to get an ID for
     * @return the id of the item at the given position, or 0 if the position is invalid
     */
    @Override
    public long getItemId(int position) {
        // A position the cursor cannot reach gives id 0 instead of throwing.
        if (mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        } else {
            return 0;
        }
    }

    /**
     * Always enables stable ids, whatever value is given.
     * <p/>
     *
     * @param hasStableIds ignored
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are forced on because getItemId returns the row's "_id", which lets
        // RecyclerView follow rows across data changes.
        super.setHasStableIds(true);
    }

    /**
     * Moves the cursor to the given position and binds the item there.
     * <p/>
     *
     * @param viewHolder a ViewHolder configured to represent an item from the data set
     * @param position   the position of the item in the list
     */
    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // Subclasses bind from the cursor's current row, so the move has to succeed first.
        if (!mCursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move cursor to position " + position);

        onBindViewHolder(viewHolder, mCursor);
    }

    /**
     * Binds the given ViewHolder to the row the cursor currently points at.
     * <p/>
     *
     * @param holder ViewHolder representing an item from the data set
     * @param cursor backing Cursor
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * Closes the Cursor backing this CursorRecyclerViewAdapter.
     */
    public void closeCursor() {
        mCursor.close();
    }

    /**
     * Changes the underlying cursor for this adapter.
     * <p/>
     *
     * @param cursor the new cursor
     */
    public void changeCursor(@NonNull Cursor cursor) {
        if (cursor == null) {
            throw new NullPointerException("cursor");
        }

        Cursor oldCursor = swapCursor(cursor);
        // swapCursor returns null when the same cursor is passed in, so the cursor still in use is
        // never closed here.
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Exchanges the underlying cursor for this adapter with a new one.  This method
     * differs from changeCursor by not closing the old cursor.
     * <p/>
     *
     * @param newCursor the new cursor to replace the current cursor for this adapter
     * @return the previously set Cursor
     */
    @Nullable
    public Cursor swapCursor(@NonNull Cursor newCursor) {
        if (newCursor == null) {
            throw new NullPointerException("newCursor");
        }

        // Swapping in the current cursor changes nothing and sends no notification.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (mDataSetObserver != null) {
            // The observer is removed from the old cursor before being added to the new one, so
            // later changes to the old cursor no longer refresh this adapter.
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mDataSetObserver != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
        // A cursor without an "_id" column makes this throw, but only after the cursor and
        // observer have already been switched.
        mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Notifies this CursorRecyclerViewAdapter when changes occur in the dataset
     * that caused the data to change.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        /**
         * This method is called when the entire data set has changed,
         * most likely through a call to Cursor.requery() on a Cursor object.
         */
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        /**
         * This method is called when the entire data becomes invalid,
         * most likely through a call to Cursor.deactivate() or Cursor.close() on a
         * Cursor object.
         */
        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetChanged();
        }
    }
}
