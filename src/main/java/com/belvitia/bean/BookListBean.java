/*
 * A book list result: an ok flag and ZhuiShuBean entries, each with _id, title, cover, shortIntro
 * and latelyFollower as strings.
 */
package com.belvitia.bean;

import java.util.List;

public class BookListBean {

    public boolean ok;
    public List<ZhuiShuBean> books;

    public static class ZhuiShuBean {
        public String _id;
        public String title;
        public String cover;
        public String shortIntro;
        public String latelyFollower;
    }
}
