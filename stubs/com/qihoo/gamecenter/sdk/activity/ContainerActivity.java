// Stand-in for the 360 game SDK's screen host: an empty Activity that the plug-in's intents name.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
