/*
 * Runtime permission requests with callbacks kept in a static map keyed by request code. request
 * checks which permissions are missing, calls back at once when none are, and otherwise stores the
 * callback under a fresh code and asks the system. The activity must then pass the system's answer
 * to onRequestPermissionsResult, which fires the stored callback and drops it.
 */
package com.bm.heattreasure.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission requests with a callback. The requesting screen hands its
 * onRequestPermissionsResult on to this class (moreservice.PermissionActivity does so), which
 * calls the callback stored for the request code.
 */
public class PermissionReq {

    /**
     * Callbacks waiting for a system answer; an entry lives from request to its matching result.
     */
    private static final SparseArray<Result> RESULTS = new SparseArray<Result>();
    private static int nextRequestCode = 0x4000;

    /** Asks for the permissions not granted yet; result hears once all are granted or one is refused. */
    public static void request(Activity activity, String[] permissions, Result result) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.onGranted();
            return;
        }
        // Each request takes a new code, so two pending requests keep separate callbacks.
        int requestCode = nextRequestCode++;
        RESULTS.put(requestCode, result);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Result result = RESULTS.get(requestCode);
        // Codes not issued here, or already answered, are ignored.
        if (result == null) {
            return;
        }
        RESULTS.remove(requestCode);
        // One refused permission makes the whole request denied, e.g. results {granted, denied} ->
        // onDenied.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.onDenied();
                return;
            }
        }
        // An empty result means the request was interrupted; it counts as refused.
        if (grantResults.length == 0) {
            result.onDenied();
        } else {
            result.onGranted();
        }
    }

    public interface Result {
        void onGranted();

        void onDenied();
    }
}
