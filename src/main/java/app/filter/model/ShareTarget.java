package app.filter.model;

/**
 * Describes one share target; only the package name is set by the single-argument constructor,
 * leaving the other fields null.
 */
public class ShareTarget {

    private String packageName;
    private String activityName;
    private String label;
    private String iconRes;
    private String className;
    private String action;

    public ShareTarget(String pkg) {
        this.packageName = pkg;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getAction() {
        return action;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Takes every field in order; any argument may be null and is stored as given.
     */
    public ShareTarget(String pkg, String activityName, String label, String iconRes, String className, String action) {
        this.packageName = pkg;
        this.activityName = activityName;
        this.label = label;
        this.iconRes = iconRes;
        this.className = className;
        this.action = action;
    }
}
