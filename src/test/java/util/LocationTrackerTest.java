/*
 * Drives LocationTracker against a local StubServer. start() posts the last known location, and
 * the region the server answers is kept both in the tracker and in preferences that a later
 * tracker reads. updateLocation() is expected to send only when the point moves far enough or the
 * saved one is old. It should also keep the old region when the server answers with an error code.
 * settle() lets the network thread and the main looper take turns, so each answer lands before the
 * checks.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.huanbao.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webbridge.AppUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    private Application app;
    private LocationTracker tracker;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        // The server must be running, at the URL the app's resources name, before the tracker
        // sends anything. Both location permissions are granted so that the tracker's location
        // reads are allowed.
        StubServer.start(app.getString(R.string.server_url));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tracker = new LocationTracker();
    }

    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** Lets the request reach the server and its answer come back on the main looper. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give the request up to about 1.5 s. Sleeping lets the server
        // thread answer, and idling runs whatever the reply posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startPostsTheLastKnownLocationAndStoresTheRegion() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(39.9042, 116.4074));
        tracker.start(app);
        settle();
        assertEquals(11, tracker.province);
        assertEquals(1101, tracker.city);
        // Stored in "bloom_ad", where the next start reads them back.
        LocationTracker next = new LocationTracker();
        next.start(app);
        assertEquals(1101, next.city);
        assertEquals(39.9042, next.savedLatitude, 1e-9);

        // Within a day and 0.01 degrees nothing is sent: the saved point stays the first one.
        tracker.updateLocation(app, at(39.9092, 116.4074));
        settle();
        assertEquals(39.9042, tracker.savedLatitude, 1e-9);

        // A point the server doesn't know answers an errCode: the old region stays.
        tracker.updateLocation(app, at(0.5, 0.5));
        settle();
        assertEquals(1101, tracker.city);
        assertEquals(39.9042, tracker.savedLatitude, 1e-9);

        // Far enough away, the new region replaces it.
        tracker.updateLocation(app, at(31.2304, 121.4737));
        settle();
        assertEquals(3101, tracker.city);
        assertTrue(tracker.savedTime > 0);
    }
}
