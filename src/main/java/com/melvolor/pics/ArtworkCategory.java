/*
 * Parcelable record of one artwork category, holding its names, image name and the subcategories
 * under it, so it can pass between Android components.
 */
package com.melvolor.pics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArtworkCategory implements Parcelable
{
    public String name = "";
    public String displayName = "";
    public String imageName = "";
    public ArrayList<ArtworkSubcategory> subcategories = new ArrayList<>();

    public ArtworkCategory()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts every field after it.
     */
    private ArtworkCategory(Parcel parcel)
    {
        this.name = parcel.readString();
        this.displayName = parcel.readString();
        this.imageName = parcel.readString();
        // The nested list is rebuilt through the subcategory CREATOR, so that class's parcel
        // layout must stay in step too.
        this.subcategories = parcel.createTypedArrayList(ArtworkSubcategory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.name);
        parcel.writeString(this.displayName);
        parcel.writeString(this.imageName);
        parcel.writeTypedList(this.subcategories);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArtworkCategory> CREATOR = new Creator<ArtworkCategory>()
    {
        @Override
        public ArtworkCategory createFromParcel(Parcel parcel)
        {
            return new ArtworkCategory(parcel);
        }

        @Override
        public ArtworkCategory[] newArray(int size)
        {
            return new ArtworkCategory[size];
        }
    };
}
