/*
 * Extracts zip and rar archives into a target folder, packs files into a flat zip, and keeps a
 * plain-text log that maps each archive to the folder it was extracted into. startDecompress runs
 * a DecompressTask on a new thread, which calls unzipGbk or unrarFile and reports the result
 * through a Handler. appendRecord writes "archive###folder" records ended by "|||", which is the
 * format findCompressFile parses back from filepath.txt under COMPRESS_PATH_DIR when given that
 * directory and name. Every extractor checks each entry with isInsideDir and skips entries whose
 * canonical path falls outside the output folder. Each extractor reports failure by returning an
 * empty string rather than by throwing.
 */
package com.belvitia.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import org.apache.tools.zip.ZipFile;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.belvitia.activity.LocalReadActivity;
import com.belvitia.bean.CompressFileBean;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveUtils {

    /**
     * 查找指定压缩文件是否已经解压，并返回
     */
    public static CompressFileBean findCompressFile(File file,Context context) {
        try {
            // Reads the whole record file at once; when the file is missing or empty, the method
            // falls through to null.
            String recordsStr = CommonUtils.readFile(LocalReadActivity.COMPRESS_PATH_DIR + "/filepath.txt");
            if (!TextUtils.isEmpty(recordsStr)) {
                // split takes a regex, so the pipes are escaped; the empty piece after the final
                // "|||" is dropped by String.split.
                String[] records = recordsStr.split("\\|\\|\\|");
                for (int i = 0; i < records.length; i++) {
                    String[] split = records[i].split("###");
                    // A record must have exactly two parts, so a path containing "###" never
                    // matches. The first match wins, so duplicates appended later are never
                    // returned. Example: "/sdcard/a.zip###/x/a|||" looked up with /sdcard/a.zip
                    // gives path "/x/a".
                    if (split != null && split.length == 2 && TextUtils.equals(split[0], file.getAbsolutePath())) {
                        CompressFileBean bean = new CompressFileBean();
                        bean.path = split[1];
                        // file is rebuilt from the stored string, which here equals the argument's
                        // absolute path.
                        bean.file = new File(split[0]);
                        return bean;
                    }
                }
            }
        }catch (Exception e){
            // Any read or parse failure is treated as "not extracted yet" and returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 记录解压信息
     * @param dirPath     记录文件所在目录
     * @param name         记录文件名
     * @param records      压缩文件路径###解压路径
     */
    public static void appendRecord(String dirPath, String name, String records) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(records)) {
            return;
        }
        // Records are written only when external storage reports MEDIA_MOUNTED; otherwise the call
        // does nothing and gives no signal.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            OutputStreamWriter write = null;
            BufferedWriter writer = null;
            FileOutputStream fout = null;
            try {
                // Append mode keeps earlier records, and the "|||" terminator written below is the
                // delimiter findCompressFile splits on.
                fout = new FileOutputStream(dirPath + "/" + name,true);
                write = new OutputStreamWriter(fout, "UTF-8");
                writer = new BufferedWriter(write);
                writer.write(records + "|||");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The writer is closed first so its buffered text is flushed; closing the
                    // wrapped streams afterwards has no further effect.
                    if (writer != null) {
                        writer.close();
                    }
                    if (write != null) {
                        write.close();
                    }
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symlinks. The target is accepted if it
     * equals the base or starts with the base plus a separator. Example: with base /out, the entry
     * "../evil" resolves to /evil and is rejected, and /outx/a is rejected even though it starts
     * with "/out".
     */
    private static boolean isInsideDir(String dirPath, File target) throws IOException {
        String base = new File(dirPath + "/").getCanonicalPath();
        String dest = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return dest.equals(base) || dest.startsWith(prefix);
    }

    /**
     * 是否有中文
     */
    public static boolean containsChinese(String input) {
        // Matches one character in the CJK range U+4E00 to U+9FA5; find returns true as soon as
        // any such character appears anywhere in the input.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher mark = p.matcher(input);
        return mark.find();
    }

    /**
     * 
     * 开始解压
     * @param handler   接收解压结果
     * @param file      需要解压的文件：zip,rar
     * @param savePath  解压保存到什么目录
     * @param fileName  文件名，用于判断压缩格式
     * @param password  密码
     */
    public static void startDecompress(Handler handler, final File file, final String savePath,
                                       final String fileName, final String password) {
        // Each call starts its own thread. The result arrives only as a Handler message: what 5
        // carries a CompressFileBean, and what 4 signals failure.
        new Thread(new DecompressTask(fileName,password,file,savePath,handler)).start();
    }

    /**
     * 压缩文件
     * @param files 需要压缩的多个文件
     * @param zipFile 压缩后的文件
     */
    public static void compressFiles(File[] files, File zipFile) {
        // One 1 KB buffer is reused to copy every file.
        int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < files.length; i++) {
                FileInputStream in = new FileInputStream(files[i]);
                // Entries are named by the bare file name, so folders are flattened. If two files
                // share a name, putNextEntry throws and the loop ends in the catch.
                out.putNextEntry(new ZipEntry(files[i].getName()));
                files[i].getName();

                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }

                out.closeEntry();
                in.close();
            }
            out.close();
            // Success is logged only after close has finished writing the archive.
            LogUtils.log("jdoe", "compress success");
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether a usable zip was
            // produced.
            e.printStackTrace();
        }
    }

    /**
     * 解压（不需要密码）
     */
    public static void unzipFile(String zipFileString, String outPath) throws Exception {
        // Turns unzipStandard's empty-string failure into an IOException for callers that expect
        // exceptions.
        if (TextUtils.isEmpty(unzipStandard(new File(zipFileString), outPath))) {
            throw new IOException("unzip failed: " + zipFileString);
        }
    }

    /**
     * 用于解压中文可以乱码的zip文件
     * @param file  zip原文件
     * @param outPath 路径
     * @return 解压成功返回解压到的地址
     */
    public static String unzipGbk(File file, String outPath){
        String path = "";
        InputStream is = null;
        BufferedOutputStream bos = null;
        org.apache.tools.zip.ZipEntry zipEntry = null;
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as GBK, so archives whose Chinese names were stored in that
            // encoding come out readable.
            zipFile = new ZipFile(file, "GBK");
            // 创建要解压的文件名
            Enumeration<org.apache.tools.zip.ZipEntry> zips = zipFile.getEntries();
            byte[] buffer = new byte[1024];

            //循环对压缩包里的每一个文件进行解压
            while(zips.hasMoreElements())
            {
                zipEntry = zips.nextElement();
                //文件名包含文件夹
                File zip_file = new File(outPath+"/"+zipEntry.getName());
                // An entry that escapes outPath is skipped silently instead of failing the whole
                // archive.
                if (!isInsideDir(outPath, zip_file)) {
                    continue;
                }
                // path follows the last accepted entry, including directory entries, and after the
                // loop it is reduced to that entry's folder.
                path = outPath+"/"+zipEntry.getName();
                if(zipEntry.isDirectory())
                {
                    if (!zip_file.exists()){
                        zip_file.mkdirs();
                    }
                    continue;
                }
                // Missing parent folders are created because an archive may list files without
                // separate directory entries.
                if(!zip_file.exists())
                {
                    File par  = zip_file.getParentFile();
                    if(!par.exists())
                    {
                        par.mkdirs();
                    }
                    zip_file.createNewFile();
                }
                is = zipFile.getInputStream(zipEntry);
                // FileOutputStream truncates an existing file, so extracting again overwrites
                // earlier output.
                bos = new BufferedOutputStream(new FileOutputStream(zip_file));
                int count = 0;
                while ((count = is.read(buffer))>0)
                {
                    bos.write(buffer,0,count);
                }
                bos.flush();
                bos.close();
                // Nulling the stream after closing it means finally only closes a stream that an
                // exception left open.
                bos = null;
                is.close();
                is = null;
            }
            if (!TextUtils.isEmpty(path)){
                // The result is the folder of the last entry. Example: with outPath "/out", a last
                // entry "book/ch1.txt" gives "/out/book", and a last entry "book/" also gives
                // "/out/book". If every entry was skipped, path stays empty and the call counts as
                // failed.
                path = path.substring(0, path.lastIndexOf('/'));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error returns "", even if some files were already written.
            path = "";
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 解压（不需要密码）
     */
    public static String unzipStandard(File file, String outPath) throws Exception {
        InputStream is = null;
        java.util.zip.ZipEntry zipEntry = null;
        String path = "";
        FileOutputStream fos  = null;
        java.util.zip.ZipFile zipFile = null;
        try {
            File out = new File(outPath);
            if(!out.exists()){
                out.mkdirs();
            }
            // Entry names are decoded with the platform default charset, unlike the GBK decoding
            // in unzipGbk.
            zipFile = new java.util.zip.ZipFile(file);
            Enumeration<?> zips = zipFile.entries();
            while(zips.hasMoreElements())
            {
                zipEntry = (java.util.zip.ZipEntry) zips.nextElement();
                String zipEntryName = zipEntry.getName();
                zipEntryName = outPath+"/"+zipEntryName;
                // '*' is rewritten to '/' across the whole target path, so a '*' in an entry name
                // acts as a folder separator.
                zipEntryName = zipEntryName.replaceAll("\\*", "/");
                if (!isInsideDir(outPath, new File(zipEntryName))) {
                    continue;
                }
                is = zipFile.getInputStream(zipEntry);
                //由于zip文件里面的目录也是一个zipEntry，所以当前这个zipEntry应该是目录的话，那么就要进行一个判断
                //首先创建那个目录
                path  = zipEntryName.substring(0,zipEntryName.lastIndexOf('/'));
                // The entry's parent folder is created first; path is left at the parent of the
                // last entry, and that becomes the return value.
                File file_ = new File(path);
                if(!file_.exists()){
                    file_.mkdirs();
                }
                File f = new File(zipEntryName);
                // This checks the file system, not the entry. A directory entry "dir/" becomes
                // "outPath/dir/", whose folder was just created above, so it is skipped here as a
                // directory.
                if((f).isDirectory()){

                    is.close();
                    is = null;
                    continue;
                }else{
                    //如果是文件，就先创建一个文件，然后进行数据读写
                    fos = new FileOutputStream(zipEntryName);
                    byte[] bb = new byte[1024];
                    int len = 0;
                    while((len=is.read(bb)) > 0)
                    {
                        fos.write(bb, 0, len);
                    }
                    fos.close();
                    fos = null;
                    is.close();
                    is = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure "" is returned, which unzipFile turns into an IOException. The closes in
            // finally can still throw, because the method declares Exception.
            path = "";
        }finally{
            if(is!=null){
                is.close();
            }
            if(fos!=null){
                fos.close();
            }
            if(zipFile!=null){
                zipFile.close();
            }

        }
        return path;
    }

    /**
     * rar 解压
     */
    public static String unrarFile(File rarFile, String savePath) throws Exception{
        Archive archive = null;
        FileOutputStream fos = null;
        String path = "";
        try {
            // Headers are read in order, and nextFileHeader returns null after the last one.
            archive = new Archive(rarFile);
            FileHeader fh = archive.nextFileHeader();
            String fileName = "";
            while (fh!=null){
                //非文件夹
                if(!fh.isDirectory()){
                    // Headers flagged as Unicode carry a wide-character name, and the others use
                    // the plain name string. Either is trimmed before use.
                    if(fh.isUnicode()){
                        fileName = fh.getFileNameW().trim();
                    }else{
                        fileName = fh.getFileNameString().trim();
                    }
                    String outFileName = "";
                    String outDir = "";
                    // Both separator styles are normalized to the platform one, so cutting at the
                    // last separator yields the folder. Example on Android: "a\b.txt" becomes
                    // savePath/a/b.txt, with outDir savePath/a.
                    if(File.separator.equals("/")){
                        outFileName = savePath+ "/"+fileName.replaceAll("\\\\", "/");
                        outDir = outFileName.substring(0,outFileName.lastIndexOf("/"));
                    }else{
                        outFileName = savePath+ "/"+fileName.replaceAll("/", "\\\\");
                        outDir = outFileName.substring(0,outFileName.lastIndexOf("\\"));
                    }
                    // Entries outside savePath are skipped. path is set only for extracted files,
                    // so the result is the folder of the last file written.
                    if(isInsideDir(savePath, new File(outFileName))){
                        path = outDir;
                        File dirs = new File(path);
                        // The condition reduces to "not a directory". If a plain file already
                        // holds that name, mkdirs returns false and the following open fails into
                        // the catch.
                        if(!dirs.exists()||(dirs.exists()&&!dirs.isDirectory())){
                            dirs.mkdirs();
                        }
                        fos = new FileOutputStream(new File(outFileName));
                        archive.extractFile(fh, fos);
                        fos.close();
                        fos = null;
                    }
                }
                fh = archive.nextFileHeader();
            }
            archive.close();
            // Nulling the archive after closing it keeps finally from closing it a second time.
            archive = null;
        }catch (Exception e){
            e.printStackTrace();
            path = "";
        } catch (OutOfMemoryError m){
            m.printStackTrace();
            path = "";
        } finally{
            if(fos!=null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(archive!=null){
                try {
                    archive.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
