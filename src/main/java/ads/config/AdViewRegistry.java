/*
 * Keeps a process-wide list of ad views so they can all be released together. registerAdView adds
 * a view at most once and unregisterAdView removes it. releaseAll calls release on each registered
 * banner, native or rectangle container.
 */
package ads.config;

import android.view.View;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.RectangleAdsContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class AdViewRegistry {
   public static final List activeAdViews = new ArrayList();

   public static void registerAdView(View view) {
      if (!activeAdViews.contains(view)) {
         activeAdViews.add(view);
      }
   }

   public static void releaseAll() {
      // iterate over a copy, releasing may unregister views
      for (Object view : new ArrayList(activeAdViews)) {
         // Views of any other type stay in the list untouched.
         if (view instanceof BannerAdsContainer) {
            ((BannerAdsContainer) view).release();
         } else if (view instanceof NativeAdsContainer) {
            ((NativeAdsContainer) view).release();
         } else if (view instanceof RectangleAdsContainer) {
            ((RectangleAdsContainer) view).release();
         }
      }
   }

   public static void unregisterAdView(View view) {
      activeAdViews.remove(view);
   }
}
