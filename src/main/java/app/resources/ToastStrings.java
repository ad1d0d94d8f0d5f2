/*
 * Copies six string resource ids from R.string into constants; several field names differ in case
 * or wording from their resource names, such as lowMemoryHint for low_memory_hint.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated strings, read at class load.
 */
public abstract class ToastStrings {
    public static final int K4 = R.string.k4;
    public static final int NOT_ENOUGH_MEMORY = R.string.not_enough_memory;
    public static final int download_failed = R.string.download_failed;
    public static final int download_unavailable = R.string.download_unavailable;
    public static final int lowMemoryHint = R.string.low_memory_hint;
    public static final int network_unavailable = R.string.network_unavailable;
}
