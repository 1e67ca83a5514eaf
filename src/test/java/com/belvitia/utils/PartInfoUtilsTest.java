/*
 * Covers two lookups that the readers and the image tasks rely on. One finds a chapter in the
 * server's part list, which runs newest first, by its number or by its id. The other turns a
 * resource name into the id generated in R.
 */
package com.belvitia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvitia.bean.PartInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartInfoUtilsTest {

    /**
     * Builds parts in the order given, each with its number and the id "p" followed by that
     * number, so "10" has the id "p10".
     */
    private static List<PartInfoBean> parts(String... numbers) {
        List<PartInfoBean> list = new ArrayList<PartInfoBean>();
        for (String n : numbers) {
            PartInfoBean part = new PartInfoBean();
            part.setPartnumber(n);
            part.setPart_id("p" + n);
            list.add(part);
        }
        return list;
    }

    /** The readers look a chapter up by its number in the part list, which the server sorts newest first. */
    @Test
    public void findsAPartByNumberInADescendingList() {
        // Descending order, as the server sends it, is what the binary search expects. The checks
        // hit the first, a middle and the last element, a number that falls between two parts, and
        // an empty list.
        List<PartInfoBean> list = parts("30", "20", "10", "5");
        assertEquals("p10", PartInfoUtils.binarySearchPartByNumber(list, "10").getPart_id());
        assertEquals("p30", PartInfoUtils.binarySearchPartByNumber(list, "30").getPart_id());
        assertEquals("p5", PartInfoUtils.binarySearchPartByNumber(list, "5").getPart_id());
        assertNull(PartInfoUtils.binarySearchPartByNumber(list, "15"));
        assertNull(PartInfoUtils.binarySearchPartByNumber(new ArrayList<PartInfoBean>(), "1"));
        assertEquals("p20", PartInfoUtils.findPartById(list, "p20").getPart_id());
        // An empty id matches no part and gives null.
        assertNull(PartInfoUtils.findPartById(list, ""));
    }

    /** The image tasks find drawables by name through the app's own resources. */
    @Test
    public void resolvesTheAppsResourcesByName() {
        ResourceHelper helper = ResourceHelper.getInstance(RuntimeEnvironment.getApplication());
        // The id looked up by name has to equal the compile-time R constant.
        assertEquals(com.belvitia.activity.R.string.app_name, helper.getStringId("app_name"));
    }
}
