/*
 * Serializable page record; width, height and isCompressedFile are strings, so callers must parse
 * them.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class SourceReadBean  implements Serializable {

    public String url;
    public String imgurl;
    public String height;
    public String referer;
    public String width;
    public String pageid;
    public String isCompressedFile;
}
