/*
 * Gates SignatureActivity's phone call and SMS actions behind runtime permissions, each needing
 * its own permission plus reading and writing contacts. When all three are held the action runs at
 * once. Otherwise a pending request keeping the number is stored in a static field, and either the
 * activity's rationale method gets it or the system dialog opens with request code 34 or 35. The
 * activity must forward its permission result to onRequestPermissionsResult, which grants the
 * pending action or reports a never-ask denial, then clears it.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SignatureActivityPermissionsDispatcher
{
	  /**
	   * One slot per action, so a second request before the result replaces the first and only the
	   * newer number is used.
	   */
	  private static GrantableRequest PENDING_CALLPHONE;
	  private static GrantableRequest PENDING_SENDSMS;
	  private static final int REQUEST_CALLPHONE = 34;
	  private static final int REQUEST_SENDSMS = 35;
	  /**
	   * All three permissions must be granted for the action to run; each array serves the check,
	   * the rationale test and the request.
	   */
	  private static final String[] PERMISSION_CALLPHONE = {"android.permission.CALL_PHONE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
	  private static final String[] PERMISSION_SENDSMS = {"android.permission.SEND_SMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

	  private SignatureActivityPermissionsDispatcher()
	  {
	  }

	  static void callPhoneWithPermissionCheck(SignatureActivity target,String telephone)
	  {
	    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
	      target.callPhone(telephone);
	    } else {
	      PENDING_CALLPHONE = new SignatureActivityCallPhonePermissionRequest(target, telephone);
	      // When a rationale is due the activity decides; calling proceed on the pending request
	      // opens the dialog with the same request code.
	      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE))
	        target.callPhoneRationale(PENDING_CALLPHONE);
	      else
	        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
	    }
	  }

	  static void sendSmsWithPermissionCheck(SignatureActivity target,String telephone)
	  {
	    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDSMS)) {
	      target.sendSms(telephone);
	    } else {
	      PENDING_SENDSMS = new SignatureActivitySendSmsPermissionRequest(target, telephone);
	      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS))
	        target.sendSmsRationale(PENDING_SENDSMS);
	      else
	        ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
	    }
	  }

	  static void onRequestPermissionsResult(SignatureActivity target, int requestCode, int[] grantResults)
	  {
	    switch (requestCode)
	    {
	    case REQUEST_CALLPHONE:
	      // The action runs only when verifyPermissions accepts every result; the null check
	      // covers a result that arrives with no stored request.
	      if (PermissionUtils.verifyPermissions(grantResults)) {
	        if (PENDING_CALLPHONE != null) {
	        	PENDING_CALLPHONE.grant();
	        }
	      } else {
	        // A denial with no rationale due is treated as never ask again; otherwise nothing is
	        // reported to the activity.
	        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE))
	        	target.callPhoneNeverAsk();
	      }
	      // Cleared on grant and on denial alike, so the next call builds a new request.
	      PENDING_CALLPHONE = null;
	      break;
	    case REQUEST_SENDSMS:
	      if (PermissionUtils.verifyPermissions(grantResults)) {
	        if (PENDING_SENDSMS != null) {
	    	  PENDING_SENDSMS.grant();
	        }
	      } else {
	        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS))
	    	  target.sendSmsPhoneNeverAsk();
	      }
	      PENDING_SENDSMS = null;
	      break;
	    // Request codes this class did not issue are ignored.
	    default:
	      break;
	    }
	  }
	  
	  /**
	   * Holds the activity weakly so the static slot does not keep a closed activity alive; each
	   * method returns quietly once the activity is gone.
	   */
	  private static final class SignatureActivityCallPhonePermissionRequest
		    implements GrantableRequest
	  {
		    private final WeakReference<SignatureActivity> weakTarget;
		    private final String telephone;

		    private SignatureActivityCallPhonePermissionRequest(SignatureActivity target,String telephone)
		    {
		      this.weakTarget = new WeakReference<SignatureActivity>(target);
		      this.telephone = telephone;
		    }

		    public void proceed()
		    {
		    	SignatureActivity target = this.weakTarget.get();
		      if (target == null) {
		        return;
		      }
		      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
		    }

		    /**
		     * Declining the rationale needs no action here.
		     */
		    public void cancel()
		    {
		    }

		    public void grant()
		    {
		    	SignatureActivity target = this.weakTarget.get();
		      if (target == null)
		        return;
		      target.callPhone(this.telephone);
		    }
	  }
	  
	  /**
	   * Works like the call request, but grant sends the SMS to the stored number.
	   */
	  private static final class SignatureActivitySendSmsPermissionRequest
	    implements GrantableRequest
	  {
	    private final WeakReference<SignatureActivity> weakTarget;
	    private final String telephone;

	    private SignatureActivitySendSmsPermissionRequest(SignatureActivity target,String telephone)
	    {
	      this.weakTarget = new WeakReference<SignatureActivity>(target);
	      this.telephone = telephone;
	    }

	    public void proceed()
	    {
	    	SignatureActivity target = this.weakTarget.get();
	      if (target == null) {
	        return;
	      }
	      ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
	    }

	    public void cancel()
	    {
	    }

	    public void grant()
	    {
	    	SignatureActivity target = this.weakTarget.get();
	      if (target == null)
	        return;
	      target.sendSms(this.telephone);
	    }
	  }
}
