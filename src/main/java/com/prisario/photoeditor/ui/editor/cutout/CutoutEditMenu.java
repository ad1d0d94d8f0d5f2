/*
 * Builds the background-editing panel for a cut-out image and adds it to the cutout fragment's
 * container. The constructor wires a category tab row, a horizontal list of server and custom
 * background images, a color swatch list, an opacity seek bar and an eyedropper, and they all
 * drive one shared CutoutEditView. Each background change made here is followed by
 * changeBackground, which refreshes the check marks in both adapters and toggles the transparency
 * checkerboard. The tab row and the image list follow each other: scrolling the images moves the
 * selected tab, and tapping a tab scrolls the images to that group. Call show with a bitmap after
 * construction; save renders the edit view and passes the result to the activity.
 */
package com.prisario.photoeditor.ui.editor.cutout;

import app.animation.ViewBitmapCapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.ServerImageAdapter;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.edit.CutoutEditView;
import com.prisario.photoeditor.view.cutout.edit.CutoutItem;
import com.prisario.photoeditor.view.cutout.edit.OnCutoutItemListener;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.editor.ServerImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;
import task.ThreadPools;

/**
 * Acts as the click, seek bar and eyedropper listener for its own views, so one callback method
 * serves several widgets, told apart by view id.
 */
public class CutoutEditMenu implements View.OnClickListener, OnSeekBarChangeListener, ColorPickerView.ColorPickerListener {
    private PhotoEditorActivity activity;
    private FrameLayout rootView;
    private CutoutFragment cutoutFragment;
    private CutoutEditView cutoutEditView;
    private ColorPickerView colorPickerView;
    private AlphaFrameLayout alphaFrameLayout;
    private ImageView btnAlphaSwitch;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private UnderLineTextView tvColor;
    private RecyclerView rvType;
    private TypeAdapter typeAdapter;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView rvImage;
    private LinearLayoutManager horizontalLayoutManager;
    private ServerImageAdapter serverImageAdapter;
    private RecyclerView rvColor;
    private ColorPickerAdapter colorPickerAdapter;
    /**
     * Path of the last image chosen from the photo picker. It lets a second tap on the custom
     * entry reapply that image without reopening the picker, and the image adapter reads it to
     * draw that entry.
     */
    private String customImagePath;

