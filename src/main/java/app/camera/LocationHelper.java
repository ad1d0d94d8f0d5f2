/*
 * Tracks the device's position from the GPS and network providers and turns each fix into a
 * readable address with Android's Geocoder. It also builds location text for the camera stamp.
 * init restores the last saved "lat,lng,address" string from CameraPrefs, and startLocationUpdates
 * either takes the most accurate last known fix or registers provider listeners. Each fix passes
 * through updateLocation to requestAddress, which resolves the address on an executor, stores it,
 * posts AddressChangedEvent and notifies the callback. The listeners and the executor thread share
 * lastLocation, address and callback. startLocationUpdates returns false until init has set
 * locationManager, and it clears the callback, so setCallback must come after it.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraManager;
import app.dispatch.MainThreadDispatcher;
import event.AddressChangedEvent;

import java.text.DecimalFormat;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class LocationHelper {
    private static LocationHelper instance;
    /**
     * One listener per provider, GPS first and network second; startLocationUpdates registers only
     * those whose provider is enabled, while stopLocationUpdates removes both.
     */
    private final ProviderListener[] listeners = {new ProviderListener(LocationManager.GPS_PROVIDER), new ProviderListener(LocationManager.NETWORK_PROVIDER)};
    /**
     * Last resolved address: the non-empty geocoder parts, each followed by the R.string.divide
     * divider, or the text after the second comma of the saved preference string. requestAddress
     * writes it from the executor thread.
     */
    private String address;
    private DecimalFormat decimalFormat;
    /**
     * Latest fix, or a passive-provider Location rebuilt by init from the saved coordinates;
     * getLocation and getLocationText read it.
     */
    private Location lastLocation;
    private LocationManager locationManager;
    /**
     * Set once listeners are registered so that a second startLocationUpdates call does nothing;
     * init and stopLocationUpdates clear it.
     */
    private boolean updatesRequested;
    private AddressLoadListener callback;

    private LocationHelper() {
    }

    /**
     * The single instance is created lazily on the first call.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    // The saved value has the form "lat,lng,address"; it is reused when within 3 km.
    private String findSavedAddress(double currentLat, double currentLng) {
        // A stored string with no comma, or with a comma at index 0, gives indexOf results of -1
        // or 0 and is rejected below. Only the first two commas split the string, so the address
        // part may hold commas of its own, e.g. "1.5,2.5,A,B" gives address "A,B".
        String savedAddress = CameraPrefs.getInstance().getLocationAddress();
        if (savedAddress == null) {
            return null;
        }
        int lineSplitter1 = savedAddress.indexOf(",", 0);
        int lineSplitter2 = savedAddress.indexOf(",", lineSplitter1 + 1);
        if (lineSplitter1 <= 0 || lineSplitter2 <= 0) {
            return null;
        }

        // A non-numeric coordinate field makes parseDouble throw NumberFormatException, and this
        // method does not catch it.
        double savedLat = Double.parseDouble(savedAddress.substring(0, lineSplitter1));
        double savedLng = Double.parseDouble(savedAddress.substring(lineSplitter1 + 1, lineSplitter2));
        String address = savedAddress.substring(lineSplitter2 + 1);
        // Arguments go longitude first, matching the parameter order of distanceKm.
        double distance = distanceKm(currentLng, currentLat, savedLng, savedLat);
        if (distance < 3) {
            return address;
        } else {
            return null;
        }

    }

    // Haversine distance in kilometres, rounded to four decimals.
    private double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double difference = radLat1 - radLat2;
        double mdifference = toRadians(lng1) - toRadians(lng2);
        // Central angle from the haversine formula, computed from the latitude and longitude
        // differences in radians.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2)+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(mdifference / 2), 2)));
        // Equatorial Earth radius in kilometres, which converts the angle into a distance.
        double EARTH_RADIUS = 6378.137;
        distance = distance * EARTH_RADIUS;
        // Keeps four decimals, e.g. 2.345678 km becomes 23456.78, rounds to 23457 and ends as
        // 2.3457.
        distance = Math.round(distance * 10000) / 10000.0;
        return distance;
    }

    /**
     * A saved address within 3 km of the given point is returned without any lookup. Otherwise the
     * geocoder is asked for one result, and a non-empty result is persisted together with these
     * coordinates.
     */
    private String resolveAddress(double lat, double longitue) {
        String shortAdress = findSavedAddress(lat, longitue);
        if (shortAdress != null) return shortAdress;

        Application application = AppContextHolder.getInstance().getApplication();
        Geocoder geocoder = new Geocoder(application);
        StringBuilder builder = new StringBuilder();

        try {
            // Geocoder.getFromLocation is a blocking call and may throw IOException;
            // requestAddress reaches this method through ExecutorHelper.executeBurst.
            List<Address> addressList = geocoder.getFromLocation(lat, longitue, 1);
            if (addressList.size() > 0) {
                Address nsaAddress = addressList.get(0);
                // Admin area, locality and sub-locality are appended in that order, each followed
                // by the divider, and empty parts are skipped.
                String city = nsaAddress.getAdminArea();
                String district = nsaAddress.getLocality();
                String street = nsaAddress.getSubLocality();

                if (!TextUtils.isEmpty(city)) {
                    builder.append(city);
                    builder.append(application.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(district)) {
                    builder.append(district);
                    builder.append(application.getResources().getString(R.string.divide));
                }
                if (!TextUtils.isEmpty(street)) {
                    builder.append(street);
                    builder.append(application.getResources().getString(R.string.divide));
                }
                // deleteCharAt removes one character at the start of the last divider. If all
                // three parts were empty, lastIndexOf returns -1, deleteCharAt throws, the catch
                // below takes it, and the builder stays empty.
                builder.deleteCharAt(builder.lastIndexOf(application.getResources().getString(R.string.divide)));
            }
        } catch (Exception e) {
            Logger.error("LocationHelper", e);
        }
        // An empty builder, whether from no results, empty parts or an exception, yields null and
        // saves nothing.
        String address = builder.toString();
        if (!TextUtils.isEmpty(address)) {
            saveAddress(lat, longitue, address);
            return address;
        } else {
            return null;
        }

    }

    /**
     * Every fix goes to the camera. An identical latitude and longitude skips geocoding and only
     * reports success to the callback. Any other fix, including null, replaces lastLocation and
     * triggers a new lookup.
     */
    private void updateLocation(Location location) {
        CameraManager.getInstance().setLocation(location);
        if (lastLocation != null && location != null && lastLocation.getLongitude() == location.getLongitude() && lastLocation.getLatitude() == location.getLatitude()) {
            if (callback != null) {
                callback.addressLoad(true);
            }
        } else {
            // A null fix also replaces lastLocation, so requestAddress then reports false to the
            // callback.
            lastLocation = location;
            requestAddress();
        }
    }

    private double toRadians(double deg) {
        return deg * Math.PI / 180.0;
    }

    private void saveAddress(double lat, double longitude, String address) {
        // Double concatenation uses Double.toString, which findSavedAddress, init and
        // getLocationText parse back.
        String data = lat + "," + longitude +"," + address;
        CameraPrefs.getInstance().setLocationAddress(data);
    }

    public String getAddress() {
        return address;
    }

    /**
     * With two or more dividers, returns the text that starts two characters past the first
     * divider and ends at the next divider. With exactly one divider, returns the text before it.
     * With none, substring(0, -1) throws and the catch returns the whole address.
     */
    public String getShortAddress(Context context) {
        try {
            if (address != null) {
                String delimeter = context.getResources().getString(R.string.divide);
                int firstIndex = address.indexOf(delimeter);
                int lastIndex = address.lastIndexOf(delimeter);
                if (firstIndex != lastIndex) {
                    String nAddress = address.substring(firstIndex + 2);
                    lastIndex = nAddress.indexOf(delimeter);
                    nAddress = nAddress.substring(0, lastIndex);
                    return nAddress;
                } else {
                    String nAddress = address.substring(0, firstIndex);
                    return nAddress;
                }
            } else {
                return address;
            }
        } catch (Exception e) {
            return address;
        }
    }

    /**
     * The fix is exposed only while the GPS tag preference is enabled; otherwise null is returned
     * even when a fix exists.
     */
    public Location getLocation() {
        Application application = AppContextHolder.getInstance().getApplication();
        CameraPrefs cameraPrefs = CameraPrefs.getInstance();
        boolean statusGpsTab = cameraPrefs.isGpsTagEnabled(application);
        if (statusGpsTab) {
            return lastLocation;
        } else {
            return null;
        }
    }

    /**
     * With two or more dividers, returns the text from two characters past the last divider.
     * Otherwise returns the text before the only divider, or the whole address when there is none.
     */
    public String getDetailAddress(Context context) {
        if (address != null) {
            String delimeter = context.getResources().getString(R.string.divide);
            int firstIndex = address.indexOf(delimeter);
            int lastIndex = address.lastIndexOf(delimeter);
            if (firstIndex != lastIndex) {
                String nAddress = address.substring(lastIndex + 2);
                return nAddress;
            } else {
                String nAddress = firstIndex < 0 ? address : address.substring(0, firstIndex);
                return nAddress;
            }
        } else {
            return address;
        }
    }

    /**
     * The gpsFormat preference picks the output. 0 gives the address or saved coordinates, 3 gives
     * decimal coordinates and 4 gives degree coordinates from StampUtils. 1 gives the address plus
     * decimal coordinates, and any other value gives the address plus degree coordinates, each on
     * its own line.
     */
    public String getLocationText() {
        if (decimalFormat == null) {
            // Up to five fraction digits with no trailing zeros, e.g. 30.5 prints as "30.5" and
            // 30.123456 as "30.12346".
            decimalFormat = new DecimalFormat("#.#####");
        }
        int gpsFormat = CameraPrefs.getInstance().getGpsFormat();

        if (gpsFormat == 0) {
            if (TextUtils.isEmpty(address)) {
                String readAddress = CameraPrefs.getInstance().getLocationAddress();
                if (!TextUtils.isEmpty(readAddress)) {

                    // Stops at the third comma and returns everything before it with the commas
                    // spaced, e.g. "1.5,2.5,X,Y" returns "1.5, 2.5, X". A string with fewer than
                    // three commas falls through to the live fix.
                    char[] chars = readAddress.toCharArray();
                    int split = 0;
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == ',') {
                            split++;
                        }
                        if (split == 3) {
                            return readAddress.substring(0, i).replace(",", ", ");
                        }
                    }
                }
                if (lastLocation != null) {
                    return decimalFormat.format(lastLocation.getLatitude()) + ", " + decimalFormat.format(lastLocation.getLongitude());
                } else {
                    return address;
                }
            } else {
                return address;
            }
        } else if (gpsFormat == 3) {
            if (lastLocation != null) {
                return decimalFormat.format(lastLocation.getLatitude()) + ", " + decimalFormat.format(lastLocation.getLongitude());
            } else {
                return null;
            }
        } else if (gpsFormat == 4) {
            if (lastLocation != null) {
                return (StampUtils.formatDegrees(lastLocation.getLatitude()) + ", " + StampUtils.formatDegrees(lastLocation.getLongitude()));
            } else {
                return null;
            }
        } else {
            // Without a saved string, decimal coordinates are shown only while the address is
            // empty and a fix exists.
            String readAddress = CameraPrefs.getInstance().getLocationAddress();
            if (TextUtils.isEmpty(readAddress)) {
                if (TextUtils.isEmpty(address) && lastLocation != null) {
                    return decimalFormat.format(lastLocation.getLatitude()) + ", " + decimalFormat.format(lastLocation.getLongitude());
                } else {
                    return address;
                }
            }
            char[] chars = readAddress.toCharArray();
            int split = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == ',') {
                    split++;
                }
                // The count reaches 2 at the second comma, so substring(0, i) is "lat,lng", e.g.
                // "1.5,2.5,X" gives "1.5, 2.5".
                if (split == 2) {
                    // Format 1 prefers the live fix and formats it in decimals, falling back to
                    // the saved coordinates.
                    if (gpsFormat == 1) {
                        if (lastLocation != null) {
                            if (decimalFormat == null) {
                                decimalFormat = new DecimalFormat("#.#####");
                            }
                            String res = decimalFormat.format(lastLocation.getLatitude()) + ", " + decimalFormat.format(lastLocation.getLongitude());
                            if (TextUtils.isEmpty(address)) {
                                return res;
                            } else {
                                return address + "\n" + res;
                            }
                        } else {
                            if (TextUtils.isEmpty(address)) {
                                return readAddress.substring(0, i).replace(",", ", ");
                            } else {
                                return address + "\n" + readAddress.substring(0, i).replace(",", ", ");
                            }
                        }
                    } else {
                        // Other formats show degrees, taken from the live fix or else parsed from
                        // the saved string.
                        int lineSplitter1 = readAddress.indexOf(",", 0);
                        int lineSplitter2 = readAddress.indexOf(",", lineSplitter1 + 1);
                        if (lineSplitter1 > 0 && lineSplitter2 > 0) {
                            double currentLat = 0;
                            double currentLng = 0;
                            if (lastLocation != null) {
                                currentLat = lastLocation.getLatitude();
                                currentLng = lastLocation.getLongitude();
                            } else {
                                currentLat = Double.parseDouble(readAddress.substring(0, lineSplitter1));
                                currentLng = Double.parseDouble(readAddress.substring(lineSplitter1 + 1, lineSplitter2));
                            }
                            String lngStr = StampUtils.formatDegrees(currentLng);
                            String latStr = StampUtils.formatDegrees(currentLat);
                            if (TextUtils.isEmpty(address)) {
                                return latStr + ", " + lngStr;
                            } else {
                                return address + "\n" + latStr + ", " + lngStr;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            }
            // Reached when the saved string has fewer than two commas.
            return null;
        }
    }

    /**
     * Returns true only if both fine and coarse location are granted.
     */
    public boolean hasPermission(Context context) {
        return PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Restores the saved coordinates and address, so stamp text and the camera have a location
     * before the first new fix arrives.
     */
    public void init(Activity context) {
        updatesRequested = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String readAddress = CameraPrefs.getInstance().getLocationAddress();
        if (readAddress != null) {
            int lineSplitter1 = readAddress.indexOf(",", 0);
            int lineSplitter2 = readAddress.indexOf(",", lineSplitter1 + 1);
            if (lineSplitter1 > 0 && lineSplitter2 > 0) {
                double savedLat = Double.parseDouble(readAddress.substring(0, lineSplitter1));
                double savedLng = Double.parseDouble(readAddress.substring(lineSplitter1 + 1, lineSplitter2));
                address = readAddress.substring(lineSplitter2 + 1);

                lastLocation = new Location(LocationManager.PASSIVE_PROVIDER);
                lastLocation.setLatitude(savedLat);
                lastLocation.setLongitude(savedLng);
                CameraManager.getInstance().setLocation(lastLocation);
            }
        }
    }

    /**
     * Returns false before init has set locationManager.
     */
    public boolean isAnyProviderEnabled() {
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps || network;
        } else {
            return false;
        }
    }

    /**
     * lastLocation is read when the task runs, not when it is queued. The event is posted even
     * when the address comes back null. The callback is copied to a local first, so a
     * setCallback(null) in between cannot change it after the null check.
     */
    public void requestAddress() {
        ExecutorHelper.executeBurst(new Runnable() {
            @Override
            public void run() {
                if (lastLocation != null) {
                    address = resolveAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                    MainThreadDispatcher.getInstance().dispatch(new AddressChangedEvent());
                    AddressLoadListener listener = callback;
                    if (listener != null) {
                        listener.addressLoad(!TextUtils.isEmpty(address));
                    }
                } else {
                    AddressLoadListener listener = callback;
                    if (listener != null) {
                        listener.addressLoad(false);
                    }
                }
            }
        });
    }

    public void setCallback(AddressLoadListener callback) {
        this.callback = callback;
    }

    /**
     * Returns false if init has not run, updates are already requested, or no provider is enabled.
     * Unless ignoreLast is set, the most accurate last known fix (smallest getAccuracy) across
     * enabled providers is used directly, and the method returns true without registering
     * listeners, leaving updatesRequested false.
     */
    public boolean startLocationUpdates(boolean ignoreLast) {
        callback = null;
        if (locationManager != null && !updatesRequested && isAnyProviderEnabled()) {
            if (!ignoreLast) {
                Location bestLastKnownLocation = null;
                for (String provider : locationManager.getProviders(true)) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null && (bestLastKnownLocation == null || lastKnownLocation.getAccuracy() < bestLastKnownLocation.getAccuracy())) {
                        bestLastKnownLocation = lastKnownLocation;
                    }
                }
                if (bestLastKnownLocation != null) {
                    String loctationText = bestLastKnownLocation.getLatitude() + "," + bestLastKnownLocation.getLongitude();

                    // A fix at exactly 0.0,0.0 is treated as no fix, and listeners are registered
                    // instead.
                    if (!loctationText.equals("0.0,0.0")) {
                        updateLocation(bestLastKnownLocation);
                        return true;
                    }
                }
            }
            for (ProviderListener listener : listeners) {
                String provider = listener.getProvider();
                if (!TextUtils.isEmpty(provider) && locationManager.isProviderEnabled(provider)) {
                    // Asks for at most one update every 2000 ms with a 0 m minimum distance, so
                    // movement size never filters fixes.
                    locationManager.requestLocationUpdates(listener.getProvider(), 2000, 0, listener);
                }
            }
            updatesRequested = true;
            return true;
        }
        return false;
    }

    /**
     * Both listeners are removed whether or not they were registered, and errors are ignored. The
     * flag is cleared only when locationManager exists.
     */
    public void stopLocationUpdates() {
        callback = null;
        if (locationManager != null) {
            for (ProviderListener listener : listeners) {
                try {
                    locationManager.removeUpdates(listener);
                } catch (Exception e) {

                }
            }
            updatesRequested = false;
        }
    }

    /**
     * requestAddress passes true when it resolves a non-empty address, and false when the address
     * is empty or there is no fix. updateLocation passes true for a repeated fix.
     */
    public interface AddressLoadListener {
        void addressLoad(boolean updateStamp);
    }

    /**
     * Forwards every fix from its provider to updateLocation; status, enable and disable events
     * are ignored.
     */
    private class ProviderListener implements LocationListener {
        private final String provider;

        public ProviderListener(String provider) {
            this.provider = provider;
        }

        public String getProvider() {
            return provider;
        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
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
    }
}
