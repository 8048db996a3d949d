// Stand-in for the game engine's JS bridge: instead of evaluating the script, hands it to whoever
// plays the JS side by logging it under the tag "Cocos2dxJS".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJS";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
