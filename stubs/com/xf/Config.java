// Stand-in for the game framework's (com.xf) Config: only the field the plug-ins share.
package com.xf;

public class Config {
    public static String orderId;
}
