/*
 * Controls the bottom menu and opacity slider for a selected bitmap sticker in the collage
 * activity, and opens the cutout and filter submenus over it. Its buttons replace the photo
 * through CropActivity, open the cutout menu, or open the filter panel in mode 100 or the
 * glitch-only panel in mode 105. Each submenu hides the main menu and slider while open and
 * restores them when closed. Both submenus are created on first use and then reused. onBackPressed
 * closes the innermost open layer first: the cutout menu, then the filter panel's own page, then
 * the filter panel, then this menu.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.CropActivity;
import app.resources.ResourceIds;

public class CollageOverlayMenu implements View.OnClickListener, OnSeekBarChangeListener {
    private CollageActivity activity;
    private LinearLayout mActionBar;
    private View layoutOverlayMenu;
    private View layoutOverlayOpacity;
    private TextView tvOpacitySize;
    private CustomSeekBar seekBarOpacity;
    private StickerView stickerView;

    private CollageOverlayFilterMenu filterMenu;

    private CollageOverlayCutoutMenu cutoutMenu;

    public CollageOverlayMenu(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.mActionBar = activity.findViewById(ResourceIds.id_action_bar);

        this.layoutOverlayOpacity = activity.findViewById(ResourceIds.id_slider_bar_layout);
        this.layoutOverlayMenu = activity.findViewById(ResourceIds.id_bottom_menu_layout);
        // Returning true consumes touches on the menu background so they do not reach the views
        // behind it.
        this.layoutOverlayMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.seekBarOpacity = layoutOverlayOpacity.findViewById(ResourceIds.seekbar);
        this.seekBarOpacity.setOnSeekBarChangeListener(this);
        this.tvOpacitySize = layoutOverlayOpacity.findViewById(ResourceIds.tv_alpha);

        this.layoutOverlayMenu.findViewById(ResourceIds.id_layout_replace).setOnClickListener(this);
        this.layoutOverlayMenu.findViewById(ResourceIds.id_layout_cutout).setOnClickListener(this);
        this.layoutOverlayMenu.findViewById(ResourceIds.id_layout_filter).setOnClickListener(this);
        this.layoutOverlayMenu.findViewById(ResourceIds.id_layout_glitch).setOnClickListener(this);
    }

    public boolean isShow() {
        return layoutOverlayMenu != null && layoutOverlayMenu.isShown();
    }

    public boolean onBackPressed() {
        if (cutoutMenu != null && cutoutMenu.isShow()) {
            showCutoutMenu(false);
            return true;
        } else if (filterMenu != null && filterMenu.isShow()) {
            // 子菜单处理
            if (this.filterMenu.onBackPressed())
                return true;
            // The filter page did not consume the back press, so the whole filter panel closes;
            // the mode argument is only read when showing.
            showFilterMenu(false, 0);
            return true;
        } else if (isShow()) {
            // 菜单处理
            show(false);
            // Closing the menu also passes null to setHandlingSticker on the StickerView.
            stickerView.setHandlingSticker(null);
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
        // Every button needs a current bitmap sticker; taps with none do nothing.
        if (sticker == null) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.id_layout_replace) {
            // Replace hands the sticker's photo data and photo config to CropActivity.
            CropActivity.openActivity(activity, 97, sticker.getPhotoData(), sticker.getPhotoConfig());
        } else if (id == ResourceIds.id_layout_cutout) {
            showCutoutMenu(true);
        } else if (id == ResourceIds.id_layout_filter) {
            showFilterMenu(true, 100);
        } else if (id == ResourceIds.id_layout_glitch) {
            showFilterMenu(true, 105);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        tvOpacitySize.setText(String.valueOf(progress));
        // Slider percent 0 to 100 maps to alpha 0 to 255; for example, 50 gives 127.5, truncated
        // to 127. Only user drags write the alpha, so setProgress in show just updates the label.
        if (byUser && stickerView.getCurrentBitmapSticker() != null) {
            stickerView.getCurrentBitmapSticker().setAlpha((int) (progress * 255 / 100f));
            stickerView.invalidate();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void show(boolean show) {
        if (show) {
            // 更新透明度seekbar
            BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
            if (sticker != null) {
                // The reverse mapping also truncates; for example, alpha 127 gives 49.8, so the
                // slider shows 49, not 50.
                seekBarOpacity.setProgress((int) (sticker.getAlpha() / 255f * 100f));
            }

            // If the filter panel is still open, showing the menu closes that panel instead.
            // Closing it already makes the slider and menu visible, so the early return skips the
            // calls below.
            if (filterMenu != null && filterMenu.isShow()) {
                showFilterMenu(false, 0);
                return;
            }
            this.layoutOverlayOpacity.setVisibility(View.VISIBLE);
            this.layoutOverlayMenu.setVisibility(View.VISIBLE);
        } else {
            // Hiding closes the filter panel first, so it is not left open over a hidden menu.
            if (filterMenu != null && filterMenu.isShow()) {
                showFilterMenu(false, 0);
            }
            this.layoutOverlayOpacity.setVisibility(View.GONE);
            this.layoutOverlayMenu.setVisibility(View.GONE);
        }
    }

    public void showCutoutMenu(boolean show) {
        if (show) {
            // The cutout menu hides the action bar as well as the menu and slider, unlike the
            // filter panel.
            this.mActionBar.setVisibility(View.GONE);
            this.layoutOverlayOpacity.setVisibility(View.GONE);
            this.layoutOverlayMenu.setVisibility(View.GONE);
        } else {
            this.mActionBar.setVisibility(View.VISIBLE);
            this.layoutOverlayOpacity.setVisibility(View.VISIBLE);
            this.layoutOverlayMenu.setVisibility(View.VISIBLE);
        }
        // 菜单初始化
        if (cutoutMenu == null) {
            cutoutMenu = new CollageOverlayCutoutMenu(activity, stickerView, this);
        }
        cutoutMenu.show(show);
        // The StickerView's cutout flag follows the cutout menu on both open and close.
        stickerView.setCutout(show);
    }

    /**
     * mode goes to CollageOverlayFilterMenu.open only when showing. open runs before show, so show
     * refreshes the pages that were just listed.
     */
    public void showFilterMenu(boolean show, int mode) {
        // 菜单初始化
        if (filterMenu == null) {
            filterMenu = new CollageOverlayFilterMenu(activity, stickerView);
        }
        if (show) {
            this.layoutOverlayOpacity.setVisibility(View.GONE);
            this.layoutOverlayMenu.setVisibility(View.GONE);
        } else {
            this.layoutOverlayOpacity.setVisibility(View.VISIBLE);
            this.layoutOverlayMenu.setVisibility(View.VISIBLE);
        }
        if (show) {
            filterMenu.open(mode);
        }
        filterMenu.show(show);
    }
}
