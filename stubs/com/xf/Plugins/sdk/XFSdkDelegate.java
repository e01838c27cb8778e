// Stand-in for the game framework's (com.xf) SDK plug-in interface, as Sdk360Implement implements it.
package com.xf.Plugins.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Each luaFunc is the Lua function id the plug-in later calls or releases.
 */
public interface XFSdkDelegate {
    void onCreate(Context ctx);

    void onStart();

    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void sdkInit(int luaFunc);

    void sdkLogin(int luaFunc, String params);

    void sdkLogout(int luaFunc);

    void sdkPay(int luaFunc, String params);

    void sdkExit(int luaFunc);

    void sdkMiscellany(int luaFunc, String params);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
