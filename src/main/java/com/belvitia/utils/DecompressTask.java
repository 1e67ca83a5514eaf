/*
 * Runs one archive extraction off the main thread and posts exactly one result to the Handler.
 * what 5 carries a CompressFileBean with the output folder and the source file; what 4 means
 * failure. The format is chosen from the extension of fileName, not of file. Password zips go to
 * ZipUtils.unzipWithPassword, plain zips to ArchiveUtils.unzipGbk, password rars to an external 7z
 * command, and plain rars to ArchiveUtils.unrarFile.
 */
package com.belvitia.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvitia.bean.CompressFileBean;

import java.io.File;

final class DecompressTask implements Runnable {

    final String fileName;
    final String password;
    final File file;
    final String outputDir;
    final Handler handler;

    DecompressTask(String fileName,String password,File file,String outputDir,Handler handler){
        this.fileName=fileName;
        this.password=password;
        this.file=file;
        this.outputDir=outputDir;
        this.handler=handler;
    }

    @Override
    public void run() {
        try {
            String path=null;
            // endsWith is case-sensitive, so ".ZIP" or any other extension leaves path null and
            // ends in message 4.
            if(fileName.endsWith(".zip")){
                if(!TextUtils.isEmpty(password)){//单独zip解压
                    File[] files=ZipUtils.unzipWithPassword(file,outputDir,password);
                    if(files!=null&&files.length>0){
                        // The output folder is taken as the parent of the first file returned.
                        path=files[0].getParent();
                        LogUtils.log("jdoe", "path======ZipUtils.unzip===2=====" + path);
                    }
                }else{//不需要密码解压
                    path=ArchiveUtils.unzipGbk(file,outputDir);
                }
            }else if(fileName.endsWith(".rar")){
                if(!TextUtils.isEmpty(password)){//使用外置程序解压
                    // Builds the 7z switches: -o sets the output folder, -p the password, and -aoa
                    // overwrites existing files without asking. Each value is wrapped in single
                    // quotes.
                    String sb = "'-o" + outputDir + "' "
                            + "'-p" + password + "' "
                            + "-aoa ";
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append("7z x ");
                    sb1.append("'").append(file.getAbsolutePath()).append("' ");
                    int status = ZipUtils.executeCommand(sb1.append(sb).toString());
                    // Only exit status 0 counts as success; the extracted folder is then located
                    // by ZipUtils.findExtractedPath.
                    if (status == 0) {
                        path = ZipUtils.findExtractedPath(file,outputDir);
                        LogUtils.log("jdoe", "outPaht======ZipUtils.unRaR========" + outputDir);
                    }
                }else{
                    path=ArchiveUtils.unrarFile(file,outputDir);
                }
            }
            // A null or empty path from any branch counts as failure.
            boolean isSuccess = !TextUtils.isEmpty(path);
            Message msg = handler.obtainMessage();
            if (isSuccess) {
                CompressFileBean bean=new CompressFileBean();
                bean.path=path;
                bean.file=file;
                msg.what = 5;
                msg.obj = bean;
            } else {
                msg.what = 4;
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by the extractors, such as those declared by unrarFile, are also
            // turned into message 4.
            handler.sendEmptyMessage(4);
        }
    }
}
