/*
 * Pairs a File with an isCheck flag that starts false.
 */
package com.belvitia.bean;

import java.io.File;

public class FileBean {

    public File file;
    public boolean isCheck;
}
