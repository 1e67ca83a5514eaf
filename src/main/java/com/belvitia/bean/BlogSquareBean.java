/*
 * Describes one blog square section: its name, type codes, link, ad positions and recommendations.
 */
package com.belvitia.bean;

import java.util.List;

public class BlogSquareBean {

    public String name;
    public String type;
    public String url;
    public String viewtype;
    public String recommendtype;
    public List<BookShopBannerBean> adpositionlist;
    public RecommendlistBean recommendlist;
}
