/*
 * Hosts a freestyle collage editor. bindView reads FreestyleParams from the launching intent,
 * wraps each photo in a FreestylePhotoState, and after the first layout applies a ratio and the
 * default template to FreeStyleView. That view sits inside a parent view sized to fit between the
 * action bar and the navigation bar. Navigation taps create menus lazily and show them through one
 * MenuController, whose callbacks slide the action bar out or back. The sticker picker and the
 * text-sticker menu are tracked apart in stickerFunctionView. Results from other screens, bus
 * events, downloads and library changes update the cached menus, and saving renders the parent
 * view into a bitmap that PhotoSaveManager writes.
 */
package com.prisario.photoeditor.activity;

import app.animation.MemoryUtil;
import app.animation.ViewBitmapCapture;
import app.editor.EditorUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.SettingsPrefs;
import com.prisario.photoeditor.utils.ActivityNavigator;
import app.media.DataChangeListener;
import app.media.PhotoLoader;
import app.media.PhotoUtils;
import com.prisario.photoeditor.view.sticker.Sticker;
import app.model2.AppVisibleEvent;
import event.CreateNewEvent;
import app.model2.IndexedText;
import event.FontUpdateEvent;
import event.StickerUpdateEvent;
import app.dispatch.MainThreadDispatcher;
import org.greenrobot.eventbus.Subscribe;
import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import app.resources.ResourceLayouts;
import listener.ViewSizeChangeListener;
import download.DownloadListener;
import download.Downloader;
import photoeditor.db.FontDao;
import task.ThreadPools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.freestyle.FreestyleAddMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBorderMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleDrawMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFilterMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleGuideLineView;
import com.prisario.photoeditor.view.freestyle.FreestyleLayer;
import com.prisario.photoeditor.view.freestyle.FreestyleLayerListener;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.ClickUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;
import com.prisario.photoeditor.utils.SoftKeyBoardListener;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.navigation.OnNavigationClickListener;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawView;

import java.util.ArrayList;
import java.util.List;

