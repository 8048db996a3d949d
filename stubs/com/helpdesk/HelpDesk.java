// Stand-in for the customer-service (help-desk) SDK: keeps the game user it is given and shows a
// plain full-screen help-desk placeholder that a click dismisses. Logs each call under "HelpDesk".
package com.helpdesk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class HelpDesk {
    private static final String TAG = "HelpDesk";
    private static String user = "";

    public static void setUser(String userInfo) {
        Log.i(TAG, "setUser " + userInfo);
        user = userInfo;
    }

    public static void show(Activity activity, String args) {
        Log.i(TAG, "show " + args + " for " + user);
        final FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Help desk\n" + user);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        screen.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "dismiss");
                ((ViewGroup) screen.getParent()).removeView(screen);
            }
        });
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
