/*
 * Finds the device location, passes it to CameraManager and resolves a readable address for it in
 * the background. requestLocation must come after initLocationManager. It uses the most accurate
 * last-known fix from the enabled providers, or asks for a single update when none is usable. Both
 * paths end in onLocationUpdated, which stores the fix and starts updateAddress; that method
 * geocodes on the IO executor and writes the field that getAddress reads. Addresses are cached in
 * CameraPrefs as one "lat,lng,address" string and reused for any fix within 3 km.
 */
package com.prisario.camerapro.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.camera.CameraPrefs;
import app.camera.info.CameraManager;
import com.mirezo.library.AppContextHolder;
import com.lb.library.LogUtil;

import java.util.List;
import java.util.Locale;

import photo.hd.video.beauty.camera.R;

public class LocationHelper {
    /**
     * Lazily created singleton; the constructor is private.
     */
    private static LocationHelper instance;
    /**
     * The latest fix. getLastLocation hides it when location saving is off.
     */
    private Location lastLocation;
    /**
     * Written from the IO thread by updateAddress, and null until a geocode succeeds.
     */
    private String address;
    private LocationListener locationListener;
    private LocationManager locationManager;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Tries the cache first, then asks Geocoder for one result. It joins admin area, locality and
     * sub-locality with the divider string and skips empty parts. A non-empty result is cached;
     * otherwise the method returns null.
     */
    private String resolveAddress(Activity activity, double latitude, double longitude, Locale locale) {
        String cached = readCachedAddress(latitude, longitude);
        if (cached != null) {
            return cached;
        }
        Geocoder geocoder = new Geocoder(activity, locale);
        StringBuilder sb = new StringBuilder();
        try {
            List<Address> results = geocoder.getFromLocation(latitude, longitude, 1);
            if (results.size() > 0) {
                Address address = results.get(0);
                String adminArea = address.getAdminArea();
                String locality = address.getLocality();
                String subLocality = address.getSubLocality();
                if (!TextUtils.isEmpty(adminArea)) {
                    sb.append(adminArea);
                    sb.append(activity.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(locality)) {
                    sb.append(locality);
                    sb.append(activity.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(subLocality)) {
                    sb.append(subLocality);
                    sb.append(activity.getResources().getString(R.string.divide));
                }
                // Deletes the character at the last divider position to drop the trailing
                // separator. If all three parts were empty, lastIndexOf gives -1 and deleteCharAt
                // throws; the catch logs it and the method returns null.
                sb.deleteCharAt(sb.lastIndexOf(activity.getResources().getString(R.string.divide)));
            }
        } catch (Exception e) {
            LogUtil.error("LocationHelper", e);
        }
        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            cacheAddress(latitude, longitude, result);
            return result;
        }
        return null;
    }

    /**
     * Only the first two commas split the string, so the address itself may contain commas.
     * Example: a cache at 10.0,20.0 and a fix at 10.01,20.0 are about 1.1 km apart, so the cached
     * address is returned.
     */
    private String readCachedAddress(double latitude, double longitude) {
        String cache = CameraPrefs.getInstance().getLocationAddress();
        if (cache == null) {
            return null;
        }
        int commaIdx = cache.indexOf(",", 0);
        int secondCommaIdx = cache.indexOf(",", commaIdx + 1);
        // Both commas must be present, and the first cannot be at index 0, before the numbers are
        // parsed.
        if (commaIdx > 0 && secondCommaIdx > 0) {
            String latStr = cache.substring(0, commaIdx);
            String lngStr = cache.substring(commaIdx + 1, secondCommaIdx);
            double cachedLat = Double.parseDouble(latStr);
            double cachedLng = Double.parseDouble(lngStr);
            String cachedAddress = cache.substring(secondCommaIdx + 1);
            // distanceKm takes longitude before latitude for each point.
            double distance = distanceKm(longitude, latitude, cachedLng, cachedLat);
            // Strictly under 3 km reuses the cache; anything farther falls through to a fresh
            // geocode.
            if (distance < 3) {
                return cachedAddress;
            }
        }
        return null;
    }

    public static boolean isLocationEnabled(Context context) {
        // True when either the GPS or the network provider is enabled, and false when the location
        // service is unavailable.
        boolean enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled) {
                enabled = true;
            }
        }
        return enabled;
    }

    private void onLocationUpdated(Activity activity, Location location) {
        lastLocation = location;
        CameraManager.getInstance().setLocation(lastLocation);
        // Geocoding uses the system locale when the app follows the system language, and English
        // otherwise.
        Locale locale = !CameraPrefs.getInstance().isUseEnglish() ? Locale.getDefault() : new Locale("en", "");
        updateAddress(activity, locale);
    }

    private double toRadians(double angle) {
        return angle * Math.PI / 180.0;
    }

    private void cacheAddress(double latitude, double longitude, String address) {
        String cache = latitude + "," + longitude + "," + address;
        CameraPrefs.getInstance().setLocationAddress(cache);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Haversine great-circle distance in kilometers, with 6378.137 km as Earth's radius. The
     * result is rounded to four decimals by rounding s * 10000 to a whole number and dividing
     * back. Identical points give 0.
     */
    public double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double earthRadius = 6378.137;
        double lat1Rad = toRadians(lat1);
        double lat2Rad = toRadians(lat2);
        double latDiff = lat1Rad - lat2Rad;
        double lngDiff = toRadians(lng1) - toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
                + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.pow(Math.sin(lngDiff / 2), 2)));
        s = s * earthRadius;
        s = (double) Math.round(s * 10000) / 10000;
        return s;
    }

    public Location getLastLocation() {
        Application app = AppContextHolder.getInstance().getApplication();
        // Returns null when the save-location setting is off, even if a fix exists.
        return CameraPrefs.getInstance().isGpsTagEnabled(app) ? lastLocation : null;
    }

    public void initLocationManager(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(Activity activity) {
        // Does nothing before initLocationManager, or when no provider is enabled.
        if (locationManager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Picked among enabled providers for fine accuracy and low power; it is used only for the
        // single-update request below.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (!isLocationEnabled(activity)) {
            return;
        }
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // A lower getAccuracy value means a tighter fix, so the smallest value wins.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }
        // A fix at exactly 0.0,0.0 is treated like no fix and triggers a fresh request.
        if (bestLocation == null || (bestLocation.getLatitude() + "," + bestLocation.getLongitude()).equals("0.0,0.0")) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocationUpdated(activity, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // With a null Looper, the callback is delivered on the calling thread's Looper, so
            // this call needs a thread that has one, such as the main thread.
            locationManager.requestSingleUpdate(bestProvider, locationListener, null);
        } else {
            onLocationUpdated(activity, bestLocation);
        }
    }

    public void stopLocationUpdates(Activity activity) {
        // Removes the listener created on the single-update path, if one was ever created.
        if (locationListener != null) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(locationListener);
        }
    }

    public void updateAddress(final Activity activity, final Locale locale) {
        ThreadUtils.runOnIo(new Runnable() {
            @Override
            public void run() {
                // lastLocation is read when the task runs, not when it is scheduled, so the newest
                // stored fix is the one geocoded.
                if (lastLocation != null) {
                    address = resolveAddress(activity, lastLocation.getLatitude(), lastLocation.getLongitude(), locale);
                }
            }
        });
    }
}
