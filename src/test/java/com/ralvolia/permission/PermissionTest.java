/*
 * PermissionManager and PermissonUtility are checked against Robolectric's shadow activity, which
 * records the last permission request instead of showing a system prompt. The manager test
 * registers a list as the result sink and feeds it replies. A reply with another request code is
 * ignored, a denial and an empty grant array both report false, and a grant reports true. Once the
 * permission is held, a check reports true at once. The utility test shows it asking straight away
 * at first, showing an explaining dialog when a rationale is due, and asking only after the
 * positive button is tapped.
 */
package com.ralvolia.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** L6: a held permission is reported at once, a missing one is asked for, an answer is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * A fresh activity per test, built in setUp, so requests recorded in one test can't satisfy
     * assertions in the other.
     */
    private AppCompatActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Only the last request is visible, so this can also prove that a later check made no new
     * request.
     */
    private void assertRequested(int code) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
    }

    @Test
    public void managerRequestsThenReportsTheAnswer() {
        List<Boolean> results = new ArrayList<>();
        PermissionManager manager = new PermissionManager(a);
        manager.setRequestResult(results::add);
        // The camera permission isn't granted yet, so the manager asks with code 7 and reports
        // nothing until an answer comes.
        manager.checkPermission(CAMERA, 7, "For photos");
        assertRequested(7);
        assertTrue(results.isEmpty());

        // Code 8 matches no request, so nothing is reported; the three results that follow come
        // from the code-7 replies only.
        manager.onRequestPermissionsResult(8, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty grant array is reported as not granted.
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[0]);
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false, false, true), results);

        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        // Now held, so the check reports true through the sink with no answer needed.
        manager.checkPermission(CAMERA, 7, "For photos");
        assertEquals(List.of(false, false, true, true), results);
    }

    @Test
    public void utilityExplainsBeforeAsking() {
        // No rationale is due yet, so the utility requests at once, returns false and shows no
        // dialog.
        assertFalse(PermissonUtility.checkPermission(a, CAMERA, 9, "For photos"));
        assertRequested(9);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertFalse(PermissonUtility.checkPermission(a, CAMERA, 10, "For photos"));
        // Still code 9: with a rationale due, code 10 isn't requested yet; a dialog is shown
        // instead.
        assertRequested(9);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work on the main looper run, which makes the request with code 10.
        testsupport.Ui.idle();
        assertRequested(10);

        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        // With the permission held, the check returns true.
        assertTrue(PermissonUtility.checkPermission(a, CAMERA, 11, "For photos"));
    }
}
