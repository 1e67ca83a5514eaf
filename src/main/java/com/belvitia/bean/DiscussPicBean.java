/*
 * Holds a picture's type, small and big image, dimensions and size as strings.
 */
package com.belvitia.bean;

public class DiscussPicBean {

    public String pictype;
    public String smallpicture;
    public String bigpicture;
    public String width;
    public String height;
    public String size;
}
