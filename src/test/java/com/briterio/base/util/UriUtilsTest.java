/*
 * Checks that removing a query parameter from a URI with no query returns the URI string
 * unchanged.
 */
package com.briterio.base.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {
    @Test
    public void removingAParameterFromAUriWithoutAQueryLeavesTheUri() {
        assertEquals("briterio://feed/1", UriUtils.removeParameterFromUri(Uri.parse("briterio://feed/1"), "tracking").toString());
    }
}
