// Stand-in for the game engine's Cocos2dxHelper: runs posted work on one background "GL" thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {
    private static Handler sGLHandler;

    /**
     * Queues the runnable on the single "GLThread", started on first use.
     */
    public static synchronized void runOnGLThread(Runnable runnable) {
        if (sGLHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            sGLHandler = new Handler(glThread.getLooper());
        }
        sGLHandler.post(runnable);
    }
}
