/*
 * Concrete permission fragment whose delegate is a FragmentRequestDelegate built with this
 * fragment at construction and returned by getDelegate.
 */
package app.permission.fragment;

import delegate.FragmentRequestDelegate;
import delegate.PermissionRequester;

public final class RequestPermissionsFragment extends BasePermissionFragment {
    public final PermissionRequester delegate = new FragmentRequestDelegate(this);

    @Override
    public PermissionRequester getDelegate() {
        return this.delegate;
    }
}
