// Stand-in for Fabric: with(...) only names the kits in the Android log; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", kit.getClass().getSimpleName() + " writes to the Android log");
        }
        return new Fabric();
    }
}
