/*
 * Holds a single checked child inside a LinearLayout: clicks on RadioCheckable children route
 * through check, which unchecks the previous view, checks the new one by id, then records the id
 * and notifies the listener. mCheckedId is the only state; it may come from the checkedId XML
 * attribute, which onFinishInflate applies to the child once the children exist.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.AttrIds;

/**
 * Keeps one RadioCheckable child checked, matched by view id; View.NO_ID means no selection.
 */
public class RadioCustomGroup extends LinearLayout implements CheckableGroup, View.OnClickListener {
    private OnCheckedChangeListener onCheckedChangeListener;
    private int mCheckedId = View.NO_ID;
    public RadioCustomGroup(Context context) {
        this(context, null);
    }
    public RadioCustomGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RadioCustomGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.RadioCustomGroup);
        // The constructor runs before children are inflated, so only the id is stored here;
        // onFinishInflate applies it to the view.
        int checkedId = attributes.getResourceId(AttrIds.RadioCustomGroup_checkedId, View.NO_ID);
        if (checkedId != View.NO_ID) {
            mCheckedId = checkedId;
        }
        attributes.recycle();
    }
    /**
     * Fires the listener only on a real change, so repeating the same id notifies nobody.
     */
    private void setCheckedId(int id) {
        if (mCheckedId != id) {
            mCheckedId = id;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, id);
            }
        }
    }
    private void setCheckedStateForView(int viewId, boolean checked) {
        // Searches this group and its descendants; a missing id or a view that isn't
        // RadioCheckable is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioCheckable) {
            ((RadioCheckable) checkedView).setChecked(checked);
        }
    }
    @Override
    public void check(int id) {
        // Re-checking the current id is a no-op; check(View.NO_ID) still runs so a clear always reaches
        // setCheckedId.
        if ((id != View.NO_ID) && (id == mCheckedId)) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }
    public void clearCheck() {
        check(View.NO_ID);
    }
    public int getCheckedId() {
        return mCheckedId;
    }
    @Override
    public void onClick(View view) {
        // A child with no id passes View.NO_ID, so clicking it clears the selection.
        check(view.getId());
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Only children present at inflation get this listener; views added later are not wired.
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof RadioCheckable) {
                view.setOnClickListener(this);
            }
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, true);
            setCheckedId(mCheckedId);
        }
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
