/*
 * Parcelable snapshot of the canvas, holding the details of each overlay plus the index of the
 * selected one.
 */
package com.melvolor.pics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BPCanvasData  implements Parcelable
{
    public ArrayList<BPCanvasOverlayDetails> overlayDetails = new ArrayList<>();
    /**
     * Starts at -1, which lies outside every valid index of overlayDetails.
     */
    public int selectedOverlayIndex = -1;

    public BPCanvasData()
    {
    }

    /**
     * Reads the overlay list first and the index second, matching writeToParcel; each entry is
     * rebuilt through the overlay details CREATOR.
     */
    private BPCanvasData(Parcel parcel)
    {
        this.overlayDetails = parcel.createTypedArrayList(BPCanvasOverlayDetails.CREATOR);
        this.selectedOverlayIndex = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeTypedList(this.overlayDetails);
        parcel.writeInt(this.selectedOverlayIndex);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<BPCanvasData> CREATOR = new Creator<BPCanvasData>()
    {
        @Override
        public BPCanvasData createFromParcel(Parcel parcel)
        {
            return new BPCanvasData(parcel);
        }

        @Override
        public BPCanvasData[] newArray(int size)
        {
            return new BPCanvasData[size];
        }
    };
}
