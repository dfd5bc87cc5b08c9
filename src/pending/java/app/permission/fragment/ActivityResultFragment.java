/*
 * Concrete permission fragment whose delegate is an ActivityRequestDelegate built with this
 * fragment at construction and returned by getDelegate.
 */
package app.permission.fragment;

import delegate.ActivityRequestDelegate;
import delegate.PermissionRequester;

public final class ActivityResultFragment extends BasePermissionFragment {
    public final PermissionRequester delegate = new ActivityRequestDelegate(this);

    @Override
    public PermissionRequester getDelegate() {
        return this.delegate;
    }

}
