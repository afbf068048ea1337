/*
 * Checks that UrlUtils.appendParams returns the URL unchanged for an empty map, and otherwise adds
 * the parameters after any existing query, in map order, joined with '&'.
 */
package com.syverio.client.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void paramsAreEncodedAndNoParamsLeaveTheUrl() {
        Map<String, Object> params = new LinkedHashMap<>();
        assertEquals("http://127.0.0.1/privacy.html", UrlUtils.appendParams("http://127.0.0.1/privacy.html", params));

        // '&', '=', space and ü must come out as %26, %3D, %20 (not '+') and the UTF-8 bytes
        // %C3%BC. The number 2 becomes its text.
        params.put("lang", "zh&TW=1 \u00fc");
        params.put("v", 2);
        assertEquals("http://127.0.0.1/privacy.html?a=1&lang=zh%26TW%3D1%20%C3%BC&v=2",
                UrlUtils.appendParams("http://127.0.0.1/privacy.html?a=1", params));
    }
}
