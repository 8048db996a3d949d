package org.cocos2dx.javascript.ADBox;

/**
 * Result codes ADBox_JSBridge sends to JS. Same convention as the banner and interstitial events:
 * 0 = ok, -1 = not initialised, -2 = failed. Codes sent without a "state" are distinct within
 * their event; the state-bearing ones are told apart by their state.
 */
public class ADBox_Const {
    public static final int VideoInitSuccess = 0;
    public static final int VideoInitFailure = -2;

    public static final int VideoNeedInit = -1;
    public static final int VideoLoadFailure = -2;
    public static final int VideoIsLoading = -3;
    public static final int VideoNeedLoad = -4;

    public static final int VideoLoadSuccess = 0;
    public static final int VideoStarted = 0;
    public static final int VideoClicked = 0;
    public static final int VideoClosed = 0;
    public static final int VideoCompleted = 0;
    public static final int VideoPlaybackError = -2;
}
