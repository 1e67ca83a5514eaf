/*
 * All four values are strings, so Index and Length must be parsed before they can be used as
 * character offsets.
 */
package com.belvitia.bean;

import java.io.Serializable;

/**
 * A book title marked in a text: start index, length, title and book id.
 */
public class ExtendInfoBean implements Serializable {

    public String Index;
    public String Length;
    public String name;
    public String BigBookId;
}
