// Stand-in for the game framework's (com.xf) Lua bridge: no Lua runs here, each call logs what Lua would receive.
package com.xf.luaJava;

import android.content.Context;
import android.util.Log;

public class XFLuaJavaThreadSafer {
    private static final String TAG = "XFLuaJavaThreadSafer";
    private static final XFLuaJavaThreadSafer INSTANCE = new XFLuaJavaThreadSafer();

    public static XFLuaJavaThreadSafer getInstance() {
        return INSTANCE;
    }

    public void callLuaGlobalFunctionWithString(Context ctx, String global, String value) {
        Log.i(TAG, "global " + global + " <- \"" + value + "\"");
    }

    public void callLuaFunctionWithString(Context ctx, int luaFunc, String value) {
        Log.i(TAG, "function " + luaFunc + " <- \"" + value + "\"");
    }

    public void releaseLuaFunction(Context ctx, int luaFunc) {
        Log.i(TAG, "release function " + luaFunc);
    }
}
