/*
 * Carries a comic's identity, text, cover, community links and pricing as strings between screens
 * through a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and CREATOR is what Android uses to rebuild single instances and arrays on the
 * receiving side.
 */
package com.belvitia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comic (big book) as the detail and shelf screens know it; handed between screens as a
 * Parcelable.
 */
public class BigBookBean implements Parcelable {

    public String bigbook_id;
    public String bigbook_name;
    public String bigbook_author;
    public String bigbook_brief;
    public String coverurl;
    public String subject_name;
    public String key_name;
    public String authoruserid;
    public String gradescore;
    public String bigbookview;
    public String progresstype;
    public String superscript;
    public String updatedetail;
    public String communitysectionid;
    public String adgroupid;
    public String vedioid;
    public String needpagediscuss;
    public String extension;
    public String booklevel;
    public String buytype;
    public String monthtype;
    public String islimited;
    public String status;
    public String sourceprice;
    public String currentprice;

    /**
     * Fields stay null until set; writeString and readString carry nulls through unchanged.
     */
    public BigBookBean() {
    }

    /**
     * Reads must match writeToParcel one for one: a field added, removed or moved in one list but
     * not the other shifts every later value into the wrong field.
     */
    protected BigBookBean(Parcel in) {
        bigbook_id = in.readString();
        bigbook_name = in.readString();
        bigbook_author = in.readString();
        bigbook_brief = in.readString();
        coverurl = in.readString();
        subject_name = in.readString();
        key_name = in.readString();
        authoruserid = in.readString();
        gradescore = in.readString();
        bigbookview = in.readString();
        progresstype = in.readString();
        superscript = in.readString();
        updatedetail = in.readString();
        communitysectionid = in.readString();
        adgroupid = in.readString();
        vedioid = in.readString();
        needpagediscuss = in.readString();
        extension = in.readString();
        booklevel = in.readString();
        buytype = in.readString();
        monthtype = in.readString();
        islimited = in.readString();
        status = in.readString();
        sourceprice = in.readString();
        currentprice = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bigbook_id);
        dest.writeString(bigbook_name);
        dest.writeString(bigbook_author);
        dest.writeString(bigbook_brief);
        dest.writeString(coverurl);
        dest.writeString(subject_name);
        dest.writeString(key_name);
        dest.writeString(authoruserid);
        dest.writeString(gradescore);
        dest.writeString(bigbookview);
        dest.writeString(progresstype);
        dest.writeString(superscript);
        dest.writeString(updatedetail);
        dest.writeString(communitysectionid);
        dest.writeString(adgroupid);
        dest.writeString(vedioid);
        dest.writeString(needpagediscuss);
        dest.writeString(extension);
        dest.writeString(booklevel);
        dest.writeString(buytype);
        dest.writeString(monthtype);
        dest.writeString(islimited);
        dest.writeString(status);
        dest.writeString(sourceprice);
        dest.writeString(currentprice);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and stay static.
     */
    public static final Creator<BigBookBean> CREATOR = new Creator<BigBookBean>() {
        @Override
        public BigBookBean createFromParcel(Parcel in) {
            return new BigBookBean(in);
        }

        @Override
        public BigBookBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new BigBookBean[size];
        }
    };
}
