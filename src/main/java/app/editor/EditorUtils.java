/*
 * Static helpers for the editor screens, none of which keep state between calls. validatePhoto
 * checks an image before editing by reading only its header, and when the file is missing it marks
 * the photo as errored in the database on an IO thread. The navigation fillers build one tab per
 * category and widen the tabs so that a short list spreads across the screen. The remaining
 * helpers tint selection states, fill icon-and-text items, build dialogs, delete work folders
 * under StoragePaths.rootPath and turn resource entries into local file paths.
 */
package app.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.animation.DrawableUtils;
import app.filter.model.FilterCategory;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.view.BottomMenu;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.AppUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import photoeditor.db.PhotoDao;
import task.ThreadPools;

public abstract class EditorUtils {

    /**
     * Returns true only for an existing, non-empty file whose header decodes to positive
     * dimensions with a width-to-height ratio between 0.25 and 4 inclusive; each failure shows its
     * own toast and returns false.
     */
    public static boolean validatePhoto(Context context, final Photo photo) {
        File file = new File(photo.getData());
        if (file.exists() && file.length() != 0L) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the header is read: decodeFile allocates no bitmap
            // and fills outWidth and outHeight, which are -1 when decoding fails, hence the <= 0
            // test.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getData(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                ToastUtil.showShortToast(context, ResourceIds2.photoDecodeFailed);
                return false;
            }
            // Multiplying by 1.0F forces float division; with ints, 1000/3000 would be 0. Example:
            // 4000x1000 gives 4.0 and passes, 4100x1000 gives 4.1 and fails, and 1000x5000 gives
            // 0.2 and fails.
            float ratio = 1.0F * options.outWidth / options.outHeight;
            if (ratio < 0.25F || ratio > 4.0F) {
                ToastUtil.showShortToast(context, ResourceIds2.photoRatioUnsupported);
                return false;
            }
            return true;
        } else {
            ToastUtil.showShortToast(context, ResourceIds2.photoNotFound);
            // The error flag is written on the IO executor so the caller is not blocked, and false
            // is returned before that write finishes.
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    photo.setIsError(1);
                    PhotoDao.getInstance().insertPhoto(photo);
                }
            });
            return false;
        }
    }

    public static void clearEditorFolders() {
        // These paths are built from rootPath, so initStoragePath must have run first; before that
        // rootPath is "" and the names resolve as relative paths.
        FileUtil.deleteRecursively(new File(StoragePaths.joinRootPath("Mosaic")));
        FileUtil.deleteRecursively(new File(StoragePaths.joinRootPath("Crop")));
        FileUtil.deleteRecursively(new File(StoragePaths.joinRootPath("Cutout")));
    }

    public static void setLayoutEnabled(LinearLayout linearLayout, boolean enabled) {
        linearLayout.setEnabled(enabled);
        linearLayout.setAlpha(enabled ? 1.0F : 0.4F);
    }

    public static CommenMaterialDialog.MaterialDialogParams newMaterialDialog(Context context) {
        CommenMaterialDialog.MaterialDialogParams params = CommenMaterialDialog.MaterialDialogParams.createParams(context);
        params.background = DrawableUtils.createRoundedDrawable(Color.WHITE, DensityUtil.dpToPx(context, 14f));
        params.isCancelable = true;
        return params;
    }

    public static void fillNavigationWithMargin(Context context, NavigationLayout navigationLayout, List categoryList) {
        navigationLayout.removeAllViews();
        // Each tab starts at 64dp and is widened to share the screen width less 72dp when all tabs
        // together fit. At 3x density on a 1080px screen, 64dp is 192px and 1080-216 leaves 864px;
        // 4 tabs need 768px, so each becomes 216px, while 5 tabs need 960px and stay at 192px.
        int w = DensityUtil.dpToPx(context, 64);
        // Stretch the items to fill the screen width minus a 72dp margin when they do not already overflow it
        if (w * categoryList.size() < ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 72))
            w = (ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 72)) / categoryList.size();
        // Every element must be a FilterCategory or the cast fails, and the list must not be
        // empty, because an empty list reaches the width division with a size of 0.
        for (Iterator iterator = categoryList.iterator(); iterator.hasNext(); ) {
            FilterCategory category = (FilterCategory) iterator.next();
            // The item is inflated without a parent, so the layout params set next are the only
            // sizing it gets.
            NavigationItem navigationItem = (NavigationItem) LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutNavigationItem, null);
            // Items span the layout's full height.
            navigationItem.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
            navigationItem.init(category.getIconRes(), category.getTitleRes());
            // The category type is stored as the view tag, so it can be read back from the item
            // later.
            navigationItem.setTag(Integer.valueOf(category.getType()));
            navigationLayout.addView(navigationItem);
        }
        navigationLayout.init();
    }

    public static void fillNavigation(Context context, NavigationLayout navigationLayout, List categoryList) {
        navigationLayout.removeAllViews();
        int w = DensityUtil.dpToPx(context, 64);
        // Works like fillNavigationWithMargin but with no margin: on a 1080px screen at 3x
        // density, 4 tabs (768px) become 270px each, while 6 tabs (1152px) keep 192px each.
        if (w * categoryList.size() < ScreenUtils.getScreenWidth(context))
            w = ScreenUtils.getScreenWidth(context) / categoryList.size();
        for (Iterator iterator = categoryList.iterator(); iterator.hasNext(); ) {
            FilterCategory category = (FilterCategory) iterator.next();
            NavigationItem navigationItem = (NavigationItem) LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutNavigationItem, null);
            navigationItem.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
            navigationItem.init(category.getIconRes(), category.getTitleRes());
            navigationItem.setTag(Integer.valueOf(category.getType()));
            navigationLayout.addView(navigationItem);
        }
        navigationLayout.init();
    }

    public static boolean isEraserPluginInstalled() {
        return AppUtils.isPackageInstalled(AppContextHolder.getInstance().getContext(), "photo.editor.background.eraser");
    }

    /**
     * Returns local file paths, not remote URLs. Key 0 gives downloadPath + remoteBasePath + "/" +
     * file name, key 1 uses unzipPath instead, and any other key adds nothing, so the result can
     * be shorter than the input.
     */
    public static List buildDownloadUrls(List list, String remoteBasePath, int key) {
        List downloadUrls = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ResourceBean.GroupBean.DataListBean dataListBean = (ResourceBean.GroupBean.DataListBean) iterator.next();
            String url = DownloadConfig.baseUrl + dataListBean.getUrl();
            switch (key) {
                case 0:
                    downloadUrls.add(DownloadConfig.downloadPath + remoteBasePath + "/" + DownloadManager.getFileName(url));
                    break;

                case 1:
                    downloadUrls.add(DownloadConfig.unzipPath + remoteBasePath + "/" + DownloadManager.getFileName(url));
                    break;
            }
        }
        return downloadUrls;
    }

    public static void openAppOrShowDialog(final AppCompatActivity activity, final String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; in that case the dialog is shown instead.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            CommenMaterialDialog.MaterialDialogParams materialDialogParams = newMaterialDialog(activity);
            materialDialogParams.title = activity.getString(ResourceIds2.openAppDialogTitle);
            materialDialogParams.neutralText = activity.getString(ResourceIds2.openAppDialogNeutral);
            materialDialogParams.positiveText = activity.getString(ResourceIds2.openAppDialogPositive);
            // Only the positive button gets a listener; it opens the store page for packageName
            // and then dismisses the dialog.
            materialDialogParams.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    AppUtils.openPlayStoreUrl(activity, AppUtils.buildPlayStoreUrl(packageName));
                    dialogInterface.dismiss();
                }
            };
            CommenMaterialDialog.showCommenDialog(activity, materialDialogParams);
        }
    }

    public static void setTabSelected(Context context, LinearLayout linearLayout, boolean enabled) {
        // -1 is 0xFFFFFFFF, opaque white, which is the color used for the unselected state.
        int colorValue = enabled ? ContextCompat.getColor(context, ColorRes.selected) : -1;
        // Expects the icon as child 0 and the label as child 1; any other order makes these casts
        // fail.
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        TextView textView = (TextView) linearLayout.getChildAt(1);
        // LightingColorFilter(0, c) multiplies the source RGB by 0 and adds c, so every visible
        // icon pixel takes exactly colorValue while keeping its alpha.
        imageView.setColorFilter(new LightingColorFilter(0, colorValue));
        textView.setTextColor(colorValue);
    }

    public static void setMenuSelected(Context context, BottomMenu bottomMenu, boolean selected) {
        ImageView bottomMenuIcon = (ImageView) bottomMenu.getChildAt(0);
        TextView bottomMenuText = (TextView) bottomMenu.getChildAt(1);
        int color = ContextCompat.getColor(context, ColorRes.selected);
        int unselectedColor = ContextCompat.getColor(context, ColorRes.unselected);
        if (selected) {
            // SRC_IN keeps the icon's alpha and replaces its color with the tint.
            bottomMenuIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            bottomMenuText.setTextColor(color);
        } else {
            bottomMenuIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
            bottomMenuText.setTextColor(unselectedColor);
        }
    }

    /**
     * The dialog's message view can be found only after the dialog has been shown, so call this
     * after show().
     */
    public static void setMessageColor(AlertDialog dialog, Context context) {
        ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(context.getResources().getColor(ColorRes.dialogMessage));
    }

    public static void setItemIconAndText(LinearLayout linearLayout, int resIcon, int resText) {
        setItemIconTextAndClick(linearLayout, resIcon, resText, null);
    }

    public static void setItemIconTextAndClick(LinearLayout linearLayout, int resIcon, int resText, View.OnClickListener listener) {
        AppCompatImageView appCompatImageView = linearLayout.findViewById(ResourceIds.itemIcon);
        appCompatImageView.setImageResource(resIcon);
        TextView textView = linearLayout.findViewById(ResourceIds.itemText);
        textView.setText(resText);
        // A null listener leaves any listener already set on the layout in place.
        if (listener != null) {
            linearLayout.setOnClickListener(listener);
        }
    }

    public static void showLimitDialog(Context context) {
        // The number 25 is formatted into the message string, and the positive button's null
        // listener means it only dismisses the dialog. setMessageColor runs after show() because
        // that is when the message view exists.
        AlertDialog alertDialog = (new AlertDialog.Builder(context)).setTitle(ResourceIds2.limitDialogTitle).setMessage(context.getString(ResourceIds2.limitDialogMessage, new Object[]{25})).setPositiveButton(ResourceIds2.limitDialogPositive, null).show();
        setMessageColor(alertDialog, context);
    }
}
