/*
 * Reads memory figures from ActivityManager and /proc/meminfo, and file sizes from the file
 * system. getTotalMemory scans the raw meminfo bytes line by line, using matchesAt to test for the
 * MemTotal label at each line start and parseMemValue to turn the first number after it from kB
 * into bytes.
 */
package com.belvitia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 内存工具类
 *
 */
public class MemoryUtils {
	
    /**
     * 获取当前可用内存
     */
    public static String getAvailableMemory(Context context) {
    	// Returned unchanged if the lookup throws; otherwise availMem is formatted by Formatter as
    	// a human-readable size string.
    	String resut = "0";
    	try {
    		
    		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		
    		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    		manager.getMemoryInfo(info);
    		resut = Formatter.formatFileSize(context, info.availMem);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return resut;
    }

    /**
     * 获取总内存
     */
    public static long getTotalMemory() {
        long totalMemorySize = 0;
        // Only the first 1024 bytes of the file are read, so MemTotal must appear within them.
        byte[] bytes = new byte[1024];
        String dir = "/proc/meminfo";
        try {
            FileInputStream fis = new FileInputStream(dir);
            int len = fis.read(bytes);
            fis.close();
            int count = bytes.length;
            // Each pass tests the label at the current line start, then moves i to the newline;
            // the loop's i++ then steps past it onto the next line.
            for (int i = 0; i < len && 0 == totalMemorySize; i++) {
                if (matchesAt(bytes, i, "MemTotal")) {
                    // Skips the eight label characters so parsing starts at the colon.
                    i += 8;
                    return parseMemValue(bytes, i);
                }
                while (i < count && bytes[i] != '\n') {
                    ++i;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // Stays 0 when MemTotal is absent from the bytes read or the file cannot be opened or
        // read.
        return totalMemorySize;
    }

    // 判断input从offset处起是否为str
    public static boolean matchesAt(byte[] input, int offset, String str) {
        int strLen = str.length();
        // The bound is strict, so a label that would end exactly at the array end does not match.
        boolean result = offset + strLen < input.length;
        for (int i = 0; result && i < strLen; i++) {
            result = input[offset + i] == str.charAt(i);
        }
        return result;
    }
    // 解析本行offset之后的第一个数字（kB），换算为字节
    public static long parseMemValue(byte[] input, int offset) {
        long factor = 1024;
        while (offset < input.length && input[offset] != '\n') {
            if (input[offset] >= '0' && input[offset] <= '9') {
                int start = offset++;
                while (offset < input.length && input[offset] >= '0' && input[offset] <= '9') {
                    ++offset;
                }
                // The four-argument String constructor with a high byte of 0 decodes each byte as
                // one char; the int widens to long before the multiply, so 3861528 kB becomes
                // 3954204672 bytes.
                return Integer.parseInt(new String(input, 0, start, offset - start)) * factor;
            }
            ++offset;
        }
        return 0;
    }
    
    // 文件大小（KB），文件不存在时为0
    public static int getFileSizeKb(String filePath) throws Exception {  
        File f = new File(filePath);  
              
        long len = 0;  
        if(f.exists()){  
            FileInputStream fis = new FileInputStream(f);  
            // available() stands in for the file size; a missing file leaves len at 0.
            len = fis.available();      
        }  
        // The cast binds before the division, and integer division truncates: 5000 bytes gives 4.
        return (int) len / 1024;  
    }  
    
}
