// Stand-in for the game framework's (com.xf) tracking plug-in interface, as HedeTrackImplement implements it.
package com.xf.Plugins.tacking;

import android.content.Context;
import android.content.Intent;

public interface XFTrackingDelegate {
    void onCreate(Context ctx);

    void onStart();

    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onRegister(String params);

    void onLogin(String params);

    void onCreateRole(String params);

    void onPay(String params);

    void onPaySuccess(String params);

    void onCustEvent(String params);
}
