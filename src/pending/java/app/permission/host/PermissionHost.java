/*
 * Combines HostFragment and RequestDelegate into the single type BasePermissionFragment
 * implements.
 */
package app.permission.host;

public interface PermissionHost extends HostFragment, RequestDelegate {

}
