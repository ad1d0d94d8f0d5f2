package tab;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps a tab strip in step with its pages after their data changed.
 */
public abstract class TabLayoutHelper {

    /**
     * Once the strip has rebuilt its tabs, scrolls it back to the selected tab so that tab stays
     * in view.
     */
    public static void refreshTabs(final TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int position = tabLayout.getSelectedTabPosition();
                if (position >= 0) {
                    tabLayout.setScrollPosition(position, 0f, true);
                }
            }
        });
    }
}
