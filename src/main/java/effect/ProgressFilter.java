/*
 * Abstract base for image filters controlled by a single integer progress, which subclasses store
 * in the shared progress field and report.
 */
package effect;

import filter.ImageFilter;

public abstract class ProgressFilter extends ImageFilter {
    protected int progress;
    protected final int maxProgress = 100;

    public ProgressFilter(String vertex, String fragment) {
        super(vertex, fragment);
    }

    public abstract int getProgress();

    public abstract int getDefaultProgress();

    public abstract void setProgress(int progress);
}
