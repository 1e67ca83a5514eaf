/*
 * Carries book, part and pricing strings, two flags and a list of PartInfoBean, and passes between
 * Android components as a Parcelable. A Parcel stores values by position, so writeToParcel and the
 * Parcel constructor must write and read the fields in exactly the same order. CREATOR rebuilds
 * instances through that constructor, and newArray only allocates an empty array.
 */
package com.belvitia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VipPartReadBean implements Parcelable {
    public String booklevel;
    public boolean showvip;
    /**
     * Starts as an empty list, so the many-argument constructor can addAll into it.
     */
    public List<PartInfoBean> partlist = new ArrayList<>();
    public String title;
    public String info;
    public String partPrice;
    public String over;
    public String presenter;
    public String bookid;
    public String partid;
    public String buytype;
    public String sourceprice;
    public String waitTime;
    public boolean closewait = false;

    public VipPartReadBean() {
    }

    /**
     * Reads fields in writeToParcel's order; each boolean comes back from one byte, nonzero
     * meaning true, so a 1 written for showvip reads as true.
     */
    public VipPartReadBean(Parcel in) {
        booklevel = in.readString();
        showvip = in.readByte() != 0;
        // readList appends into the list it is given, so a fresh empty list is needed here.
        partlist = new ArrayList<>();
        in.readList(partlist, PartInfoBean.class.getClassLoader());
        title = in.readString();
        info = in.readString();
        partPrice = in.readString();
        over = in.readString();
        presenter = in.readString();
        bookid = in.readString();
        partid = in.readString();
        buytype = in.readString();
        sourceprice = in.readString();
        waitTime = in.readString();
        closewait = in.readByte()!=0;
    }

    /**
     * Copies partlist's elements instead of keeping the reference; a null partlist throws
     * NullPointerException from addAll. isvip goes into showvip, and closewait keeps its false
     * default.
     */
    public VipPartReadBean(String booklevel,List<PartInfoBean> partlist, String title, String info, String partPrice, String over, String presenter, String bookid, String partid, String buytype, String sourceprice, boolean isvip,String waitTime) {
        this.booklevel = booklevel;
        this.partlist.addAll(partlist);
        this.title = title;
        this.info = info;
        this.partPrice = partPrice;
        this.over = over;
        this.presenter = presenter;
        this.bookid = bookid;
        this.partid = partid;
        this.buytype = buytype;
        this.sourceprice = sourceprice;
        this.showvip = isvip;
        this.waitTime = waitTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(booklevel);
        dest.writeByte((byte) (showvip ? 1 : 0));
        // Elements go through Parcel's generic value writing, so each PartInfoBean must be a type
        // Parcel can write.
        dest.writeList(partlist);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeString(partPrice);
        dest.writeString(over);
        dest.writeString(presenter);
        dest.writeString(bookid);
        dest.writeString(partid);
        dest.writeString(buytype);
        dest.writeString(sourceprice);
        dest.writeString(waitTime);
        // Written last, so the Parcel constructor must also read it last.
        dest.writeByte((byte) (closewait ? 1 : 0));
    }

    public static final Creator<VipPartReadBean> CREATOR = new Creator<VipPartReadBean>() {
        @Override
        public VipPartReadBean createFromParcel(Parcel in) {
            return new VipPartReadBean(in);
        }

        @Override
        public VipPartReadBean[] newArray(int size) {
            return new VipPartReadBean[size];
        }
    };
}
