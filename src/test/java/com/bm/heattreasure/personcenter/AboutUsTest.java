/*
 * Checks the about screen: its version text, the protocol link that opens a packaged page in the
 * web screen, and the hotline call. The call goes through a confirmation dialog and, when
 * CALL_PHONE is not yet granted, through a permission request first.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About us: the version, the user protocol, and a call to the hotline. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /** Confirms the hotline dialog and returns the call it starts. */
    private static Intent confirmCall(AboutUsActivity about) {
        // The dialog uses the app's own layout, so its message and positive button are found by id
        // rather than through AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.alert_dialog_msg)).getText().toString().startsWith("是否拨打"));
        dialog.findViewById(R.id.alert_dialog_pos).performClick();
        // Pressing the positive button starts the call, and its intent is returned to the caller.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void protocolAndHotline() throws Exception {
        // Granting the permission beforehand lets the call button go straight to the dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.heat_version)).getText().toString().contains(" V"));

        about.findViewById(R.id.heat_aboutus_protocol).performClick();
        Intent protocol = shadowOf(about).getNextStartedActivity();
        assertEquals(CostumWebActivity.class.getName(), protocol.getComponent().getClassName());
        String url = protocol.getStringExtra("htmlURL");
        // The page must be one of the app's assets: the asset path is cut from the URL, and
        // opening it throws if no such file exists.
        about.getAssets().open(url.substring("file:///android_asset/".length())).close();

        about.findViewById(R.id.call_us).performClick();
        Intent call = confirmCall(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // ACTION_CALL dials without a further step, which is why the screen needs CALL_PHONE.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void callPermissionIsAskedFirst() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.call_us).performClick();
        // Without the grant, the click asks for the permission instead of showing the dialog.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(about).getLastRequestedPermission().requestCode;

        about.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拨号授权失败", ShadowToast.getTextOfLatestToast());
        // A refusal shows a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // The answer is delivered with the same code the screen asked with, so the screen can tell
        // which request it answers.
        about.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, confirmCall(about).getAction());
    }
}
