/*
 * Holds a menu category's id, name and image URL, and writes and reads it as a Parcelable so
 * screens can pass it in intents. The parcel constructor must read the fields in the same order
 * that writeToParcel writes them.
 */
package com.daltelor.kfc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu category, mapped from the backend's JSON and passed between screens as a Parcelable.
 */
public class Category implements Parcelable {

    private int id;
    private String name;
    private String image;

    /**
     * The read order is id, name, image, matching writeToParcel. If one changes without the other,
     * the fields come back scrambled.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances, for example in
     * getParcelableExtra.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
