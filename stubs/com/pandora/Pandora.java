// Stand-in for the Pandora ad SDK, which no registry serves: it shows no ad screen and only logs
// which one the app asked for.
package com.pandora;

import android.util.Log;

public class Pandora {
    private static final Pandora instance = new Pandora();

    public static Pandora get() {
        return instance;
    }

    public void displayAppList() {
        Log.i("Pandora", "displayAppList");
    }

    public void displayEndSplash() {
        Log.i("Pandora", "displayEndSplash");
    }
}
