/*
 * Lays decorative bitmap stickers over the host activity's current bitmap, lets the user rotate,
 * reshape, fade, flip or erase the selected sticker, and then renders the result at the source
 * image's size and hands it back to the activity. onAttach captures the activity, and onBindView
 * reads the bitmap, sizes the sticker view, wires every listener and opens the sticker menu. A
 * TextHolder delivered on the app bus supplies each decoration, which Glide loads and adds as a
 * sticker. Sticker callbacks and button clicks share currentSelectView, lastSelectView and
 * btnEnabled to keep the tool tabs, their panels and the sticker view's modes in step. Saving
 * renders on the IO executor and posts the result back on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.ui.editor.overlay.DecorateStickerMenu;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import app.editor.EditorUtils;
import event.DecorateUpdateEvent;
import app.model2.TextHolder;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import com.prisario.photoeditor.view.sticker.Sticker;
import task.ThreadPools;

public class DecorateFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Assigned in onAttach, which runs before onBindView reads the bitmap from it; a host that is
     * not a PhotoEditorActivity fails the cast there.
     */
    private PhotoEditorActivity mActivity;
    private View layoutSize;
    private View layoutOpacity;
    private View layoutEraser;
    private View layoutEraserTitle;
    private TextView tvRotateSize;
    private TextView tvOpacitySize;
    private TextView tvEraserSize;
    private LinearLayout btnSize;
    private LinearLayout btnReshape;
    private LinearLayout btnOpacity;
    private LinearLayout btnEraser;
    /**
     * Null while no tool tab is active. lastSelectView keeps the tab that was active before the
     * latest change, so a later sticker selection can restore it.
     */
    private LinearLayout currentSelectView;
    private LinearLayout lastSelectView;
    private CursorSeekBar seekBarRotate;
    private CustomSeekBar seekBarOpacity;
    private CustomSeekBar seekBarEraser;
    private String useGroup;
    /**
     * Its width and height set the sticker view's aspect ratio and the size of the saved output.
     */
    private Bitmap currentBitmap;
    /**
     * Starts true so that the enabledImageBtn(false) call at the end of onBindView really disables
     * the tools; if it started false, the early-return guard would skip that call.
     */
    private boolean btnEnabled = true;
    private ImageView ivOriginal;
    private StickerView stickerView;
    private DecorateStickerMenu decorateStickerMenu;

    /**
     * The group key goes into the fragment arguments, where onBindView reads it back under the
     * same key; a null or empty group leaves the menu on its default page.
     */
    public static DecorateFragment create(String useGroup) {
        DecorateFragment fragment = new DecorateFragment();
        Bundle args = new Bundle();
        args.putString("key_use_group", useGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentDecorate;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // onTouch always returns true, so touches on the root are consumed and do not reach views
        // underneath.
        view.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        // With no bitmap the fragment closes at once, before any view lookup, so every view field
        // stays null.
        if (currentBitmap == null) {
            onBackPressed();
            return;
        }
        useGroup = getArguments().getString("key_use_group");
        view.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        view.findViewById(ResourceIds.saveButton).setOnClickListener(this);
        layoutEraserTitle = view.findViewById(ResourceIds.eraserTitleLayout);
        view.findViewById(ResourceIds.flipHorizontalButton).setOnClickListener(this);
        view.findViewById(ResourceIds.flipVerticalButton).setOnClickListener(this);
        stickerView = view.findViewById(ResourceIds.stickerView);
        ivOriginal = view.findViewById(ResourceIds.originalImage);
        FrameLayout container = view.findViewById(ResourceIds.stickerContainer);
        // Fit the sticker view to the bitmap's aspect ratio inside its container
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                int width = container.getWidth();
                int height = container.getHeight();
                float viewRegionRatio = (float) width / height;
                float ratio = (float) currentBitmap.getWidth() / currentBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                // Example: a 1000x800 container (ratio 1.25) with a 4000x2000 bitmap (ratio 2.0)
                // takes the else branch and gets width 1000 and height 1000 / 2.0 = 500, so the
                // bitmap's longer side fills the container.
                if (viewRegionRatio > ratio) {
                    params.height = container.getHeight();
                    params.width = (int) (container.getHeight() * ratio);
                } else {
                    params.width = container.getWidth();
                    params.height = (int) (container.getWidth() / ratio);
                }
                stickerView.setLayoutParams(params);
                // Set only after the sizing so the original image and the sticker layer share the
                // same bounds.
                ivOriginal.setImageBitmap(currentBitmap);
            }
        });
        stickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added sticker turns the eraser off, opens the Size tab, enables the
                // tools and resets the rotate cursor. Opacity is mapped from alpha 0..255 to a
                // percent, e.g. 128 / 255 * 100 = 50.19, which is truncated to 50.
                stickerView.setEraser(false);
                selectImageBtn(btnSize);
                enabledImageBtn(true);
                seekBarRotate.setProgress(0.0F, true);
                seekBarOpacity.setProgress((int) (sticker.getAlpha() / 255f * 100));
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                // A blank tap or a deletion clears the tab to null; selectImageBtn then stores the
                // old tab in lastSelectView, and this branch reopens it.
                if (currentSelectView == null) {
                    selectImageBtn(lastSelectView);
                }
                enabledImageBtn(true);
                ((BitmapSticker) sticker).onSelected();
                seekBarRotate.setProgress(0.0F, true);
                seekBarOpacity.setProgress((int) (sticker.getAlpha() / 255f * 100));
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // When getBitmapStickerCount reports one, the fragment closes; otherwise the tabs
                // are cleared and disabled until another sticker is selected.
                if (stickerView.getBitmapStickerCount() == 1) {
                    onBackPressed();
                } else {
                    selectImageBtn(null);
                    enabledImageBtn(false);
                }
            }

            @Override
            public void onBlankAreaTouched(MotionEvent motionEvent) {
                selectImageBtn(null);
                enabledImageBtn(false);
            }
        });
        layoutSize = view.findViewById(ResourceIds.sizeLayout);
        seekBarRotate = view.findViewById(ResourceIds.rotateSeekBar);
        seekBarRotate.setListener(new CursorSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(CursorSeekBar progressBar, float rotate, boolean changed) {
                // The label follows every progress change, but the sticker is rotated only when
                // the changed flag is set and a bitmap sticker is current.
                tvRotateSize.setText(String.valueOf((int) rotate));
                if (changed && stickerView.getCurrentBitmapSticker() != null) {
                    stickerView.getCurrentBitmapSticker().setRotateAngle(rotate);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(CursorSeekBar progressBar) {
            }

            @Override
            public void onStopTrackingTouch(CursorSeekBar progressBar) {
            }
        });
        tvRotateSize = view.findViewById(ResourceIds.rotateValueText);
        layoutOpacity = view.findViewById(ResourceIds.opacityLayout);
        seekBarOpacity = view.findViewById(ResourceIds.opacitySeekBar);
        seekBarOpacity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
                tvOpacitySize.setText(String.valueOf(progress));
                if (changed && stickerView.getCurrentBitmapSticker() != null) {
                    // Percent back to alpha: 50 gives 50 * 255 / 100 = 127.5, which is truncated
                    // to 127. A round trip from alpha 128 therefore ends at 127.
                    stickerView.getCurrentBitmapSticker().setAlpha((int) (((float) progress * 255) / 100));
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvOpacitySize = view.findViewById(ResourceIds.opacityValueText);
        layoutEraser = view.findViewById(ResourceIds.eraserLayout);
        seekBarEraser = view.findViewById(ResourceIds.eraserSeekBar);
        seekBarEraser.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
                tvEraserSize.setText(String.valueOf(progress));
                // Unlike rotate and opacity, the brush width is passed on regardless of the
                // changed flag or of whether a sticker is current.
                stickerView.setPaintWidthProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvEraserSize = view.findViewById(ResourceIds.eraserValueText);
        btnSize = view.findViewById(ResourceIds.sizeButton);
        btnSize.setOnClickListener(this);
        EditorUtils.setItemIconAndText(btnSize, ResIdsTable.sizeIcon, ResourceIds2.sizeLabel);
        btnReshape = view.findViewById(ResourceIds.reshapeButton);
        btnReshape.setOnClickListener(this);
        EditorUtils.setItemIconAndText(btnReshape, ResIdsTable.reshapeIcon, ResourceIds2.reshapeLabel);
        btnOpacity = view.findViewById(ResourceIds.opacityButton);
        btnOpacity.setOnClickListener(this);
        EditorUtils.setItemIconAndText(btnOpacity, ResIdsTable.opacityIcon, ResourceIds2.opacityLabel);
        btnEraser = view.findViewById(ResourceIds.eraserButton);
        btnEraser.setOnClickListener(this);
        EditorUtils.setItemIconAndText(btnEraser, ResIdsTable.eraserIcon, ResourceIds2.eraserLabel);
        view.findViewById(ResourceIds.decorateMenuButton).setOnClickListener(this);
        // The tools stay disabled until a sticker is added or selected.
        enabledImageBtn(false);
        decorateStickerMenu = new DecorateStickerMenu(mActivity, this, stickerView);
        // The menu opens immediately, and if a group was passed in, the menu is switched to that
        // group's page.
        decorateStickerMenu.show(true);
        if (!TextUtils.isEmpty(useGroup)) {
            decorateStickerMenu.setSelectPager(useGroup);
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated callbacks do not re-apply the same
     * enabled state to all four buttons.
     */
    private void enabledImageBtn(boolean enabled) {
        if (btnEnabled == enabled) {
            return;
        }
        btnEnabled = enabled;
        EditorUtils.setLayoutEnabled(btnSize, enabled);
        EditorUtils.setLayoutEnabled(btnReshape, enabled);
        EditorUtils.setLayoutEnabled(btnOpacity, enabled);
        EditorUtils.setLayoutEnabled(btnEraser, enabled);
    }

    /**
     * Passing null deselects every tab. Only the panel for the active tab is shown (the eraser
     * also shows its title row), and reshape mode on the sticker view is on only while the Reshape
     * tab is active.
     */
    private void selectImageBtn(LinearLayout view) {
        if (view == currentSelectView) {
            return;
        }
        lastSelectView = currentSelectView;
        currentSelectView = view;
        if (lastSelectView != null) {
            EditorUtils.setTabSelected(mActivity, lastSelectView, false);
        }
        if (currentSelectView != null) {
            EditorUtils.setTabSelected(mActivity, currentSelectView, true);
        }
        layoutSize.setVisibility(currentSelectView == btnSize ? View.VISIBLE : View.GONE);
        layoutOpacity.setVisibility(currentSelectView == btnOpacity ? View.VISIBLE : View.GONE);
        layoutEraser.setVisibility(currentSelectView == btnEraser ? View.VISIBLE : View.GONE);
        layoutEraserTitle.setVisibility(currentSelectView == btnEraser ? View.VISIBLE : View.GONE);
        stickerView.setStretchPro(currentSelectView == btnReshape);
    }

    @Override
    public void onBackPressed() {
        // onBack always returns false here, so this always falls through to the base class's back
        // handling.
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        BitmapSticker sticker;
        int id = view.getId();
        if (id == ResourceIds.closeButton) {
            onBackPressed();
        } else if (id == ResourceIds.saveButton) {
            // Clears the handled sticker and shows the processing state, which stays on until the
            // UI-thread callback below turns it off.
            stickerView.setHandlingSticker(null);
            mActivity.processing(true);
            // Render the stickers onto a bitmap the size of the source image
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Example: a 4000-pixel-wide bitmap shown in a 1000-pixel-wide sticker view
                    // gives a scale of 4.0. Only the width ratio is used, which fits because the
                    // view was sized to the bitmap's aspect ratio.
                    final float scaleValue = (float) currentBitmap.getWidth() / (float) stickerView.getWidth();
                    final Bitmap bitmap = stickerView.createBitmap(scaleValue, currentBitmap.getWidth(), currentBitmap.getHeight());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            // The fragment closes only after the activity has received the
                            // rendered bitmap.
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == ResourceIds.flipHorizontalButton) {
            // Both flips act on the current bitmap sticker and do nothing when none is current.
            sticker = stickerView.getCurrentBitmapSticker();
            if (sticker != null) {
                sticker.flipHorizontal();
                stickerView.invalidate();
            }
        } else if (id == ResourceIds.flipVerticalButton) {
            sticker = stickerView.getCurrentBitmapSticker();
            if (sticker != null) {
                sticker.flipVertical();
                stickerView.invalidate();
            }
        } else if (id == ResourceIds.sizeButton) {
            selectImageBtn(btnSize);
            // Every tab except Eraser turns the eraser off, so only one tool mode can be active at
            // a time.
            stickerView.setEraser(false);
        } else if (id == ResourceIds.reshapeButton) {
            selectImageBtn(btnReshape);
            stickerView.setEraser(false);
        } else if (id == ResourceIds.opacityButton) {
            selectImageBtn(btnOpacity);
            stickerView.setEraser(false);
        } else if (id == ResourceIds.eraserButton) {
            selectImageBtn(btnEraser);
            stickerView.setEraser(true);
        } else if (id == ResourceIds.decorateMenuButton) {
            decorateStickerMenu.show(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true registers the fragment on the app bus, which is how both @Subscribe
        // handlers receive their events.
        return true;
    }

    @Subscribe
    public void onSelectedDecorate(final TextHolder holder) {
        // At most 25 bitmap stickers can be added
        if (stickerView.getBitmapStickerCount() >= 25) {
            EditorUtils.showLimitDialog(mActivity);
            return;
        }
        // holder.getText() is used as the load source, with no transformation and with both the
        // memory and disk caches bypassed. The sticker is added only in onResourceReady, so a
        // failed load adds nothing, and the 25-sticker limit is checked before the load starts.
        com.bumptech.glide.Glide.with(mActivity)
                .asBitmap().load(holder.getText()).dontTransform().skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                stickerView.addSticker(new BitmapSticker(mActivity, resource, holder.getText(), 1));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        // The menu is null if onBindView returned early for lack of a bitmap, or if the event
        // arrives before the view is bound.
        if (decorateStickerMenu != null) {
            decorateStickerMenu.refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 acts only on RESULT_OK (-1): it refreshes the menu and, if the result carries
        // a group, switches the menu to that page.
        if (requestCode == 33 && -1 == resultCode) {
            if (decorateStickerMenu != null) {
                decorateStickerMenu.refreshData();
                String useGroup = data.getStringExtra("key_use_group");
                if (useGroup != null) {
                    decorateStickerMenu.setSelectPager(useGroup);
                    return;
                }
                return;
            }
            return;
        }
        switch (requestCode) {
            // Request 38 refreshes the menu whatever the result code.
            case 38:
                if (decorateStickerMenu != null) {
                    decorateStickerMenu.refreshData();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to PhotoEditorActivity hosts; every later use of mActivity
        // depends on this assignment.
        mActivity = (PhotoEditorActivity) context;
    }
}
