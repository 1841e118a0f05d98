/*
 * Runs a single runtime permission request. request() reports a grant at once if every listed
 * permission is already held, or else asks the system through the fragment or activity. The caller
 * must then pass the system's reply to handlePermissionResponse, which checks the stored request
 * code before notifying the listener.
 */
package com.mellator.popinapp.util.permissionhandler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {

    private List<String> permissions;
    private PermissionHandlerIntf permissionHandlerIntf;
    private Context context;
    private Activity activityInstance;
    private Fragment fragmentInstance;
    private int requestCode;

    /**
     * Copies the permissions into a new list, so later additions to the builder's list do not
     * reach this handler.
     */
    PermissionHandler(PermissionStepBuilder.PermissionSteps steps) {
        this.context = steps.getContext();
        this.permissions = new ArrayList<>();
        this.permissions.addAll(steps.getPermissions());
        this.permissionHandlerIntf = steps.getPermissionHandlerIntf();
        this.activityInstance = steps.getActivity();
        this.fragmentInstance = steps.getFragment();
    }

    public void request(int requestCode) {
        // Kept so handlePermissionResponse can ignore replies that belong to other requests.
        this.requestCode = requestCode;
        onPermissionRequested(requestCode);
    }

    private void onPermissionRequested(int requestCode) {
        if (isPermissionListGranted(context, permissions)) {
            permissionHandlerIntf.onPermissionGranted(requestCode);
        } else {
            askForPermission(requestCode);
        }
    }

    private void askForPermission(int requestCode) {
        // When both are set, the fragment is used. When neither is set, nothing is asked and no
        // callback fires.
        if (fragmentInstance != null) {
            fragmentInstance.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (activityInstance != null) {
            ActivityCompat.requestPermissions(activityInstance, permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    private boolean isPermissionListGranted(Context context, List<String> permissionList) {
        // Below API 23, permissions are granted at install, so the check is skipped. An empty list
        // also counts as granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : permissionList) {
                if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean handlePermissionResponse(int requestCode, int[] results) {
        // An empty result list comes from an interrupted request, and counts as rejected.
        boolean isPermissionGiven = results.length > 0;
        // A different code returns false, so the caller can pass the reply on to its other
        // handlers.
        if (requestCode == this.requestCode) {

            // A single denial rejects the whole request: results {GRANTED, DENIED} call
            // onPermissionRejected.
            for (int result : results)
                if (result == PackageManager.PERMISSION_DENIED) {
                    isPermissionGiven = false;
                    break;
                } else {
                    isPermissionGiven = true;
                }

            if (isPermissionGiven) {
                permissionHandlerIntf.onPermissionGranted(this.requestCode);
            } else {
                permissionHandlerIntf.onPermissionRejected(this.requestCode);
            }

            return true;

        } else {
            return false;
        }
    }


}
