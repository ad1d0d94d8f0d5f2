/*
 * Shows a pager page that styles the selected text sticker with two lists: a horizontal row of
 * text style presets and a three-column grid of fonts. Both lists come from
 * loadDataInBackgroundThread as one array, which onDataLoaded unpacks before notifying both
 * adapters. A tap on a row goes through setOperation, so the change can be pushed as an undoable
 * operation. Afterwards only the check marks are redrawn, through a "check" payload. While
 * attached, the page is registered for FontUpdateEvent and reloads when fonts change, and dragging
 * a font saves the new grid order.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragSortCallback;
import drag.DragSortListener;
import drag.ItemDragListener;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.ui.sticker.TextStickerMenu;
import com.prisario.photoeditor.view.sticker.BubbleDataLoader;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.DensityUtil;

import app.decoration.UniformSpacingDecoration;
import app.dispatch.MainThreadDispatcher;
import com.prisario.photoeditor.utils.ImageLoader;
import event.FontUpdateEvent;
import app.resource.ResourceConfigs;
import photo.hd.video.beauty.camera.R;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;

import photoeditor.db.FontDao;
import history.OperationManager;
import history.StickerOperation;

/**
 * Implements OnClickListener only for the font download button, which opens the shop.
 */
public class TextFontPagerItem extends BasePagerItem implements View.OnClickListener {

    /**
     * Both lists stay null until onDataLoaded runs, and the adapters report zero items until then.
     */
    private List<TextConfig> textConfigs;
    private List<FontEntity> fontEntities;

    private TextStickerMenu stickerTextMenuView;
    private StickerView mStickerView;

    private RecyclerView rvTextConfig;
    private TextConfigAdapter textConfigAdapter;
    private RecyclerView rvFont;
    private FontAdapter fontAdapter;
    /**
     * When true, each style or font change is recorded in OperationManager so it can be undone.
     */
    private boolean addOperationStack;

    /**
     * initView must run first, because it creates the adapters that initData then refreshes.
     * Before the data arrives both lists are empty, so this first refresh notifies a range of zero
     * items.
     */
    public TextFontPagerItem(AppCompatActivity appCompatActivity, TextStickerMenu stickerTextMenuView, StickerView stickerView, boolean addOperationStack) {
        super(appCompatActivity);
        this.stickerTextMenuView = stickerTextMenuView;
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        initView();
        initData();
    }

    private void initData() {
        textConfigAdapter.refreshAllTextChecks();
        fontAdapter.refreshAllChecks();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.pager_text_style, null);
        View button = mContentView.findViewById(R.id.text_style_font_download);
        button.setOnClickListener(this);
        rvTextConfig = mContentView.findViewById((R.id.text_style_list_view));
        rvFont = mContentView.findViewById(R.id.text_font_list_view);
        // 文字样式
        rvTextConfig.addItemDecoration(new UniformSpacingDecoration(DensityUtil.dp2px(mActivity, 4)));
        rvTextConfig.setHasFixedSize(true);
        rvTextConfig.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        textConfigAdapter = new TextConfigAdapter();
        rvTextConfig.setAdapter(textConfigAdapter);
        // 字体
        rvFont.setHasFixedSize(true);
        // Fonts are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        rvFont.setLayoutManager(manager);
        fontAdapter = new FontAdapter();
        rvFont.setAdapter(fontAdapter);

        // Reorders fontEntities by a chain of neighbour swaps. For example, moving from 1 to 4
        // swaps (1,2), (2,3) and (3,4), so the dragged font lands at 4 and the fonts between shift
        // back by one. The new order is saved only when the drag ends, in onItemDragEnd.
        DragSortCallback dragSortCallback = new DragSortCallback(new DragSortListener() {
            @Override
            public boolean onItemMove(int startPos, int endPos) {
                if (startPos < endPos) {
                    while (startPos < endPos) {
                        // Java evaluates arguments left to right, so this swaps startPos with
                        // startPos + 1 and then advances startPos.
                        Collections.swap(fontEntities, startPos, ++startPos);
                    }
                } else {
                    while (startPos > endPos) {
                        Collections.swap(fontEntities, startPos, --startPos);
                    }
                }

                return true;
            }

            @Override
            public boolean isDraggable(int position) {
                // Every font may be dragged.
                return true;
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragSortCallback);
        itemTouchHelper.attachToRecyclerView(rvFont);
        loadData();

    }

    /**
     * Has no effect when no text sticker is selected. The sticker is refreshed with the new font,
     * the view is invalidated so it redraws, and then only the font check marks are rebound.
     */
    private void setFontEntity(FontEntity fontEntity) {
        TextSticker textSticker = mStickerView.getCurrentTextSticker();
        if (textSticker != null) {
            textSticker.setFontEntity(fontEntity).refresh();
            mStickerView.invalidate();
            fontAdapter.refreshAllChecks();
        }

    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        // Registration lets onFontUpdate receive events. detachFromParent undoes it, so a removed
        // page stops reloading.
        MainThreadDispatcher.getInstance().register(this);
        ResourceConfigs.loadFontConfig(true, null);
    }

    @Override
    public void detachFromParent() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachFromParent();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        // Index 0 holds the text configs and index 1 the fonts. onDataLoaded reads them back by
        // these same indices.
        return new Object[]{BubbleDataLoader.loadTextConfigs(mActivity), FontDao.getInstance().getAllFonts()};
    }


