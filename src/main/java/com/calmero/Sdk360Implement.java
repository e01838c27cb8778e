/*
 * Bridges the game's Lua layer to the Matrix game-center SDK. It forwards activity lifecycle
 * calls, opens SDK screens for login, payment and exit, and reports role events through
 * Matrix.statEventInfo. onCreate must run first, since it stores the Activity that every other
 * method passes to Matrix. SDK results arrive later through IDispatcherCallback and reach the Lua
 * global OnSdkJavaCallLua as strings prefixed SDK_LOGIN_SUCCESS or SDK_PAY_SUCCESS. sdkMiscellany
 * records the last zone and role, which sdkExit reports before killing the process. sdkPay also
 * writes the shared Config.orderId.
 */
package com.calmero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.xf.Config;
import com.xf.Plugins.sdk.XFSdkDelegate;
import com.xf.luaJava.XFLuaJavaThreadSafer;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk360Implement implements XFSdkDelegate {

    /**
     * Null until onCreate runs, so lifecycle or SDK calls made before then hand null to Matrix.
     */
    private Activity mActivity = null;
    /**
     * Last zone and role as zoneid|zonename|roleid|rolename|rolelevel, rebuilt by sdkMiscellany
     * from whichever field layout it received.
     */
    private String mParams;
    private boolean isenter = false;//是否进入服务器

    @Override
    public void onCreate(Context ctx) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) ctx;

        Matrix.initInApplication(mActivity.getApplication());

        // The callback acts only when what is 0x102, opening ContainerActivity with that same
        // function code, and ignores other codes. A non-empty access token calls the Lua global
        // OnSdkLogOutCallLua with an empty string. An empty token shows a toast. A missing data or
        // access_token key throws, and the catch logs it.
        Matrix.setActivity(mActivity, new CPCallBackMgr.MatrixCallBack() {

            @Override
            public void execute(Context context, int what, String resultStr) {
                switch (what) {
                    case 0x102:
                        Intent intent =
                                new Intent(mActivity,
                                        ContainerActivity.class);
                        intent.putExtra("screen_orientation", true);
                        intent.putExtra("function_code", 0x102);
                        Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
                            @Override
                            public void onFinished(String data) {
                                try {
                                    JSONObject joRes = new JSONObject(data);
                                    JSONObject dataObject = joRes.getJSONObject("data");
                                    String accessToken = dataObject.getString("access_token");
                                    if (!TextUtils.isEmpty(accessToken)) {

                                        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
                                        mThreadSafer.callLuaGlobalFunctionWithString(mActivity, "OnSdkLogOutCallLua", "");

                                    } else {
                                        Toast.makeText(mActivity, "获取登录票据失败", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("Sdk360Implement", "onsdkLoginFinished exception", e);
                                }
                            }
                        });

                        break;
                    default:

                }

            }
        }, false);
    }

    /**
     * Each lifecycle callback forwards to the matching Matrix call with the stored Activity.
     */
    @Override
    public void onStart() {
        Matrix.onStart(mActivity);
    }

    @Override
    public void onStop() {
        Matrix.onStop(mActivity);
    }

    @Override
    public void onResume() {
        Matrix.onResume(mActivity);
    }

    @Override
    public void onRestart() {
        Matrix.onRestart(mActivity);
    }

    @Override
    public void onPause() {
        Matrix.onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        Matrix.destroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Matrix.onNewIntent(mActivity, intent);
    }

    @Override
    public void sdkInit(int luaFunc) {
        // No SDK call is made here, and the Lua callback is released without being called.
        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
        mThreadSafer.releaseLuaFunction(mActivity, luaFunc);
    }

    @Override
    public void sdkLogin(int luaFunc, String params) {
        final Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtra("function_code", 0x101);
        intent.putExtra("show_autologin_switch", true);

        // The login result arrives later in onFinished. For a non-empty token t, the Lua global
        // receives SDK_LOGIN_SUCCESS||t@|t@.
        Matrix.execute(mActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try {
                    JSONObject joRes = new JSONObject(data);
                    JSONObject dataObject = joRes.getJSONObject("data");
                    String accessToken = dataObject.getString("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {

                        String retStr = "SDK_LOGIN_SUCCESS||" + accessToken+"@|"+accessToken+"@";
                        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
                        mThreadSafer.callLuaGlobalFunctionWithString(mActivity, "OnSdkJavaCallLua", retStr);

                    } else {
                        Toast.makeText(mActivity, "获取登录票据失败", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Log.e("Sdk360Implement", "onsdkLoginFinished exception", e);
                }
            }
        });

        // luaFunc is called with an empty string right after the screen is started, without
        // waiting for the result. The result reaches Lua only through OnSdkJavaCallLua.
        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
        mThreadSafer.callLuaFunctionWithString(mActivity, luaFunc, "");
    }

    @Override
    public void sdkLogout(int luaFunc) {
        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
        mThreadSafer.releaseLuaFunction(mActivity, luaFunc);

    }

    @Override
    public void sdkPay(int luaFunc, String params) {
        Log.i("sdkPay", "sdkPay called");
        // Any field count other than six does nothing: no screen opens, and luaFunc is neither
        // called nor released here.
        String[] arryParams = params.split("\\|");
        //order|access_token|qihoo_user_id|yuanbao|playername|playerid
        if (arryParams.length == 6) {
            //时间戳，拼接到订单号后面
            String orderTime = String.valueOf(new Date().getTime()).substring(0, 13);
            // orderTime is the millisecond clock cut to its first 13 digits. Order A100 with clock
            // value T gives A100T as app_order_id and Config.orderId, while app_ext_1 keeps plain
            // A100.
            String order = arryParams[0];
            String token = arryParams[1];
            String userid = arryParams[2];
            String yuanbao = arryParams[3];
            // yuanbao must be a decimal integer, or parseInt throws NumberFormatException out of
            // sdkPay. For 60 the amount is 60, the product name 60元宝 and the product id 60.
            int amount = Integer.parseInt(yuanbao);
            String productName = yuanbao + "元宝";
            String notify = "http://callback.example:8080/payment/callback/qihoo";
            String appName = "霸刀战神";
            String playername = arryParams[4];
            String playerid = arryParams[5];
            Config.orderId = order + orderTime;
            Bundle bundle = new Bundle();
            // 界面相关参数，360SDK界面是否以横屏显示。
            bundle.putBoolean("screen_orientation", true);
            bundle.putString("access_token", token);
            bundle.putString("qihoo_user_id", userid);//360用户id
            bundle.putString("amount", String.valueOf(amount));
            bundle.putString("product_name", productName);//产品名称
            bundle.putString("product_id", yuanbao);//产品ID
            bundle.putString("notify_uri", notify);// 应用服务器回调接口
            bundle.putString("app_name", appName);//应用名称
            bundle.putString("app_user_name", playername);//应用内用户名
            bundle.putString("app_user_id", playerid);//应用内用户id
            bundle.putString("app_order_id", order + orderTime);// 应用订单ID
            bundle.putString("app_ext_1", order);// 应用扩张参数
            Intent intent = new Intent(mActivity, ContainerActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("function_code", 1025);

            Matrix.invokeActivity(mActivity, intent,
                    new IDispatcherCallback() {

                        @Override
                        public void onFinished(String data) {
                            try {
                                JSONObject joRes = new JSONObject(data);
                                int errorcode = joRes.optInt("error_code", -1);
                                String errormsg = joRes.optString("error_msg");
                                // error_code defaults to -1 when absent, so only an explicit 0
                                // sends SDK_PAY_SUCCESS||A100T to Lua. Every outcome then toasts
                                // error_msg, which is empty when absent.
                                switch (errorcode) {
                                    case 0:
                                        // 支付成功
                                        String retStr = "SDK_PAY_SUCCESS||" + order + orderTime;
                                        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
                                        mThreadSafer.callLuaGlobalFunctionWithString(mActivity, "OnSdkJavaCallLua", retStr);
                                        break;
                                    default:
                                        break;
                                }
                                Toast.makeText(mActivity, errormsg, Toast.LENGTH_LONG)
                                        .show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // As in sdkLogin, luaFunc is called at once with an empty string, before any payment
            // result.
            XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
            mThreadSafer.callLuaFunctionWithString(mActivity, luaFunc, "");


        }

    }

    @Override
    public void sdkExit(int luaFunc) {
        // 退出的时候无需获取luafunction
        Intent quitIntent = new Intent(mActivity, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 2050);
        quitIntent.putExtras(bundle);
        Matrix.invokeActivity(mActivity, quitIntent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try {
                    JSONObject joRes = new JSONObject(data);
                    int which = joRes.optInt("which", -1);
                    String label = joRes.optString("label");
                    // A which value of 2 ends the game. It sends an exitServer stat only when a
                    // role was recorded, then finishes the activity and kills the process. Any
                    // other value only toasts the label.
                    switch (which) {
                        case 2:
                            // isenter becomes true on any sdkMiscellany call. mParams holds
                            // zoneid|zonename|roleid|rolename|rolelevel from the last call whose
                            // field count matched, and stays null until one does.
                            if (isenter && mParams != null) {
                                String[] arryParams = mParams.split("\\|");
                                // mParams was built from parsed ints, so these calls read back the
                                // same numbers.
                                int zoneid = Integer.valueOf(arryParams[0]);
                                String zonename = arryParams[1];
                                String roleid = arryParams[2];
                                String rolename = arryParams[3];
                                int rolelevel = Integer.valueOf(arryParams[4]);

                                HashMap eventParams = new HashMap();

                                eventParams.put("zoneid", zoneid);
                                eventParams.put("zonename", zonename);
                                eventParams.put("roleid", roleid);
                                eventParams.put("rolename", rolename);
                                eventParams.put("rolelevel", rolelevel);
                                // Fields not taken from mParams get fixed fillers of 0 or 无, the
                                // same ones sdkMiscellany uses.
                                eventParams.put("professionid", 0);
                                eventParams.put("profession", "无");
                                eventParams.put("gender", "无");
                                eventParams.put("power", 0);
                                eventParams.put("vip", 0);
                                eventParams.put("partyid", 0);
                                eventParams.put("partyname", "无");
                                eventParams.put("partyroleid", 0);
                                eventParams.put("partyrolename", "无");
                                eventParams.put("friendlist", "无");
                                eventParams.put("type", "exitServer");
                                Matrix.statEventInfo(mActivity, eventParams);
                            }
                            mActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(mActivity, label, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("Sdk360Implement", "sdkExitFinished exception", e);
                }
            }
        });

    }

    @Override
    public void sdkMiscellany(int luaFunc, String params) {
        // Set before the field count is checked, so it becomes true even when no branch below
        // matches; sdkExit then sends no exitServer stat until mParams is set.
        isenter = true;
        // The layout is chosen by field count alone. In each layout the last five fields are zone
        // id, zone name, role id, role name and level, after 0 to 3 skipped leading fields: 5
        // gives enterServer, 6 createRole, 7 levelUp and 8 exitServer. Other counts send nothing.
        // split drops trailing empty strings, so an empty last field lowers the count.
        String[] arryParams = params.split("\\|");
        if (arryParams.length == 7) {
            // Zone id and level must be integers, or valueOf throws NumberFormatException to the
            // caller after isenter is set, and luaFunc is then not released.
            int zoneid = Integer.valueOf(arryParams[2]);
            String zonename = arryParams[3];
            String roleid = arryParams[4];
            String rolename = arryParams[5];
            int rolelevel = Integer.valueOf(arryParams[6]);

            Log.i("TAG", "--------------------zoneid:" + zoneid + "  zonename:" + zonename + "  roleid:" + roleid
                    + "  rolename:" + rolename + "  rolelevel:" + rolelevel);

            // mParams is rebuilt from the parsed values, so leading zeros are dropped: a level of
            // 012 is stored as 12.
            mParams = zoneid + "|" + zonename + "|" + roleid + "|" + rolename + "|" + rolelevel;
            HashMap eventParams = new HashMap();

            eventParams.put("zoneid", zoneid);
            eventParams.put("zonename", zonename);
            eventParams.put("roleid", roleid);
            eventParams.put("rolename", rolename);
            eventParams.put("rolelevel", rolelevel);
            eventParams.put("professionid", 0);
            eventParams.put("profession", "无");
            eventParams.put("gender", "无");
            eventParams.put("power", 0);
            eventParams.put("vip", 0);
            eventParams.put("partyid", 0);
            eventParams.put("partyname", "无");
            eventParams.put("partyroleid", 0);
            eventParams.put("partyrolename", "无");
            eventParams.put("friendlist", "无");
            eventParams.put("type", "levelUp");
            Matrix.statEventInfo(mActivity, eventParams);
        }

        // With six fields the first is skipped, so x|9|S9|r1|Hero|12 reports createRole for zone
        // 9, role r1, level 12.
        if (arryParams.length == 6) {

            int zoneid = Integer.valueOf(arryParams[1]);
            String zonename = arryParams[2];
            String roleid = arryParams[3];
            String rolename = arryParams[4];
            int rolelevel = Integer.valueOf(arryParams[5]);

            mParams = zoneid + "|" + zonename + "|" + roleid + "|" + rolename + "|" + rolelevel;
            HashMap eventParams = new HashMap();

            eventParams.put("zoneid", zoneid);
            eventParams.put("zonename", zonename);
            eventParams.put("roleid", roleid);
            eventParams.put("rolename", rolename);
            eventParams.put("rolelevel", rolelevel);
            eventParams.put("professionid", 0);
            eventParams.put("profession", "无");
            eventParams.put("gender", "无");
            eventParams.put("power", 0);
            eventParams.put("vip", 0);
            eventParams.put("partyid", 0);
            eventParams.put("partyname", "无");
            eventParams.put("partyroleid", 0);
            eventParams.put("partyrolename", "无");
            eventParams.put("friendlist", "无");
            eventParams.put("type", "createRole");
            Matrix.statEventInfo(mActivity, eventParams);
        }
        // Five fields start at index 0, and this is the enterServer report.
        if (arryParams.length == 5) {
            int zoneid = Integer.valueOf(arryParams[0]);
            String zonename = arryParams[1];
            String roleid = arryParams[2];
            String rolename = arryParams[3];
            int rolelevel = Integer.valueOf(arryParams[4]);

            mParams = zoneid + "|" + zonename + "|" + roleid + "|" + rolename + "|" + rolelevel;
            HashMap eventParams = new HashMap();

            eventParams.put("zoneid", zoneid);
            eventParams.put("zonename", zonename);
            eventParams.put("roleid", roleid);
            eventParams.put("rolename", rolename);
            eventParams.put("rolelevel", rolelevel);
            eventParams.put("professionid", 0);
            eventParams.put("profession", "无");
            eventParams.put("gender", "无");
            eventParams.put("power", 0);
            eventParams.put("vip", 0);
            eventParams.put("partyid", 0);
            eventParams.put("partyname", "无");
            eventParams.put("partyroleid", 0);
            eventParams.put("partyrolename", "无");
            eventParams.put("friendlist", "无");
            eventParams.put("type", "enterServer");
            Matrix.statEventInfo(mActivity, eventParams);
        }

        // Eight fields send their own exitServer stat here, separate from the one sdkExit sends
        // from mParams.
        if (arryParams.length == 8) {
            int zoneid = Integer.valueOf(arryParams[3]);
            String zonename = arryParams[4];
            String roleid = arryParams[5];
            String rolename = arryParams[6];
            int rolelevel = Integer.valueOf(arryParams[7]);

            Log.i("TAG", "--------------------zoneid:" + zoneid + "  zonename:" + zonename + "  roleid:" + roleid
                    + "  rolename:" + rolename + "  rolelevel:" + rolelevel);

            mParams = zoneid + "|" + zonename + "|" + roleid + "|" + rolename + "|" + rolelevel;
            HashMap eventParams = new HashMap();

            eventParams.put("zoneid", zoneid);
            eventParams.put("zonename", zonename);
            eventParams.put("roleid", roleid);
            eventParams.put("rolename", rolename);
            eventParams.put("rolelevel", rolelevel);
            eventParams.put("professionid", 0);
            eventParams.put("profession", "无");
            eventParams.put("gender", "无");
            eventParams.put("power", 0);
            eventParams.put("vip", 0);
            eventParams.put("partyid", 0);
            eventParams.put("partyname", "无");
            eventParams.put("partyroleid", 0);
            eventParams.put("partyrolename", "无");
            eventParams.put("friendlist", "无");
            eventParams.put("type", "exitServer");
            Matrix.statEventInfo(mActivity, eventParams);
        }
        // luaFunc is released without being called, whether or not a layout matched.
        XFLuaJavaThreadSafer mThreadSafer = XFLuaJavaThreadSafer.getInstance();
        mThreadSafer.releaseLuaFunction(mActivity, luaFunc);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to Matrix unchanged, with the stored Activity.
        Matrix.onActivityResult(mActivity, requestCode, resultCode, data);
    }


}
