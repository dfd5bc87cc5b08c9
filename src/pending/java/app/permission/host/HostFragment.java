/*
 * Declares the android.app.Fragment methods that permission code calls, on top of ActivityHost, so
 * a Fragment subclass such as BasePermissionFragment meets it with methods it already has; request
 * codes are annotated to the range 1 to 65535.
 */
package app.permission.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import launcher.ActivityHost;

public interface HostFragment extends ActivityHost {

    @Nullable
     Activity getActivity();

     boolean isRemoving();
     boolean isAdded();
     @Nullable
     Bundle getArguments();
    /**
     * 跳转 Activity
     */
    @Override
    void startActivity(@NonNull Intent intent);

    /**
     * 跳转 Activity 并等待结果
     */
    @Override
    void startActivityForResult(@NonNull Intent intent, @IntRange(from = 1L, to = 65535L) int requestCode);

    /**
     * 请求权限
     */
    void requestPermissions(@NonNull String[] permissions, @IntRange(from = 1L, to = 65535L) int requestCode);

    void setArguments(@NonNull Bundle extra);

   /**
    * Same signature as Fragment.setRetainInstance; ActivityRequester passes true.
    */
   void  setRetainInstance( boolean retain);

}
