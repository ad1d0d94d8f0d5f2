/*
 * Static helpers that size and style the video player screen. updateVideoLayout asks getVideoSize
 * for a target size. getVideoSize reads the video dimensions from the VideoPlayController
 * singleton and passes them to a ScreenSizeHelper strategy chosen by mode, and the result is
 * scaled onto the TextureView. updateRotateIcon and applyOrientation both read the
 * "screen_orientation" value from PlayerPreferences, so their value mappings must stay in step.
 * The other methods set window flags, bar colours and an ad container's size, and no state is kept
 * between calls.
 */
package app.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import photo.hd.video.beauty.camera.R;

public abstract class PlayerLayoutHelper {

    /**
     * Returns {width, height} in pixels. A zero video width or height returns {0, 0}, which
     * updateVideoLayout reads as "fill the screen". Mode 0 and any value outside 1 to 7 take the
     * default branch, which fits the video's own ratio (1920x1080 gives 1.778) inside the screen.
     */
    public static float[] getVideoSize(VideoPlayActivity activity, int mode) {
        int width = VideoPlayController.getInstance().getVideoWidth();
        int height = VideoPlayController.getInstance().getVideoHeight();
        if (height == 0 || width == 0) {
            return new float[]{0f, 0f};
        }

        float ratio = (float) width / (float) height;
        switch (mode) {
            default:
                return ScreenSizeHelper.getSizeForRatio(activity, ratio);
            case 1:
                return ScreenSizeHelper.getFullSize(activity);
            case 2:
                return ScreenSizeHelper.getVideoSize(activity, width, height);
            case 3:
                return ScreenSizeHelper.getSizeForRatio2x1(activity, ratio);
            case 4:
                return ScreenSizeHelper.getSizeForRatio16x9(activity, ratio);
            case 5:
                return ScreenSizeHelper.getSizeForRatio4x3(activity, ratio);
            case 6:
                return ScreenSizeHelper.getSizeByWidth(activity, ratio);
            case 7:
                return ScreenSizeHelper.getSizeByHeight(activity, ratio);
        }
    }

    /**
     * The container must sit in a LinearLayout, or the cast throws ClassCastException. Each side
     * is at least 200dp: a 1080px screen at density 3 (200dp = 600px) gives width max(720, 600) =
     * 720 and height max(540, 600) = 600.
     */
    public static void fitAdContainer(Activity activity, NativeAdsContainer container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        int minSize = DensityUtil.dp2px(activity, 200.0f);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        layoutParams.width = Math.max((screenWidth * 2) / 3, minSize);
        layoutParams.height = Math.max(screenWidth / 2, minSize);
        container.setLayoutParams(layoutParams);
    }

    /**
     * The three flags are always set or cleared together, and other system UI flags already on the
     * decor view are kept.
     */
    public static void applyFullscreen(Activity activity, boolean isFullscreen) {
        SystemUiHelper.setFullscreen(activity, isFullscreen);
        SystemUiHelper.setHideNavigation(activity, isFullscreen);
        SystemUiHelper.setImmersiveSticky(activity, isFullscreen);
    }

    /**
     * The translucent bar flags are cleared and the bar background flag added before the bar
     * colours are set; the layout flags let the content draw under both bars.
     */
    public static void setStatusAndNavBarColor(Activity activity, int color) {
        Window window = activity.getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The layout flags are ORed into the current visibility, so flags set earlier, such as
        // those from applyFullscreen, survive.
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /**
     * 1 shows the portrait icon, 2 the landscape icon, and any other value, including the default
     * 0, shows the free-rotate icon.
     */
    public static void updateRotateIcon(ImageView imageView) {
        int orientation = PlayerPreferences.getInstance().getScreenOrientation();

        switch (orientation) {
            case 1:
                imageView.setImageResource(R.drawable.video_ic_player_screen_portrait);
                break;
            case 2:
                imageView.setImageResource(R.drawable.video_ic_player_screen_landscape);
                break;
            default:
                imageView.setImageResource(R.drawable.video_ic_player_screen_rotate);
                break;
        }
    }

    /**
     * Uses the same mapping as updateRotateIcon: 1 locks to sensor portrait, 2 to sensor
     * landscape, and anything else follows the sensor freely.
     */
    public static void applyOrientation(VideoPlayActivity activity) {
        int orientation = PlayerPreferences.getInstance().getScreenOrientation();

        switch (orientation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /**
     * A null TextureView makes this a no-op. The casts below require a FrameLayout parent for the
     * TextureView, and also for parentView when night mode is on.
     */
    public static void updateVideoLayout(
            VideoPlayActivity activity,
            TextureView textureView,
            View parentView,
            int mode,
            float scale
    ) {
        if (textureView == null) {
            return;
        }

        float[] size = getVideoSize(activity, mode);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        params.gravity = Gravity.CENTER;
        // A zero side falls back to the full screen size. Otherwise the side is multiplied by
        // scale and truncated, so 607.5 at scale 1.5 becomes 911.
        if (size[0] == 0.0f) {
            params.width = ScreenSizeHelper.getScreenSize(activity)[0];
        } else {
            params.width = (int) (size[0] * scale);
        }

        if (size[1] == 0.0f) {
            params.height = ScreenSizeHelper.getScreenSize(activity)[1];
        } else {
            params.height = (int) (size[1] * scale);
        }

        // In night mode parentView is given the same width and height as the video.
        if (activity.getNightMode()) {
            FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            parentParams.width = params.width;
            parentParams.height = params.height;
            parentView.setLayoutParams(parentParams);
        }

        textureView.setLayoutParams(params);
    }
}
