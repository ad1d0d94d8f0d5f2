/*
 * Reads ad switch rows (name, value) from a content provider and applies each row to the given
 * AdConfigEditor as a name, type or label switch. A full successful pass returns early. An empty,
 * missing or failing query instead falls through to a toast and a debug log asking the user to
 * open the launcher app.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ads.config.AdSwitchConfig;
import com.prisario.adv.AdConfigEditor;
import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

public abstract class AdSettingsLoader {
    public static void loadAdSettings(Context context, AdConfigEditor advSettings) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.example.apkluncher.ads.setting.provider/ads_setting");
            String[] projection = new String[]{"name", "value"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor or an empty result skips the loop and ends in the toast below.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    int value = cursor.getInt(1);
                    // A value of 0 leaves that switch unchanged, 1 enables it, and any other
                    // non-zero value disables it. For example, the row ("type:3", 2) calls
                    // setTypeSwitch(3, false).
                    if (value != 0) {
                        boolean enabled = value == 1;
                        if (name.startsWith("name:")) {
                            String adName = name.substring("name:".length());
                            advSettings.editSwitchConfig(config -> ((AdSwitchConfig) config).setNameSwitch(adName, enabled));
                        } else if (name.startsWith("type:")) {
                            // A suffix that is not an integer throws NumberFormatException. The
                            // catch stops the pass there, rows already applied stay applied, and
                            // the toast is still shown.
                            int adType = Integer.parseInt(name.substring("type:".length()));
                            advSettings.editSwitchConfig(config -> ((AdSwitchConfig) config).setTypeSwitch(adType, enabled));
                        } else if (name.startsWith("label:")) {
                            String label = name.substring("label:".length());
                            advSettings.editSwitchConfig(config -> ((AdSwitchConfig) config).setLabelSwitch(label, enabled));
                        }
                    }
                } while (cursor.moveToNext());
                // Returning here skips the toast, and the finally block still closes the cursor.
                return;
            }
        } catch (Exception e) {
            Logger.error("AdvManager", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        // Reached when the provider is missing, empty or failed to read
        ToastUtils.showShortToast(context, "未找到自定义广告设置文件，请确保AppLauncher已经打开");
        if (Logger.debug) {
            Log.e("AdvManager", "未找到自定义广告设置文件，请确保AppLauncher已经打开");
        }
    }
}
