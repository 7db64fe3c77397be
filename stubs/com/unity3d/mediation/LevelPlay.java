// Stand-in for the Unity LevelPlay mediation SDK (com.unity3d.mediation), which no registry here serves.
// Init succeeds; the listener hears it on the main looper, as with the real SDK.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
