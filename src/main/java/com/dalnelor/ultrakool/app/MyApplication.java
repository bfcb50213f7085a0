/*
 * Holds process-wide singletons in static fields set by onCreate: the Application itself, a
 * Preferences wrapper and a lazily built Database. The static getters assume onCreate has run.
 * getLat and getLng each read the freshest last known location and give 0 when there is none.
 */
package com.dalnelor.ultrakool.app;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dalnelor.ultrakool.technical.db.Database;
import com.dalnelor.ultrakool.utils.Preferences;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static Preferences preferences;
    private static Database database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new Preferences(this);
        // The database is not opened here; getDatabase builds it on first use.
        database = null;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public static Database getDatabase() {
        // The first caller creates the Database with the Application, and later callers reuse that
        // one instance.
        if (database == null) {
            database = new Database(instance);
        }
        return database;
    }

    /**
     * The id of the logged in user, as stored by the login.
     */
    public static String getUserID() {
        return preferences.getStringRecord("id", "");
    }

    public static double getLat() {
        Location location = getLastKnownLocation();
        // Each call looks the location up again, so a latitude and longitude read back to back may
        // come from different fixes.
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLng() {
        Location location = getLastKnownLocation();
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none or the
     * location permission is not granted.
     */
    private static Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Of all enabled providers the most recent fix wins: a GPS fix at time 1000 loses
                // to a network fix at time 2000.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
