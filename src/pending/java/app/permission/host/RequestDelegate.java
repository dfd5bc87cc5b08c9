/*
 * Contract for attaching, retaining, calling back and removing a permission fragment around its
 * PermissionRequester; attach takes Object, so each implementer decides which manager type to cast
 * to.
 */
package app.permission.host;

import delegate.PermissionCallback;
import delegate.PermissionRequester;

public interface RequestDelegate  {

    /**
     * 添加到指定的 FragmentManager
     */
    void attach(Object manager);

    /**
     * 设置保留标记
     */
    void setRetain(boolean retain);

    /**
     * 获取代理
     */
    PermissionRequester getDelegate();

    /**
     * 移除权限申请 Fragment
     */
    void removeFragment();

    /**
     * 设置请求回调
     */

    void setCallback(PermissionCallback callback);
}
