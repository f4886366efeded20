/*
 * Works out which runtime permissions the app still lacks and asks the user for them.
 * checkPermission intersects the permissions declared in the manifest with a requested list, which
 * defaults to the two storage permissions, and keeps those not yet granted. request passes them to
 * Yodo1PermissonUtils together with RESULT_CODE_PERMISSON. requestedPermissions ties both together
 * behind a confirmation dialog and reports whether nothing more has to be asked.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;

import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;

import java.util.ArrayList;

public class YPermissionUtils {
    // Storage Permissions
    private static final String[] permissionList = { 
        "android.permission.READ_EXTERNAL_STORAGE",  
        "android.permission.WRITE_EXTERNAL_STORAGE",  
    };  
    
    /**
     * Request code handed to Yodo1PermissonUtils.requestPermission so the result callback can be
     * matched to this request.
     */
    public static final int RESULT_CODE_PERMISSON = 5014;
    
    public static String[] checkPermission(Activity activity, String[] requestPermissions)
    {
        // A null or empty list falls back to the storage permissions.
        if (requestPermissions == null || requestPermissions.length == 0)
        {
            requestPermissions = permissionList;
        }
        
        for (int i = 0; i < requestPermissions.length; i++)
        {
            YLog.d("YPermissionUtils, permissionList:" + requestPermissions[i]);
        }
        
        PackageManager pm = activity.getPackageManager();  
        try
        {
            PackageInfo pack = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);  
            String[] permissionStrings = pack.requestedPermissions;  
            // Only permissions the manifest declares can be returned, so requested permissions it
            // does not declare are dropped.
            return getRequestPermission(activity, permissionStrings, requestPermissions);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            YLog.d("YPermissionUtils, checkPermission", e);
            // Null is returned both when the package lookup fails and, through
            // getRequestPermission, when nothing is missing, so callers must check for null.
            return null;
        }
    }
    
    public static void request(Activity activity, String[] requestPermission)
    {
        if (requestPermission == null || requestPermission.length <= 0)
        {
            return;
        }
        
        Yodo1PermissonUtils.requestPermission(activity, requestPermission, RESULT_CODE_PERMISSON);
    }
    
    /**
     * Walks the manifest list in order, so the result follows manifest order rather than request
     * order. Null means that no permission matched or that every matching one is already granted.
     */
    private static String[] getRequestPermission(Context activity, String[] permissionStrings, String[] permissionLists)
    {
        ArrayList<String> lst = new ArrayList<String>();
        
        for (int i = 0; i < permissionStrings.length; i++)
        {
            String str = permissionStrings[i];
            for (int j = 0; j < permissionLists.length; j++)
            {
                if (str.equals(permissionLists[j]))
                {
                    if (!Yodo1PermissonUtils.checkSelfPermission(activity, str))
                    {
                        lst.add(str);
                        YLog.d("YPermissionUtils, getRequestPermission, add: " + str);
                    }
                }
            }
        }
        
        if (lst.size() > 0)
        {
            String[] result = new String[lst.size()];
            return lst.toArray(result);
        }
        return null;
    }

    /**
     * 申请权限
     * @param list 所需申请的权限列表
     * @return 是否无需再申请权限
     */
    public static boolean requestedPermissions(final Activity context,String[] list){
        // 6.0 以上才会处理权限问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            YLog.d("YPermissionUtils, Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ", 无需处理权限问题 ...");
            return true;
        }
        // From here on the device runs Android 6.0 or later, and an empty list still needs no
        // request.
        if (list == null || list.length == 0){
            YLog.d("YPermissionUtils, 所需申请权限列表为空, 无需处理权限问题 ...");
            return true;
        }
        final String[] permissons = YPermissionUtils.checkPermission(context, list);
        // When permissions are missing, the dialog is shown and the method returns false at once;
        // the request itself only happens if the user confirms.
        if (permissons != null && permissons.length > 0) {
            new AlertDialog.Builder(context).setMessage(RR.stringTo(context, "drateno_string_permisson_hint_login")).setPositiveButton(RR.stringTo(context, "drateno_string_ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    YPermissionUtils.request(context, permissons);
                }
            }).setNegativeButton(RR.stringTo(context, "drateno_string_exit_no"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining only closes the dialog, so nothing is requested, and the caller
                    // has already received false.
                    dialog.dismiss();
                }
            }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The dialog is not cancelable, and consuming the search key keeps it on
                    // screen until a button is pressed.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            }).show();
        }else{
            YLog.d("YPermissionUtils, 当前渠道登录时所需权限都已经拥有, 无需处理权限问题 ...");
            return true;
        }
        return false;
    }
}
