/*
 * Holds a subject id, its name and the cover2url image address.
 */
package com.belvitia.bean;

public class CgySubjectModel {

    public String subjectid;
    public String name;
    public String cover2url;
}
