/*
 * Drives the horizontal strip of camera module names. A click, switchModule and a scroll coming to
 * rest all follow the same steps: store the module name in CameraPrefs, move the tracked position,
 * ask CameraActivity to start that module, and redraw so the selected name takes the accent color.
 * positionTracker holds the position shared by all of these. It is created in init, which must run
 * before rows bind or modules switch.
 */
package com.prisario.camerapro.control;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.module.CameraModuleType;
import app.camera.info.CameraManager;
import app.camera.CameraPrefs;
import com.prisario.camerapro.utils.PhotoUtils;
import com.prisario.camerapro.views.MyRecyclerView;

import photo.hd.video.beauty.camera.R;

public class ModuleSwitchControl {

    private CameraActivity activity;
    private MyRecyclerView moduleList;

    private int moduleItemSize;
    private ModuleAdapter adapter;
    private LinearSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private CameraModuleType[] modules;

    private ScrollPositionListener positionTracker;

    public ModuleSwitchControl(CameraActivity activity, MyRecyclerView moduleList) {
        this.activity = activity;
        this.moduleList = moduleList;
        Resources res = activity.getResources();
        // One row's size is the shutter padding plus the shutter size, exposed by getItemSize.
        moduleItemSize = res.getDimensionPixelSize(R.dimen.shutter_button_padding_bottom) + res
                .getDimensionPixelSize(R.dimen.shutter_button_size);
        // Positions become names through this array, so camera_module_name must list modules in
        // this order.
        modules = new CameraModuleType[]{CameraModuleType.TIME_LAPSE, CameraModuleType.NIGHT,
                CameraModuleType.PRO, CameraModuleType.VIDEO, CameraModuleType.PHOTO, CameraModuleType.BEAUTY,
                CameraModuleType.SHORT_VIDEO};
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        moduleList.setLayoutManager(layoutManager);
        adapter = new ModuleAdapter();
        moduleList.setAdapter(adapter);

        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(moduleList);

        // Side padding of just under half the screen lets even the first and last items reach the
        // centre, where centerView places them.
        int p = App.displayWidth / 2 - 1;
        moduleList.setPadding(p, moduleList.getPaddingTop(), p, moduleList.getPaddingBottom());
    }

    private class ScrollPositionListener extends RecyclerView.OnScrollListener {
        private int position;

        public ScrollPositionListener(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The view returned by findSnapView decides the landing item; with no such view,
            // nothing changes.
            View view = snapHelper.findSnapView(layoutManager);
            if (view == null) {
                return;
            }
            int pos = layoutManager.getPosition(view);
            // Acts only when idle and on a new position, so flings start no module. A scroll after
            // a click or switchModule, which already moved position, does nothing.
            if (pos != position && newState == RecyclerView.SCROLL_STATE_IDLE) {
                position = pos;
                CameraPrefs.getInstance().setModuleName(modules[position].name());
                activity.startModule(modules[position].name());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public int getItemSize() {
        return moduleItemSize;
    }

    public boolean isScrolling() {
        return moduleList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    public void refreshModuleNames() {
        adapter.moduleNames = activity.getResources().getStringArray(R.array.camera_module_name);
        adapter.notifyDataSetChanged();
    }

    private class ModuleAdapter extends RecyclerView.Adapter<MyHolder> {

        private String[] moduleNames;

        public ModuleAdapter() {
            moduleNames = activity.getResources().getStringArray(R.array.camera_module_name);
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.switch_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return moduleNames.length;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.textView.setText(moduleNames[position]);
            // Needs positionTracker, which exists only after init.
            int mod = positionTracker.getPosition();
            holder.textView.setTextColor(mod == position ? activity.getResources().getColor(R
                    .color.colorAccent) : Color.WHITE);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (positionTracker.getPosition() != getAdapterPosition()) {
                // getAdapterPosition is negative while the row has no adapter position, and such
                // clicks are ignored.
                if (getAdapterPosition() >= 0) {
                    CameraPrefs.getInstance().setModuleName(modules[getAdapterPosition()].name());
                    // Position is updated before scrolling, so the listener sees no change when
                    // the centering scroll stops and does not start the module twice.
                    positionTracker.setPosition(getAdapterPosition());
                    centerView(v);
                    activity.startModule(modules[getAdapterPosition()].name());
                    adapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Jumps to the row, then centers it in a posted runnable. If the row is still not laid out,
     * the whole step is posted again.
     */
    private void scrollToModule(final int position) {
        moduleList.scrollToPosition(position);
        moduleList.post(new Runnable() {
            @Override
            public void run() {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    centerView(view);
                } else {
                    scrollToModule(position);
                }
            }
        });
    }

    public void centerView(View v) {
        // Computes v's offset inside the list, minus the gap that would center it. With a list
        // width of 1080, row width 200 and offset 700, that gives 700 - 440 = 260 pixels to scroll
        // right.
        int pos = PhotoUtils.getViewLeft(v) - PhotoUtils.getViewLeft(moduleList);
        pos -= (moduleList.getWidth() - v.getWidth()) / 2;
        moduleList.smoothScrollBy(pos, 0);
    }

    public void init() {
        // With no stored module, the photo module is used.
        String moduleName = CameraPrefs.getInstance().getModuleName();

        int startId = getModuleIndex(moduleName);
        // getModuleIndex maps any name to a position of modules, so that position opens and seeds
        // the tracker and the first scroll.
        int position = startId;
        activity.startModule(modules[position].name());
        positionTracker = new ScrollPositionListener(position);
        moduleList.addOnScrollListener(positionTracker);
        scrollToModule(position);

    }

    public void switchModule(boolean next) {
        if (activity.getCameraView().isStop() || CameraManager.getInstance().isBusy() || activity.isCapturing()) {
            return;
        }
        int index = positionTracker.getPosition();
        if (next) {
            // No wrap-around: at either end, the call does nothing.
            if (index == adapter.getItemCount() - 1) {
                return;
            }
            index++;
        } else {
            if (index == 0) {
                return;
            }
            index--;
        }
        CameraPrefs.getInstance().setModuleName(modules[index].name());
        positionTracker.setPosition(index);
        centerView(layoutManager.findViewByPosition(index));
        activity.startModule(modules[index].name());
        adapter.notifyDataSetChanged();
    }


    public int getModuleIndex(String moduleName) {
        // These indices must equal each module's position in modules, since positions
        // are turned back into names through that array. Unknown or null names map to 4.
        if (CameraModuleType.TIME_LAPSE.name().equals(moduleName)) {
            return 0;
        } else if (CameraModuleType.NIGHT.name().equals(moduleName)) {
            return 1;
        } else if (CameraModuleType.PRO.name().equals(moduleName)) {
            return 2;
        } else if (CameraModuleType.VIDEO.name().equals(moduleName)) {
            return 3;
        } else if (CameraModuleType.PHOTO.name().equals(moduleName)) {
            return 4;
        } else if (CameraModuleType.BEAUTY.name().equals(moduleName)) {
            return 5;
        } else if (CameraModuleType.SHORT_VIDEO.name().equals(moduleName)) {
            return 6;
        }
        return 4;
    }

}
