// Small working replacement for PermissionsDispatcher 2.x (permissions.dispatcher), which no
// registry serves for support-library fragments; the generated *PermissionsDispatcher files of the
// app are committed, so this holds only what they and the annotated classes use.
package permissions.dispatcher;

/** A pending request whose action runs through grant() once the permissions are given. */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
