/*
 * Stand-in for the Fabric SDK, which no registry serves. It logs the kits it is started with and
 * sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "with " + context.getPackageName() + " " + Arrays.toString(kits));
        return new Fabric();
    }
}
