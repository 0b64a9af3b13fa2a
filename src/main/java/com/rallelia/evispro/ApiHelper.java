/*
 * Wraps Activity calls that need a newer API level, so callers can check Build.VERSION.SDK_INT
 * first, as MainActivity does before finishAndRemoveTask; each method only forwards to the
 * activity's own method.
 */
package com.rallelia.evispro;

import android.os.Build;

import androidx.annotation.RequiresApi;

final class ApiHelper {
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void finishAndRemoveTask(MainActivity activity) {
        activity.finishAndRemoveTask();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(NahledyNovyActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
    
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(ZadankyActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(ZarizeniLocateActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
    
    /**
     * The private constructor stops instances from being made; every member is static.
     */
    private ApiHelper() {}
}
