/*
 * Base android.app.Fragment that adds itself to a FragmentManager, removes itself, and forwards
 * lifecycle and result callbacks to the PermissionRequester from the subclass's getDelegate. Each
 * lifecycle callback calls super first, then the delegate. Retain and callback settings pass
 * straight through to the delegate, so a subclass only has to supply getDelegate.
 */
package app.permission.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import app.permission.host.PermissionHost;

import delegate.PermissionCallback;

public abstract class BasePermissionFragment extends Fragment implements PermissionHost {

    @Override
    public void attach(Object object) {
        // The Object is cast to android.app.FragmentManager; any other type throws
        // ClassCastException.
        this.addToManager((FragmentManager)object);
    }

    public void addToManager(FragmentManager manager) {
        // A null manager makes this a no-op, so the fragment is never added.
        if (manager == null) {
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, this.toString());
            // The fragment is tagged with its toString(); commitAllowingStateLoss does not throw
            // if the activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setRetain(boolean retain) {
        this.getDelegate().setRetain(retain);
    }
    @Override
    public void removeFragment() {
        // getFragmentManager returns null when the fragment is not attached; removal is then
        // skipped.
        FragmentManager manager = this.getFragmentManager();
        if (manager == null) {
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }
    @Override
    public void setCallback(PermissionCallback callBack) {
        this.getDelegate().setCallback(callBack);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.getDelegate().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is released only after super.onDestroy, at the end of the fragment's life.
        this.getDelegate().release();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.getDelegate().onPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume() {
        super.onResume();
        this.getDelegate().onResume();
    }

}
