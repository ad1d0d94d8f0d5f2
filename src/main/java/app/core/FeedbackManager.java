/*
 * Collects a feedback message and screenshots and hands them to an email app. Callers set the
 * fields through the chained setters, start a picker with pickImages under request code 12309, and
 * route activity results into handlePickResult. handlePickResult resolves the picked file off the
 * main thread and returns its Uri on the main thread, for the caller to add to the live list from
 * getImages. send then validates the fields, builds the message body with device details and
 * selected categories, and opens a mail chooser under request code 12310, which isSendResult
 * recognises.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.mirezo.library.ActivityResultHelper;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.AppUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.SdkVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.picker.PickedFileParser;
import task.ThreadPools;

import photo.hd.video.beauty.camera.R;

public class FeedbackManager {
    private final Activity activity;
    private String email;
    private String appName;
    private String appVersion;
    private String content;
    private String otherInfo;
    private String authority;

    /**
     * Live lists returned by the getters: callers fill them, buildSystemInfo reads categories and
     * send attaches images.
     */
    private final List categories;
    private final List images;

    /**
     * Guards re-entry only during a single send call; the finally block resets it, so it does not
     * span the time the chooser is open.
     */
    private boolean sending;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
        this.categories = new ArrayList<>();
        this.images = new ArrayList<>();
    }

    public List getImages() {
        return images;
    }

    public List getCategories() {
        return categories;
    }

    /**
     * Returns true for request code 12309 whatever the result code, so a cancelled pick still
     * counts as handled. The callback fires only when parsing succeeds; nothing is reported on
     * failure.
     */
    public boolean handlePickResult(int requestCode, int resultCode, Intent data, final ActivityResultHelper.Callback callback) {
        if (requestCode == 12309) {
            if (resultCode == Activity.RESULT_OK) {
                ThreadPools.getIoExecutor().execute(() -> {
                    PickedFileParser.Result result = PickedFileParser.parse(activity, data, null);
                    if (result.isSuccess()) {
                        // authority must be set before this runs on API 24 and up, since toUri
                        // reads it for FileProvider.
                        final Uri uri = toUri(new File(result.getPath()));
                        TaskDispatcher.getInstance().runOnMainThread(() -> callback.onResult(uri));
                    }
                });
            }
            return true;
        }
        return false;
    }

    public boolean isSendResult(int requestCode, int resultCode, Intent data) {
        // Matches on the request code alone; resultCode and data are not examined.
        return requestCode == 12310;
    }


    // Tries the system photo picker first, then GET_CONTENT, then PICK.
    public void pickImages() {
        boolean started = false;

        // The system photo picker action is tried only on Android 11 and later with extension
        // level 2 or higher. Each later fallback runs only if the previous startActivityForResult
        // threw, and a toast reports failure when all three did.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && android.os.ext.SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R) >= 2) {
            try {
                Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                intent.setType("image/*");
                activity.startActivityForResult(intent, 12309);
                started = true;
            } catch (Exception e) {
                Logger.e("FeedbackManager", e);
            }
        }

        if (!started) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 12309);
                started = true;
            } catch (Exception e) {
                Logger.e("FeedbackManager", e);
            }
        }

        if (!started) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 12309);
                started = true;
            } catch (Exception e) {
                Logger.e("FeedbackManager", e);
            }
        }

        if (!started) {
            ToastUtils.showShortToast(activity, R.string.feedback_failed);
        }
    }

    public void send() {
        // Every failing check returns silently except validate, which shows a toast naming the
        // first missing field.
        if (sending || !ClickUtil.canClick() || !validate() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        sending = true;
        try {
            String content = buildSystemInfo();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // Gmail is targeted directly when installed; otherwise the chooser lists the apps that
            // handle message/rfc822.
            if (AppUtils.isPackageInstalled(activity, "com.google.android.gm")) {
                intent.setPackage("com.google.android.gm");
            }
            if (!images.isEmpty()) {
                // Copied into a new ArrayList because putParcelableArrayListExtra takes an
                // ArrayList. The read-grant flag below lets the mail app open FileProvider URIs.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(images));
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(intent, "Send Email"), 12310);
        } catch (Exception e) {
            Logger.e("FeedbackManager", e);
        } finally {
            sending = false;
        }
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public FeedbackManager setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    /**
     * Checks run in this order and stop at the first failure. Only null is rejected, so empty
     * strings pass. Up to six images are allowed, and seven fail.
     */
    private boolean validate() {
        if (email == null) {
            ToastUtils.showShortToast(activity, "Error : Feedback email is null");
            return false;
        }
        if (appName == null) {
            ToastUtils.showShortToast(activity, "Error : App name is null");
            return false;
        }
        if (appVersion == null) {
            ToastUtils.showShortToast(activity, "Error : App version is null");
            return false;
        }
        if (content == null) {
            ToastUtils.showShortToast(activity, "Error : Feedback content is null");
            return false;
        }
        if (authority == null) {
            ToastUtils.showShortToast(activity, "Error : FileProviderAuthority content is null");
            return false;
        }
        if (images.size() > 6) {
            ToastUtils.showShortToast(activity, "Error : Feedback images is too many");
            return false;
        }

        return true;
    }

    private String buildSystemInfo() {
        StringBuilder sb = new StringBuilder();
        int[] screenSize = ScreenUtils.getScreenSize(activity, true, false);
        int swdp = activity.getResources().getConfiguration().smallestScreenWidthDp;
        long availableMemory = FileUtil.getAvailableMemory(activity);
        long totalMemory = FileUtil.getTotalMemory(activity);
        // Body layout: the user's text, three blank lines, then one parenthesised line such as
        // System info(package ..., version <appVersion>, model ..., android v13, screen
        // 1080x2400_sw411dp, memory 3.2 GB/8 GB, language eng).
        sb.append(content).append("\n\n\n\n");
        sb.append("System info")
                .append("(")
                .append("package ")
                .append(activity.getPackageName())
                .append(", ")
                .append("version ")
                .append(appVersion)
                .append(", ")
                .append("model ")
                .append(Build.MODEL)
                .append(", ")
                .append("android v")
                .append(Build.VERSION.RELEASE)
                .append(", ")
                .append("screen ")
                .append(screenSize[0]).append("x").append(screenSize[1]).append("_sw").append(swdp).append("dp")
                .append(", ")
                .append("memory ")
                .append(Formatter.formatFileSize(activity, availableMemory)).append("/").append(Formatter.formatFileSize(activity, totalMemory))
                .append(", ")
                .append("language ")
                .append(Locale.getDefault().getISO3Language());
        if (otherInfo != null) {
            sb.append(", ")
                    .append("other ")
                    .append(otherInfo);
        }
        sb.append(")");

        // Each category is followed by a comma and the last comma is then deleted, so [Bug, UI]
        // gives Category : Bug,UI. An empty list adds no category line at all.
        if (!categories.isEmpty()) {
            sb.append("\n\n").append("Category : ");
            for (Object category : categories) {
                sb.append(category).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * On API 24 and up, file Uris shared with other apps are rejected, so a content Uri is built
     * by FileProvider under the configured authority. Older versions use the file Uri directly.
     */
    private Uri toUri(File file) {
        if (SdkVersion.isAtLeastApi24()) {
            return FileProvider.getUriForFile(activity, authority, file);
        }
        return Uri.fromFile(file);
    }
}
