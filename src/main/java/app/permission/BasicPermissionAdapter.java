/*
 * Uses every PermissionAdapter default unchanged and overrides nothing.
 */
package app.permission;

public class BasicPermissionAdapter extends PermissionAdapter {
    public BasicPermissionAdapter() {
    }
}
