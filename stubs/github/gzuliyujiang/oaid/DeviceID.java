// Stand-in for the OAID device service: hands out a random id kept per install, as a device's advertising id service would.
package github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        if (context == null) {
            getter.onOAIDGetError(new IllegalStateException("no context"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("oaid.device", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        getter.onOAIDGetComplete(oaid);
    }
}
