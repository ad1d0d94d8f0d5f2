package com.prisario.photoeditor.ui.picsew;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.adapter.ColorNoneAdapter;
import com.lb.library.DensityUtils;

import photo.hd.video.beauty.camera.R;

/**
 * Border colour panel of the picsew screen: a colour list led by "none", sliding in from the
 * bottom. A colour goes to the activity's setBorder, and "none" gives it 0, which removes the
 * border.
 */
public class BorderView extends PicsewBottomPanel implements View.OnClickListener {

    private View mView;
    private ColorNoneAdapter colorNoneAdapter;

    public BorderView(PicsewActivity activity) {
        super(activity);
    }

    /**
     * The panel's views are built into the function area the first time, and only slid in on
     * later calls.
     */
    public void show(boolean first) {
        if (first || mView == null) {
            initView();
        } else {
            colorNoneAdapter.notifyCheckChanged();
        }
        show();
    }

    private void initView() {
        mFunctionViewGroup.removeAllViews();
        mView = mActivity.getLayoutInflater().inflate(R.layout.picsew_border_view, mFunctionViewGroup, false);
        mFunctionViewGroup.addView(mView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mView.findViewById(R.id.picsew_border_close).setOnClickListener(this);
        RecyclerView recyclerView = mView.findViewById(R.id.picsew_border_recycler);
        int spacing = DensityUtils.dp2px(mActivity, 16f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        colorNoneAdapter = new ColorNoneAdapter(mActivity, new ColorNoneAdapter.ColorNoneSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                mActivity.setBorder(position == 0 ? 0 : color);
                colorNoneAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                return mActivity.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return mActivity.getBorderColor() == 0;
            }
        });
        recyclerView.setAdapter(colorNoneAdapter);
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
