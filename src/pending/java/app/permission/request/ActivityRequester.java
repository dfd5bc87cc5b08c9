/*
 * Starts a permission request from a platform Activity. It builds a new fragment,
 * RequestPermissionsFragment or ActivityResultFragment depending on the request type, sets its
 * arguments and retain flags, and attaches it to the host's android.app.FragmentManager.
 */
package app.permission.request;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.List;

import app.permission.fragment.ActivityResultFragment;
import app.permission.fragment.BasePermissionFragment;
import app.permission.fragment.RequestPermissionsFragment;

import delegate.PermissionCallback;

import code.RequestCode;

import type.RequestType;

public final class ActivityRequester extends BaseRequester {

    public ActivityRequester(Activity activity, FragmentManager manager) {
        super(activity, manager);
    }

    /**
     * 发起权限申请
     */
    @Override
    public void request(List list, RequestType requestType, PermissionCallback callBack) {
        BasePermissionFragment permissionFragment;
        // Any type other than REQUEST_PERMISSIONS, null included, gets the activity-result
        // fragment.
        if (requestType == RequestType.REQUEST_PERMISSIONS) {
            permissionFragment = new RequestPermissionsFragment();
        } else {
            permissionFragment = new ActivityResultFragment();
        }
        permissionFragment.setArguments(this.buildArguments(list, RequestCode.of(65535)));
        permissionFragment.setRetainInstance(true);
        permissionFragment.setRetain(true);
        // The retain flag and callback are set before attach, so the delegate holds them before
        // the fragment is added and its forwarded callbacks can fire.
        permissionFragment.setCallback(callBack);
        permissionFragment.attach((FragmentManager) this.getHostManager());
    }
}
