/*
 * Applies a glitch filter to the editor's current bitmap. onBindView shows the bitmap in a
 * GPUImageView and loads the filter list from the editor config, keeping its first entry as
 * originalFilter. It lists the filters in a horizontal RecyclerView and wires a seek bar to the
 * strength of filters that are ProgressFilter. Item selection, seek bar moves and holding the
 * compare button all work through the shared currentFilter field, which they set or update on
 * gpuImageView. Confirm renders the filtered bitmap on the IO pool, then passes it to the activity
 * on the UI thread and closes the fragment.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import filter.ImageFilter;
import effect.ProgressFilter;
import task.ThreadPools;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.editor.GestureViewBinder;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

public class GlitchFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private PhotoEditorActivity mActivity;
    private RecyclerView rvGlitch;
    private Bitmap mCurrentBitmap;
    private ImageFilter currentFilter;
    private ImageFilter originalFilter;
    private List<ImageFilter> gpuGlitchFilters;
    private GlitchAdapter glitchAdapter;
    private FilterSeekBar seekBarFilter;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private GPUImageView gpuImageView;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentGlitchFilter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a PhotoEditorActivity host; any other context throws
        // ClassCastException.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swallows every touch on the root so that it does not fall through to the editor beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        view.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds.btnCompare).setOnTouchListener(this);

        mCurrentBitmap = mActivity.getCurrentBitmap();
        gpuImageView = view.findViewById(ResourceIds.gpuImageView);
        FrameLayout frameLayout = view.findViewById(ResourceIds.imageContainer);
        GestureViewBinder.create(frameLayout, gpuImageView, true, true, false);
        int backgroundColor = mActivity.getResources().getColor(ColorRes.editorBackground);
        // Color channels are 0 to 255 and the view takes 0 to 1 floats, so a red of 51 becomes
        // 0.2.
        gpuImageView.setBackgroundColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f, Color.blue(backgroundColor) / 255f);
        // Multiplying by 1.0f forces float division: 1080 by 1920 gives 0.5625 instead of integer
        // 0.
        gpuImageView.setRatio(mCurrentBitmap.getWidth() * 1.0f / mCurrentBitmap.getHeight());
        gpuImageView.setImage(mCurrentBitmap);
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // The list must hold at least one filter, or get(0) throws IndexOutOfBoundsException. Both
        // fields start on the same entry, so compare shows no difference until another filter is
        // picked.
        originalFilter = gpuGlitchFilters.get(0);
        currentFilter = gpuGlitchFilters.get(0);

        // The 2 dp gap is converted to pixels, for example 6 px at density 3.
        int spacing = DensityUtil.dp2px(mActivity, 2.0f);
        rvGlitch = view.findViewById(ResourceIds.rvGlitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int index, ImageFilter imageFilter) {
                currentFilter = imageFilter;
                // Index 0 is applied as it is. Every other index is cast to ProgressFilter without
                // a check, so all entries after the first must be one, or the cast throws.
                if (index == 0) {
                    gpuImageView.setFilter(currentFilter);
                } else {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    // Each selection resets the strength to the filter's default and keeps the
                    // seek bar and label in step. seekBarFilter and tvProgress are only assigned
                    // further down in onBindView, so they must be set before any selection
                    // arrives.
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                    gpuImageView.setFilter(currentFilter);
                }
                // The seek bar shows only when the chosen filter is a ProgressFilter; otherwise it
                // is hidden.
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);


        layoutSeekBar = view.findViewById(ResourceIds.layoutSeekBar);
        // Relies on child order in layoutSeekBar: the seek bar at 0 and the label at 1. Swapping
        // them breaks both casts.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are ignored when the current filter has no progress. requestRender
                // redraws with the filter already set, since only its progress changed.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                    gpuImageView.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnConfirm) {
            // The busy state is shown and the preview hidden before the background render starts.
            mActivity.processing(true);
            gpuImageView.setVisibility(View.GONE);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The filtered bitmap is built off the UI thread. The result is then posted
                    // back to it, because the activity and the fragment's back navigation are
                    // driven from there.
                    final Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Shows the unfiltered image while the compare button is held
        if (id == ResourceIds.btnCompare) {
            // ACTION_DOWN breaks out to the final return true. Up, cancel and outside restore
            // currentFilter and consume the event. Any other action, such as a move, returns
            // false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gpuImageView.setFilter(originalFilter);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    gpuImageView.setFilter(currentFilter);
                    v.setPressed(false);
                    return true;
                default:
                    return false;
            }
        }
        // Touches from any other view this listener is attached to are consumed.
        return true;
    }

    public void showSeekBarLayout(boolean show) {
        // INVISIBLE, unlike GONE, keeps the seek bar's space in the layout, so the list does not
        // shift when it toggles.
        if (show && currentFilter instanceof ProgressFilter) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
