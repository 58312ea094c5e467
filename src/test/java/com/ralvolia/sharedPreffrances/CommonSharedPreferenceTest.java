/*
 * CommonSharedPreference saves one value of each supported type into the preference file "P". Each
 * value is read back with a default of the same type. An unsupported Object leaves no String
 * behind, and deleting the file removes every key. The default passed to getPreferenceValue stands
 * in for the missing value only when it is a String; for other types a missing key gives zero or
 * false.
 */
package com.ralvolia.sharedPreffrances;

import static com.ralvolia.sharedPreffrances.CommonSharedPreference.deletePreference;
import static com.ralvolia.sharedPreffrances.CommonSharedPreference.getPreferenceValue;
import static com.ralvolia.sharedPreffrances.CommonSharedPreference.isPreferenceAvailable;
import static com.ralvolia.sharedPreffrances.CommonSharedPreference.savePreferenceValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L4: typed values saved, read back, and the preference file deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSharedPreferenceTest {
    @Test
    public void savesReadsAndDeletesTypedValues() {
        Context c = RuntimeEnvironment.getApplication();
        // On a fresh application the file "P" doesn't exist yet.
        assertFalse(isPreferenceAvailable(c, "P"));
        savePreferenceValue(c, "P", "s", "text");
        savePreferenceValue(c, "P", "i", 5);
        savePreferenceValue(c, "P", "l", 6L);
        savePreferenceValue(c, "P", "f", 1.5f);
        savePreferenceValue(c, "P", "b", true);
        // Object isn't among the saved types; the read of "o" below shows that no String ended up
        // under that key.
        savePreferenceValue(c, "P", "o", new Object());
        assertTrue(isPreferenceAvailable(c, "P"));
        assertEquals("text", getPreferenceValue(c, "P", "s", ""));
        assertEquals(5, getPreferenceValue(c, "P", "i", 0));
        // Defaults of 0L and 0f make the long and float reads, so the saved 6L and 1.5f come back
        // with their own types.
        assertEquals(6L, getPreferenceValue(c, "P", "l", 0L));
        assertEquals(1.5f, getPreferenceValue(c, "P", "f", 0f));
        assertEquals(true, getPreferenceValue(c, "P", "b", false));
        // a missing key gives the type's zero, not the default; only a String default is returned
        assertEquals(0, getPreferenceValue(c, "P", "i2", 9));
        assertEquals(false, getPreferenceValue(c, "P", "b2", true));
        // "d" comes back, so no String was stored under "o".
        assertEquals("d", getPreferenceValue(c, "P", "o", "d"));

        deletePreference(c, "P");
        assertFalse(isPreferenceAvailable(c, "P"));
        // After deletion every key is gone, so the String default "" is returned.
        assertEquals("", getPreferenceValue(c, "P", "s", ""));
    }
}
