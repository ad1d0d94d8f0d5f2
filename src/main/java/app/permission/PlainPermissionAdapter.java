/*
 * Uses every PermissionAdapter default unchanged and overrides nothing.
 */
package app.permission;

public class PlainPermissionAdapter extends PermissionAdapter {
    public PlainPermissionAdapter() {
    }
}
