/*
 * Extends d<File>, and each override makes the same one call: it reads the inherited field a as a
 * WeakReference to a DownloadListActivity.ViewHolder and calls refreshState when both the field
 * and its referent are present.
 */
package com.belvitia.download;

import com.belvitia.activity.DownloadListActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileDownloadCallback extends com.a.a.e.a.d<File> {
    private void notifyListener() {
    	if(a != null){
    		// A ViewHolder that has been collected yields null here and is skipped.
    		DownloadListActivity.ViewHolder viewHolder = ((WeakReference<DownloadListActivity.ViewHolder>)a).get();
    		if(viewHolder != null){
    			viewHolder.refreshState();
    		}
    	}
    }

    public void d() {
    	notifyListener();
    }

    public void a(long current, long total, boolean isUpload) {
    	notifyListener();
    }

    public void a(com.a.a.e.e<File> e) {
    	notifyListener();
    }

    public void a(com.a.a.d.c_2 ex, String data) {
    	notifyListener();
    }

    public void e() {
    	notifyListener();
    }
}
