package com.belvitia.download;

/**
 * 一段以分隔符切割的字符串缓存
 */

public class SeparatedStringBuffer {
    private StringBuilder buffer = new StringBuilder();

    public boolean contains(String what, String separator) {
        return buffer.indexOf(separator + what) > -1;
    }

    public void add(String what, String separator) {
        buffer.append(separator).append(what);
    }

    public void remove(String what, String separator) {
        try {
            if (buffer.length() > 0) {
                String content = buffer.toString();
                String key = separator + what;
                String newContent = content.replace(key, "");
                buffer.replace(0, buffer.length(), newContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clear() {
        buffer = new StringBuilder();
    }

    public boolean isEmpty() {
        return buffer.length() < 1;
    }
}
