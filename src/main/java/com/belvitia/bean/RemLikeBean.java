/*
 * Serializable "might like" result holding three recommendation lists: by subject, by author and
 * top subscriptions. Each list is private behind a getter and a setter. The lists are kept by
 * reference, and a list that was never set reads back as null. Their RecommendBean elements are
 * Serializable too.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述: 可能喜欢的实体
 */
public class RemLikeBean implements Serializable {
    /**
     * 根据主题推荐
     */
    private List<RecommendBean> subjectBigBooks;
    /**
     * 根据作者推荐
     */
    private List<RecommendBean> authorBigBooks;
    /**
     * 推荐大家订阅
     */
    private List<RecommendBean> topBigBooks;

    public List<RecommendBean> getSubjectBigBooks() {
        return subjectBigBooks;
    }

    public void setSubjectBigBooks(List<RecommendBean> subjectBigBooks) {
        this.subjectBigBooks = subjectBigBooks;
    }

    public List<RecommendBean> getAuthorBigBooks() {
        return authorBigBooks;
    }

    public void setAuthorBigBooks(List<RecommendBean> authorBigBooks) {
        this.authorBigBooks = authorBigBooks;
    }

    public List<RecommendBean> getTopBigBooks() {
        return topBigBooks;
    }

    public void setTopBigBooks(List<RecommendBean> topBigBooks) {
        this.topBigBooks = topBigBooks;
    }


}
