/*
 * Runs the photo stitching screen, which joins several photos into one vertical or horizontal
 * strip. A caller starts it through openActivity with a StitchParams extra, and bindView reads
 * that extra, wires the views and hands the photos to StitchView once its posted task runs. Bottom
 * navigation taps and photo selections open menu panels through a MenuController, and the menu
 * listener slides the action bar in or out by animating its top margin. Results from other screens
 * replace, add or reload photos in the StitchView. Saving renders the StitchView into a bitmap for
 * PhotoSaveManager and then moves on to sharing.
 */
package com.prisario.photoeditor.activity;

import app.animation.CollectionUtils;
import app.animation.MemoryUtil;
import app.editor.EditorUtils;
import app.media.DataChangeListener;
import app.media.PhotoLoader;
import app.media.PhotoUtils;
import event.CreateNewEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.stitch.StitchAddMenu;
import com.prisario.photoeditor.ui.stitch.StitchBorderMenu;
import com.prisario.photoeditor.ui.stitch.StitchFilterMenu;
import com.prisario.photoeditor.ui.stitch.StitchSingleEditMenu;
import com.prisario.photoeditor.view.stitch.OnStitchViewOperateListener;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.ToastUtils;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.crop.CropConfig;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import download.Downloader;
import task.ThreadPools;

/**
 * Acts as its own listener for data changes, root touches, button clicks, navigation taps and
 * action bar animation frames, so each of these callbacks routes through the methods below.
 */
