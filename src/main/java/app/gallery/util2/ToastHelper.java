/*
 * Shows a short toast with white centred text on a rounded background in the current theme colour.
 * It is anchored at the top centre and pushed down by one fifth of the screen height. The int
 * overload resolves the string resource and delegates to the String overload.
 */
package app.gallery.util2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Toast;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.toast.DefaultToastLocation;
import com.prisario.toast.DefaultToastStyle;
import com.prisario.toast.ToastBuilder;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import theme.ThemeManager;

public abstract class ToastHelper {


    public static void showToast(BaseActivity baseActivity, int message) {
        showToast(baseActivity, baseActivity.getString(message));
    }

    public static void showToast(BaseActivity baseActivity, String messageStr) {

        GradientDrawable gd = new GradientDrawable();
        // Radius and paddings are given in dp and converted to pixels for the activity's screen
        // density.
        gd.setCornerRadius(DensityUtil.dp2px(baseActivity, 100.0f));
        gd.setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        com.prisario.toast.ToastHelper.show(new ToastBuilder(baseActivity).setText(messageStr)
                .setDuration(Toast.LENGTH_SHORT).setStyle(new DefaultToastStyle()
                        .setPaddingHorizontal(DensityUtil.dp2px(baseActivity, 16.0f))
                        .setGravity(Gravity.CENTER)
                        .setPaddingVertical(DensityUtil.dp2px(baseActivity, 6.0f))
                        .setBackground(gd)
                        .setTextColor(Color.WHITE))
                .setLocation(new DefaultToastLocation().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .setVerticalMargin(ScreenUtils.getScreenHeight(baseActivity) / 5)));
    }


}
