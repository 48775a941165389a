// Small working replacement for PermissionsDispatcher 2.x (permissions.dispatcher), which no
// registry serves for support-library fragments; the generated *PermissionsDispatcher files of the
// app are committed, so this holds only what they and the annotated classes use.
package permissions.dispatcher;

/** Handed to an @OnShowRationale method: proceed() asks for the permissions, cancel() gives up. */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
