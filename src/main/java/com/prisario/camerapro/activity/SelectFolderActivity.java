/*
 * Lets the user browse the existing, readable, non-hidden directories under the external storage
 * root and choose one as the camera's storage path. The list starts from a sorted listing of the
 * root cached by initData. Tapping a row descends into that folder: the current directory goes
 * onto the oldPaths stack, and the scroll position goes into mListStates under the stack size
 * before the push. Back pops both to restore the previous folder and position. The breadcrumb bar
 * rebuilt by setDirLayoutText jumps to any ancestor and pushes history the same way. Ticking a
 * row's check box opens a dialog whose click listener saves the path, sets result 1 and finishes.
 */
package com.prisario.camerapro.activity;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import app.camera.CameraPrefs;
import app.gallery.sync.DBManager;
import app.media2.FilePathUtils;
import app.theme.ColorTheme;
import com.prisario.camerapro.dialog.BottomAskDialog;
import com.prisario.gallery.module.theme.view.ColorTextView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.StatusBarUtils;

import theme.ThemeManager;

import task.ThreadPools;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import photo.hd.video.beauty.camera.R;

public class SelectFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout mDirLayout;
    private ListView mListView;
    /**
     * Rows currently shown; the adapter reads this list directly, so every change must be followed
     * by notifyDataSetChanged.
     */
    private final ArrayList<File> mList = new ArrayList<>();
    private FileAdapter adapter;
    private ColorTheme galleryTheme;
    private Toolbar toolbar;
    private String mDefaultText;
    /**
     * Sorted listing of the storage root, filled by initData and copied into mList by setFirstDir.
     */
    private ArrayList<File> defaultList = new ArrayList<>();
    /**
     * Saved scroll positions, keyed by the size of oldPaths at the moment each entry was pushed.
     */
    private SparseArray<ScrollState> mListStates = new SparseArray<>();
    /**
     * Back stack of directories to return to; when it is empty, back leaves the activity.
     */
    private ArrayList<String> oldPaths = new ArrayList<>();
    /**
     * Blocks a second folder tap until onDirChanged has listed a readable directory, which is the
     * only place it is set back to true.
     */
    private boolean isDirLoaded = true;
    /**
     * Orders entries by String.compareTo on the name, which is case-sensitive, so "Zeta" sorts
     * before "alpha".
     */
    private Comparator<File> comparator = new Comparator<File>() {
        public int compareByName(File a, File b) {
            return a.getName().compareTo(b.getName());
        }

        @Override
        public int compare(File o1, File o2) {
            return compareByName(o1, o2);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_select;
    }

    /**
     * Keeps only existing, readable, non-hidden directories, so plain files never appear in the
     * list.
     */
    private FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.exists() && file.canRead() && !file.isHidden() && file.isDirectory();
        }
    };

    /**
     * Resets the history and re-reads the root. If the root is unreadable, or listFiles returns
     * null, defaultList stays empty.
     */
    private void initData() {
        oldPaths.clear();
        defaultList.clear();
        File dir = new File(getPath());
        if (dir.exists() && dir.canRead() && dir.isDirectory()) {
            File[] files = dir.listFiles(filter);
            if (files != null) {
                Collections.addAll(defaultList, files);
                Collections.sort(defaultList, comparator);
            }
        }
    }

    private void onDirChanged(final String dirLayoutText) {
        // The breadcrumb and title change before the readability check, so an unreadable target
        // still updates them while the list is left unchanged.
        setDirLayoutText(dirLayoutText);
        File dir = new File(dirLayoutText);
        if (dir.exists() && dir.canRead() && dir.isDirectory()) {
            File[] files = dir.listFiles(filter);
            // Cleared before the null check, so a failed listing shows an empty list instead of
            // the previous folder.
            mList.clear();
            if (files != null) mList.addAll(Arrays.asList(files));
            Collections.sort(mList, comparator);
            isDirLoaded = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the view to the root. It relies on initData having already filled defaultList, and
     * it drops every saved scroll state.
     */
    private void setFirstDir() {
        mDefaultText = getPath();
        mList.clear();
        mList.addAll(defaultList);
        adapter.notifyDataSetChanged();
        setDirLayoutText(mDefaultText);
        mListStates.clear();
    }

    private void updateTheme() {
        toolbar.setNavigationIcon(galleryTheme.isDarkTheme() ? R.drawable.vector_back_white : R.drawable.vector_back_black);
        toolbar.setTitleTextColor(getResources().getColor(galleryTheme.isDarkTheme() ? R.color.white_primary : R.color.black_primary));
        toolbar.setBackgroundColor(galleryTheme.getBackgroundColor());
        // The divider is translucent grey on the dark theme and opaque grey on the light one.
        mListView.setDivider(new ColorDrawable(galleryTheme.isDarkTheme() ? 0x33E0E0E0 : 0xFFE0E0E0));
        mListView.setDividerHeight(1);
        StatusBarUtils.applyStatusBarStyle(this, galleryTheme.isLightStatusBar());
        changeNavigationBarColor(galleryTheme.getNavigationBarColor(), galleryTheme.isLightStatusBar());
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        toolbar = findViewById(R.id.folder_tb);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The theme must be set before the adapter inflates rows and before updateTheme reads it.
        galleryTheme = ((ColorTheme) ThemeManager.getInstance().getCurrentTheme());
        mDirLayout = findViewById(R.id.folder_select_dir_layout);
        mListView = findViewById(R.id.folder_select_list);
        // The adapter must exist before setFirstDir, which calls notifyDataSetChanged on it.
        adapter = new FileAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        initData();
        setFirstDir();
        updateTheme();
    }

    public String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // The saved scroll state sits under the stack size before the push, which is the size
        // after the pop.
        if (oldPaths.isEmpty()) {
            super.onBackPressed();
        } else {
            // Example: with two stacked paths, oldSize is 1. That matches the key stored when the
            // stack held one entry.
            int oldSize = oldPaths.size() - 1;
            String dir = oldPaths.remove(oldPaths.size() - 1);
            // The "/storage" marker shows a single row for the storage root instead of listing the
            // directory itself.
            if ("/storage".equals(dir)) {
                mList.clear();
                mList.add(new File(getPath()));
                setDirLayoutText(dir);
                adapter.notifyDataSetChanged();
            } else {
                onDirChanged(dir);
            }
            // The state is deleted after it is read, so a later return to the same depth cannot
            // reuse a stale position.
            ScrollState lastState = mListStates.get(oldSize, null);
            mListStates.delete(oldSize);
            if (lastState != null)
                mListView.setSelectionFromTop(lastState.position, lastState.offset);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = adapter.getItem(position);
        // Only folders can be opened, and only once the previous listing has finished.
        if (file.isDirectory() && isDirLoaded) {
            isDirLoaded = false;
            ScrollState state = new ScrollState();
            state.position = mListView.getFirstVisiblePosition();
            View v = mListView.getChildAt(0);
            // The offset is the pixel top of the first visible child, so a partly scrolled row
            // comes back at the same place. It is 0 when no child is laid out.
            state.offset = v == null ? 0 : v.getTop();
            // The key is the stack size before the push, so the first descent stores its state
            // under 0.
            mListStates.put(oldPaths.size(), state);
            if (!TextUtils.isEmpty(getPath())) {
                // The parent of the tapped folder is the directory currently shown, so back
                // returns to it.
                oldPaths.add(file.getParentFile().getAbsolutePath());
            } else {
                oldPaths.add("/storage");
            }
            onDirChanged(file.getAbsolutePath());
        }
    }


    /**
     * Rebuilds the breadcrumb for an absolute path. Example: "/storage/emulated/0" splits into
     * ["storage","emulated","0"], and walking up with getParentFile gives paths
     * ["/storage","/storage/emulated","/storage/emulated/0"]. Each label shows "/name " and
     * carries its full path as its tag.
     */
    public void setDirLayoutText(final String dirLayoutText) {
        mDirLayout.removeAllViews();
        toolbar.setTitle(dirLayoutText);
        // Dropping the leading slash keeps split from producing an empty first element. For "/"
        // alone the result is one label whose tag is "/".
        String[] dirs = dirLayoutText.substring(1).split("/");
        String[] paths = new String[dirs.length];
        paths[dirs.length - 1] = dirLayoutText;
        // The loop fills paths from the deepest entry upward, each slot taking the parent of the
        // one after it.
        for (int i = 0; i < dirs.length - 1; i++) {
            File dir = new File(paths[dirs.length - 1 - i]);
            paths[dirs.length - 2 - i] = dir.getParentFile().getAbsolutePath();
        }
        // The 120 dp maximum width and 8 dp vertical padding are converted to pixels once for all
        // labels.
        int maxWidth = DensityUtil.dp2px(this, 120.0F);
        int padding = DensityUtil.dp2px(this, 8.0F);
        for (int i = 0; i < dirs.length; i++) {
            ColorTextView tv = new ColorTextView(this);
            tv.setText(File.separator.concat(dirs[i]).concat(" "));
            tv.setTag(paths[i]);
            tv.setMaxWidth(maxWidth);
            tv.setSingleLine();
            tv.setPadding(0, padding, 0, padding);
            tv.setBackgroundResource(R.drawable.btn_selector1);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String dir = (String) view.getTag();
                    ScrollState state = new ScrollState();
                    state.position = mListView.getFirstVisiblePosition();
                    View v = mListView.getChildAt(0);
                    state.offset = v == null ? 0 : v.getTop();
                    // The scroll state is saved under the pre-push stack size, as in onItemClick,
                    // so back can restore it.
                    mListStates.put(oldPaths.size(), state);
                    // The full current path is pushed, even when the tapped crumb is the current
                    // folder, so back returns here. Unlike a row tap, this path does not check
                    // isDirLoaded.
                    oldPaths.add(dirLayoutText);
                    if ("/storage".equals(dir)) {
                        mList.clear();
                        mList.add(new File(getPath()));
                        setDirLayoutText(dir);
                        adapter.notifyDataSetChanged();
                    } else {
                        onDirChanged(dir);
                    }
                }
            });
            mDirLayout.addView(tv);
        }
    }

    // Scroll position of the list, restored when navigating back.
    private static final class ScrollState {
        int position;
        int offset;
    }


    /**
     * Serves mList to the ListView, using each row's position as its id.
     */
    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public File getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The layout is chosen by theme only when a row is first inflated; recycled rows
                // keep the layout they were created with.
                convertView = getLayoutInflater().inflate(galleryTheme.isDarkTheme() ? R.layout.folder_select_list_item_night
                        : R.layout.folder_select_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.folder_select_item_title);
                holder.checkBox = convertView.findViewById(R.id.folder_select_item_box);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            File file = getItem(position);
            holder.titleView.setText(file.getName());
            // The listener is rebound on every bind, so a recycled check box acts on its current
            // position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String absolutePath = getItem(position).getAbsolutePath();
                    BottomAskDialog bottomAskDialog = new BottomAskDialog(SelectFolderActivity.this, absolutePath);
                    bottomAskDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bucket's exclusion flag is cleared on the IO executor. The path
                            // is saved and the activity finishes without waiting for that write.
                            ThreadPools.getIoExecutor().execute(() -> DBManager.getInstance().setBucketExcluded(FilePathUtils.hashPath(absolutePath), false));
                            CameraPrefs.getInstance().setStoragePath(absolutePath);
                            setResult(1);
                            finish();
                        }
                    });
                    // Dismissal unticks the box, so it does not stay checked after the dialog
                    // closes.
                    bottomAskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((AppCompatCheckBox) view).setChecked(false);
                        }
                    });
                    bottomAskDialog.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            AppCompatCheckBox checkBox;
        }
    }
}
