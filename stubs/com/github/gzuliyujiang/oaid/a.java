// Stand-in for the OAID device-identifier library (not served; the code calls its shrunk names): the device's advertising-id service.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {
    /** Hands the device's advertising id to the getter: made once per device (random, like a reset OAID) and kept. */
    public static void a(Context context, b getter) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("standin_oaid", Context.MODE_PRIVATE);
            String oaid = prefs.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                prefs.edit().putString("oaid", oaid).apply();
            }
            getter.a(oaid);
        } catch (RuntimeException e) {
            getter.a(e);
        }
    }
}
