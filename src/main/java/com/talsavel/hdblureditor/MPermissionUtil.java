/*
 * Requests one runtime permission at a time through a shared instance and reports the outcome to a
 * callback. with() replaces the static context on every call, and grantPermission stores the
 * callback and permission name. It then answers at once if access is already held or the platform
 * is older, and otherwise starts a request with code 11. The host activity must forward its
 * onRequestPermissionsResult here to deliver the stored callback. A second request made before the
 * first is answered overwrites the pending callback.
 */
package com.talsavel.hdblureditor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MPermissionUtil {
    public final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
    private static final int MY_PERMISSIONS_REQUEST = 11;
    public interface MPermissionResult{
        public void onGrantPermision(boolean result);
    }
    public static MPermissionUtil mPermissionUtil;
    static Context mContext;
     MPermissionResult permissionResult;
    String currPermission;
    private MPermissionUtil() {

    }
    public static MPermissionUtil with(Context context){
        if(mPermissionUtil==null)
            mPermissionUtil=new MPermissionUtil();
        mContext=context;
        return mPermissionUtil;
    }
    public  void grantPermission(String permission,MPermissionResult permissionResult){
        // Below API 23, permissions are granted at install, so the callback gets true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           this.permissionResult=permissionResult;
            currPermission=permission;
            if (ContextCompat.checkSelfPermission(mContext, currPermission) != PackageManager.PERMISSION_GRANTED) {
                // mContext must be an Activity here, otherwise the cast throws.
                ActivityCompat.requestPermissions((Activity)mContext, new String[]{currPermission},
                        MY_PERMISSIONS_REQUEST);
            } else {
              permissionResult.onGrantPermision(true);
            }


        } else {
            permissionResult.onGrantPermision(true);
        }
    }
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    permissionResult.onGrantPermision(true);
                } else {

                    permissionResult.onGrantPermision(false);
                }
            }
        }
    }
}
