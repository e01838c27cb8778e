// Stand-in for the 360 game SDK's screen result callback, as the plug-in calls it.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
