/*
 * Lists downloadable templates by category: tabs across the top, and a pager with one page per
 * category below. On open, touches are blocked and a version check for the template config runs.
 * Its callbacks come back on the UI thread, then either parse the stored config into templateBean
 * and build the tabs and pages, or show a network-error view. The tabs and the pager stay in step
 * through currentPager. Choosing a template either opens the editor or returns the template to the
 * caller, depending on the mode the screen was opened with.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prisario.photoeditor.model.download.DownloadManager;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.adapter.TemplatePagerAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.UpdateChecker;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.prisario.photoeditor.utils.ConfigManager;
import app.editor.CategoryNameLocalizer;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;

import java.util.List;

public class TemplateListActivity extends BaseActivity implements UpdateChecker.ResultCallback {

  /**
   * Intent key for the open mode; selectTemplate reads the stored mode to choose between opening
   * the editor and returning a result.
   */
  private final static String OPEN_TYPE = "open_type";
  public static final int TYPE_SELECT = 0;
  public static final int TYPE_CHANGE_SELECT = 1;

  private RecyclerView typeRecyclerView;
  private TypeAdapter typeAdapter;
  private TemplateBean templateBean;
  private CenterLayoutManager centerLayoutManager;
  private ViewPager viewPager;
  private TemplatePagerAdapter templatePagerAdapter;
  /**
   * Index of the selected category. The pager listener and the tab holders share it, which keeps
   * tabs and pages in step.
   */
  private int currentPager;
  private CircularProgressDrawable mProgressDrawable;
  private int openType;

  public static void openActivity(Activity activity, int type, int requestCode) {
		Intent intent = new Intent(activity, TemplateListActivity.class);
		intent.putExtra(OPEN_TYPE, type);
		activity.startActivityForResult(intent, requestCode);
  }

	@Override
	public boolean isBlackStatusIcon() {
		return true;
	}

  /**
   * Needs templateBean to be parsed already. It stops the loading state, then builds the centring
   * tab list and the pager from the same bean, so tab i matches page i.
   */
  private void setData() {
		processing(false);
		int padding = DensityUtils.dp2px(this, 8.0f);
		typeRecyclerView.addItemDecoration(new SpacingDecoration(padding, true, false, padding, padding));
		centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		typeRecyclerView.setLayoutManager(centerLayoutManager);
		typeAdapter = new TypeAdapter(this);
		typeRecyclerView.setAdapter(typeAdapter);
		templatePagerAdapter = new TemplatePagerAdapter(TemplateListActivity.this, templateBean);
		viewPager.setAdapter(templatePagerAdapter);
  }

	/**
	 * 显示无网络页面
	 */
	private void showNetworkWrong() {
		typeRecyclerView.setVisibility(View.GONE);
		processing(false);
		// The lookup returns null once the stub has been inflated, so a repeated failure doesn't
		// inflate it twice.
		ViewStub viewStub = findViewById(R.id.network_wrong);
		if (viewStub != null) {
      viewStub.inflate();
    }
  }

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
    // Defaults to TYPE_SELECT when the caller passed no mode.
    openType = getIntent().getIntExtra(OPEN_TYPE, TYPE_SELECT);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    typeRecyclerView = findViewById(R.id.template_type_list);
    viewPager = findViewById(R.id.viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Skips the update when the pager reports the page that is already selected.
				// Because a tab click sets currentPager before moving the pager, this guard also
				// keeps the two from triggering each other twice.
				if (currentPager != position) {
					currentPager = position;
					typeAdapter.notifySelectChanged();
					// Scrolls with the centring layout manager, so the selected tab moves toward
					// the middle of the strip.
					centerLayoutManager.smoothScrollToPosition(typeRecyclerView, new RecyclerView.State(), position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mProgressDrawable = ActivityUtils.createProgressDrawable(this);
		findViewById(R.id.main_processing).setBackground(mProgressDrawable);
		// Touches stay blocked until checkTemplateVersionAsync answers through onSucceed or
		// onFailed.
		processing(true);
		UpdateChecker.checkTemplateVersionAsync(this, this, true);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_template_list;
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.release();
	}

	@Override
	public void onFailed(final int error) {
		// The checker's callbacks may arrive off the main thread, so all view work is posted to
		// it.
		runOnUiThread(() -> {
			processing(false);
			ToastUtil.showToast(TemplateListActivity.this, error);
			showNetworkWrong();
    });
  }

	@Override
	public void onSucceed() {
		runOnUiThread(() -> {
			processing(false);
			String configString = ConfigManager.getInstance().getTemplateListJson();
			// Reads the stored config JSON into templateBean, which setData and both adapters
			// depend on.
			templateBean = new Gson().fromJson(configString, TemplateBean.class);
			setData();
    });
  }

	/**
	 * 显示或隐藏加载动画，显示时屏蔽触摸
	 * 
	 * @param show 是否显示
	 */
  public void processing(boolean show) {
    if (show) {
      mProgressDrawable.start();
      // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the loading animation runs.
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    } else {
      mProgressDrawable.stop();
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

	private class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      private TextView tvType;
			private String type;

			public TypeHolder(View itemView) {
        super(itemView);
        tvType = itemView.findViewById(R.id.tv_template_type);
				itemView.setOnClickListener(this);
      }

			private void bind(int position) {
				// The position indexes templateBean's type list, which matches the pager's page
				// order.
				tvType.setText(CategoryNameLocalizer.localizeCategoryName(TemplateListActivity.this, templateBean.getTypes().get(position).getType()));
				refreshSelectState(position);
      }

			@Override
			public void onClick(View v) {
				int pos = getAdapterPosition();
				if (currentPager != pos) {
					currentPager = pos;
					// Jumps without animation; the pager listener then sees the page equal to
					// currentPager and does nothing.
					viewPager.setCurrentItem(currentPager, false);
					typeAdapter.notifySelectChanged();
					centerLayoutManager.smoothScrollToPosition(typeRecyclerView, new RecyclerView.State(), pos);
				}
      }

			public void refreshSelectState(int position) {
				tvType.setSelected(currentPager == position);
      }
	}

  private class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

    private Context context;

    public TypeAdapter(Context context) {
      this.context = context;
    }

		/**
		 * Rebinds every tab with the "select" payload, so only the selected state is refreshed and
		 * the text is not set again.
		 */
		private void notifySelectChanged() {
			notifyItemRangeChanged(0, getItemCount(), "select");
		}

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.template_type_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder typeHolder, int position) {
			typeHolder.bind(position);
    }

		@Override
		public void onBindViewHolder(TypeHolder holder, int position, List<Object> payloads) {
			// Empty payloads mean a full bind; super forwards to the two-argument
			// onBindViewHolder.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshSelectState(position);
			}
		}

		@Override
    public int getItemCount() {
      // Zero tabs until the config has been parsed.
      return templateBean == null ? 0 : templateBean.getTypes().size();
    }
  }

	public void selectTemplate(TemplateBean.Template template) {
		// TYPE_SELECT opens TemplateActivity on the template. Any other mode puts it under
		// "key_template" with RESULT_OK and closes this screen.
		if (openType == TYPE_SELECT) {
			TemplateActivity.openActivity(this, template);
		} else {
			Intent intent = new Intent();
			intent.putExtra("key_template", template);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
