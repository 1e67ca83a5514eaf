package com.belvitia.bean;

import com.quadelia.hfrecyleviewlib.a_2;
import com.quadelia.hfrecyleviewlib.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * T is bounded to IndexTopicBean, so every item carries a topic type.
 */
public abstract class RmListBasicType<T extends IndexTopicBean, VH extends c_2> extends a_2<T, VH> {
    /**
     * Package-private, and null until setImageOptions is called.
     */
    DisplayImageOptions imageOptions;

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

}
