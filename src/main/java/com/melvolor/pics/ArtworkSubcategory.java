/*
 * Parcelable description of one artwork subcategory: its display data, a product ID and image, the
 * overlay SVG names it offers, and lock and colour-wheel flags.
 */
package com.melvolor.pics;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import lombok.NonNull;

public class ArtworkSubcategory implements Parcelable
{
    @Nullable
    public String name = "";
    @Nullable
    public String displayName = "";
    @Nullable
    public String productId = "";
    @Nullable
    public String productImage = "";
    @NonNull
    public final ArrayList<String> overlays = new ArrayList<>();
    public int subcatId = 0;
    public boolean locked = false;
    public boolean colorWheelDisabled = false;

    public ArtworkSubcategory()
    {

    }

    private ArtworkSubcategory(Parcel parcel)
    {
        this.name = parcel.readString();
        this.displayName = parcel.readString();
        this.productId = parcel.readString();
        this.productImage = parcel.readString();
        // Reads into the existing final overlays list instead of assigning a new one.
        parcel.readStringList(this.overlays);
        // Booleans use an inverted encoding: true is written as 0 and false as 1, and reading maps
        // 0 back to true, so both sides must change together.
        this.locked = parcel.readInt() == 0;
        this.colorWheelDisabled = parcel.readInt() == 0;
        // subcatId is written last and read last; the order of the reads must match writeToParcel
        // exactly.
        this.subcatId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.name);
        parcel.writeString(this.displayName);
        parcel.writeString(this.productId);
        parcel.writeString(this.productImage);
        parcel.writeStringList(this.overlays);
        parcel.writeInt(this.locked ? 0 : 1);
        parcel.writeInt(this.colorWheelDisabled ? 0 : 1);
        parcel.writeInt(this.subcatId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArtworkSubcategory> CREATOR = new Creator<ArtworkSubcategory>()
    {
        @Override
        public ArtworkSubcategory createFromParcel(Parcel parcel)
        {
            return new ArtworkSubcategory(parcel);
        }

        @Override
        public ArtworkSubcategory[] newArray(int size)
        {
            return new ArtworkSubcategory[size];
        }
    };
}
