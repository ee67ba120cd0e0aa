/*
 * Stand-in for a small outside library, not served here, that opens the phone maker's autostart
 * settings screen for the running device.
 */
package device.autostart.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

public class AutoStartHelper {
    private static final AutoStartHelper INSTANCE = new AutoStartHelper();

    public static AutoStartHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the maker's autostart screen when the device has one; does nothing otherwise. */
    public void openAutoStartSettings(Context context) {
        ComponentName screen = autoStartScreen(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        if (screen == null) {
            return;
        }
        Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static ComponentName autoStartScreen(String manufacturer) {
        switch (manufacturer) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            case "letv":
                return new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            case "honor":
                return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            default:
                return null;
        }
    }
}