    @Override
    public void onClick(View v) {
        // The shop's first argument depends on the host activity: 0, 1, 2 or 5. Any other activity
        // opens nothing.
        if (mActivity instanceof PhotoEditorActivity) {
            ShopActivity.openActivity(mActivity, 0, 3, false, 35);
        } else if (mActivity instanceof CollageActivity) {
            ShopActivity.openActivity(mActivity, 1, 3, false, 35);
        } else if (mActivity instanceof FreestyleActivity) {
            ShopActivity.openActivity(mActivity, 2, 3, false, 35);
        } else if (mActivity instanceof TemplateActivity) {
            ShopActivity.openActivity(mActivity, 5, 3, false, 35);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object param, Object result) {
        // These unchecked casts depend on the array layout built in loadDataInBackgroundThread.
        Object[] lists = (Object[]) result;
        textConfigs = (List<TextConfig>) lists[0];
        fontEntities = (List<FontEntity>) lists[1];
        textConfigAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        // Reloads both lists, so a newly downloaded font shows in the grid.
        loadData();
    }

    /**
     * Applies a font chosen outside the pager, such as one just downloaded in the shop, to the
     * current text sticker, and reloads the lists so that the font shows in the grid.
     */
    public void useFontEntity(FontEntity fontEntity) {
        setFontEntity(fontEntity);
        loadData();
    }

    /**
     * Binds one font cell, applies the font on tap, and animates and saves the order when the cell
     * is dragged.
     */
    private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {

        private ImageView fontIcon;
        private FrameLayout frame;
        private FontEntity fontEntity;

        public FontHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.text_font_item_frame);
            fontIcon = itemView.findViewById(R.id.text_font_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            fontEntity = fontEntities.get(pos);
            // Fonts marked "Local" show their thumbnail. Any other font shows the preview file
            // inside its unzipped folder.
            if (fontEntity.getLanguage().equals("Local")) {
                ImageLoader.loadImage(mActivity, fontEntity.getThumbPath(), fontIcon);
            } else {
                ImageLoader.loadImage(mActivity, fontEntity.getUnzipPath().concat("/preview"), fontIcon);
            }
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            final TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // Tapping the font the sticker already uses does nothing, so no empty undo entry is
            // pushed.
            if (textSticker == null || fontEntity.equals(textSticker.getFontEntity()))
                return;
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    setFontEntity(fontEntity);
                }
            });
        }

        @Override
        public void onItemDragEnd() {
            // The lift animation keeps its end state because of setFillAfter, so it has to be
            // cleared here.
            itemView.clearAnimation();
            // Each font's sort value becomes its list index. For example, a font dragged to the
            // front gets 0, and the font that was there gets 1. Then the whole list is written
            // back.
            for (int i = 0; i < fontEntities.size(); i++) {
                fontEntities.get(i).setSort(i);
            }
            FontDao.getInstance().updateFonts(fontEntities);
        }

        @Override
        public void onItemDragStart() {
            // Lifts the cell by scaling it to 110% around its centre and fading it to 80% opacity
            // over 200 ms. It holds that state until onItemDragEnd clears it.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        public void refreshCheckState(int pos) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // With no selected text sticker, no font is shown as checked.
            boolean select = textSticker == null ? false : fontEntity.equals(textSticker.getFontEntity());

            frame.setForeground(select ? fontAdapter.checkDrawable : null);
            // SRC_IN replaces the icon's colour while keeping its shape: white for the checked
            // font, grey for the others.
            fontIcon.setColorFilter(select ? Color.WHITE : ContextCompat.getColor(mActivity, R.color.material_color_grey_500), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOperation(TextSticker textSticker, Runnable r) {
        // Without the undo stack the change is applied and drawn directly. Otherwise the sticker
        // state is recorded before and after the runnable runs, so the change is captured as one
        // undoable operation. saveNewStyle must follow run, or the operation would hold no
        // difference.
        if (!addOperationStack) {
            r.run();
            mStickerView.invalidate();
            return;
        }
        StickerOperation operation = new StickerOperation(textSticker);
        operation.saveOldStyle();
        r.run();
        mStickerView.invalidate();
        operation.saveNewStyle();
        OperationManager.getInstance().push(operation);
    }

    private class FontAdapter extends RecyclerView.Adapter {

        /**
         * Loaded once and shared as the check overlay by every font cell.
         */
        private Drawable checkDrawable;

        public FontAdapter() {
            checkDrawable = ContextCompat.getDrawable(mActivity, R.drawable.text_font_check);
        }

        @Override
        public int getItemCount() {
            return fontEntities == null ? 0 : fontEntities.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindFont((FontHolder) holder, position);
        }

        public void bindFont(FontHolder fontHolder, int pos) {
            fontHolder.bind(pos);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindFontWithPayload((FontHolder) holder, position, payloads);
        }

        /**
         * With no payload, the base three-argument bind forwards to the two-argument one, which
         * does a full bind including the image load. The "check" payload only updates the check
         * state, so images are not reloaded.
         */
        public void bindFontWithPayload(FontHolder fontHolder, int pos, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(fontHolder, pos, payloads);
            } else {
                fontHolder.refreshCheckState(pos);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_font, parent, false));
        }

        private void refreshAllChecks() {
                // A payload-tagged change over every item, so the payload path refreshes just the
                // check marks.
                notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    private class TextConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumb;
        private TextConfig textConfig;

        public TextConfigHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.text_style_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            this.textConfig = textConfigs.get(pos);
            ImageLoader.loadImage(mActivity, textConfig.getPreviewIcon(), thumb);
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View v) {
            final TextSticker textSticker = mStickerView.getCurrentTextSticker();
            if (textSticker == null) {
                return;
            }
            // Apart from setting the config, this runnable also invalidates the view itself, and
            // setOperation invalidates again after it.
            setOperation(textSticker, new Runnable() {
                @Override
                public void run() {
                    textSticker.setTextConfig(textConfig);
                    mStickerView.invalidate();
                }
            });
            // A style preset can also change the font, so both lists refresh their check marks.
            // The font grid then scrolls to the sticker's current font.
            textConfigAdapter.refreshAllTextChecks();
            fontAdapter.refreshAllChecks();
            rvFont.scrollToPosition(fontEntities.indexOf(textSticker.getFontEntity()));
            // Lets the enclosing text menu update its own pages to match the new style.
            stickerTextMenuView.refreshData();
        }

        public void refreshCheckState(int pos) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // No selected sticker, or a sticker with no text config, means no style is checked.
            boolean isChecked = textSticker == null || textSticker.getTextConfig() == null ? false : textConfig.equals(textSticker.getTextConfig());
            if (isChecked) {
                FrameLayout component = (FrameLayout) itemView;
                // The checked overlay is fetched anew on each refresh, unlike the shared font
                // checkDrawable.
                component.setForeground(ContextCompat.getDrawable(mActivity, R.drawable.text_style_item_checked));
            } else {
                FrameLayout component = (FrameLayout) itemView;
                component.setForeground(null);
            }


        }
    }

    private class TextConfigAdapter extends RecyclerView.Adapter {


        public TextConfigAdapter() {

        }

        @Override
        public int getItemCount() {
            return textConfigs == null ? 0 : textConfigs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTextConfig((TextConfigHolder) holder, position);
        }

        public void bindTextConfig(TextConfigHolder textConfigHolder, int pos) {
            textConfigHolder.bind(pos);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindTextConfigWithPayload((TextConfigHolder) holder, position, payloads);
        }

        /**
         * Works like the font adapter: with an empty payload list it does a full bind with the
         * preview image, and with the "check" payload it only refreshes the overlay.
         */
        public void bindTextConfigWithPayload(TextConfigHolder textConfigHolder, int pos, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(textConfigHolder, pos, payloads);
            } else {
                textConfigHolder.refreshCheckState(pos);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextConfigHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_style, parent, false));
        }

        private void refreshAllTextChecks() {
                // Uses the same "check" payload, so only the style overlays are updated.
                notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }

    @Override
    public void refreshData() {
        initData();
    }
}
