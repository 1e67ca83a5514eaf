/*
 * Topic entry wrapping a list of VisitBookModel items. The list stays null until setVisitBooks is
 * called, since the constructor sets only the inherited topicType.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;
import com.belvitia.bean.VisitBookModel;

import java.util.List;

public class VisitBookTopicBean extends IndexTopicBean {
    private List<VisitBookModel> visitBooks;

    public VisitBookTopicBean(int type){
        this.topicType = type;
    }

    public List<VisitBookModel> getVisitBooks() {
        return visitBooks;
    }

    public void setVisitBooks(List<VisitBookModel> visitBooks) {
        this.visitBooks = visitBooks;
    }
}
