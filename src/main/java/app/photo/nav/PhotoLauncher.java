package app.photo.nav;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Hooks through which the app hosting the editor joins in: a listener that fills the editor's ad
 * container with the host's own view, and one told of the images the editor has saved. While a
 * hook is not set, the editor goes on without it.
 */
public abstract class PhotoLauncher {

    private static OnContainerReadyListener containerListener;
    private static SelectListener selectListener;

    public static OnContainerReadyListener getContainerListener() {
        return containerListener;
    }

    public static void setOnContainerReadyListener(OnContainerReadyListener listener) {
        containerListener = listener;
    }

    public static SelectListener getSelectListener() {
        return selectListener;
    }

    public static void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    public interface OnContainerReadyListener {
        void attach(ViewGroup container);
    }

    public interface SelectListener {
        void onImagesSaved(ArrayList<String> imagePaths);
    }
}
