/*
 * Both callbacks have empty default bodies, so an implementer overrides only the permission or
 * activity result it needs.
 */
package app.permission.host;

import android.content.Intent;

public  interface PermissionResultListener {
      /**
       * 请求权限结果回调
       */
      default void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      }

      /**
       * Activity 结果回调
       */
      default void onActivityResult(int requestCode, int resultCode, Intent data) {
      }
  }
