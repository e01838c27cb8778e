// Stand-in for the 360 game SDK's callback holder: only the callback the plug-in registers.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int what, String resultStr);
    }
}
