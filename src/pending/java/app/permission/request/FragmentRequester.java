/*
 * Starts a permission request from an androidx FragmentActivity. It picks a support fragment by
 * request type, chooses a request code the activity accepts, packs the list and code into the
 * fragment's arguments, and then hands the fragment the callback and host manager.
 */
package app.permission.request;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hjq.permissions.fragment.impl.support.PermissionSupportFragment;
import com.hjq.permissions.fragment.impl.support.PermissionSupportFragmentByRequestPermissions;
import com.hjq.permissions.fragment.impl.support.PermissionSupportFragmentByStartActivityForResult;

import java.util.List;

import code.RequestCode;

import delegate.PermissionCallback;

import type.RequestType;

public final class FragmentRequester extends BaseRequester {


    public FragmentRequester(FragmentActivity activity, FragmentManager manager) {
        super(activity, manager);
    }

    /**
     * 发起权限申请
     */
    @Override
    public void request(List list, RequestType requestType, PermissionCallback callBack) {
        RequestType permissionsType = RequestType.REQUEST_PERMISSIONS;
        PermissionSupportFragment permissionFragment;
        // Any type other than REQUEST_PERMISSIONS, null included, uses the
        // start-activity-for-result fragment.
        if (requestType == permissionsType) {
            permissionFragment = new PermissionSupportFragmentByRequestPermissions();
        } else {
            permissionFragment = new PermissionSupportFragmentByStartActivityForResult();
        }
        int requestCode = 65535;
        try {
            // Only permission requests are validated, and other types keep 65535. If
            // validateRequestPermissionsRequestCode rejects 65535 with IllegalArgumentException,
            // the code becomes 255; any other exception leaves 65535 unchanged.
            if (requestType == permissionsType) {
                FragmentActivity activity = (FragmentActivity) this.getHostActivity();
                activity.validateRequestPermissionsRequestCode(requestCode);
            }
        } catch (IllegalArgumentException e) {
            // 不支持 16 位请求码时退回 8 位
            requestCode = 255;
        } catch (Exception e) {
        }
        permissionFragment.setArguments(this.buildArguments(list, RequestCode.of(requestCode)));
        permissionFragment.setRetainInstance(true);
        // After setRetainInstance(true), OooO0Oo, OooO0oo and OooO00o receive true, the callback
        // and the host manager, in that order.
        permissionFragment.OooO0Oo(true);
        permissionFragment.OooO0oo(callBack);
        permissionFragment.OooO00o((FragmentManager) this.getHostManager());
    }
}
