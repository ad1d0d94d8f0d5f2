/*
 * App-wall launcher icon with a count badge: clicking the icon opens the app wall, and the badge
 * shows the manager's app count. The count is read when the view attaches and again on each data
 * change while it stays attached. The view registers for those changes on attach and unregisters
 * on detach.
 */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.AdViewIds;
import app.resources.AdLayoutIds;

import appwall.GiftDataSource;

public class AppWallIconView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {

    private TextView mAppNum;

    public AppWallIconView(Context context) {
        super(context);
        init(context);
    }

    public AppWallIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(AdLayoutIds.app_wall_icon_view, this);
        mAppNum = findViewById(AdViewIds.app_wall_num);
        findViewById(AdViewIds.app_wall_icon).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // The count is read before registering, so the badge is current even if no change event
        // follows.
        onDataChanged();
        AppWallManager.getInstance().addDataChangeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        setAppNum(AppWallManager.getInstance().getGiftCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    public void setAppNum(int appNum) {
        // Guards against a layout that has no badge view; in that case the count is ignored.
        if (mAppNum != null) {
            mAppNum.setText(String.valueOf(appNum));
        }
    }

    /**
     * Sets the image on the same clickable icon view that init wires to open the app wall.
     */
    public void setImageResource(int resId) {
        ((ImageView) findViewById(AdViewIds.app_wall_icon)).setImageResource(resId);
    }
}
