/*
 * Exposes a section's icon, name, special id, view type and comic list through getters only. With
 * no setters and no argument constructor, the fields stay null or 0 unless filled by reflection,
 * such as by a JSON mapper.
 */
package com.belvitia.bean;

import java.util.List;

/**
 * A comic section of the recommend page.
 */
public class ComicTopicBean {


    private String icon;
    private String name;
    private int specialid;
    private int comicsviewtype;
    private List<VisitBookModel> comicslist;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getSpecialid() {
        return specialid;
    }

    public int getComicsviewtype() {
        return comicsviewtype;
    }

    public List<VisitBookModel> getComicslist() {
        return comicslist;
    }
}
