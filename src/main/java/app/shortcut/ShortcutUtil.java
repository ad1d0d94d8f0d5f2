/*
 * Creates, recognizes and refreshes home-screen shortcuts that reopen an album in
 * AlbumImageActivity. createShortcutOfType checks a permission state, then either shows a settings
 * dialog or has Glide load the album image into a ShortcutTarget, which calls back into
 * pinShortcut or updateShortcut. Each shortcut intent carries the entity serialized by toJson
 * under "extra_data" along with a fixed action. refreshShortcutsOfType reads pinned shortcuts back
 * through fromJson, reconciles them with a current album list via syncEntity and reloads icons for
 * the changed ones. shortcutId must yield the same id for pin and update, so both depend on the
 * entity's id, album path and data type.
 */
package app.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.Logger;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import java.util.ArrayList;
import java.util.List;

import app.camera.DialogStyles;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.permission.PermissionAdapter;
import app.permission.PermissionState;

import org.json.JSONObject;

import photo.hd.video.beauty.camera.R;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public abstract class ShortcutUtil {

    /**
     * Uses AppConfig.modeUnused as the data type, which also makes shortcutId leave off the type
     * suffix.
     */
    public static void createShortcut(Activity activity, GroupEntity data) {
        createShortcutOfType(activity, data, AppConfig.modeUnused);
    }

    public static void createShortcutOfType(Activity activity, GroupEntity data, int dataType) {
        // Set before anything else because the data type later decides the shortcut id and is
        // saved in the intent JSON.
        data.setDataType(dataType);
        final PermissionAdapter adapter = PermissionAdapter.createForDevice();
        PermissionState state = adapter.getPermissionState(activity, 16);
        // Status 1 always shows the settings dialog, and status 2 shows it only while the stored
        // shortcut-permission flag is set; any other status goes straight to loading the icon.
        if (state.getStatus() != 1
                && (state.getStatus() != 2 || !AppSettings.getInstance().isMiuiShortcutPermission())) {
            // The icon edge is a fifth of the screen width, e.g. 1080 px gives a 216 px
            // center-cropped bitmap; the load ends in ShortcutTarget, which pins the shortcut.
            int iconSize = ScreenUtils.getScreenWidth(activity) / 5;
            ShortcutTarget target = new ShortcutTarget(data, 1);
            Glide.with(activity.getApplicationContext()).asBitmap().load(data.getPath()).override(iconSize).centerCrop().into(target);
        } else
            showPermissionDialog(activity, adapter, state);
    }

    public static void pinShortcut(Context context, GroupEntity entity, Bitmap bitmap) {
        // With no album image, the launcher icon is drawn at the same size instead; a toast is
        // shown if there is no entity or no icon could be made.
        if (bitmap == null)
            bitmap = loadIcon(context, R.mipmap.ic_launcher, ScreenUtils.getScreenWidth(context) / 5);
        if (entity == null || bitmap == null) {
            ToastUtils.showShortToast(context, R.string.open_failed);
            return;
        }
        ShortcutInfoCompat shortcutInfo;
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        // The whole entity travels in the intent so that fromJson can rebuild it when the shortcut
        // is launched or refreshed.
        intent.putExtra("extra_data", toJson(entity));
        try {
            // The fixed action is how isShortcutIntent and refreshShortcutsOfType tell these
            // shortcuts apart from others.
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId(entity))
                    .setIcon(icon)
                    .setShortLabel(entity.getBucketName())
                    .setIntent(intent)
                    .build();
            // Returns false when the launcher cannot pin shortcuts, which is reported with the
            // same failure toast.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null))
                ToastUtils.showShortToast(context, R.string.open_failed);
        } catch (Exception e) {
            Logger.logThrowable("ShortcutUtil", e);
        }
    }

    /**
     * Keys here must match the ones read in fromJson. A null entity gives an empty string, which
     * fromJson turns into a blank entity; if a put throws, the fields added before it are still
     * returned.
     */
    private static String toJson(GroupEntity entity) {
        if (entity != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", entity.getId());
                jsonObject.put("bucketId", entity.getBucketId());
                jsonObject.put("bucketName", entity.getBucketName());
                jsonObject.put("count", entity.getCount());
                jsonObject.put("imageCount", entity.getImageCount());
                jsonObject.put("videoCount", entity.getVideoCount());
                jsonObject.put("path", entity.getPath());
                jsonObject.put("coverPath", entity.getCoverPath());
                jsonObject.put("orientation", entity.getOrientation());
                jsonObject.put("dateTaken", entity.getDateTaken());
                jsonObject.put("lastModify", entity.getLastModify());
                jsonObject.put("isSelected", entity.isSelected());
                jsonObject.put("size", entity.getSize());
                jsonObject.put("albumPath", entity.getAlbumPath());
                jsonObject.put("endTime", entity.getEndTime());
                jsonObject.put("startTime", entity.getStartTime());
                jsonObject.put("sort", entity.getSort());
                jsonObject.put("defaultSort", entity.getDefaultSort());
                jsonObject.put("albumType", entity.getAlbumType());
                jsonObject.put("dataType", entity.getDataType());
                jsonObject.put("isHide", entity.isHide());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    private static Bitmap loadIcon(Context context, int resId, int iconSize) {
        Bitmap iconBitmap = null;
        try {
            // RGB_565 has no alpha channel, so the canvas is filled with a solid colour before the
            // drawable is painted over it.
            iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.RGB_565);
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            drawable.setBounds(0, 0, iconSize, iconSize);
            Canvas canvas = new Canvas(iconBitmap);
            canvas.drawColor(0xff252525);
            drawable.draw(canvas);
        } catch (Exception e) {
            Logger.logThrowable("ShortcutUtil", e);
        } catch (OutOfMemoryError e) {
            Logger.logThrowable("ShortcutUtil", e);
        }
        return iconBitmap;
    }

    public static boolean isShortcutIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        // A task relaunched from recent apps still carries the shortcut action, so it is not
        // counted as a fresh shortcut launch.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return false;
        }
        return "com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction());
    }

    // Returns true when the stored shortcut entity was changed and its shortcut needs refreshing.
    private static boolean syncEntity(List<GroupEntity> list, GroupEntity newEntity, int dataType) {
        // An entity without an album path or a name can be neither matched nor labelled.
        if (TextUtils.isEmpty(newEntity.getAlbumPath())
                || TextUtils.isEmpty(newEntity.getBucketName()))
            return false;
        // A match needs the same album path and id. The shortcut is left alone when its data type
        // differs from the one being refreshed, or when its name and a non-empty path already
        // agree; otherwise the current name and path are copied in. E.g. an album renamed from
        // "Trip" to "Beach" returns true with the label "Beach".
        for (GroupEntity entity : list) {
            if (newEntity.getAlbumPath().equals(entity.getAlbumPath())
                    && newEntity.getId() == entity.getId()) {
                if (newEntity.getDataType() != dataType || (newEntity.getBucketName().equals(entity.getBucketName())
                        && !TextUtils.isEmpty(newEntity.getPath()) && newEntity.getPath().equals(entity.getPath())))
                    return false;
                newEntity.setBucketName(entity.getBucketName());
                newEntity.setPath(entity.getPath());
                return true;
            }
        }
        // An album no longer in the list, for the plain type, gets an empty path so that its icon
        // load fails and ShortcutTarget falls back to the launcher icon.
        if (dataType == AppConfig.modeUnused && newEntity.getDataType() == dataType) {
            newEntity.setPath("");
            return true;
        }
        return false;
    }

    public static GroupEntity fromJson(String extraData) {
        // Empty input yields a default entity. Missing keys read as 0, an empty string or false,
        // and malformed JSON also returns the default entity.
        GroupEntity entity = new GroupEntity();
        if (TextUtils.isEmpty(extraData)) {
            return entity;
        }
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            entity.setId(jsonObject.optInt("id"));
            entity.setBucketId(jsonObject.optInt("bucketId"));
            entity.setBucketName(jsonObject.optString("bucketName"));
            entity.setCount(jsonObject.optInt("count"));
            entity.setImageCount(jsonObject.optInt("imageCount"));
            entity.setVideoCount(jsonObject.optInt("videoCount"));
            entity.setPath(jsonObject.optString("path"));
            entity.setCoverPath(jsonObject.optString("coverPath"));
            entity.setOrientation(jsonObject.optInt("orientation"));
            entity.setDateTaken(jsonObject.optInt("dateTaken"));
            entity.setLastModify(jsonObject.optInt("lastModify"));
            entity.setSelected(jsonObject.optBoolean("isSelected"));
            entity.setSize(jsonObject.optInt("size"));
            entity.setAlbumPath(jsonObject.optString("albumPath"));
            entity.setEndTime(jsonObject.optLong("endTime"));
            entity.setStartTime(jsonObject.optLong("startTime"));
            entity.setSort(jsonObject.optInt("sort"));
            entity.setDefaultSort(jsonObject.optInt("defaultSort"));
            entity.setAlbumType(jsonObject.optInt("albumType"));
            entity.setDataType(jsonObject.optInt("dataType"));
            entity.setHide(jsonObject.optBoolean("isHide"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The id is concatenated with the album path, and for non-plain types the data type is
     * appended: id 12 with path /a gives "12/a", otherwise "12/a" followed by the type number.
     * pinShortcut and updateShortcut must produce the same string for an update to find the pinned
     * shortcut.
     */
    private static String shortcutId(GroupEntity data) {
        return data.getDataType() == AppConfig.modeUnused
                ? data.getId() + data.getAlbumPath()
                : data.getId() + data.getAlbumPath() + data.getDataType();
    }

    private static void showPermissionDialog(final Activity activity, final PermissionAdapter adapter, final PermissionState state) {
        CommenMaterialDialog.MaterialDialogParams params = DialogStyles.createBottomDialog(activity);
        params.title = activity.getString(R.string.permission_title);
        params.message = activity.getString(R.string.permission_shortcut, state.getDescription());
        params.positiveText = activity.getString(R.string.permission_open);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the stored flag means a later attempt with status 2 goes straight to
                // loading the icon instead of showing this dialog again.
                adapter.openPermissionSettings(activity, state);
                AppSettings.getInstance().setMiuiShortcutPermission(false);
                CommenBaseDialog.dismissAll();
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * Uses the same icon fallback and intent as pinShortcut, but a missing entity or icon is
     * dropped silently and nothing is pinned; updateShortcuts only changes shortcuts whose id
     * already exists.
     */
    public static void updateShortcut(Context context, GroupEntity entity, Bitmap bitmap) {
        ShortcutInfoCompat shortcutInfo;
        if (bitmap == null)
            bitmap = loadIcon(context, R.mipmap.ic_launcher, ScreenUtils.getScreenWidth(context) / 5);
        if (entity == null || bitmap == null)
            return;
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_data", toJson(entity));
        try {
            intent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId(entity))
                    .setIcon(icon)
                    .setShortLabel(entity.getBucketName())
                    .setIntent(intent)
                    .build();
            ArrayList<ShortcutInfoCompat> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(shortcutInfo);
            // A false result is only logged, with no toast.
            boolean updated = ShortcutManagerCompat.updateShortcuts(context, shortcutInfoList);
            if (!updated)
                Logger.log("ShortcutUtil", "updateShortcuts：" + updated);
        } catch (Exception e) {
            Logger.logThrowable("ShortcutUtil", e);
        }
    }

    public static void refreshShortcuts(BaseActivity activity, List<GroupEntity> entityList) {
        refreshShortcutsOfType(activity, entityList, AppConfig.modeUnused);
    }

    public static void refreshShortcutsOfType(BaseActivity activity, List<GroupEntity> entityList, int dataType) {
        // Pinned-shortcut queries are skipped below API 25, where the platform has no shortcut
        // manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return;
        List<ShortcutInfoCompat> shortcutInfoList = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        for (ShortcutInfoCompat shortcutInfo : shortcutInfoList) {
            Intent shortcutIntent = shortcutInfo.getIntent();
            // Shortcuts from other sources are skipped by their action.
            if (!"com.prisario.gallery.ACTION_SHORTCUT".equals(shortcutIntent.getAction()))
                continue;
            GroupEntity entity = fromJson(shortcutIntent.getStringExtra("extra_data"));
            // Only shortcuts whose entity syncEntity changed are rebuilt, and the mode-2 target
            // sends the loaded icon to updateShortcut.
            if (!syncEntity(entityList, entity, dataType))
                continue;
            int iconSize = ScreenUtils.getScreenWidth(activity) / 5;
            ShortcutTarget target = new ShortcutTarget(entity, 2);
            Glide.with(activity.getApplicationContext()).asBitmap().load(entity.getPath()).override(iconSize).centerCrop().into(target);
        }
    }

}
