/*
 * Checks that BosServiceHelperProperty reads the genuine-check URL from the library settings file,
 * and returns null for a key that file lacks.
 */
package kd.bos.servicehelper.config;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BosServiceHelperPropertyTest {
    @Test
    void readsTheLibrarySettingsFile() {
        assertTrue(BosServiceHelperProperty.get(BosServiceHelperPropertyKey.GENUINE_CHECK_URL).startsWith("http://127.0.0.1:"));
        assertNull(BosServiceHelperProperty.get("genuinecheck_uri"));
    }
}
