/*
 * Flat, parcelable record of one canvas overlay's state. It holds the type, value and extra
 * strings, the colour-wheel flag, rotation, scale, size, offsets, alignment index and colour. The
 * fields are public and unchecked, the strings may be null, and the parcel constructor reads
 * exactly what writeToParcel writes.
 */
package com.melvolor.pics;

import android.os.Parcel;
import android.os.Parcelable;

public class BPCanvasOverlayDetails implements Parcelable
{
    public String type;
    public String value;
    public String extra;
    public boolean colorWheelDisabled;
    public float rotationAngle;
    public float scale;
    public int currentWidth;
    public int currentHeight;
    public int currentLeftOffset;
    public int currentTopOffset;
    public int alignmentIndex;
    public int color;

    public BPCanvasOverlayDetails()
    {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.type);
        parcel.writeString(this.value);
        parcel.writeString(this.extra);
        // Inverted boolean encoding: true is stored as 0, and the reader maps 0 back to true.
        parcel.writeInt(this.colorWheelDisabled ? 0 : 1);
        parcel.writeFloat(this.rotationAngle);
        parcel.writeFloat(this.scale);
        parcel.writeInt(this.currentWidth);
        parcel.writeInt(this.currentHeight);
        parcel.writeInt(this.currentLeftOffset);
        parcel.writeInt(this.currentTopOffset);
        parcel.writeInt(this.alignmentIndex);
        parcel.writeInt(this.color);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here must match writeToParcel one for one. The twelve values are read in the
     * same sequence, so adding a field on only one side shifts every later value into the wrong
     * field.
     */
    private BPCanvasOverlayDetails(Parcel parcel)
    {
        this.type = parcel.readString();
        this.value = parcel.readString();
        this.extra = parcel.readString();
        this.colorWheelDisabled = parcel.readInt() == 0;
        this.rotationAngle = parcel.readFloat();
        this.scale = parcel.readFloat();
        this.currentWidth = parcel.readInt();
        this.currentHeight = parcel.readInt();
        this.currentLeftOffset = parcel.readInt();
        this.currentTopOffset = parcel.readInt();
        this.alignmentIndex = parcel.readInt();
        this.color = parcel.readInt();
    }

    public static final Creator<BPCanvasOverlayDetails> CREATOR = new Creator<BPCanvasOverlayDetails>()
    {
        @Override
        public BPCanvasOverlayDetails createFromParcel(Parcel parcel)
        {
            return new BPCanvasOverlayDetails(parcel);
        }

        @Override
        public BPCanvasOverlayDetails[] newArray(int size)
        {
            return new BPCanvasOverlayDetails[size];
        }
    };

}
