/*
 * Immutable result of a permission check, holding a status code, a description and feature masks,
 * and built only through three factories. create uses one value for both flags and mask, while
 * createWithMask keeps them separate. createFromFlags fixes status at 0 and describes the flags
 * with the application context from AppContextHolder.
 */
package app.permission;

import com.mirezo.library.AppContextHolder;

public class PermissionState {
    private final String description;
    private final int flags;
    private final int mask;
    private final int status;

    private PermissionState(int status, String description, int flags, int mask) {
        this.status = status;
        this.description = description;
        this.flags = flags;
        this.mask = mask;
    }

    public static PermissionState create(int status, String description, int flags) {
        return new PermissionState(status, description, flags, flags);
    }

    public static PermissionState createWithMask(int status, String description, int flags, int mask) {
        return new PermissionState(status, description, flags, mask);
    }

    public static PermissionState createFromFlags(int flags) {
        return new PermissionState(0, PermissionAdapter.describePermissions(AppContextHolder.getInstance().getApplication(), flags), flags, flags);
    }

    public String getDescription() {
        return this.description;
    }

    public int getMask() {
        return this.mask;
    }

    public int getStatus() {
        return this.status;
    }
}
