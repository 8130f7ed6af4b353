/*
 * Forwards permission-request results to PermissionReq after the superclass has handled them, so
 * activities extending this class pass their permission callbacks through PermissionReq.
 */
package com.bm.heattreasure.moreservice;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bm.heattreasure.utils.permission.PermissionReq;

public class PermissionActivity extends AppCompatActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionReq.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
