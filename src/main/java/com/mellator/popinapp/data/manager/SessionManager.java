/*
 * Keeps the logged-in user's id and name and a splash image URL in SharedPrefs, behind a lazily
 * created single instance. Each call fetches SharedPrefs afresh, so SharedPrefs must already be
 * set up by PopinApplication. An id of -1 means no user is logged in.
 */
package com.mellator.popinapp.data.manager;

import com.mellator.popinapp.data.prefs.SharedPrefs;

public class SessionManager {

    public static final String USER_SPLASH_IMAGE_URL = "user_splash_image_url";
    private static final String LOGGED_IN_USER_NAME = "user_name";
    private static final String LOGGED_IN_USER_ID = "user_id";
    private static SessionManager sessionManagerInstance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (sessionManagerInstance == null) {
            sessionManagerInstance = new SessionManager();
        }

        return sessionManagerInstance;
    }

    public void saveLoggedInUser(long id, String userName) {
        SharedPrefs.getInstance().addLong(LOGGED_IN_USER_ID, id);
        SharedPrefs.getInstance().addString(LOGGED_IN_USER_NAME, userName);
    }

    public boolean foundAnyLoggedInUser() {
        // -1 is both the read default and what logoutUser writes, so a never-saved id and a
        // logged-out id look the same.
        return SharedPrefs.getInstance().getLong(LOGGED_IN_USER_ID, -1) != -1;
    }

    public long getUserId() {
        return SharedPrefs.getInstance().getLong(LOGGED_IN_USER_ID, -1);
    }

    public String getUserName() {
        return SharedPrefs.getInstance().getString(LOGGED_IN_USER_NAME, "");
    }

    public void logoutUser() {
        // Overwrites the keys instead of removing them, and leaves the splash URL in place.
        saveLoggedInUser(-1, "");
    }

    public void saveUserSplashPicture(String url) {
        SharedPrefs.getInstance().addString(USER_SPLASH_IMAGE_URL, url);
    }

    public String getUsersSplashImageUrl() {
        return SharedPrefs.getInstance().getString(USER_SPLASH_IMAGE_URL, "");
    }
}
