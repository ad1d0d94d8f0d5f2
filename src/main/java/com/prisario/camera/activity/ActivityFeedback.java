/*
 * Screen where the user writes feedback, picks category tags and attaches images, all gathered in
 * a FeedbackManager that sends it. bindView wires the views. Toggling a tag rebuilds the category
 * list, the text watcher enables submit once there are at least five non-whitespace characters,
 * and tapping an attachment either opens the picker (placeholder item) or removes the image.
 * onActivityResult passes picker results to the manager with mImageCallback and queues a
 * completion dialog when the manager recognises a send result. Colors are applied by walking the
 * view tree and styling each view by its string tag in interpretTag, which the completion dialog
 * reuses.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FeedbackManager;
import listener.ItemClickListener;
import app.theme.ColorTheme;

import com.prisario.camera.adapter.FeedbackAttachmentAdapter;
import com.prisario.camerapro.activity.BaseActivity;
import com.mirezo.library.ActivityResultHelper;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.EditTextUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ViewUtils;

import theme.Theme;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class ActivityFeedback extends BaseActivity {

	private Toolbar toolbar;
	FeedbackManager mFeedbackManager;

	private TextView mSubmitView;
	private EditText mEditText;

	private RecyclerView mAttachmentRecyclerView;
	private FeedbackAttachmentAdapter mAttachmentAdapter;

	private ViewFlipper mAttachmentFlipper;
	private ViewGroup mTagsContainerView;

	/**
	 * Each picked item is cast to Uri and appended to the manager's images. The adapter is then
	 * given the whole list again, and the flipper shows child 1 when images exist, otherwise child
	 * 0.
	 */
	private final ActivityResultHelper.Callback mImageCallback = new ActivityResultHelper.Callback() {
		@Override
		public void onResult(Object item) {
			addAttachment((Uri) item);
		}

		public void addAttachment(Uri uri) {
			mFeedbackManager.getImages().add(uri);
			mAttachmentAdapter.setAttachments(mFeedbackManager.getImages());
			// Scrolls to the adapter's last position so the end of the strip is visible after an
			// add.
			mAttachmentRecyclerView.scrollToPosition(mAttachmentAdapter.getItemCount() - 1);
			mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getImages().isEmpty() ? 0 : 1);
		}
	};

	private final TextWatcher mTextWatcher = new TextWatcher() {
		// Null counts as zero. Example: "a b  c" gives 3.
		public int countNonWhitespace(CharSequence charSequence) {
			int count = 0;
			if (charSequence != null) {
				for (int i = 0; i < charSequence.length(); i++) {
					if (!Character.isWhitespace(charSequence.charAt(i))) {
						count += 1;
					}
				}
			}
			return count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int nonWhitespace = countNonWhitespace(s);
			// Example: "  hi  there" has 7 non-whitespace characters and enables submit; "ab c"
			// has 3 and keeps it disabled.
			mSubmitView.setEnabled(nonWhitespace >= 5);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	private final ItemClickListener mAttachmentItemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(Object item, View v, int position) {
			removeAttachment((Uri) item, v, position);
		}

		public void removeAttachment(Uri uri, View v, int position) {
			// EMPTY_URI marks the adapter's add cell, so tapping it opens the picker instead of
			// removing anything.
			if (FeedbackAttachmentAdapter.EMPTY_URI.equals(uri)) {
				mFeedbackManager.pickImages();
				return;
			}
			mFeedbackManager.getImages().remove(uri);
			mAttachmentAdapter.setAttachments(mFeedbackManager.getImages());
			mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getImages().isEmpty() ? 0 : 1);
		}
	};



	public static void open(Activity activity) {
		Intent intent = new Intent(activity, ActivityFeedback.class);
		ThreadPool.startActivity(activity, intent);
	}

	void doSubmitOperation() {
		// Only the text is set here; categories are already kept current by handleTagsChanged on
		// every toggle.
		String content = EditTextUtil.getText(mEditText, true);
		mFeedbackManager.setContent(content);
		mFeedbackManager.send();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		StatusBarUtils.setViewStatusBarHeight(view.findViewById(R.id.status_bar_space));
		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.feedback);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());

		ScrollView scrollView = view.findViewById(R.id.scroll_view);
		// Posted so the scroll runs after layout, when getBottom returns the laid-out position
		// instead of zero.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollView.getBottom());
			}
		});

		mFeedbackManager = new FeedbackManager(this).setAppName(getString(R.string.app_name)).setAppVersion("3.9.0").setAuthority(getString(R.string.file_provider_authorities)).setEmail("feedback@mail.example");

		// Feedback categories
		mTagsContainerView = view.findViewById(R.id.feedback_tags);
		// Every child gets a toggle; handleTagsChanged casts each child to TextView, so the
		// container must hold only TextViews.
		for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
			mTagsContainerView.getChildAt(i).setOnClickListener(v -> {
				v.setSelected(!v.isSelected());
				handleTagsChanged();
			});
		}

		// Submit
		mSubmitView = view.findViewById(R.id.feedback_submit);
		// Starts disabled; only the text watcher enables it, after five non-whitespace characters.
		mSubmitView.setEnabled(false);
		mSubmitView.setOnClickListener(v -> doSubmitOperation());

		// Editable description
		mEditText = view.findViewById(R.id.feedback_input);
		mEditText.addTextChangedListener(mTextWatcher);

		// Attachment images
		mAttachmentFlipper = view.findViewById(R.id.feedback_attachment_flipper);
		mAttachmentRecyclerView = view.findViewById(R.id.feedback_attachment_recycler);
		mAttachmentRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		mAttachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater(), mAttachmentItemClickListener);
		mAttachmentAdapter.setAttachments(null);
		mAttachmentRecyclerView.setAdapter(mAttachmentAdapter);
		// Uses the same image-count rule as the pick and remove handlers to choose the flipper
		// child.
		mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getImages().isEmpty() ? 0 : 1);

		view.findViewById(R.id.feedback_attachment_upload).setOnClickListener(v -> mFeedbackManager.pickImages());

		// Must run after toolbar is assigned, since updateNightMode styles it.
		updateNightMode(view);
	}

	void handleTagsChanged() {
		// The list is rebuilt from scratch in child order, so it always mirrors the current
		// selection. Example: tags X, Y, Z with Y and Z selected give [Y, Z].
		mFeedbackManager.getCategories().clear();
		for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
			TextView tag = (TextView) mTagsContainerView.getChildAt(i);
			if (tag.isSelected()) {
				String content = tag.getText().toString();
				mFeedbackManager.getCategories().add(content);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Logger.debug) {
			Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		}
		// Picker results are checked first and consume the call. Send results come next, and
		// anything else goes to super.
		if (mFeedbackManager.handlePickResult(requestCode, resultCode, data, mImageCallback)) {
			return;
		}
		if (mFeedbackManager.isSendResult(requestCode, resultCode, data)) {
			// onActivityResult runs before the activity is resumed, so the dialog is deferred
			// until it resumes.
			runAfterResumed(new FeedbackCompletedTask(this, "showFeedbackDialog"), true);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each known string tag selects a styling, and unknown tags are ignored. The casts mean a
	 * tagged view must be of the matching widget type.
	 */
	public void interpretTag(Theme theme, Object tag, View view) {
		if ("tagItemText".equals(tag)) {
			int textColor = theme.getTextColor();
			((TextView) view).setTextColor(textColor);
			int radius = DensityUtil.dp2px(view.getContext(), 10);
			// Light themes use a white surface; dark themes use a translucent white overlay on the
			// dark background.
			int rippleColor = theme.isLightBackground() ? Color.WHITE : 0x0DFFFFFF;
			int decorColor = theme.isLightBackground() ? 0x26000000 : 0x33ffffff;
			Drawable rippleDrawable = DownloaderFactory.createRippleDrawable(rippleColor, decorColor, radius);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(radius);
			drawable.setColor(rippleColor);
			drawable.setStroke(DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor());
			view.setBackground(com.mirezo.library.ColorUtils.createMultiStateDrawable(rippleDrawable, drawable, null));
		} else if ("editBackground".equals(tag)) {
			int radius = DensityUtil.dp2px(view.getContext(), 10);
			// Clickable views get a ripple, others a flat rounded shape, with the same base color
			// either way.
			view.setBackground(view.isClickable() ? DownloaderFactory.createRippleDrawable(theme.isLightBackground() ? Color.WHITE : 0x0DFFFFFF, theme.isLightBackground() ? 0x1A000000 : 0x1AFFFFFF, radius) : DownloaderFactory.createRoundDrawable(radius, theme.isLightBackground() ? Color.WHITE : 0x0DFFFFFF));
		} else if ("inputEdit".equals(tag)) {
			int surface = theme.getTextColor();
			int accent = theme.getAccentColor();
			EditText editText = (EditText) view;
			editText.setTextColor(surface);
			// Alpha 77 of 255 is about 30% opacity, for the hint text and the selection highlight.
			editText.setHintTextColor(ColorUtils.setAlphaComponent(surface, 77));
			editText.setHighlightColor(ColorUtils.setAlphaComponent(accent, 77));
			Drawable background = editText.getBackground();
			if (background != null) {
				// The background is wrapped for tinting and switches between faint text color and
				// accent color depending on focus.
				DrawableCompat.setTintList(DrawableCompat.wrap(background), com.mirezo.library.ColorUtils.createFocusedColorList(ColorUtils.setAlphaComponent(surface, 77), accent));
			}
		} else if ("buttonConfirm".equals(tag)) {
			// A 1000 px radius exceeds half the button height, giving fully rounded ends. The
			// disabled state uses the accent at alpha 128, about 50%.
			view.setBackground(com.mirezo.library.ColorUtils.createDisabledStateDrawable(DownloaderFactory.createRippleDrawable(theme.getAccentColor(), 0x33FFFFFF, 1000), DownloaderFactory.createRoundDrawable(1000, ColorUtils.setAlphaComponent(theme.getAccentColor(), 128))));
			int color = theme.isLightBackground() ? 0xDDFFFFFF : 0x80FFFFFF;
			((TextView) view).setTextColor(com.mirezo.library.ColorUtils.createEnabledDisabledColorList(Color.WHITE, color));
		} else if ("activityBackgroundColor".equals(tag)) {
			// Same color as the navigation bar set in updateNightMode.
			view.setBackgroundColor(theme.isLightBackground() ? 0xFFF6F9FB : Color.BLACK);
		} else if ("itemImageExtra".equals(tag)) {
			ImageViewCompat.setImageTintList((AppCompatImageView) view, ColorStateList.valueOf(theme.isLightBackground() ? 0x4d000000 : 0x4DFFFFFF));
		} else if ("itemImage".equals(tag)) {
			ImageViewCompat.setImageTintList((AppCompatImageView) view, ColorStateList.valueOf(theme.isLightBackground() ? 0x66000000 : 0x4DFFFFFF));
		} else if ("itemTextExtraColor".equals(tag)) {
			((AppCompatTextView) view).setTextColor(theme.isLightBackground() ? 0x66000000 : 0x4DFFFFFF);
		} else if ("itemTextColor".equals(tag)) {
			((AppCompatTextView) view).setTextColor(theme.getTextColor());
		}
	}

	public void updateNightMode(View view) {
		ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();
		// Every tagged view in the tree is styled before the status bar, navigation bar and
		// toolbar are updated.
		ViewUtils.traverseViewTree(view, new ViewUtils.ViewVisitor() {
			@Override
			public boolean visit(View in, boolean isText) {
				Object tag = in.getTag();
				if (tag != null) {
					interpretTag(theme, tag, in);
				}
				return false;
			}
		});
		StatusBarUtils.setLightStatusBar(this, theme.isLightStatusBar());
		// The navigation bar matches the activityBackgroundColor styling and uses light icons only
		// when the theme is not dark.
		changeNavigationBarColor(theme.isLightBackground() ? 0xFFF6F9FB : Color.BLACK, !theme.isDarkTheme());
		toolbar.setNavigationIcon(theme.isDarkTheme() ? R.drawable.vector_back_white : R.drawable.vector_back_black);
		toolbar.setTitleTextColor(theme.getTitleColor());
	}
}
