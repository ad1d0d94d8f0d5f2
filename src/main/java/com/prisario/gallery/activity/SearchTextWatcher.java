/*
 * Reacts to edits in SearchActivity's search box: non-empty text shows the clear button and posts
 * a SearchRunnable, while empty text puts the screen back in its default state. It reads and
 * changes the activity's view and adapter fields directly, so they must be set before any text
 * change arrives.
 */
package com.prisario.gallery.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Collections;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    /**
     * Only forwards to the activity's onSearch and does not look at the current text.
     */
    static void triggerSearch(SearchTextWatcher watcher) {
        watcher.activity.onSearch();
    }

    SearchTextWatcher(SearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            this.activity.mClearText.setVisibility(View.VISIBLE);
            // Posting defers the work until after this callback returns, and every change to
            // non-empty text posts a new runnable, so typing three characters queues three.
            this.activity.mSearchEdittext.post(new SearchRunnable(this));
        } else {
            // Emptying both adapter lists keeps old results from showing the next time the search
            // layout becomes visible.
            this.activity.mSearchAdapter.setData(Collections.emptyList(), Collections.emptyList());
            this.activity.mSearchLayout.setVisibility(View.GONE);
            this.activity.mDefaultLayout.setVisibility(View.VISIBLE);
            this.activity.mClearText.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
