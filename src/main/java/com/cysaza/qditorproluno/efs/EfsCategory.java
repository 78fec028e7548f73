package com.cysaza.qditorproluno.efs;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * one effect category: its name and the url of its first list page
 */
public class EfsCategory implements Parcelable {
	public static final Parcelable.Creator CREATOR = new EfsCategoryCreator();

	public String name;
	public String url;

	public EfsCategory() {
	}

	public EfsCategory(Parcel parcel) {
		name = parcel.readString();
		url = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(url);
	}
}
