/*
 * Pairs a File with an int position, both set by the constructor.
 */
package com.belvitia.bean;

import java.io.File;

public class FilePathBean {

    public File file;
    public int position;

    public FilePathBean(File file, int position) {
        this.file = file;
        this.position = position;
    }
}
