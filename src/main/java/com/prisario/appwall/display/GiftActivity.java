/*
 * Hosts one of two fragments under tags built from the page number. The tabs switch between them,
 * and the chosen page is kept across re-creation through the saved state.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.appwall.BaseGiftActivity;

import photo.hd.video.beauty.camera.R;

/**
 * The app wall: the gift list of apps (page 0) or of games (page 1), chosen by the tabs.
 */
public class GiftActivity extends BaseGiftActivity implements View.OnClickListener {

    private static final String KEY_PAGE = "page";

    /**
     * -1 matches no page, so the first showPage call always runs.
     */
    private int mPage = -1;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra(KEY_PAGE, page);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_wall);
        findViewById(R.id.gift_wall_back).setOnClickListener(this);
        findViewById(R.id.gift_wall_tab_app).setOnClickListener(this);
        findViewById(R.id.gift_wall_tab_game).setOnClickListener(this);
        // Saved state wins over the intent, so a re-created screen keeps the tab the user picked;
        // a missing extra means page 0.
        int page = savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGE)
                : getIntent().getIntExtra(KEY_PAGE, 0);
        showPage(page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, mPage);
    }

    private void showPage(int page) {
        if (page == mPage) {
            return;
        }
        // A fragment the system restored under the tag is reused. Any page other than 1 gets the
        // app fragment; for example, page 2 is shown as apps under the tag page2.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(KEY_PAGE + page);
        if (fragment == null) {
            fragment = page == 1 ? new FragmentPageGame() : new FragmentPageApp();
        }
        // This commit does not throw if the state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.gift_wall_container, fragment, KEY_PAGE + page).commitAllowingStateLoss();
        mPage = page;
        findViewById(R.id.gift_wall_tab_app).setSelected(page != 1);
        findViewById(R.id.gift_wall_tab_game).setSelected(page == 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_wall_back) {
            finish();
        } else if (id == R.id.gift_wall_tab_app) {
            showPage(0);
        } else if (id == R.id.gift_wall_tab_game) {
            showPage(1);
        }
    }
}
