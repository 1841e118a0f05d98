/*
 * Callbacks a PermissionHandler reports to, each given the request's code.
 */
package com.mellator.popinapp.util.permissionhandler;

public interface PermissionHandlerIntf {
    void onPermissionGranted(int requestCode);
    void onPermissionRejected(int requestCode);
}
