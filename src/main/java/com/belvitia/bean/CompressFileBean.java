/*
 * Pairs a path string with a File; nothing keeps the two in step.
 */
package com.belvitia.bean;

import java.io.File;

public class CompressFileBean {

    public String path;
    public File file;
}
