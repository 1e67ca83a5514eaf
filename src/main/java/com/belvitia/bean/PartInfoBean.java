/*
 * Describes one comic part (cover, pages, size, prices, purchase and membership state, plus
 * selection and download flags) and lets it pass between Android components as a Parcelable. Most
 * fields are package-private, and code outside the package reaches them through plain getters and
 * setters, while the price, purchase and flag fields are public. writeToParcel and
 * CREATOR.createFromParcel must write and read the same 24 values in the same order, because a
 * Parcel stores no field names. Adding a field means putting it at the same position in both
 * methods.
 */
package com.belvitia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 章节的实体类
 * 
 *
 */
public class PartInfoBean implements Parcelable {
    // 创建时间
    public String createtime;
    // part图片
    public String partcoverurl;
    // 总共多少本
    String totalpart;
    // 是否选中
    public boolean isCheck = false;
    // 是否是压缩文件
    public boolean isCompressedFile = false;
    // sizetype
    String sizetype;
    //sourceid
    String sourceid;
    //partnercomicid
    String partnercomicid;
    //partnoVersion
    String partVersion;
    // 会员图片
    public String sourceparturl;

    // 部类
    String part_num;
    String partnumber;
    //主键ID
    String part_id;
    //总共的页数
    String totalpage;
    String partsize;
    // 名字
    String name;
    // m会员图片
    String msourceparturl;
    // 是否有会员 1:有 0:没有
    public String islimited;

    /**
     * Prices stay strings, so any numeric use needs the caller to parse them.
     */
    public String sourceprice;
    public String currentprice;

    // 是否购买 1 已经购买 0 没购买
    public String buy;
    // 是否是月票  1 是月票 0 没有月票
    public String monthtype;
    /**
     * Written first and read first in the parcel stream.
     */
    public String status;
    // 1 when the part may be downloaded
    public int needDown;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPartcoverurl() {
        return partcoverurl;
    }

    public void setPartcoverurl(String partcoverurl) {
        this.partcoverurl = partcoverurl;
    }

    public String getTotalpart() {
        return totalpart;
    }

    public void setTotalpart(String totalpart) {
        this.totalpart = totalpart;
    }

    public String getSizetype() {
        return sizetype;
    }

    public void setSizetype(String sizetype) {
        this.sizetype = sizetype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getPartnercomicid() {
        return partnercomicid;
    }

    public void setPartnercomicid(String partnercomicid) {
        this.partnercomicid = partnercomicid;
    }

    public String getPartVersion() {
        return partVersion;
    }

    public void setPartVersion(String partVersion) {
        this.partVersion = partVersion;
    }

    public String getSourceparturl() {
        return sourceparturl;
    }

    public void setSourceparturl(String sourceparturl) {
        this.sourceparturl = sourceparturl;
    }

    public String getPart_num() {
        return part_num;
    }

    public void setPart_num(String part_num) {
        this.part_num = part_num;
    }

    public String getPart_id() {
        return part_id;
    }

    public void setPart_id(String part_id) {
        this.part_id = part_id;
    }

    public String getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    public String getPartsize() {
        return partsize;
    }

    public void setPartsize(String partsize) {
        this.partsize = partsize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsourceparturl() {
        return msourceparturl;
    }

    public void setMsourceparturl(String msourceparturl) {
        this.msourceparturl = msourceparturl;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, only strings, bytes and an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: 21 strings and one int (needDown), with the two
        // booleans as single bytes at positions 4 and 24. A null string is written as null and
        // reads back as null.
        dest.writeString(this.status);
        dest.writeString(this.createtime);
        dest.writeString(this.partcoverurl);
        // A boolean travels as one byte, 1 for true and 0 for false; createFromParcel turns any
        // non-zero byte back into true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.islimited);
        dest.writeString(this.sourceprice);
        dest.writeString(this.currentprice);
        dest.writeString(this.buy);
        dest.writeString(this.monthtype);
        dest.writeString(this.msourceparturl);
        dest.writeString(this.sourceparturl);
        dest.writeString(this.part_id);
        dest.writeString(this.partnumber);
        dest.writeString(this.totalpage);
        dest.writeString(this.partsize);
        dest.writeString(this.name);
        dest.writeString(this.part_num);
        dest.writeString(this.totalpart);
        dest.writeString(this.sizetype);
        dest.writeString(this.sourceid);
        dest.writeString(this.partnercomicid);
        dest.writeString(this.partVersion);
        // needDown is the only int in the stream, so it must be read with readInt at the same
        // spot, right after partVersion.
        dest.writeInt(this.needDown);
        dest.writeByte(this.isCompressedFile ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every string null, both booleans false and needDown 0; createFromParcel starts from
     * this state and then fills every field.
     */
    public PartInfoBean() {
    }

    /**
     * Android finds this field by name to rebuild beans from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<PartInfoBean> CREATOR = new Parcelable.Creator<PartInfoBean>() {
        @Override
        public PartInfoBean createFromParcel(Parcel source) {
            PartInfoBean bean = new PartInfoBean();
            bean.status = source.readString();
            bean.createtime = source.readString();
            bean.partcoverurl = source.readString();
            bean.isCheck = source.readByte() != 0;
            bean.islimited = source.readString();
            bean.sourceprice = source.readString();
            bean.currentprice = source.readString();
            bean.buy = source.readString();
            bean.monthtype = source.readString();
            bean.msourceparturl = source.readString();
            bean.sourceparturl = source.readString();
            bean.part_id = source.readString();
            bean.partnumber = source.readString();
            bean.totalpage = source.readString();
            bean.partsize = source.readString();
            bean.name = source.readString();
            bean.part_num = source.readString();
            bean.totalpart = source.readString();
            bean.sizetype = source.readString();
            bean.sourceid = source.readString();
            bean.partnercomicid = source.readString();
            bean.partVersion = source.readString();
            // Reading in any other order would shift every later value into the wrong field.
            bean.needDown = source.readInt();
            bean.isCompressedFile = source.readByte() != 0;
            return bean;
        }

        @Override
        public PartInfoBean[] newArray(int size) {
            // Returns an array of the given length filled with nulls, which Parcel uses when it
            // reads arrays of this type.
            return new PartInfoBean[size];
        }
    };
}
