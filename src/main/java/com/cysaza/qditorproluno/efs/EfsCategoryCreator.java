/*
 * Parcelable creator that rebuilds an EfsCategory from a Parcel and allocates EfsCategory arrays;
 * the raw Creator methods delegate to the typed helpers.
 */
package com.cysaza.qditorproluno.efs;

import android.os.Parcel;
import android.os.Parcelable;

class EfsCategoryCreator implements Parcelable.Creator{

	public EfsCategory createCategory(Parcel parcel)
    {
        return new EfsCategory(parcel);
    }

    public EfsCategory[] newCategoryArray(int i)
    {
        return new EfsCategory[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createCategory(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newCategoryArray(i);
    }
}
