/*
 * Keeps items in one StringBuilder, each added with the separator in front, so ";x;y" holds x and
 * y; add allows duplicates, and all calls need the same separator.
 */
package com.belvitia.download;

/**
 * 一段分隔符切割的字符串集合
 */
public class SeparatedStringSet {
    private StringBuilder buffer = new StringBuilder();

    public boolean contains(String what, String separator) {
        // The trailing separator lets the last item match: ";x;y;" contains ";y;".
        return (buffer.toString() + separator).indexOf(separator + what + separator) > -1;
    }

    public void add(String what, String separator) {
        buffer.append(separator).append(what);
    }

    public void remove(String what, String separator) {
        try {
            if (buffer.length() > 0) {
                String content = buffer.toString() + separator;
                String key = separator + what + separator;
                String newContent = content;
                // Adjacent copies overlap, so replacing runs until stable: ";x;x;" gives ";x;"
                // then ";", and the extra separator is then stripped.
                do {
                    content = newContent;
                    newContent = content.replace(key, separator);
                } while (!newContent.equals(content));
                buffer.replace(0, buffer.length(), newContent.substring(0, newContent.length() - separator.length()));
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
