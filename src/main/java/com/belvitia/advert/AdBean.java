/*
 * Holds the title, brief text and image URL read from one SDK ad object.
 */
package com.belvitia.advert;

public class AdBean {
    public String brief;
    public String imageUrl;
    public String title;
}