public class FreestyleActivity extends BaseEditorActivity
		implements DataChangeListener, View.OnClickListener, View.OnTouchListener, OnNavigationClickListener,
		ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener, DownloadListener {

	/**
	 * Starts this screen for a result with the params parcelled under
	 * FreestyleParams.EXTRA_PARAMS, which bindView needs. Passing 0, 0 to
	 * overridePendingTransition turns off the transition animation.
	 */
	public static void openActivity(Activity activity, int requestCode, FreestyleParams freestyleParams) {
		Intent intent = new Intent(activity, FreestyleActivity.class);
		intent.putExtra(FreestyleParams.EXTRA_PARAMS, freestyleParams);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Holds picture and text stickers drawn over the collage; every add path here refuses to add
	 * once it holds 25.
	 */
	private StickerView mStickerView;
	public FreestyleFrameView freestyleFrameView;

	/**
	 * The one controller for the bottom menus; its listener moves the action bar and clears the
	 * current collage layer when a menu hides.
	 */
	private MenuController menuManager;
	private ColorPickerView colorPickerView;
	public FreeStyleView mFreeStyleView;

	/**
	 * These menus are created on first use, so any of them may still be null when the callbacks
	 * below run.
	 */
	private FreestyleBgMenu freestyleBgMenu;
	private FreestyleBorderMenu freestyleBorderMenu;
	private FreestyleAddMenu freestyleAddMenu;
	private FreestyleFilterMenu freestyleFilterMenu;
	private FreestyleSingleEditMenu freestyleSingleEditMenu;
	private FreestyleLayoutMenu freestyleLayoutMenu;

	private FreestyleParams freestyleParams;
	/**
	 * Last ratio passed to setRatio, applied again when the banner changes size; null until the
	 * deferred setup in bindView runs.
	 */
	private RatioEntity currentRatio;

	private FreestyleParentView freestyleParentView;
    private FreestyleGuideLineView freestyleGuideLineView;
	private FreestyleSpaceView freestyleSpaceView;
	private NavigationLayout navigationLayout;
	private CustomHorizontalScrollView navigationBar;
	private FreestyleDrawMenu freestyleDrawMenu;
	private DrawView drawView;
	private StickerMenuView stickerMenuView;
	/**
	 * Whichever sticker panel was shown last, either the sticker picker or the text menu. Back
	 * presses and root touches go to it, and each hide path checks its type so hiding one panel
	 * leaves the other alone.
	 */
	private StickerMenuBase stickerFunctionView;
	/**
	 * Shared by both animators, which move the action bar by changing topMargin between 0 and
	 * minus the bar height.
	 */
	private LinearLayout.LayoutParams mActionBarLayoutParams;
	private BannerAdsViewGroup adBannerView;
	private View rootView;
	private FrameLayout mActionBar;
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	private FrameLayout mBottomBar;

	private View mEditTextLayout;
	private ImageView mEditOkBtn;
	private AppCompatEditText mEditText;
	private StickerTextMenuView stickerTextMenuView;
	/**
	 * Paths picked for blurred backgrounds, newest first and without duplicates;
	 * getBackgroundBlurPictures merges them with the collage photo paths.
	 */
	private ArrayList<String> mBackgroundBlurPictures;

	/**
	 * Refuses to save when MemoryUtil reports 50,000,000 or less. It then clears the layer and
	 * sticker selection so that no selection marks are drawn into the export. Finally it queues a
	 * BitmapSaveTask and moves to the share screen.
	 */
	private void savePic() {
		// 检测内存
		if (MemoryUtil.getAvailableMemory() <= 50000000L) {
			ToastUtils.show(this, ResourceStrings.lowMemoryTip);
			return;
		}
		mFreeStyleView.setCurrentLayoutNull();
		mStickerView.setHandlingSticker(null);//取消选中状态
		// The provider draws only when the save task asks for a bitmap. The output width is the
		// configured maximum export size, and the height keeps the parent view's aspect. Example:
		// max 2048 with a 1080×1350 parent gives a scale of about 1.896 and a height of 2560.
		BitmapProvider bitmapProvider = new BitmapProvider() {

			@Override
			public Bitmap getBitmap() {
				int width = SettingsPrefs.getInstance().getMaxExportSize();
				float scale = (width) * 1.0f / freestyleParentView.getWidth();
				int height = (int) (freestyleParentView.getHeight() * scale);
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Fills with white first, so transparent parts of the collage come out white in
				// the saved image.
				canvas.drawColor(Color.WHITE);
				// Scaling the canvas lets the view draw in its own on-screen coordinates while
				// filling the larger bitmap.
				canvas.scale(scale, scale);
				freestyleParentView.draw(canvas);
				return bitmap;
			}
		};
		// The file is written with the first entry of PhotoUtils.supportedExtensions, to the save
		// path from the params.
		SaveTask saveTask = new BitmapSaveTask(bitmapProvider, freestyleParams.getSavePath(), PhotoUtils.supportedExtensions[0]);
		saveTask.setListener(freestyleParams.getSaveListener());
		PhotoSaveManager.getInstance().start(saveTask);
		IGoShareDelegate iGoShareDelegate = freestyleParams.getShareDelegate();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ShareActivity.openActivity(FreestyleActivity.this);
			}
		};
		// When a share delegate is given, it decides when to run the runnable that opens the share
		// screen; without one, the share screen opens at once.
		if (iGoShareDelegate != null) {
			iGoShareDelegate.goShare(this, runnable);
		} else {
			runnable.run();
		}

	}

	/**
	 * Puts the photos now in the collage, in collage order, under "key_selected_photo" with
	 * RESULT_OK. It is called only from the exit-dialog action in onBackPressed, just before the
	 * activity closes.
	 */
	private void setBackData() {
		ArrayList<Photo> photos = getSelectPhotos();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("key_selected_photo", photos);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		// Without params there are no photos or save path, so the activity finishes and skips all
		// view setup.
		freestyleParams = getIntent().getParcelableExtra(FreestyleParams.EXTRA_PARAMS);
		if (freestyleParams == null) {
			finish();
			return;
		}
		// The root view's touch listener is onTouch, which closes open panels on touch-down.
		view.setOnTouchListener(this);
		rootView = findViewById(ResourceIds.rootLayout);
		mActionBar = findViewById(ResourceIds.actionBar);
		findViewById(ResourceIds.actionBack).setOnClickListener(this);
		findViewById(ResourceIds.actionSave).setOnClickListener(this);
		findViewById(ResourceIds.btnShuffle).setOnClickListener(this);
		mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
		// The animators start with a dummy 0 to 0 range. hideActionBar and showActionBar set the
		// real range from the bar height before each start.
		showAnimator = ValueAnimator.ofInt(0, 0);
		hideAnimator = ValueAnimator.ofInt(0, 0);
		showAnimator.addUpdateListener(this);
		hideAnimator.addUpdateListener(this);

		adBannerView = findViewById(ResourceIds.bannerLayout);
		// A banner size change alters the space left for the collage, so the current ratio is
		// applied again after the next layout pass. Nothing is redone before the first ratio is
		// set.
		adBannerView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
			@Override
			public void onViewSizeChanged(int width, int height) {
				freestyleSpaceView.post(new Runnable() {
					@Override
					public void run() {
						if (null != currentRatio) {
							setRatio(currentRatio);
						}
					}
				});
			}
		});

		mBottomBar = findViewById(ResourceIds.bottomBar);
		navigationBar = findViewById(ResourceIds.navigationBar);
		navigationLayout = findViewById(ResourceIds.navigationLayout);
		navigationLayout.setOnNavigationClickListener(this);

		// The navigation items come from the launcher's menu config; each child's tag is the
		// operation id that onNavigationClick reads.
		EditorUtils.fillNavigation(this, navigationLayout, EditorLauncher.getConfig().getMenuConfig().getPaintItems());

		freestyleSpaceView = findViewById(ResourceIds.freestyleSpaceView);
		freestyleParentView = findViewById(ResourceIds.freestyleParentView);
		freestyleSpaceView.bindView(freestyleParentView);
		drawView = findViewById(ResourceIds.drawView);
		// 自由拼图布局
		mFreeStyleView = findViewById(ResourceIds.freestyleView);
		// Keeps the menus in step with the selected layer. An open filter or border menu stays in
		// front for the new layer and takes precedence over the single-edit menu.
		mFreeStyleView.setOperateListener(new FreestyleLayerListener() {

			@Override
			public void onLayerClicked(FreestyleLayer freestyleLayer) {
				// The single-edit menu is created here rather than in onNavigationClick because it
				// opens only from a tap on a layer.
				if (freestyleSingleEditMenu == null) {
					freestyleSingleEditMenu = new FreestyleSingleEditMenu(FreestyleActivity.this, mFreeStyleView);
				}
				// Showing the filter or border menu again keeps it in front for the tapped layer
				// instead of swapping in the single-edit menu.
				if (menuManager.isShown(freestyleFilterMenu)) {
					menuManager.showMenu(freestyleFilterMenu);
					return;
				}
				if (menuManager.isShown(freestyleBorderMenu)) {
					menuManager.showMenu(freestyleBorderMenu);
					return;
				}
				menuManager.showMenu(freestyleSingleEditMenu);
			}

			@Override
			public void onLayerSelected(FreestyleLayer freestyleLayer) {
				if (menuManager.isShown(freestyleFilterMenu)) {
					menuManager.showMenu(freestyleFilterMenu);
					return;
				}
				if (menuManager.isShown(freestyleBorderMenu)) {
					menuManager.showMenu(freestyleBorderMenu);
					return;
				}
				// Unlike a click, a selection shows the single-edit menu again only when it is
				// already open; it never opens it.
				if (menuManager.isShown(freestyleSingleEditMenu)) {
					menuManager.showMenu(freestyleSingleEditMenu);
				}
			}

			@Override
			public void onPhotosChanged() {
				// When the photo set changes, an open single-edit menu is closed and an open add
				// menu is shown again. The layout pager is refreshed if the layout menu exists, so
				// its pages match the new photo count.
				if (menuManager.isShown(freestyleSingleEditMenu)) {
					hideMenu();
				}
				if (menuManager.isShown(freestyleAddMenu)) {
					menuManager.showMenu(freestyleAddMenu);
				}
				if (freestyleLayoutMenu != null) {
					freestyleLayoutMenu.refreshPager();
				}
			}

			@Override
			public void onLayoutChanged() {
				if (freestyleLayoutMenu != null) {
					freestyleLayoutMenu.refreshPager();
				}
			}

			@Override
			public void onSelectCleared() {
				if (menuManager.isShown(freestyleFilterMenu)) {
					menuManager.showMenu(freestyleFilterMenu);
					return;
				}
				if (menuManager.isShown(freestyleBorderMenu)) {
					menuManager.showMenu(freestyleBorderMenu);
					return;
				}
				// With no layer selected, an open single-edit menu is closed, while filter and
				// border menus stay open.
				if (menuManager.isShown(freestyleSingleEditMenu)) {
					hideMenu();
				}
			}
		});
		freestyleFrameView = findViewById(ResourceIds.freestyleFrameView);
		freestyleGuideLineView=findViewById(ResourceIds.guideLineView);
		freestyleGuideLineView.bindFreestyleView(mFreeStyleView);

		colorPickerView = findViewById(ResourceIds.colorPickerView);
		colorPickerView.setOnColorPickerChangeListener(this);

		mStickerView = findViewById(ResourceIds.stickerView);
		// Shows the text menu for text stickers, and hides it for other stickers and after a
		// deletion.
		mStickerView.setOnStickerOperationListener(new StickerOperationListener() {

			@Override
			public void onStickerEdit(Sticker sticker) {
				// Editing a text sticker also opens the keyboard with its text filled in, through
				// showEditLayout.
				if (sticker instanceof TextSticker) {
					showTextStickerFunctionView(true);
					showEditLayout();
				}
			}

			@Override
			public void onStickerAdded(Sticker sticker) {
				if (sticker instanceof TextSticker) {
					showTextStickerFunctionView(true);
				}
			}

			@Override
			public void onStickerDeleted(Sticker sticker) {
				showTextStickerFunctionView(false);
			}

			@Override
			public void onStickerSelected(Sticker sticker) {
				if (sticker instanceof TextSticker) {
					showTextStickerFunctionView(true);
				} else {
					showTextStickerFunctionView(false);
				}
			}

			// A touch on empty sticker space closes both sticker panels.
			@Override
			public void onBlankAreaTouched(MotionEvent event) {
				showStickerFunctionView(false);
				showTextStickerFunctionView(false);
			}
		});

		//输入文字
		mEditTextLayout = findViewById(ResourceIds.editTextLayout);
		// Taking every touch keeps touches on the text-input overlay from reaching the root view's
		// onTouch and the views below it.
		mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mEditOkBtn = findViewById(ResourceIds.editTextOk);
		findViewById(ResourceIds.editTextCancel).setOnClickListener(this);
		findViewById(ResourceIds.editTextOk).setOnClickListener(this);
		mEditText = findViewById(ResourceIds.editText);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The OK button is hidden while the input is empty, so there is no way to confirm
				// empty text.
				if (s.length() == 0) {
					mEditOkBtn.setVisibility(View.GONE);
				} else {
					mEditOkBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The keyboard's visibility drives the text-input overlay. Both branches do nothing while
		// the layout menu is shown or the window lacks focus.
		SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight) {
				if (hasWindowFocus() && !menuManager.isShown(freestyleLayoutMenu)) {
					// While the user types, the selected text sticker is hidden and the overlay is
					// padded by the keyboard height so the input sits above the keyboard.
					mStickerView.setHideCurrentTextSticker(true);
					mEditTextLayout.setPadding(0, 0, 0, keyboardHeight);
					mEditTextLayout.setVisibility(View.VISIBLE);
					mActionBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onKeyboardHidden(int keyboardHeight) {
				// Immersive mode is restored on every keyboard hide, before the focus check.
				StatusBarUtils.setImmersiveMode(FreestyleActivity.this, hideNavigationBar());
				if (hasWindowFocus() && !menuManager.isShown(freestyleLayoutMenu)) {
					mStickerView.setHideCurrentTextSticker(false);
					mEditTextLayout.setVisibility(View.GONE);
					mActionBar.setVisibility(View.VISIBLE);
					//新增Sticker
					if (!TextUtils.isEmpty(mEditText.getText())) {
						Sticker sticker = mStickerView.getCurrentSticker();
						if (sticker instanceof TextSticker) {
							String textStrick = mEditText.getText().toString();
							String backStrick = ((TextSticker) sticker).getText();
							if (!textStrick.equals(backStrick)) {
								//更新Sticker
								((TextSticker) sticker)
										.setText(mEditText.getText().toString()).resizeText();
								mStickerView.invalidate();
							}
						} else {
							mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
							stickerTextMenuView.showFontPager();
						}
					}
				}
			}
		});

		// Panels that hide the action bar slide it away, or hide it at once when the panel
		// overlays. When such a panel hides, the bar slides back; any hidden panel also clears the
		// current collage layer.
		menuManager = new MenuController(this, new MenuListener() {
			@Override
			public void onMenuShown(MenuPanel panel) {
				if (panel.isHideActionBar()) {
					hideActionBar(panel.isOverlay());
				} else {
					showActionBar();
				}
			}

			@Override
			public void onMenuHidden(MenuPanel panel) {
				if (panel.isHideActionBar()) {
					showActionBar();
				}
				mFreeStyleView.setCurrentLayoutNull();
			}
		});

		// Creates one FreestylePhotoState per incoming photo, in incoming order.
		List<Photo> photos = freestyleParams.getPhotos();
		List<FreestylePhotoState> photoStates = new ArrayList<>();
		for (Photo photo : photos) {
			photoStates.add(new FreestylePhotoState(this, photo));
		}
		mFreeStyleView.setFreestylePhotos(photoStates);
		// The default template is chosen only by the number of photos.
		final Template template = TemplateHelper.get().getDefaultTemplate(photos.size());
		// Runs after layout because setRatio reads the heights of the root view, the action bar
		// and the navigation bar. RatioEntity entry 2 is applied first, then the template.
		mFreeStyleView.post(new Runnable() {
			@Override
			public void run() {
				RatioEntity ratioEntity = RatioEntity.getRatioEntity(FreestyleActivity.this, 2);
				setRatio(ratioEntity);
				mFreeStyleView.setTemplate(template);
			}
		});
		// A one-shot listener: once the navigation bar is laid out, it jumps to the end and
		// scrolls back to the start over 1000 ms. It removes itself first so this happens only
		// once.
		navigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				navigationBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				navigationBar.scrollToEnd();
				navigationBar.scrollToStart(1000L);
			}
		});
		mBackgroundBlurPictures = new ArrayList<>();
		// onDestroy undoes both registrations.
		PhotoLoader.getInstance().addChangeListener(this);
		Downloader.addListener(this);
	}

	/**
	 * Builds a text sticker with the first font returned by FontDao.getAllFonts. resizeText runs
	 * last, after the text and font are set.
	 */
	public TextSticker createTextStickerWithColor(String text) {
		TextSticker textSticker = new TextSticker(this, 0);
		textSticker.setText(text);
		textSticker.setFontEntity((FontEntity) FontDao.getInstance().getAllFonts().get(0));
		textSticker.resizeText();
		return textSticker;
	}

	/**
	 * Returns unique paths: picked blur pictures first, newest first because they are inserted at
	 * index 0, then any collage photo paths not yet present. Example: picks [b, a] and photos [a,
	 * c] give [b, a, c].
	 */
	public ArrayList<String> getBackgroundBlurPictures() {
		ArrayList<String> picList = new ArrayList<>();
		for (String path : mBackgroundBlurPictures) {
			if (!picList.contains(path)) {
				picList.add(path);
			}
		}
		for (FreestylePhotoState photoState : mFreeStyleView.getFreestylePhotos()) {
			if (!picList.contains(photoState.getPath())) {
				picList.add(photoState.getPath());
			}
		}
		return picList;
	}

	/**
	 * The height left for the collage, which is root height minus action bar minus navigation bar.
	 * It reads live view sizes, so it means something only after layout.
	 */
	public int getCollageSpaceHeight() {
		return rootView.getHeight() - mActionBar.getHeight() - navigationBar.getHeight();
	}

	public FrameBean.Frame getCurrentFrame() {
		return freestyleFrameView.getFrame();
	}

	public RatioEntity getCurrentRatio() {
		return currentRatio;
	}

	@Override
	protected int getLayoutId() {
		return ResourceLayouts.activityFreestyle;
	}

	public int getPhotoSize() {
		return mFreeStyleView.getFreestylePhotos().size();
	}

	public ArrayList<Photo> getSelectPhotos() {
		ArrayList<Photo> photos = new ArrayList<>();
		for (FreestylePhotoState photoState : mFreeStyleView.getFreestylePhotos()) {
			photos.add(photoState.getPhoto());
		}
		return photos;
	}

	/**
	 * An immediate hide resets the top margin to 0 and makes the bar invisible, so the bar still
	 * takes its space. An animated hide slides the margin from 0 to minus the bar height, unless
	 * the margin is already there.
	 */
	public void hideActionBar(boolean isImmediately) {
		if (isImmediately) {
			if (mActionBarLayoutParams.topMargin != 0) {
				mActionBarLayoutParams.topMargin = 0;
				mActionBar.setLayoutParams(mActionBarLayoutParams);
			}
			mActionBar.setVisibility(View.INVISIBLE);
		} else {
			if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
				hideAnimator.setIntValues(0, -mActionBar.getHeight());
				hideAnimator.start();
			}
		}
	}

	public void hideMenu() {
		menuManager.hideMenu();
	}

	public void hideOperationBar() {
		mBottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends each result, by request code, to the current photo, a menu or a sticker panel. Once
	 * the activity is destroyed, results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isDestroyed()) {
			return;
		}
		// A crop result replaces the current photo's path and crop config, then reloads the
		// bitmaps. With no current photo, the result is dropped.
		if (requestCode == 65 && RESULT_OK == resultCode) {
			String path = data.getStringExtra("key_crop_path");
			CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
			FreestylePhotoState photoState = mFreeStyleView.getCurrentPhoto();
			if (photoState != null) {
				photoState.setPath(path);
				photoState.setCropConfig(cropConfig);
				mFreeStyleView.loadBitmaps();
			}
		} else if (requestCode == 66 && RESULT_OK == resultCode) {
			String path = data.getStringExtra("MOSAIC_PATH");
			FreestylePhotoState photoState = mFreeStyleView.getCurrentPhoto();
			if (photoState != null) {
				photoState.setPath(path);
				mFreeStyleView.loadBitmaps();
			}
		} else if (requestCode == 34 || requestCode == 39) {
			if (freestyleBgMenu != null) {
				freestyleBgMenu.refreshImageData();
				if (data != null) {
					String useId = data.getStringExtra("key_use_group");
					if (useId != null) {
						freestyleBgMenu.openGroup(useId);
					}
				}
			}
		} else if (requestCode == 33 && RESULT_OK == resultCode) {
			if (stickerMenuView != null) {
				stickerMenuView.refreshData();
				String useId = data.getStringExtra("key_use_group");
				if (useId != null) {
					stickerMenuView.setSelectPager(useId);
				}
			}
		} else if (requestCode == 38) {
			if (stickerMenuView != null) {
				stickerMenuView.refreshData();
			}
		} else if (requestCode == 35) {
			if (stickerTextMenuView != null && data != null) {
				FontEntity fontEntity = data.getParcelableExtra("key_use_font");
				stickerTextMenuView.useFontEntity(fontEntity);
			}
		} else if (requestCode == 81 && RESULT_OK == resultCode) {
			if (data != null) {
				Photo selectPhoto = data.getParcelableExtra("key_selected_photo");
				if (selectPhoto != null) {
					ActivityNavigator.openCutout(this, selectPhoto.getData(), 1, 82);
				}
			}
		} else if (requestCode == 82 && RESULT_OK == resultCode) {
			if (stickerMenuView != null) {
				stickerMenuView.refreshCustomSticker();
			}
			if (mStickerView.getStickerCount() < 25) {
				String path = data.getStringExtra("CUTOUT_PATH");
				onSelectedSticker(new IndexedText(0, path));
			}
		} else if (requestCode == 51 && RESULT_OK == resultCode) {
			if (data != null) {
				Photo selectPhoto = data.getParcelableExtra("key_selected_photo");
				if (selectPhoto != null) {
					if (!mBackgroundBlurPictures.contains(selectPhoto.getData())) {
						mBackgroundBlurPictures.add(0, selectPhoto.getData());
					}
					freestyleBgMenu.onImageBlurPickBack(selectPhoto.getData(), false);
				}
			}
		} else if (requestCode == 52 && RESULT_OK == resultCode) {
			if (data != null) {
				Photo selectPhoto = data.getParcelableExtra("key_selected_photo");
				if (selectPhoto != null) {
					if (!mBackgroundBlurPictures.contains(selectPhoto.getData())) {
						mBackgroundBlurPictures.add(0, selectPhoto.getData());
					}
					freestyleBgMenu.onImageBlurPickBack(selectPhoto.getData(), true);
				}
			}
		} else if (requestCode == 53 && resultCode == RESULT_OK && data != null && freestyleAddMenu != null) {
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				String path = PhotoUtils.getRealPath(this, clipData.getItemAt(0).getUri());
				freestyleAddMenu.onGoogleGalleryResult(path);
			} else if (data.getData() != null) {
				String path = PhotoUtils.getRealPath(this, data.getData());
				freestyleAddMenu.onGoogleGalleryResult(path);
			}

		}
	}

	/**
	 * Both animators drive the action bar's top margin; setting the params again on each frame
	 * moves the bar.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
		mActionBar.setLayoutParams(mActionBarLayoutParams);
	}

	/**
	 * Back is handled in order: a fragment in fragmentContainer, then one in
	 * fullFragmentContainer, then the color picker, the sticker panel, the menus, and at last the
	 * exit dialog. A fragment whose onBack returns false is removed; either way nothing further
	 * handles the press.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(ResourceIds.fragmentContainer);
		if (fragment != null) {
			if (!fragment.onBack()) {
				removeFragment(fragment);
				return;
			}
		} else {
			fragment = (BaseFragment) fragmentManager.findFragmentById(ResourceIds.fullFragmentContainer);
			if (fragment != null) {
				if (!fragment.onBack()) {
					removeFragment(fragment);
					// The action bar is hidden while the frame fragment is open (navigation case
					// 8), so removing a full-screen fragment makes it visible again.
					mActionBar.setVisibility(View.VISIBLE);
					return;
				}
			} else {
				// Closing the color picker does not use up the press; handling goes on to the
				// panels and menus.
				if (colorPickerView.isShown()) {
					onColorPickerEnd();
				}
				if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
					return;
				}
				if (menuManager.onBackPressed()) {
					return;
				}
				// Confirming the exit sets the result with the current photos, then finishes
				// through the base back handling.
				showExitDialog(true, new DialogAction() {
					@Override
					public void execute() {
						setBackData();
						FreestyleActivity.super.onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Camera results go only to the add menu, and only if it has been created.
	 */
	@Override
	public void onCameraResult(Photo photo) {
		if (freestyleAddMenu != null) {
			freestyleAddMenu.onCameraResult(photo);
		}
	}

	@Override
	public void onClick(View v) {
		// A click acts only when ClickUtil.isValidClick allows it.
		if (ClickUtil.isValidClick()) {
			int i = v.getId();
			if (i == ResourceIds.actionBack) {
				this.onBackPressed();
			} else if (i == ResourceIds.actionSave) {
				// Hides an open sticker panel before saving.
				if (stickerFunctionView != null && stickerFunctionView.isShow()) {
					stickerFunctionView.hide(false);
				}
				savePic();
			} else if (i == ResourceIds.btnShuffle) {
				mFreeStyleView.shuffleLayout();
			} else if (i == ResourceIds.editTextCancel) {
				Sticker sticker = mStickerView.getCurrentSticker();
				if (sticker instanceof TextSticker) {
					String text = ((TextSticker) sticker).getText();
					if (!TextUtils.isEmpty(text)) {
						mEditText.setText(text);
						mEditText.setSelection(text.length());
					}
				} else {
					mEditText.setText("");
				}
				KeyboardUtils.hideKeyboard(mEditText, this);
			} else if (v.getId() == ResourceIds.editTextOk) {
				KeyboardUtils.hideKeyboard(mEditText, this);
			}
		}

	}

	/**
	 * A CreateNewEvent on the app bus closes this editor.
	 */
	@Subscribe
	public void onCreateNew(CreateNewEvent event) {
		finish();
	}

	/**
	 * A color of 0 is ignored. Any other color goes to the first open target, in the order border
	 * menu, background menu, draw menu, then text sticker menu.
	 */
	@Override
	public void onColorPicker(int color) {
		if (color != 0) {
			if (menuManager.isShown(freestyleBorderMenu)) {
				freestyleBorderMenu.setPickerColor(color);
			} else if (menuManager.isShown(freestyleBgMenu)) {
				freestyleBgMenu.setPickerColor(color);
			} else if (menuManager.isShown(freestyleDrawMenu)) {
				freestyleDrawMenu.setPickerColor(color);
			} else if (stickerTextMenuView != null && stickerTextMenuView.isShow()) {
				stickerTextMenuView.setPickerColor(color);
			}
		}
	}

	/**
	 * The shuffle button stays hidden while the draw menu is open. The captured bitmap is dropped
	 * by setting it to null.
	 */
	@Override
	public void onColorPickerEnd() {
		if (!menuManager.isShown(freestyleDrawMenu)) {
			findViewById(ResourceIds.btnShuffle).setVisibility(View.VISIBLE);
		}
		colorPickerView.setVisibility(View.GONE);
		colorPickerView.setCurrentBitmap(null);
	}

	/**
	 * Captures the collage as it now looks so that the picker samples rendered pixels; the shuffle
	 * button is hidden while picking.
	 */
	public void onColorPickerStart() {
		findViewById(ResourceIds.btnShuffle).setVisibility(View.GONE);
		colorPickerView.setVisibility(View.VISIBLE);
		colorPickerView.setCurrentBitmap(ViewBitmapCapture.capture(freestyleParentView));
		colorPickerView.reset();
	}

	@Override
	protected boolean isRegisterAppBus() {
		return true;
	}

	/**
	 * When the photo library changes, FreeStyleView checks that its photos still exist and the add
	 * menu, if created, refreshes.
	 */
	@Override
	public void onDataChange() {
		mFreeStyleView.checkPhotoExists();
		if (freestyleAddMenu != null) {
			freestyleAddMenu.onDataChange();
		}
	}

	@Override
	public void onDownloadProgress(String id, long downloadedBytes, long totalBytes) {
	}

	@Override
	public void onDownloadStart(String id) {

	}

	/**
	 * Only a result of 0 is acted on. A sticker download refreshes the picker and jumps to that
	 * group. A key containing "font" updates the font's sort time on the IO executor and then
	 * posts FontUpdateEvent through MainThreadDispatcher.
	 */
	@Override
	public void onDownloadEnd(final String key, int result) {
		if (result == 0) {
			if (stickerMenuView != null && stickerMenuView.isSticker(key)) {
				stickerMenuView.refreshData();
				stickerMenuView.setSelectPager(key);
			} else if (key.contains("font")) {
				ThreadPools.getIoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						FontDao.getInstance().updateSortTime(key);
						MainThreadDispatcher.getInstance().dispatch(new FontUpdateEvent());
					}
				});
			}
		}
	}

	/**
	 * Undoes the listener registrations made in bindView, cancels all downloads and clears the
	 * CacheManager cache. The editor folders are deleted on the IO executor, so that file work
	 * stays off the main thread.
	 */
	@Override
	protected void onDestroy() {
		PhotoLoader.getInstance().removeChangeListener(this);
		Downloader.removeListener(this);
		Downloader.cancelAll();
		SoftKeyBoardListener.unregister(this);
		CacheManager.getInstance().clear();
		ThreadPools.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				EditorUtils.clearEditorFolders();
			}
		});
		super.onDestroy();
	}

	/**
	 * An AppVisibleEvent makes the add menu, if created, refresh its image-permission state.
	 */
	@Subscribe
	public void onEventImagePermissionChanged(AppVisibleEvent event) {
		if (freestyleAddMenu != null) {
			freestyleAddMenu.onImagePermissionChanged();
		}
	}

	/**
	 * The tapped child's tag is the operation id. Ids 0 and 1 open the layout menu on that page, 3
	 * borders, 4 background, 5 the sticker picker, 6 drawing, 7 text input, 8 the frame fragment,
	 * 9 the add menu, and 10 calls EditorUtils.openAppOrShowDialog. Ids 100 to 105 open the filter
	 * menu with that id, and any other id is ignored.
	 */
	@Override
	public void onNavigationClick(int paramInt) {
		if (ClickUtil.isValidClick()) {
			int oprateId = (int) navigationLayout.getChildAt(paramInt).getTag();
			switch (oprateId) {
				case 0: {
					showLayoutMenu(0);
					return;
				}
				case 1: {
					showLayoutMenu(1);
					return;
				}
				case 3: {
					showBorderMenu();
					return;
				}
				case 4: {
					if (freestyleBgMenu == null) {
						freestyleBgMenu = new FreestyleBgMenu(this, freestyleParentView);
					}
					menuManager.showMenu(freestyleBgMenu);
					return;
				}
				case 5: {
					showStickerFunctionView(true);
					return;
				}
				case 6: {
					if (freestyleDrawMenu == null) {
						freestyleDrawMenu = new FreestyleDrawMenu(this, drawView);
					}
					menuManager.showMenu(freestyleDrawMenu);
					return;
				}
				case 7: {
					// Text input is refused at 25 stickers, the same limit used by
					// onSelectedSticker and the cutout path.
					if (mStickerView.getStickerCount() >= 25) {
						EditorUtils.showLimitDialog(this);
						return;
					}
					showEditLayout();
					return;
				}
				case 8: {
					// The action bar stays hidden while the frame fragment is shown; onBackPressed
					// shows it again when a full-screen fragment is removed.
					mActionBar.setVisibility(View.INVISIBLE);
					startFragment(new CollageFrameFragment());
					return;
				}
				case 9: {
					showAddMenu(0);
					return;
				}
				case 10: {
					EditorUtils.openAppOrShowDialog(this, "photo.editor.photofilter.photocollage");
					return;
				}

				// 滤镜及调节
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
				case 105: {
					showFilterMenu(oprateId);
					return;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Loads the image named by result.getText() into the sticker view, unless 25 stickers are
	 * already present. Only index 1 records it among recent stickers and refreshes that list.
	 */
	@Subscribe
	public void onSelectedSticker(IndexedText result) {
		if (mStickerView.getStickerCount() >= 25) {
			EditorUtils.showLimitDialog(this);
			return;
		}
		ImageLoader.loadStickerImage(this, result.getText(), mStickerView);
		if (result.getIndex() == 1) {
			StickerUtils.addRecentSticker(result.getText());
			if (stickerMenuView != null) {
				stickerMenuView.refreshRecentSticker();
			}
		}
	}

	@Subscribe
	public void onStickerUpdate(StickerUpdateEvent update) {
		if (stickerMenuView != null) {
			stickerMenuView.refreshData();
		}
	}

	/**
	 * On touch-down, does nothing while a full-screen fragment is present. Otherwise it closes the
	 * color picker, then an open menu, then a sticker panel, and takes the touch once a menu or
	 * panel closes. Unlike onBackPressed, menus come before the sticker panel here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ResourceIds.fullFragmentContainer);
			if (fragment != null) {
				return false;
			}
			if (colorPickerView.isShown()) {
				onColorPickerEnd();
			}
			// 底部导航
			if (menuManager.onBackPressed()) {
				return true;
			}
			if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the parent view an exact size. When isScale is false, it shrinks the view evenly if it
	 * is taller than the space view. Example: height 2000 in a 1500 space gives 0.75 on both axes.
	 * Width is not checked.
	 */
	public void setCollageViewSize(int width, int height, boolean isScale) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		freestyleParentView.setLayoutParams(layoutParams);
		if (!isScale) {
			float sX;
			if (height > freestyleSpaceView.getHeight()) {
				sX = freestyleSpaceView.getHeight() * 1.0f / height;
			} else {
				sX = 1f;
			}
			freestyleParentView.setScaleX(sX);
			freestyleParentView.setScaleY(sX);
		}

	}

	public void setFrame(FrameBean.Frame frame) {
		freestyleFrameView.setFrame(frame);
	}

	/**
	 * Fits the ratio into the screen width and the collage space height, and a width of 0 or less
	 * fills the whole space. Example: screen 1080, space 1500 (aspect 0.72). Ratio 1:1 is above
	 * 0.72, so the size is 1080×1080. Ratio 9:16 is 0.5625, so the height is 1500 and the width is
	 * (int)(843.75+0.5), which is 844.
	 */
	public void setRatio(RatioEntity ratioEntity) {
		currentRatio = ratioEntity;
		int width, height;
		if (currentRatio.getWidth() <= 0) {
			width = ScreenUtils.getScreenWidth(this);
			height = getCollageSpaceHeight();
		} else {
			float ratio = currentRatio.getWidth() * 1f / currentRatio.getHeight();
			if (ratio > ScreenUtils.getScreenWidth(this) * 1f / getCollageSpaceHeight()) {
				width = ScreenUtils.getScreenWidth(this);
				height = (int) (ScreenUtils.getScreenWidth(this) / ratio + 0.5f);
			} else {
				height = getCollageSpaceHeight();
				width = (int) (getCollageSpaceHeight() * ratio + 0.5f);
			}
		}
		setCollageViewSize(width, height, false);
	}

	/**
	 * Makes the bar visible first, then slides the margin back to 0 if it was moved. After an
	 * immediate hide the margin is already 0, so the bar simply reappears.
	 */
	public void showActionBar() {
		mActionBar.setVisibility(View.VISIBLE);
		if (mActionBarLayoutParams.topMargin != 0) {
			showAnimator.setIntValues(-mActionBar.getHeight(), 0);
			showAnimator.start();
		}
	}

	/**
	 * The open type is set before showing, so the menu opens in the requested mode.
	 */
	public void showAddMenu(int index) {
		if (freestyleAddMenu == null) {
			freestyleAddMenu = new FreestyleAddMenu(this, mFreeStyleView);
		}
		freestyleAddMenu.setOpenType(index);
		menuManager.showMenu(freestyleAddMenu);
	}

	public void showBorderMenu() {
		if (freestyleBorderMenu == null) {
			freestyleBorderMenu = new FreestyleBorderMenu(this, mFreeStyleView);
		}
		menuManager.showMenu(freestyleBorderMenu);
	}

	/**
	 * Fills the input with the selected text sticker's text and puts the cursor at the end, or
	 * clears the input. The keyboard-shown handler then reveals the overlay.
	 */
	public void showEditLayout() {
		Sticker sticker = mStickerView.getCurrentSticker();
		if (sticker instanceof TextSticker) {
			String text = ((TextSticker) sticker).getText();
			if (!TextUtils.isEmpty(text)) {
				mEditText.setText(text);
				mEditText.setSelection(text.length());
			}
		} else {
			mEditText.setText("");
		}
		mEditText.requestFocus();
		KeyboardUtils.showKeyboard(mEditText, this);
	}

	/**
	 * Opens on the given filter id before the controller shows the menu.
	 */
	public void showFilterMenu(int id) {
		if (freestyleFilterMenu == null) {
			freestyleFilterMenu = new FreestyleFilterMenu(this, mFreeStyleView);
		}
		freestyleFilterMenu.open(id);
		menuManager.showMenu(freestyleFilterMenu);
	}

	/**
	 * Picks the page (0 or 1 from the navigation) before showing.
	 */
	public void showLayoutMenu(int operateId) {
		if (freestyleLayoutMenu == null) {
			freestyleLayoutMenu = new FreestyleLayoutMenu(this, mFreeStyleView);
		}
		freestyleLayoutMenu.setCurrentPage(operateId);
		menuManager.showMenu(freestyleLayoutMenu);
	}

	/**
	 * Showing the bottom bar also clears the sticker selection.
	 */
	public void showOperationBar() {
		mBottomBar.setVisibility(View.VISIBLE);
		mStickerView.setHandlingSticker(null);
	}

	/**
	 * The first show passes true as its second argument and later shows pass false.
	 * stickerFunctionView then points to the picker so back presses and touches reach it. Hiding
	 * acts only when the picker is the current panel.
	 */
	public void showStickerFunctionView(boolean show) {
		if (show) {
			if (stickerMenuView == null) {
				stickerMenuView = new StickerMenuView(this);
				stickerMenuView.show(false, true);
			} else {
				stickerMenuView.show(false, false);
			}
			stickerFunctionView = stickerMenuView;
		} else {
			if (stickerMenuView != null && stickerFunctionView instanceof StickerMenuView) {
				stickerMenuView.hide(true);
			}
		}
	}

	/**
	 * Showing the text menu first hides any open bottom menu, and an existing instance refreshes
	 * its data. Hiding acts only when the text menu is the current panel.
	 */
	public void showTextStickerFunctionView(boolean show) {
		if (show) {
			hideMenu();
			if (stickerTextMenuView == null) {
				stickerTextMenuView = new StickerTextMenuView(this, mStickerView);
				stickerTextMenuView.show(true, true);
			} else {
				stickerTextMenuView.show(true, false);
				stickerTextMenuView.refreshData();
			}
			stickerFunctionView = stickerTextMenuView;

		} else {
			if (stickerTextMenuView != null && stickerFunctionView instanceof StickerTextMenuView) {
				stickerTextMenuView.hide(true);
			}
		}
	}
}
