/*
 * Parses a list response with Gson into SubjectListObject and checks the episode label from
 * getShowEvent_idx. "12" gets the 集 suffix, an empty index stays empty, and the eight-digit
 * "20190101" is returned unchanged.
 */
package com.melsadex.join.homed.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectListObjectTest {
    @Test
    public void episodeLabelOfParsedItems() {
        SubjectListObject subjects = new Gson().fromJson(
                "{\"ret\":0,\"list\":[{\"series_idx\":\"12\"},{\"series_idx\":\"\"},{\"series_idx\":\"20190101\"}]}",
                SubjectListObject.class);
        assertEquals("12集", subjects.list.get(0).getShowEvent_idx());
        assertEquals("", subjects.list.get(1).getShowEvent_idx());
        assertEquals("20190101", subjects.list.get(2).getShowEvent_idx());
    }
}
