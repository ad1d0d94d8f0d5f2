package app.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Draws a view into a bitmap of its size, e.g. for a colour picker that samples what the editor
 * shows; and finishes a tab strip whose tabs are built.
 */
public final class ViewBitmapCapture {

    private ViewBitmapCapture() {
    }

    /**
     * @return the view as it is drawn now, or null while it has no size yet
     */
    public static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Tabs answer taps only: a long press on a tab shows no tooltip and is swallowed. Acts on the
     * tabs that exist, so it is called after the tabs are built.
     */
    public static void apply(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setLongClickable(false);
                tab.view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
        }
    }
}