public class StitchActivity extends BaseEditorActivity implements DataChangeListener, View.OnTouchListener, View.OnClickListener,
        OnNavigationClickListener, ValueAnimator.AnimatorUpdateListener
{
    private StitchView stitchView;
    private StitchParams stitchParams;
    private View bottomBar;
    /**
     * The action bar's own layout params object, which onAnimationUpdate changes in place and
     * reapplies on each frame.
     */
    private ConstraintLayout.LayoutParams mActionBarLayoutParams;
    private FrameLayout mActionBar;
    /**
     * Both animators are created in bindView with a placeholder range of 0 to 0, and their real
     * range is set just before each start.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private MenuController menuManager;

    private StitchFilterMenu stitchFilterMenu;
    private StitchSingleEditMenu stitchSingleEditMenu;
    private StitchAddMenu stitchAddMenu;
    private StitchBorderMenu stitchBorderMenu;

    private StitchPreview stitchPreview;
    private ImageView btnFullscreen;
    private NavigationLayout navigationLayout;

    /**
     * Starts the screen for a result without a transition animation, and passes the params under
     * StitchParams.TAG, the key that bindView reads.
     */
    public static void openActivity(Activity activity, int requestCode, StitchParams params)
    {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns the photos currently in the StitchView, in its order, under "key_selected_photo"
     * with RESULT_OK, so the caller sees additions and replacements made here.
     */
    private void setBackData()
    {
        ArrayList<Photo> selectedPhotos = getSelectPhotos();
        Intent resultData = new Intent();
        resultData.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(RESULT_OK, resultData);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState)
    {
        stitchParams = getIntent().getParcelableExtra(StitchParams.TAG);
        // Without params or with an empty photo list the screen closes at once, before any
        // listener is set, which is why nothing below needs a null check on stitchParams.
        if (stitchParams == null || CollectionUtils.isEmpty(stitchParams.getPhotos()))
        {
            finish();
            return;
        }
        List<Photo> photos = stitchParams.getPhotos();

        view.setOnTouchListener(this);
        mActionBar = findViewById(ResourceIds.actionBarLayout);
        findViewById(ResourceIds.btnBack).setOnClickListener(this);
        findViewById(ResourceIds.btnSave).setOnClickListener(this);
        mActionBarLayoutParams = (ConstraintLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        bottomBar = findViewById(ResourceIds.bottomBar);
        navigationLayout = findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        // The navigation items come from the launcher's border menu config, and each child's tag
        // is later cast to int in onNavigationClick.
        EditorUtils.fillNavigation(this, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getBorderItems());

        stitchView = findViewById(ResourceIds.stitchView);
        stitchPreview = findViewById(ResourceIds.stitchPreview);
        btnFullscreen = findViewById(ResourceIds.btnFullscreen);
        btnFullscreen.setOnClickListener(this);

        // Orientation and photos are applied from the view's message queue rather than directly,
        // so they run after bindView has returned.
        stitchView.post(new Runnable()
        {
            @Override
            public void run()
            {
                stitchView.setOrientation(StitchView.VERTICAL);
                List<StitchPhoto> stitchPhotos = new ArrayList<>();
                for (Photo photo : photos)
                {
                    stitchPhotos.add(new StitchPhoto(StitchActivity.this, photo));
                }
                stitchView.setPhotos(stitchPhotos);
            }
        });
        stitchView.setOperateListener(new OnStitchViewOperateListener()
        {
            @Override
            public void onSelect(StitchPhoto stitchPhoto)
            {
                // A null selection means no photo is selected, so any open panel is hidden instead
                // of being replaced.
                if (stitchPhoto == null)
                {
                    hideMenu();
                    return;
                }
                if (stitchSingleEditMenu == null)
                {
                    stitchSingleEditMenu = new StitchSingleEditMenu(StitchActivity.this, stitchView);
                }
                // While the filter panel is open, a new selection keeps the filter panel on screen
                // rather than switching to the single edit panel.
                if (menuManager.isShown(stitchFilterMenu))
                {
                    menuManager.showMenu(stitchFilterMenu);
                    return;
                }
                menuManager.showMenu(stitchSingleEditMenu);
            }
        });
        menuManager = new MenuController(this, new MenuListener()
        {
            @Override
            public void onMenuShown(MenuPanel menu)
            {
                // Each panel decides through isHideActionBar whether the action bar slides away
                // while the panel is open.
                if (menu.isHideActionBar())
                {
                    hideActionBar();
                }
                else
                {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(MenuPanel menu)
            {
                if (menu.isHideActionBar())
                {
                    showActionBar();
                }
                // Hiding any panel also clears the StitchView's current photo, so a later
                // selection starts fresh.
                stitchView.setCurrentPhotoNull();
            }
        });
        // Paired with removeChangeListener in onDestroy.
        PhotoLoader.getInstance().addChangeListener(this);
    }

    @Override
    protected int getLayoutId()
    {
        return ResourceIdsPrimary.activityStitch;
    }

    @Override
    public void onDataChange()
    {
    }

    /**
     * Unwraps each StitchPhoto back to its Photo, and an empty StitchView gives an empty list.
     */
    public ArrayList<Photo> getSelectPhotos()
    {
        List<StitchPhoto> stitchPhotos = stitchView.getPhotos();
        ArrayList<Photo> photos = new ArrayList<>();
        for (StitchPhoto stitchPhoto : stitchPhotos)
        {
            photos.add(stitchPhoto.getPhoto());
        }
        return photos;
    }

    /**
     * Any CreateNewEvent closes this screen; isRegisterAppBus returning true is what lets this
     * subscriber receive it.
     */
    @Subscribe
    public void onCreateNew(CreateNewEvent event)
    {
        finish();
    }

    @Override
    protected boolean isRegisterAppBus()
    {
        return true;
    }

    /**
     * Skips the animation when the top margin already equals minus the bar height. For a bar 150
     * px tall, the margin animates from 0 to -150, which moves the bar fully above its parent's
     * top edge.
     */
    public void hideActionBar()
    {
        if (mActionBarLayoutParams.topMargin == -mActionBar.getHeight())
        {
            return;
        }
        hideAnimator.setIntValues(0, -mActionBar.getHeight());
        hideAnimator.start();
    }

    public void hideMenu()
    {
        menuManager.hideMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive after the activity is destroyed, and touching its views then is
        // skipped.
        if (isDestroyed())
        {
            return;
        }
        StitchPhoto stitchPhoto;
        // Request codes 49 and 50 both read a Photo from "key_selected_photo". The first appends
        // it to the strip and reopens the add panel, and the second swaps it in for the current
        // photo.
        if (requestCode == 49 && resultCode == RESULT_OK)
        {
            if (data == null)
            {
                return;
            }
            Photo photo = data.getParcelableExtra("key_selected_photo");
            stitchPhoto = new StitchPhoto(this, photo);
            stitchView.addPhoto(stitchPhoto);
            stitchAddMenu.show();
        }
        else if (requestCode == 50 && resultCode == RESULT_OK)
        {
            if (data == null)
            {
                return;
            }
            Photo photo = data.getParcelableExtra("key_selected_photo");
            stitchPhoto = new StitchPhoto(this, photo);
            stitchView.replacePhoto(stitchPhoto);
        }
        else if (requestCode == 65 && RESULT_OK == resultCode)
        {
            if (data == null)
            {
                return;
            }
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
            stitchPhoto = stitchView.getCurrentPhoto();
            stitchPhoto.setRealPath(cropPath);
            stitchPhoto.setCropConfig(cropConfig);
            stitchView.loadPhoto(stitchPhoto, true, true);
        }
        else if (requestCode == 66 && RESULT_OK == resultCode)
        {
            if (data == null)
            {
                return;
            }
            String realPath = data.getStringExtra("MOSAIC_PATH");
            stitchPhoto = stitchView.getCurrentPhoto();
            stitchPhoto.setRealPath(realPath);
            stitchView.loadPhoto(stitchPhoto, false, false);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // The animated int is the bar's top margin, and reapplying the params triggers the
        // relayout that moves the bar.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled in layers: first the fullscreen preview closes, then an open menu may
        // consume the press, and only then does the exit dialog appear.
        if (stitchPreview.getVisibility() == View.VISIBLE)
        {
            stitchPreview.setVisibility(View.GONE);
            btnFullscreen.setSelected(false);
            return;
        }
        if (menuManager.onBackPressed())
        {
            return;
        }
        showExitDialog(false, new DialogAction()
        {
            @Override
            public void execute()
            {
                // The result is set before the superclass finishes the activity, so the caller
                // receives the current photo list.
                setBackData();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        PhotoLoader.getInstance().removeChangeListener(this);
        Downloader.cancelAll();
        // Clearing the editor folders goes to the IO executor, so file deletion does not run on
        // the main thread while the activity is torn down.
        ThreadPools.getIoExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                EditorUtils.clearEditorFolders();
            }
        });
        super.onDestroy();
    }

    @Override
    public void onNavigationClick(int pos)
    {
        // Rejected taps are ignored entirely, as in onClick.
        if (!ClickUtil.isValidClick())
        {
            return;
        }
        // Every navigation child must carry an Integer tag, since a missing tag makes this
        // unboxing cast fail.
        int id = (int) navigationLayout.getChildAt(pos).getTag();
        if (id == 0)
        {
            // toggle between vertical and horizontal stitching
            if (stitchView.getOrientation() == StitchView.VERTICAL)
            {
                stitchView.setOrientation(StitchView.HORIZONTAL);
            }
            else
            {
                stitchView.setOrientation(StitchView.VERTICAL);
            }
        }
        else if (id == 1)
        {
            // Panels are created on first use and then reused, so each keeps its state between
            // openings.
            if (stitchBorderMenu == null)
            {
                stitchBorderMenu = new StitchBorderMenu(this, stitchView);
            }
            menuManager.showMenu(stitchBorderMenu);
        }
        else if (id == 2)
        {
            if (stitchAddMenu == null)
            {
                stitchAddMenu = new StitchAddMenu(this, stitchView);
            }
            menuManager.showMenu(stitchAddMenu);
        }
        else if (id == 3)
        {
            // Passes a fixed identifier string to EditorUtils.openAppOrShowDialog, and nothing is
            // changed in this screen.
            EditorUtils.openAppOrShowDialog(this, "photo.editor.photofilter.photocollage");
        }
        else
        {
            switch (id)
            {
                // Ids 100 to 105 all open the filter panel with the id passed through, and any
                // other unmatched id does nothing.
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    showFilterMenu(id);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // A press on the root view is handed to the menu controller's back handling, and the touch
        // is consumed only when that call returns true. Later events in the gesture are never
        // consumed here.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            return menuManager.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (!ClickUtil.isValidClick())
        {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.btnBack)
        {
            onBackPressed();
        }
        else if (id == ResourceIds.btnSave)
        {
            savePhoto();
        }
        else if (id == ResourceIds.btnFullscreen)
        {
            // The fullscreen button toggles the preview, and its selected state mirrors the
            // preview's visibility, the same pair of changes that onBackPressed undoes.
            if (stitchPreview.getVisibility() == View.VISIBLE)
            {
                stitchPreview.setVisibility(View.GONE);
                btnFullscreen.setSelected(false);
            }
            else
            {
                stitchPreview.setVisibility(View.VISIBLE);
                btnFullscreen.setSelected(true);
                // The preview gets a snapshot of the current photos, orientation, border color and
                // border width at the moment it opens.
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        }
    }

    public void savePhoto()
    {
        // saving needs more than 50 MB available
        if (MemoryUtil.getAvailableMemory() <= 50 * 1000 * 1000)
        {
            ToastUtils.showLongToast(this, ResourceIds2.insufficientMemory);
            return;
        }
        // Clears the current selection before the bitmap is drawn.
        stitchView.setCurrentPhotoNull();
        BitmapProvider bitmapProvider = new BitmapProvider()
        {
            @Override
            public Bitmap getBitmap()
            {
                // render the stitched content scaled so that its cross axis is 720 px
                int w;
                int h;
                float ratio;
                // For example, a vertical strip in a view 1080 px wide whose photos total 3000 px
                // tall gives a ratio of 720 / 1080 ≈ 0.667 and a bitmap 720 × 2000. A horizontal
                // strip scales by the view's height instead and stretches its width.
                if (stitchView.getOrientation() == StitchView.VERTICAL)
                {
                    w = 720;
                    ratio = w / (float) stitchView.getWidth();
                    h = (int) (stitchView.getAllPhotoHeight() * ratio);
                }
                else
                {
                    h = 720;
                    ratio = h / (float) stitchView.getHeight();
                    w = (int) (stitchView.getAllPhotoWidth() * ratio);
                }
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // White fills any area the StitchView does not paint, and the canvas scale maps
                // the view's coordinates onto the smaller bitmap.
                canvas.drawColor(Color.WHITE);
                canvas.scale(ratio, ratio);
                stitchView.draw(canvas);
                return result;
            }
        };

        // The file is named from the params and uses the first entry of
        // PhotoUtils.supportedExtensions, and the params' save listener is attached before the
        // task is started.
        SaveTask task = new BitmapSaveTask(bitmapProvider, stitchParams.getOutputName(), PhotoUtils.supportedExtensions[0]);
        task.setListener(stitchParams.getSaveListener());
        PhotoSaveManager.getInstance().start(task);

        IGoShareDelegate shareDelegate = stitchParams.getShareDelegate();
        Runnable shareAction = new Runnable()
        {
            @Override
            public void run()
            {
                ShareActivity.openActivity(StitchActivity.this);
            }
        };
        // Sharing begins right after the save task is started, without waiting for it. A share
        // delegate, if present, decides whether and when to run shareAction, and otherwise
        // ShareActivity opens directly.
        if (shareDelegate != null)
        {
            shareDelegate.goShare(this, shareAction);
        }
        else
        {
            shareAction.run();
        }
    }

    public void showActionBar()
    {
        // The bar is made visible before the slide, and the early return when the margin is
        // already 0 avoids restarting the animation for a bar already in place.
        mActionBar.setVisibility(View.VISIBLE);
        if (mActionBarLayoutParams.topMargin == 0)
        {
            return;
        }
        showAnimator.setIntValues(-mActionBar.getHeight(), 0);
        showAnimator.start();
    }

    public void showFilterMenu(int id)
    {
        if (stitchFilterMenu == null)
        {
            stitchFilterMenu = new StitchFilterMenu(this, stitchView);
        }
        // The panel is opened with the chosen id before it is shown, so it appears with that
        // filter already set.
        stitchFilterMenu.open(id);
        menuManager.showMenu(stitchFilterMenu);
    }
}
