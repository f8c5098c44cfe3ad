/*
 * Hands out named instances and performs one-time SDK setup. The default lookup falls back to the
 * fixed name "DEFAULT_INSTANCE" when no current name is set. initialize builds options from the
 * Context and creates an instance only while the implementation's instance collection is empty.
 */
package agconnect.core;

import android.content.Context;
import android.util.Log;

import agconnect.config.OptionsFactory;
import agconnect.impl.AgcInstanceImpl;

import java.util.ArrayList;

public abstract class AgcInstances {

    public static AgcInstances getDefaultInstance() {
        String str = AgcInstanceImpl.currentName;
        if (str == null) {
            return AgcInstanceImpl.getInstance("DEFAULT_INSTANCE");
        }
        return AgcInstanceImpl.getInstance(str);
    }

    public static void initialize(Context context) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        ArrayList arrayList = AgcInstanceImpl.listeners;
        synchronized (AgcInstanceImpl.class) {
            Log.w("AGC_Instance", "agc sdk initialize");
            // The class lock makes the empty check and the create one step, so a repeated or
            // concurrent initialize call only logs.
            if (AgcInstanceImpl.instances.size() <= 0) {
                AgcInstanceImpl.create(context, OptionsFactory.fromContext(context));
            } else {
                Log.w("AGC_Instance", "Repeated invoking initialize");
            }
        }
    }
}
