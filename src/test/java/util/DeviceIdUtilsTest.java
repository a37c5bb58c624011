/*
 * Tests that DeviceIdUtils makes a 32-character id once, keeps it in storage and in static caches,
 * and gives it back. Also tests that ToastShowTask cancels the toast shown before.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webbridge.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilsTest {

    @Test
    public void uniqueIdIsMadeStoredAndReused() {
        // The utils read storage through AppUtils.appContext, so it must be set before the first
        // call. Clearing the statics keeps ids from earlier tests out of this one.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        DeviceIdUtils.uniqueId = null;
        DeviceIdUtils.imei = null;
        String id = DeviceIdUtils.getUniqueId();
        assertNotNull(id);
        assertEquals(32, id.length());
        // A new process finds the stored id.
        DeviceIdUtils.uniqueId = null;
        DeviceIdUtils.randomId = null;
        assertEquals(id, DeviceIdUtils.getUniqueId());
        // Without READ_PHONE_STATE the IMEI falls back to the unique id.
        assertEquals(id, DeviceIdUtils.getImei());
    }

    @Test
    public void aNewToastCancelsTheOneBefore() {
        Toast first = Toast.makeText(RuntimeEnvironment.getApplication(), "1", Toast.LENGTH_SHORT);
        Toast second = Toast.makeText(RuntimeEnvironment.getApplication(), "2", Toast.LENGTH_SHORT);
        // Each run shows its own toast. The second run is expected to cancel the first toast and
        // leave its own toast up.
        new ToastShowTask(first).run();
        new ToastShowTask(second).run();
        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(second).isCancelled());
    }
}
