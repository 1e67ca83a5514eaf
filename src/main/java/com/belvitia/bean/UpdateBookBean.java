/*
 * Book update record; the six-argument constructor is the only one, so every instance starts with
 * those six fields assigned from its arguments.
 */
package com.belvitia.bean;

public class UpdateBookBean {

    /**
     * Arguments come name before id; subject_name, bigbookview, bigbook_author, key_name and
     * progresstype are not set here and stay null.
     */
    public UpdateBookBean(String bigbook_name,String bigbook_id,String coverurl,String lastpartname,String cover_width,String cover_height) {
        this.bigbook_name = bigbook_name;
        this.bigbook_id = bigbook_id;
        this.coverurl = coverurl;
        this.lastpartname = lastpartname;
        this.cover_width = cover_width;
        this.cover_height = cover_height;
    }

    public String bigbook_name;
    public String bigbook_id;
    public String coverurl;
    public String cover_width;
    public String subject_name;
    public String bigbookview;
    public String bigbook_author;
    public String lastpartname;
    public String cover_height;
    public String key_name;
    public String progresstype;
}
