/*
 * Uses every PermissionAdapter default unchanged and overrides nothing.
 */
package app.permission;

public class DefaultPermissionAdapter extends PermissionAdapter {
}