    public CutoutEditMenu(PhotoEditorActivity activity, CutoutFragment cutoutFragment) {
        this.activity = activity;
        this.cutoutFragment = cutoutFragment;
        rootView = cutoutFragment.getRootView().findViewById(ResourceIds.cutoutEditContainer);
        // Inflated with no parent and then added by hand, so the layout's root layout params are
        // not applied against the container.
        View contentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.cutoutEditMenuLayout, null);
        rootView.addView(contentView);
        // Consumes every touch on the panel's background so that taps don't reach the views
        // beneath the panel.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        contentView.findViewById(ResourceIds.btnClose).setOnClickListener(this);
        contentView.findViewById(ResourceIds.btnSave).setOnClickListener(this);
        cutoutEditView = contentView.findViewById(ResourceIds.cutoutEditView);
        cutoutEditView.setListener(new OnCutoutItemListener() {
            @Override
            public void onItemSelected(CutoutItem cutoutItem) {
                // Moves the slider to the selected item's order value. onProgressChanged writes
                // opacity back only when fromUser is true.
                seekBarOpacity.setProgress(cutoutItem.order);
            }
        });
        colorPickerView = contentView.findViewById(ResourceIds.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        alphaFrameLayout = contentView.findViewById(ResourceIds.alphaFrameLayout);
        btnAlphaSwitch = contentView.findViewById(ResourceIds.btnAlphaSwitch);
        btnAlphaSwitch.setOnClickListener(this);
        seekBarOpacity = contentView.findViewById(ResourceIds.seekBarOpacity);
        seekBarOpacity.setOnSeekBarChangeListener(this);
        tvOpacitySize = contentView.findViewById(ResourceIds.tvOpacitySize);
        tvColor = contentView.findViewById(ResourceIds.tvColor);
        tvColor.setOnClickListener(this);

        rvType = contentView.findViewById(ResourceIds.rvType);
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvType.setLayoutManager(centerLayoutManager);
        typeAdapter = new TypeAdapter();
        rvType.setAdapter(typeAdapter);

        int space = DensityUtil.dpToPx(activity, 12f);
        rvImage = contentView.findViewById(ResourceIds.rvImage);
        rvImage.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        horizontalLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvImage.setLayoutManager(horizontalLayoutManager);
        serverImageAdapter = new ServerImageAdapter(activity, new ServerImageAdapter.ServerImageListener() {
            @Override
            public boolean isCustomSelected() {
                return cutoutEditView.isCustomImage();
            }

            @Override
            public void onImageClick(int position, ServerImage serverImage) {
                // Ignores clicks while the image list is hidden, for example when the color list
                // is shown in its place.
                if (!rvImage.isShown()) {
                    return;
                }
                // Entry 0 means no background. It is stored as a transparent color, which
                // changeBackground and isNullSelected treat the same as null, and it selects the
                // default tab.
                if (position == 0) {
                    cutoutEditView.setColorBg(Color.TRANSPARENT, false);
                    changeBackground();
                    typeAdapter.selectedPosition = 0;
                    typeAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
                } else if (position == 1) {
                    // Entry 1 is the custom image. A saved path that differs from the image the
                    // view now shows is reloaded. With no saved path, or with that image already
                    // applied, the photo picker opens for one photo with request code 49.
                    if (customImagePath != null && !customImagePath.equals(cutoutEditView.getImagePath())) {
                        setCustomImagePath();
                    } else {
                        PhotoSelectActivity.openActivity(cutoutFragment, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMaxCount(1).setMode(6));
                    }

                } else {
                    // Decodes the file named "picture" inside the server image's unzipped
                    // directory on the calling thread.
                    Bitmap bitmap = BitmapFactory.decodeFile(serverImage.getUnzipPath().concat("/picture"));
                    cutoutEditView.setServerImageBg(bitmap, serverImage);
                    changeBackground();
                    // Tab 0 is the default tab, so group g maps to tab g + 1. For example, group 2
                    // selects tab 3, and group -1 falls back to tab 0.
                    if (serverImage.getGroupIndex() == -1) {
                        typeAdapter.selectedPosition = 0;
                    } else {
                        typeAdapter.selectedPosition = serverImage.getGroupIndex() + 1;
                    }
                    typeAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
                }
            }

            @Override
            public ServerImage getSelectedImage() {
                return cutoutEditView.getServerImage();
            }

            @Override
            public String getCustomImagePath() {
                return customImagePath;
            }

            @Override
            public boolean isNullSelected() {
                // Reports "nothing selected" for a null background or a transparent color, the
                // same test changeBackground uses.
                Object bg = cutoutEditView.getBgObject();
                if (bg instanceof Integer) {
                    if ((Integer) bg == Color.TRANSPARENT) {
                        return true;
                    }
                } else if (bg == null) {
                    return true;
                }
                return false;
            }
        });
        rvImage.setAdapter(serverImageAdapter);
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = horizontalLayoutManager.findFirstVisibleItemPosition();
                // the first two image items are the transparent and custom image entries
                int tabPos = ServerImageLoader.getInstance().findGroupIndex(position - 2) + 1;
                // The tab is updated only when it actually changes, so scroll frames inside the
                // same group don't restart the tab row's smooth scroll.
                if (typeAdapter.selectedPosition != tabPos) {
                    typeAdapter.selectedPosition = tabPos;
                    typeAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
                }
            }
        });

        rvColor = contentView.findViewById(ResourceIds.rvColor);
        space = DensityUtil.dpToPx(activity, 4f);
        rvColor.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        rvColor.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The swatch at position 0 opens the eyedropper. Any other swatch closes it and applies
        // that color with the flag false, while colors from the eyedropper pass true.
        colorPickerAdapter = new ColorPickerAdapter(activity, 1, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public boolean isCustomColorSelected() {
                return cutoutEditView.isPickerColor();
            }

            @Override
            public int getSelectedColor() {
                Object bg = cutoutEditView.getBgObject();
                // When the background is an image and not a color, the adapter is told
                // transparent.
                return bg instanceof Integer ? (int) bg : Color.TRANSPARENT;
            }

            @Override
            public void onColorSelected(int position, int color) {
                if (position == 0) {
                    onColorPickerStart();
                } else {
                    onColorPickerEnd();
                    cutoutEditView.setColorBg(color, false);
                    changeBackground();
                }
            }
        });
        rvColor.setAdapter(colorPickerAdapter);
    }

    /**
     * Adding the image is posted to the edit view's queue so that it runs after the view has been
     * made visible and laid out.
     */
    public void show(final Bitmap bitmap) {
        rootView.setVisibility(View.VISIBLE);
        cutoutEditView.post(new Runnable() {
            @Override
            public void run() {
                cutoutEditView.addImage(bitmap);
            }
        });
    }

    /**
     * Shared by every background setter so that both adapters' check marks and the transparency
     * controls stay consistent with the edit view's current background.
     */
    private void changeBackground() {
        serverImageAdapter.refreshCheckStates();
        colorPickerAdapter.notifyCheckStateChanged();
        // hide stays true for an image or an opaque color. In that case the checkerboard is hidden
        // and the alpha switch is removed. A transparent or null background shows both.
        boolean hide = true;
        Object bg = cutoutEditView.getBgObject();
        if (bg instanceof Integer) {
            if ((Integer) bg == Color.TRANSPARENT) {
                hide = false;
            }
        } else if (bg == null) {
            hide = false;
        }
        alphaFrameLayout.setHideBackground(hide);
        btnAlphaSwitch.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Removing all views empties the container, so calling show after hide only makes an empty
     * container visible.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
        rootView.removeAllViews();
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Any click first dismisses the eyedropper so that it never stays open over a changed
        // panel.
        onColorPickerEnd();
        int i = v.getId();
        if (i == ResourceIds.btnClose) {
            hide();
        } else if (i == ResourceIds.btnSave) {
            activity.processing(true);
            // The rendered bitmap goes to the activity, which then clears the fragment, so the
            // panel is not hidden here.
            final Bitmap bitmap = cutoutEditView.createBitmap();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.processing(false);
                    activity.onBitmapChanged(bitmap);
                    activity.clearFragment();
                }
            });

        } else if (i == ResourceIds.btnAlphaSwitch) {
            alphaFrameLayout.switchBackground();
            // The button's selected state mirrors whether the checkerboard is now in its black
            // style.
            btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
        } else if (i == ResourceIds.tvColor) {
            // Switching to colors swaps the image list for the swatch list and sets the selection
            // to -1, which no tab position matches, so every tab shows as unselected.
            if (!tvColor.isSelected()) {
                tvColor.setSelected(true);
                rvImage.setVisibility(View.GONE);
                rvColor.setVisibility(View.VISIBLE);
                typeAdapter.selectedPosition = -1;
                typeAdapter.refreshSelection();
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every progress change. Opacity is written only for user drags, so
        // programmatic updates such as the item-selected callback don't feed back into the edit
        // view.
        onColorPickerEnd();
        tvOpacitySize.setText(String.valueOf(progress));
        if (fromUser) {
            cutoutEditView.setOpacity(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onColorPicker(int color) {
        // Transparent samples are ignored, so picking a fully transparent pixel does not clear the
        // background.
        if (color != Color.TRANSPARENT) {
            cutoutEditView.setColorBg(color, true);
            changeBackground();
        }
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The eyedropper samples a snapshot of the edit view as it looks at this moment, not the
        // live view.
        colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(cutoutEditView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // Drops the snapshot reference when the eyedropper closes.
        colorPickerView.setCurrentBitmap(null);
    }

    /**
     * Five fixed tabs: the default tab, then four groups, where tab i > 0 stands for server image
     * group i - 1. selectedPosition holds the highlighted tab, and -1 means none.
     */
    private class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

        private int selectedPosition;
        private List<String> types = new ArrayList<>();

        public TypeAdapter() {
            types.add(activity.getString(StringIds.bgTypeDefault));
            types.add(activity.getString(StringIds.bgTypeFirstGroup));
            types.add(activity.getString(StringIds.bgTypeSecondGroup));
            types.add(activity.getString(StringIds.bgTypeThirdGroup));
            types.add(activity.getString(StringIds.bgTypeFourthGroup));
        }

        private void refreshSelection() {
            // The "check" payload routes to the payload bind, which only toggles the selected
            // state and leaves the text alone.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TypeHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.cutoutTypeItemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TypeHolder typeHolder, int pos) {
            typeHolder.bind(pos);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeHolder holder, int position, @NonNull List<Object> payloads) {
            // A bind with no payload falls back to the full bind, which sets the text as well.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelectState(position);
            }
        }

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }


    }

    private class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvType;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(ResourceIds.tvType);
            itemView.setOnClickListener(this);
        }

        private void bind(int pos) {
            tvType.setText(typeAdapter.types.get(pos));
            refreshSelectState(pos);
        }


        @Override
        public void onClick(View v) {
            onColorPickerEnd();
            // Taps on the already selected tab change nothing. A different tab highlights itself,
            // centres in the row, and returns the panel from the color list to the image list.
            int newPos = getAdapterPosition();
            if (typeAdapter.selectedPosition != newPos) {
                typeAdapter.selectedPosition = newPos;
                typeAdapter.refreshSelection();
                centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), newPos);

                tvColor.setSelected(false);
                rvImage.setVisibility(View.VISIBLE);
                rvColor.setVisibility(View.GONE);
                // Scrolls the image list to the first image of the tapped group, placed at the
                // left edge. The first two positions are the empty and custom entries, which is
                // why 2 is added. For example, if countImagesBelow(1) returns 10 for tab 2, the
                // list goes to position 12. Tab 0 asks with -1 instead.
                if (newPos == 0) {
                    int position = ServerImageLoader.getInstance().countImagesBelow(-1) + 2;
                    horizontalLayoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    int position = ServerImageLoader.getInstance().countImagesBelow(newPos - 1) + 2;
                    horizontalLayoutManager.scrollToPositionWithOffset(position, 0);
                }

            }
        }

        public void refreshSelectState(int pos) {
            tvType.setSelected(typeAdapter.selectedPosition == pos);
        }
    }

    /**
     * Saves the path first because the background loader reads the field, not a parameter.
     */
    public void setCustomImagePath(String imagePath) {
        this.customImagePath = imagePath;
        setCustomImagePath();
    }

    private void setCustomImagePath() {
        // Runs on the IO executor because Glide's submit().get() blocks until decoding ends. The
        // image is limited to 720 by 720.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(activity).asBitmap().load(customImagePath).override(720, 720).submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // Edit view and adapter updates go back to the UI thread. The path is read again
                // there, so a newer path saved in the meantime is the one recorded with the
                // bitmap.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutoutEditView.setCustomImageBg(result, customImagePath);
                        changeBackground();
                        // A custom image resets the tab row to the default tab, as the empty entry
                        // does.
                        typeAdapter.selectedPosition = 0;
                        typeAdapter.refreshSelection();
                        centerLayoutManager.smoothScrollToPosition(rvType, new RecyclerView.State(), typeAdapter.selectedPosition);
                    }
                });
            }
        });
    }
}
