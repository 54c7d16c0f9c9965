/*
 * Checks GTErrorCode's message lookup against its private errorMap, read by reflection: every
 * mapped code must give a non-blank text of its own, and a code outside the map falls back to a
 * resource string followed by the code.
 */
package com.gt.clientcore.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GTErrorCodeTest {
    @Test
    public void everyMappedCodeHasTextAndOthersFallBack() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        GTErrorCode codes = GTErrorCode.getInstance();
        Field field = GTErrorCode.class.getDeclaredField("errorMap");
        field.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) field.get(null);
        // The count pins the table's size, so adding or removing an entry means changing this
        // number.
        assertEquals(129, map.size());
        String fallback = res.getString(2131296560);
        for (Object key : map.keySet()) {
            int code = (Integer) key;
            String text = codes.getErrorMessage(res, code);
            assertFalse("code " + code, text.trim().isEmpty());
            // A mapped code whose text equals the fallback plus the code would mean its own entry
            // was not used.
            assertFalse("code " + code, text.equals(fallback + code));
        }
        assertEquals("Database corrupt.", codes.getErrorMessage(res, 101));
        // 1028 lies inside the 1001 to 1037 block but has no entry.
        assertEquals(fallback + "1028", codes.getErrorMessage(res, 1028));
        // A blank fallback would make the fallback comparisons above weaker, so it is checked too.
        assertFalse(fallback.trim().isEmpty());
    }
}
