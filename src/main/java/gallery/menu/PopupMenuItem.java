/*
 * Value object for one popup row: a literal title or a string resource, plus flags that
 * BaseTitleMenu reads for styling, width and click handling. The static factories set the title
 * and at most one of the hook or checked flags.
 */
package gallery.menu;

public class PopupMenuItem {

    private String title;

    private int titleRes;

    /**
     * Separate from disabled: false here only dims the title and arrow, while disabled also
     * shrinks the row and removes its background; either one blocks clicks.
     */
    private boolean enabled = true;

    private boolean disabled;

    private boolean hookIcon;

    private boolean checked;

    public static PopupMenuItem ofTitleRes(int titleRes) {
        return create(titleRes, null);
    }

    public static PopupMenuItem create(int titleRes, String title) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleRes = titleRes;
        item.title = title;
        return item;
    }

    public static PopupMenuItem ofTitleResWithHook(int titleRes) {
        return createWithHook(titleRes, null);
    }

    public static PopupMenuItem createWithHook(int titleRes, String title) {
        PopupMenuItem item = create(titleRes, title);
        item.hookIcon = true;
        return item;
    }

    public static PopupMenuItem ofChecked(int titleRes) {
        PopupMenuItem item = ofTitleRes(titleRes);
        item.checked = true;
        return item;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasHookIcon() {
        return hookIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
