/*
 * Abstract list-item base that ties an IndexTopicBean subtype to a view holder type. It carries
 * Universal Image Loader display options, which stay null until setImageOptions is called.
 */
package com.belvitia.bean;

import com.quadelia.hfrecyleviewlib.DataItem;
import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class RmListBasicType<T extends IndexTopicBean, VH extends RecyclerViewHolder> extends DataItem<T, VH> {
    DisplayImageOptions imageOptions;

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

}
