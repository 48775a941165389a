/*
 * Gates four TweetPubView actions behind Android runtime permissions using the
 * PermissionsDispatcher helpers. Each WithPermissionCheck method runs its action at once if all
 * its permissions are held. Otherwise it either asks the screen to show a rationale, handing over
 * a PermissionRequest that can resume the request, or asks the system directly with a request code
 * of its own. The screen must forward permission results to onRequestPermissionsResult, which maps
 * the code back to its action and either runs it or reports a permanent refusal.
 */
package cn.com.belterix.notice;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Only static members are used, and the private constructor prevents instances.
 */
final class TweetPubViewPermissionsDispatcher {

  /**
   * Results are routed only by these codes, so 36 to 39 must stay distinct from each other and
   * from any other request code the screen's result handler receives.
   */
  private static final int REQUEST_SHOWPICSELECTER = 36;

  private static final int REQUEST_STARTACTIONCAMERA = 37;

  private static final int REQUEST_STARTRECORD = 38;

  private static final int REQUEST_STARTTAKEPICTURE = 39;

  /**
   * Picture selection and picture taking both ask only for READ_EXTERNAL_STORAGE but keep separate
   * codes, so a grant resumes the action that asked.
   */
  private static final String[] PERMISSION_SHOWPICSELECTER = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * verifyPermissions accepts a result only when every entry is granted, so granting just one of
   * these two counts as a refusal.
   */
  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTRECORD = new String[] {"android.permission.RECORD_AUDIO"};

  private static final String[] PERMISSION_STARTTAKEPICTURE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private TweetPubViewPermissionsDispatcher() {
  }

  /**
   * With storage already held, showPicSelecter runs right away. If it was refused before, the
   * rationale flag is true and showRationale receives a resumable request. On a first ask, the
   * system prompt goes out and the outcome arrives later in onRequestPermissionsResult.
   */
  static void showPicSelecterWithPermissionCheck(TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPICSELECTER)) {
      target.showPicSelecter();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICSELECTER)) {
        target.showRationale(new TweetPubViewShowPicSelecterPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICSELECTER, REQUEST_SHOWPICSELECTER);
      }
    }
  }

  static void startActionCameraWithPermissionCheck(TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        // Camera and record use their own rationale callbacks, while both storage actions share
        // showRationale.
        target.showRationaleForCamera(new TweetPubViewStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void startTakePictureWithPermissionCheck(TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPICTURE)) {
      target.startTakePicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
        target.showRationale(new TweetPubViewStartTakePicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
      }
    }
  }

  static void startRecordWithPermissionCheck(TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
      target.startRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORD)) {
        target.showRationaleForRecord(new TweetPubViewStartRecordPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
      }
    }
  }

  /**
   * A grant reruns the action. On a refusal, a rationale flag that is now false means the user
   * chose not to be asked again, so the matching never-ask callback runs. An ordinary refusal does
   * nothing. Unknown codes fall to default and are ignored.
   */
  static void onRequestPermissionsResult(TweetPubView target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPICSELECTER:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showPicSelecter();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICSELECTER)) {
          target.showNeverAskForStorage();
        }
      }
      break;
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.showNeverAskForCamera();
        }
      }
      break;
      case REQUEST_STARTRECORD:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startRecord();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORD)) {
          target.showNeverAskForRecord();
        }
      }
      break;
      // A take-picture refusal reuses the storage never-ask callback, the same as picture
      // selection.
      case REQUEST_STARTTAKEPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakePicture();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
          target.showNeverAskForStorage();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Handed to the rationale UI. proceed reissues the system prompt with the same permissions and
   * code, so the answer flows through onRequestPermissionsResult as if asked directly.
   */
  private static final class TweetPubViewShowPicSelecterPermissionRequest implements PermissionRequest {
    /**
     * The weak reference lets the screen be collected while a rationale is pending. If it has
     * been, proceed returns without asking.
     */
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewShowPicSelecterPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICSELECTER, REQUEST_SHOWPICSELECTER);
    }

    /**
     * cancel takes no action, so declining the rationale ends the flow with no callback on the
     * screen.
     */
    @Override
    public void cancel() {
    }
  }

  /**
   * Follows the same resume pattern, using the camera permissions and code.
   */
  private static final class TweetPubViewStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartActionCameraPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class TweetPubViewStartTakePicturePermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartTakePicturePermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Follows the same resume pattern, using the audio permission and code.
   */
  private static final class TweetPubViewStartRecordPermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartRecordPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
    }

    @Override
    public void cancel() {
    }
  }
}
