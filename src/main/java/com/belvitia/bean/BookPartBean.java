/*
 * Holds a source's viewtype, sizetype and partVersion strings with its list of PartInfoBean
 * entries, and flattens them to a Parcel and back so the whole list can ride in an Intent or
 * Bundle.
 */
package com.belvitia.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The chapter list of one source of a comic; handed between screens as a Parcelable.
 */
public class BookPartBean implements Parcelable {

    public String viewtype;
    public String sizetype;
    public String partVersion;
    public List<PartInfoBean> bookPartList;

    public BookPartBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then the typed list.
     * Changing one side without the other shifts every later value.
     */
    protected BookPartBean(Parcel in) {
        viewtype = in.readString();
        sizetype = in.readString();
        partVersion = in.readString();
        bookPartList = in.createTypedArrayList(PartInfoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewtype);
        dest.writeString(sizetype);
        dest.writeString(partVersion);
        dest.writeTypedList(bookPartList);
    }

    /**
     * CREATOR is the static field the Parcel machinery looks up to rebuild instances; newArray
     * serves typed array creation.
     */
    public static final Creator<BookPartBean> CREATOR = new Creator<BookPartBean>() {
        @Override
        public BookPartBean createFromParcel(Parcel in) {
            return new BookPartBean(in);
        }

        @Override
        public BookPartBean[] newArray(int size) {
            return new BookPartBean[size];
        }
    };
}
