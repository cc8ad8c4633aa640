/*
 * Checks the round trip of a device's record and favourites through the cloud tree. A favourite
 * stored on the phone is uploaded on first start along with the device id, token and time zone.
 * The position is written once location permission is granted, and a last-visit time is written
 * without touching the Items child. Favourites found in the cloud are applied when the activity is
 * recreated. Reads go through Cloud.get, and idle() lets the asynchronous writes land.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.google.firebase.auth.FirebaseAuth;
import com.zendelio.noaaweatherfree.data.FireBaseUsersData;
import com.zendelio.noaaweatherfree.data.SharedPreferenceHelper;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.Map;

public class CloudSyncTest extends AppTestBase {
    @Test
    public void theDeviceGetsAnAccountAndRecordAndFavouritesAndPositionGoUpAndFavouritesComeBack() throws Exception {
        // A favourite kept on the phone before this version's first start.
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the first start, so the upload of local favourites can be checked.
        favourite("EGLL");

        ActivityController<MainActivity> controller = startApp(null);
        String uid = FirebaseAuth.getInstance().getUid();
        assertNotNull(uid);
        Map<?, ?> user = (Map<?, ?>) Cloud.get("Users/" + uid);
        assertEquals(SharedPreferenceHelper.getInstance().getDeviceId(), user.get("deviceId"));
        assertNotNull(user.get("fcmToken"));
        assertTrue(user.get("timezone").toString().startsWith("UTC"));
        // The local favourite appears in Items with its date and flag, and the upload flag is set
        // below.
        assertEquals(map("EGLL", map("favoriteDate", 1600000000L, "isFavorite", true)), user.get("Items"));
        assertTrue(SharedPreferenceHelper.getInstance().isUploadFavToCloud());

        locate(50.1, 8.6);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the permission is granted, the activity's result callback is called as the system
        // would call it. This leads to the position being written.
        controller.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(50.1, Cloud.get("Users/" + uid + "/latitude"));
        // The Date is given in milliseconds and is stored as that number under lastvisit.
        FireBaseUsersData.updateLastUsingTime(app, FirebaseAuth.getInstance().getCurrentUser(), new Date(1700000000000L), null);
        idle();
        assertEquals(1700000000000L, Cloud.get("Users/" + uid + "/lastvisit"));
        // Writing the record leaves the favourites stored beside it.
        assertEquals(map("EGLL", map("favoriteDate", 1600000000L, "isFavorite", true)), Cloud.get("Users/" + uid + "/Items"));

        // Favourites kept in the cloud reach the phone at the next start; an unknown code is passed over.
        Cloud.put("Users/" + uid + "/Items", map("KJFK", map("favoriteDate", 1650000000L, "isFavorite", true),
                "XXXX", map("favoriteDate", 1650000000L, "isFavorite", true)));
        // Recreating the activity stands for the next start, which pulls the cloud favourites.
        controller.recreate();
        idle();
        assertEquals(1, DBHelper.getInstance(app).getAirportByICAO("KJFK").getIsFavorite());
        // Two favourites remain: EGLL, still marked on the phone, and KJFK from the cloud. XXXX
        // matches no airport and is skipped.
        assertEquals(2, DBHelper.getInstance(app).getAllFavorites().size());
    }
}
