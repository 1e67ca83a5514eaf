/*
 * Runs one download off the calling thread. It saves the icon first, then streams the APK from
 * apkUrl into the target file in 1024-byte chunks. When the file is complete it sends message 1 to
 * the downloader's handler. On an IOException the partial file is deleted, because startDownload
 * treats any existing file as a finished download.
 */
package com.belvitia.apkdownload;

import com.belvitia.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadThread extends Thread {
    final ApkDownloader downloader;
    final File targetFile;

    ApkDownloadThread(ApkDownloader onedownloader, File backgroundFile) {
        super();
        downloader=onedownloader;
        targetFile = backgroundFile;
    }
    @Override
    public void run() {
        URL url = null;
        HttpURLConnection conn = null;
        FileOutputStream os = null;
        InputStream is = null;
        int sum=0;
        BitmapUtils.saveImage(downloader.iconUrl, ApkDownloader.downloadDir + "/icon.png");
        try {
            os=new FileOutputStream(targetFile);
            url = new URL(downloader.apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int fileSize = conn.getContentLength();
            is=conn.getInputStream();
            byte[] data = new byte[1024];
            int len = 0;

            while((len=is.read(data))!=-1){
                sum+=len;
                os.write(data,0,len);
                //读满声明的长度即视为下载完成
                if(sum==fileSize){
                    downloader.handler.sendEmptyMessage(1);
                    break;
                }
            }
            // getContentLength returns -1 when the server gives no length. In that case sum never
            // matches, the loop reads to the end of the stream, and completion is signalled here.
            if(fileSize<0){
                downloader.handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
        } finally {
            try{
                if(os!=null){os.close();}
                if(is!=null){is.close();}
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
