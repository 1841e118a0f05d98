package com.mellator.popinapp.util.permissionhandler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Step builder whose interfaces force the order context, permissions, listener, activity or
 * fragment, then build.
 */
public class PermissionStepBuilder {

    /**
     * First Step of building PermissionHandler.
     *
     * @return {@link ContextStep}
     */
    public static ContextStep newBuilder() {
        return new PermissionSteps();
    }

    public interface ContextStep {
        /**
         * Pass an instance of which would be used to check for permission in request time.
         *
         * @param context not null
         * @return {@link PermissionListStep}
         */
        PermissionListStep with(Context context);
    }

    public interface PermissionListStep {
        /**
         * Use to provide permission to ask from user.
         *
         * @param permission permission unique identifier. Predefined permission can be found here {@link Manifest.permission}
         * @return {@link PermissionListStep}
         */
        PermissionListStep forPermission(String permission);

        /**
         * Use to ask user to provide permission to use camera.
         *
         * @return {@link PermissionListStep}
         */
        PermissionListStep forCameraPermission();

        /**
         * Use to ask user to provide permission to read and write external storage.
         *
         * @return {@link PermissionListStep}
         */
        PermissionListStep forStoragePermission();

        /**
         * Use to ask user to provide permission to use gps.
         *
         * @return {@link PermissionListStep}
         */
        PermissionListStep forLocationPermission();

        /**
         * Ends the list of permissions to be asked from user.
         *
         * @return {@link CallBackStep}
         */
        CallBackStep noMorePermission();
    }

    public interface CallBackStep {
        /**
         * Provides an instance of {@link PermissionHandlerIntf} which will be listen for result.
         *
         * @param permissionHandlerIntf instance of implemented {@link PermissionHandlerIntf}
         * @return {@link VisibleViewComponentStep}
         */
        VisibleViewComponentStep listenWith(PermissionHandlerIntf permissionHandlerIntf);

    }

    public interface VisibleViewComponentStep {
        /**
         * Provides an instance of {@link Activity} that initiates permission with
         * implemented {@link PermissionHandlerIntf}.
         *
         * @param activity instance of activity.
         * @return {@link BuildStep}
         */
        BuildStep fromActivity(Activity activity);

        /**
         * Provides an instance of {@link Fragment} that initiates permission with
         * implemented {@link PermissionHandlerIntf}.
         *
         * @param fragment instance of fragment.
         * @return {@link BuildStep}
         */
        BuildStep fromFragment(Fragment fragment);

    }

    public interface BuildStep {
        /**
         * Creates an instance of {@link PermissionHandler}. Manage that instance to request for permission.
         *
         * @return {@link PermissionHandler}
         */
        PermissionHandler build();
    }

    /**
     * One object implements every step and each step returns itself, so the whole chain fills the
     * same fields.
     */
    public static class PermissionSteps implements ContextStep, PermissionListStep, CallBackStep, VisibleViewComponentStep, BuildStep {

        private Context context;
        private Activity activity;
        private Fragment fragment;
        private PermissionHandlerIntf permissionHandlerIntf;
        /**
         * Keeps order and duplicates; a permission added twice is requested twice.
         */
        private List<String> permissions = new ArrayList<>();

        private PermissionSteps() {
        }

        @Override
        public PermissionListStep with(Context context) {
            this.context = context;
            return this;
        }

        @Override
        public PermissionListStep forPermission(String permission) {
            this.permissions.add(permission);
            return this;
        }

        @Override
        public PermissionListStep forCameraPermission() {
            permissions.add(Manifest.permission.CAMERA);
            return this;
        }

        @Override
        public PermissionListStep forStoragePermission() {
            // Storage adds both read and write, so the request is rejected if either one is
            // denied.
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return this;
        }

        @Override
        public PermissionListStep forLocationPermission() {
            // Only fine location is added; coarse location must be added with forPermission if
            // needed.
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            return this;
        }

        @Override
        public CallBackStep noMorePermission() {
            // Only moves the chain on to the listener step; it adds nothing and does not check
            // that the list is non-empty.
            return this;
        }

        @Override
        public VisibleViewComponentStep listenWith(PermissionHandlerIntf permissionHandlerIntf) {
            this.permissionHandlerIntf = permissionHandlerIntf;
            return this;
        }

        /**
         * Calling fromActivity does not clear a fragment set earlier on the same builder, and the
         * handler then asks through the fragment.
         */
        @Override
        public BuildStep fromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        @Override
        public BuildStep fromFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        @Override
        public PermissionHandler build() {
            // Nothing is checked here; a missing context or listener shows up only once request
            // runs.
            return new PermissionHandler(this);
        }

        public Context getContext() {
            return this.context;
        }

        public List<String> getPermissions() {
            // Returns the live list, not a copy.
            return this.permissions;
        }

        public PermissionHandlerIntf getPermissionHandlerIntf() {
            return this.permissionHandlerIntf;
        }

        public Activity getActivity() {
            return this.activity;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }
}
