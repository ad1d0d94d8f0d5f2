package titlebar;

import android.view.View;

/**
 * Clicks on a title bar's back and next buttons.
 */
public interface TitleClickListener {
    void onBackClick(View v);

    void onNextClick(View v);
}
