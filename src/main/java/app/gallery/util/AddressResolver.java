/*
 * Fills in location data for gallery images and videos in two stages. resolveAddresses runs a
 * LocationLoadThread on the shared single executor. That pass reads coordinates and date or
 * duration metadata from each file, saves entities to DBManager in batches of 200, and posts a
 * data-change event. Entities whose coordinates are not the -360 marker then go to
 * resolveAddressesAsync. It queues a GeocodeTask on a private one-thread executor, which
 * reverse-geocodes each entity, stores short and full address strings, and posts a second event.
 * The synchronized resolving flag covers only the metadata pass, so geocoding can still be queued
 * while a new pass runs.
 */
package app.gallery.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import app.gallery.sync.DBManager;
import app.gallery.util2.DateLabelFormatter;
import app.gallery.util2.MetadataUtils;
import app.dispatch.MainThreadDispatcher;
import task.ThreadPools;
import event.DataChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AddressResolver {
    private final Geocoder geocoder;
    private final ConnectivityManager connectivityManager;
    /**
     * True from the moment a metadata pass is submitted until its run method reaches its last
     * step; while true, resolveAddresses drops new lists rather than queueing them.
     */
    private boolean resolving = false;
    private Executor executor;
    /**
     * Makes the first resolveAddresses call load its own work list from the database.
     */
    private boolean firstRun = true;

    public AddressResolver(Context context) {
        // Address names come back in the configuration locale in effect when this resolver is
        // built.
        this.geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Reports true as soon as any network reports CONNECTED; a missing ConnectivityManager or an
     * empty network array gives false.
     */
    private boolean isNetworkConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo info : networkInfos) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isResolving() {
        return resolving;
    }

    private synchronized void setResolving(boolean value) {
        resolving = value;
    }

    /**
     * Items passed to the first call are ignored in favour of every image the database lists as
     * lacking an address. The flag clears even when that list is empty. Later calls sort the
     * caller's own list in place, newest date taken first, so that order reaches the pass.
     */
    public void resolveAddresses(List<ImageEntity> items) {
        if (firstRun) {
            items = DBManager.getInstance().getImagesWithoutAddress();
            firstRun = false;
        } else {
            Collections.sort(items, (lhs, rhs) -> Long.compare(rhs.getDateTaken(), lhs.getDateTaken()));
        }
        if (!items.isEmpty() && !isResolving()) {
            setResolving(true);
            ThreadPools.getSingleExecutor().execute(new LocationLoadThread(items));
        }
    }

    /**
     * The executor is created on first use with one thread and an unbounded queue, so geocode
     * tasks run one at a time in submission order.
     */
    public void resolveAddressesAsync(List<ImageEntity> items) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                    new LinkedBlockingQueue<>());
        }
        // Nothing is queued when the list is empty or no network reports connected, so those
        // entities get no address from this call.
        if (!items.isEmpty() && isNetworkConnected()) {
            try {
                GeocodeTask task = new GeocodeTask();
                // The entities are copied into the task's own list, so the caller may clear its
                // list as soon as this returns.
                task.addEntities(items);
                executor.execute(task);
            } catch (Exception e) {
                Logger.error("AddressManager", e);
            }
        }
    }

    class LocationLoadThread extends Thread {
        List<ImageEntity> entities;

        public LocationLoadThread(List<ImageEntity> entities) {
            this.entities = entities;
        }

        @Override
        public void run() {
            // successList holds every processed entity, whether or not its metadata read worked.
            // locationList holds only those not marked -360, and an entity still at 0,0 passes
            // that test.
            List<ImageEntity> successList = new ArrayList<>();
            List<ImageEntity> locationList = new ArrayList<>();
            DateLabelFormatter formatter = new DateLabelFormatter(AppContextHolder.getInstance().getContext());
            for (ImageEntity entity : entities) {
                // The flag is checked before each item, so a pass ends between items once the flag
                // is false.
                if (!resolving) {
                    break;
                }
                if (entity.isImage()) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(entity.getPath());
                        // Coordinates are read from EXIF only when the entity has none, meaning
                        // both are zero; the date is always re-read.
                        if (entity.getLongitude() == 0 && entity.getLatitude() == 0) {
                            MetadataUtils.readExifLatLong(entity, exifInterface);
                        }
                        MetadataUtils.readDateTime(entity, exifInterface, formatter);
                    } catch (Exception e) {
                        Logger.error("AddressManager", e);
                        // An unreadable file with no coordinates gets -360 for both, outside the
                        // valid latitude range. It is still saved with its batch but kept out of
                        // geocoding.
                        if (entity.getLongitude() == 0 && entity.getLatitude() == 0) {
                            entity.setLatitude(-360);
                            entity.setLongitude(-360);
                        }
                    }
                } else {
                    // Videos take their location and duration from MediaMetadataRetriever instead
                    // of EXIF.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(entity.getPath());
                        if (entity.getLongitude() == 0 && entity.getLatitude() == 0) {
                            MetadataUtils.readVideoLocation(entity, retriever);
                        }
                        MetadataUtils.readVideoDuration(entity, retriever);
                    } catch (Exception e) {
                        Logger.error("AddressManager", e);
                        if (entity.getLongitude() == 0 && entity.getLatitude() == 0) {
                            entity.setLatitude(-360);
                            entity.setLongitude(-360);
                        }
                    } finally {
                        // Release has its own try so that a failure there is logged and the loop
                        // goes on to the next entity.
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            Logger.error("AddressManager", e);
                        }
                    }
                }
                successList.add(entity);
                // Saves happen every 200 entities. With 450 entities, writes occur after the 200th
                // and 400th, and the last 50 are written after the loop.
                if (successList.size() == 200) {
                    DBManager.getInstance().updateLocations(successList);
                    successList.clear();
                }
                if (entity.getLatitude() != -360 && entity.getLongitude() != -360) {
                    locationList.add(entity);
                }
            }
            if (!successList.isEmpty()) {
                DBManager.getInstance().updateLocations(successList);
            }
            // The event goes out after all metadata writes and before geocoding starts.
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
            if (!locationList.isEmpty()) {
                // Clearing straight after is fine because GeocodeTask copied the entities.
                resolveAddressesAsync(locationList);
                locationList.clear();
            }
            setResolving(false);
        }
    }

    class GeocodeTask implements Runnable {
        /**
         * A task-owned copy of the entities, filled by addEntities before execute.
         */
        List<ImageEntity> entities = new ArrayList<>();

        public void addEntities(List<ImageEntity> entities) {
            this.entities.addAll(entities);
        }

        @Override
        public void run() {
            for (ImageEntity entity : entities) {
                // A failure for one entity, such as a timeout or coordinates the geocoder
                // rejects, skips only that entity.
                try {
                    // The blocking geocoder lookup runs here on the worker thread and asks for at
                    // most one result; no result skips the entity.
                    List<Address> addresses = geocoder.getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        continue;
                    }
                    Address addr = addresses.get(0);
                    final StringBuilder builder = new StringBuilder();

                    String country = addr.getCountryName();
                    String adminArea = addr.getAdminArea();
                    String subAdminArea = addr.getSubAdminArea();
                    String locality = addr.getLocality();
                    String subLocality = addr.getSubLocality();
                    String thoroughfare = addr.getThoroughfare();

                    // The short address is the first non-empty value among subAdminArea, locality,
                    // adminArea and country. For example, if subAdminArea is null and locality is
                    // Lyon, the short address is Lyon.
                    String shortAddress = null;
                    if (subAdminArea != null) {
                        shortAddress = subAdminArea;
                    }

                    if (TextUtils.isEmpty(shortAddress)) {
                        if (locality != null) {
                            shortAddress = locality;
                        }
                    }

                    if (TextUtils.isEmpty(shortAddress)) {
                        if (adminArea != null) {
                            shortAddress = adminArea;
                        }
                    }

                    if (TextUtils.isEmpty(shortAddress)) {
                        if (country != null) {
                            shortAddress = country;
                        }
                    }
                    // The full address joins thoroughfare, subLocality, locality, subAdminArea,
                    // adminArea and country in that order, skipping empty parts. Each part used is
                    // also stored on the entity. With only Rue A, Lyon and France it becomes Rue
                    // A,Lyon,France.
                    if (!TextUtils.isEmpty(thoroughfare)) {
                        builder.append(thoroughfare);
                        entity.setThoroughfare(thoroughfare);
                    }
                    if (!TextUtils.isEmpty(subLocality)) {
                        // The comma is added only once text exists, so the result never starts
                        // with a separator.
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }
                        builder.append(subLocality);
                        entity.setSubLocality(subLocality);
                    }
                    if (!TextUtils.isEmpty(locality)) {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }
                        builder.append(locality);
                        entity.setLocality(locality);
                    }
                    if (!TextUtils.isEmpty(subAdminArea)) {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }
                        builder.append(subAdminArea);
                        entity.setSubAdminArea(subAdminArea);
                    }
                    if (!TextUtils.isEmpty(adminArea)) {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }
                        builder.append(adminArea);
                        entity.setAdminArea(adminArea);
                    }
                    if (!TextUtils.isEmpty(country)) {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }
                        builder.append(country);
                        entity.setCountry(country);
                    }
                    // If there are no parts, or the text equals the placeholder string, the entity
                    // is not written to the database.
                    if (TextUtils.isEmpty(builder) || "unknow_address".equals(builder.toString())) {
                        continue;
                    }
                    entity.setFullAddress(builder.toString());
                    if (!TextUtils.isEmpty(shortAddress)) {
                        entity.setAddress(shortAddress);
                    }
                    // Each entity is written on its own here, unlike the batched metadata writes.
                    DBManager.getInstance().updateAddress(entity);
                } catch (Exception e) {
                    Logger.error("AddressManager", e);
                }
            }
            // One event is posted per task, after every entity has been tried, even if none got an
            // address.
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
        }
    }
}
