// Stand-in for the 360 game SDK (sign-in, billing, stats), not rebuilt. Each screen that it is asked
// to open is logged and answered at once, as its user would answer it: a login or account switch
// with a newly made token, a pay unpaid, a quit with "which" 2. Only a test's own call to
// setNextAnswer changes an answer; nothing else makes a pay answer paid.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
    private static final String TAG = "Matrix";
    private static final Map<Integer, String> nextAnswers = new HashMap<>();
    private static Activity activity;
    private static CPCallBackMgr.MatrixCallBack callBack;

    /** For tests: the answer that the next screen with this function code gives. */
    public static void setNextAnswer(int functionCode, String answer) {
        nextAnswers.put(functionCode, answer);
    }

    /** Plays the user's tap on "switch account" in the SDK's own window. */
    public static void tapSwitchAccount() {
        callBack.execute(activity, 0x102, "");
    }

    public static void initInApplication(Application application) {
        Log.i(TAG, "initInApplication");
    }

    public static void setActivity(Activity act, CPCallBackMgr.MatrixCallBack matrixCallBack, boolean flag) {
        activity = act;
        callBack = matrixCallBack;
        Log.i(TAG, "setActivity");
    }

    public static void execute(Context ctx, Intent intent, IDispatcherCallback callback) {
        open("execute", intent, callback);
    }

    public static void invokeActivity(Context ctx, Intent intent, IDispatcherCallback callback) {
        open("invokeActivity", intent, callback);
    }

    private static void open(String how, Intent intent, IDispatcherCallback callback) {
        Bundle extras = intent.getExtras();
        Map<String, Object> shown = new TreeMap<>();
        for (String key : extras.keySet()) {
            shown.put(key, extras.get(key));
        }
        int code = extras.getInt("function_code");
        Log.i(TAG, how + " function_code=" + code + " " + shown);
        String answer = nextAnswers.remove(code);
        try {
            callback.onFinished(answer != null ? answer : userAnswer(code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String userAnswer(int code) throws JSONException {
        switch (code) {
            case 0x101:
            case 0x102:
                String token = UUID.randomUUID().toString().replace("-", "");
                return new JSONObject().put("data", new JSONObject().put("access_token", token)).toString();
            case 1025:
                return new JSONObject().put("error_code", 1).put("error_msg", "not paid").toString();
            case 2050:
                return new JSONObject().put("which", 2).put("label", "quit").toString();
            default:
                return "{}";
        }
    }

    public static void statEventInfo(Context ctx, HashMap<String, Object> eventParams) {
        Log.i(TAG, "statEventInfo " + new TreeMap<>(eventParams));
    }

    public static void onStart(Activity act) {
        Log.i(TAG, "onStart");
    }

    public static void onStop(Activity act) {
        Log.i(TAG, "onStop");
    }

    public static void onResume(Activity act) {
        Log.i(TAG, "onResume");
    }

    public static void onRestart(Activity act) {
        Log.i(TAG, "onRestart");
    }

    public static void onPause(Activity act) {
        Log.i(TAG, "onPause");
    }

    public static void destroy(Activity act) {
        Log.i(TAG, "destroy");
    }

    public static void onNewIntent(Activity act, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
