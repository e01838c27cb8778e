/*
 * Builds comma-separated game-event log lines from pipe-delimited parameter strings and posts each
 * one to a logging endpoint on a background thread. Each event method splits its input on '|',
 * reads fields by position, stamps the local time as yyyy-MM-dd HH:mm:ss, adds appkey and the
 * fixed cid, then hands the line to uploadInfo. The payment events also read Config.orderId, so
 * they carry the current order only if the pay flow has set it beforehand. The activity lifecycle
 * callbacks do nothing.
 */
package com.calmero;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.xf.Config;
import com.xf.Plugins.tacking.XFTrackingDelegate;
import com.xf.common.network.XFNetwork;
import com.xf.luaJava.systeminfo.XFSystemInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HedeTrackImplement implements XFTrackingDelegate {

    /**
     * Both values go into every log line, appkey right after the date and cid right after the
     * server id.
     */
    private String appkey = "YOUR_APP_KEY";
    private String cid = "23";

    @Override
    public void onCreate(Context ctx) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    // Little-endian byte order
    private byte[] int2Bytes(int value){
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 0) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[3] = (byte) ((value >> 24) & 0xFF);
        return src;
    }

    /**
     * Each call starts its own new thread, so callers return at once and uploads may finish in any
     * order. The line is URL-encoded as UTF-8 and sent as the log form field. Any failure,
     * including a network error, is only printed, so a lost line is not retried.
     */
    private void uploadInfo(String param)
    {
        Log.i("uploadInfo", param);
        final String strHost = "http://log.example:5555/GameStatsHttpLog/write.jsp?";

        new Thread(new Runnable(){

            @Override

            public void run() {

                try {
                    Log.i("uploadInfo", XFNetwork.HttpPostForRequestJson(strHost, "log=" + URLEncoder.encode(param, "UTF-8")).toString());
                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        }).start();
    }

    @Override
    public void onRegister(String params) {

    }

    @Override
    public void onLogin(String params) {
        // Fields are read by position, so fewer than six throws ArrayIndexOutOfBoundsException to
        // the caller, and extra ones are ignored. For 1.0|7|a1|p1|Hero|30 the line is
        // date,appkey,1.0,login,7,23,a1,a1,p1,Hero,30,model,devid, with aid written twice.
        String[] arryParams = params.split("\\|"); //{version}|{serverid}|{aid}|{puid}|{rolename}|{rolelevel}
        String version = arryParams[0]; //版本
        String sid = arryParams[1]; //{serverid}
        String aid = arryParams[2];
        String pid = arryParams[3];
        String name = arryParams[4];
        String lvl = arryParams[5];

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String model = Build.MODEL;
        XFSystemInfo.getIp();
        XFSystemInfo.getNetInfo();
        String devid = XFSystemInfo.getDeviceId();

        String str = String.format("%s,%s,%s,login,%s,%s,%s,%s,%s,%s,%s,%s,%s", date, appkey, version, sid, cid, aid, aid, pid, name, lvl, model, devid);
        uploadInfo(str);

    }

    @Override
    public void onCreateRole(String params) {
        String[] arryParams = params.split("\\|"); //{version}|{serverid}|{aid}|{puid}|{rolename}
        String version = arryParams[0]; //版本
        String sid = arryParams[1]; //{serverid}
        String aid = arryParams[2];
        String pid = arryParams[3];
        String name = arryParams[4];

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Role creation reads five fields and writes no level, model or device id.
        String str = String.format("%s,%s,%s,rolebuild,%s,%s,%s,%s,%s", date, appkey, version, sid, cid, aid, pid, name);
        uploadInfo(str);
    }

    @Override
    public void onPay(String params) {
        Log.i("SysInfo", "==onPay==");
        //{version}|{serverid}|{aid}|{puid}|{rolename}|{rolelevel}|{price}
        String[] arryParams = params.split("\\|");
        String version = arryParams[0]; //版本
        String sid = arryParams[1]; //{serverid}
        String aid = arryParams[2];
        String pid = arryParams[3];
        String name = arryParams[4];
        String lvl = arryParams[5];
        String price = arryParams[6];

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        Log.i("SysInfo", "Config.orderId:" + Config.orderId);
        // Level and price come before a literal 1 and the role name, and the line ends with
        // Config.orderId. sdkPay sets that value to the order id plus its timestamp.
        String str = String.format("%s,%s,%s,chargetry,%s,%s,%s,%s,%s,%s,1,%s,%s", date, appkey, version, sid,
                cid, aid, pid, lvl, price, name, Config.orderId);
        uploadInfo(str);
    }

    @Override
    public void onPaySuccess(String params) {
        //{version}|{serverid}|{aid}|{puid}|{rolename}|{rolelevel}|{price}
        String[] arryParams = params.split("\\|");
        String version = arryParams[0]; //版本
        String sid = arryParams[1]; //{serverid}
        String aid = arryParams[2];
        String pid = arryParams[3];
        String name = arryParams[4];
        String lvl = arryParams[5];
        String price = arryParams[6];

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Same layout as onPay, but tagged recharge instead of chargetry.
        String str = String.format("%s,%s,%s,recharge,%s,%s,%s,%s,%s,%s,1,%s,%s", date, appkey, version, sid,
                cid, aid, pid, lvl, price, name, Config.orderId);
        uploadInfo(str);
    }

    @Override
    public void onCustEvent(String params) {
        String[] arryParams = params.split("\\|"); //{version}|{serverid}|{aid}|{puid}|{rolename}|{rolelevel}
        String version = arryParams[0];
        String sid = arryParams[1]; //{serverid}
        String aid = arryParams[2];
        String pid = arryParams[3];
        String name = arryParams[4];
        String lvl = arryParams[5];

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Tagged logout. The trailing comma and space leave a blank last field, and no model or
        // device id is written.
        String str = String.format("%s,%s,%s,logout,%s,%s,%s,%s,%s,%s,%s, ", date, appkey, version,
                sid, cid, aid, aid, pid, name, lvl);
        uploadInfo(str);
    }
}
