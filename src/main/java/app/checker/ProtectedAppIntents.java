/*
 * Builds a fixed list of explicit intents, one per known maker settings activity, and lets callers
 * test each against the package manager before starting it. Entries are made with screen, which
 * sets only a component, and isAvailable answers whether that component resolves on the current
 * phone.
 */
package app.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Explicit intents of the protected-apps, auto-start and battery screens that phone makers add to
 * their settings; apps not allowed there are stopped in the background.
 */
public class ProtectedAppIntents {
    /**
     * Arrays.asList gives a fixed-size list: get and set work, while add and remove throw
     * UnsupportedOperationException. A package may appear more than once with different
     * activities, and each entry is tested on its own.
     */
    public static final List<Intent> intents = Arrays.asList(
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            screen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));

    public static Intent screen(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    /** True when the intent's screen exists on this phone. */
    public static boolean isAvailable(Context context, Intent intent) {
        // An empty result means no activity matches; starting such an intent would throw
        // ActivityNotFoundException, so callers check here first.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
