// Stand-in for the OAID device service: the device's advertising id, made once per device (random) and kept; same store as com.github.gzuliyujiang.oaid.a.
package github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceID {

    /**
     * This gives a random id that is stored once, whereas the library reads the device's OAID.
     */
    public static void getOAID(Context context, IGetter getter) {
        if (context == null) {
            getter.onOAIDGetError(new IllegalStateException("no context"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("standin_oaid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        getter.onOAIDGetComplete(oaid);
    }
}
