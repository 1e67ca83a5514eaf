/*
 * Holds a subject's id, name, position, update time and three cover URLs as public strings.
 */
package com.belvitia.bean;

public class SearchGridViewBean {
 
  public String coverurl;
  public String name;
  public String subjectid;
  public String position;
  public String updatetime;
  public String cover2url;
  public String cover3url;
}
