/*
 * Checks that each tracking call of HedeTrackImplement turns its pipe-separated params into one
 * comma-separated row, which reaches a local stats log server that appends it to a temp file. The
 * server and file live for the whole class, and assertNextRow reads them in order through the
 * shared seen counter. Each test must therefore send exactly the rows it asserts, or none, or
 * later tests read the wrong line. The pay test also needs Sdk360Implement, because the pay rows
 * take their order id from Config.orderId.
 */
package com.calmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;
import com.xf.Config;
import com.xf.luaJava.systeminfo.XFSystemInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import statslog.StatsLogServer;

@RunWith(RobolectricTestRunner.class)
public class HedeTrackImplementTest {
    private static HttpServer server;
    private static Path rows;
    /**
     * Number of file lines already checked, across all tests of the class; it is the index of the
     * next row expected.
     */
    private static int seen;
    private Activity activity;
    private final HedeTrackImplement track = new HedeTrackImplement();

    @BeforeClass
    public static void startServer() throws Exception {
        rows = Files.createTempFile("rows", ".log");
        server = StatsLogServer.start(rows);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop(0);
        Files.delete(rows);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        track.onCreate(activity);
    }

    /** Waits a bounded time for the next row in the server's file and checks its columns after the date. */
    private static void assertNextRow(String... columns) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, because the row arrives by HTTP and
        // not within the tracking call.
        for (int i = 0; i < 200; i++) {
            List<String> lines = Files.readAllLines(rows);
            if (lines.size() > seen) {
                // The limit -1 keeps trailing empty columns, so a row ending in an empty column
                // still has the full column count.
                String[] row = lines.get(seen++).split(",", -1);
                // The first column is a timestamp of the form 2024-05-01 12:30:00 and is checked
                // only by pattern, since its value varies.
                assertTrue(row[0], row[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
                assertEquals(Arrays.asList(columns), Arrays.asList(row).subList(1, row.length));
                return;
            }
            Thread.sleep(50);
        }
        fail("no row reached the stats log server");
    }

    @Test
    public void loginRow() throws Exception {
        track.onLogin("1.0|7|a1|p1|Hero|12");
        // The six fields 1.0|7|a1|p1|Hero|12 give a1 twice and end with the device model and id;
        // 23 is not taken from the params.
        assertNextRow("YOUR_APP_KEY", "1.0", "login", "7", "23", "a1", "a1", "p1", "Hero", "12", Build.MODEL,
                XFSystemInfo.getDeviceId());
    }

    @Test
    public void createRoleRow() throws Exception {
        track.onCreateRole("1.0|7|a1|p1|Hero");
        assertNextRow("YOUR_APP_KEY", "1.0", "rolebuild", "7", "23", "a1", "p1", "Hero");
    }

    @Test
    public void payRowCarriesOrderThatSdkPaySet() throws Exception {
        Sdk360Implement sdk = new Sdk360Implement();
        sdk.onCreate(activity);
        // sdkPay stores the first field plus 13 digits in Config.orderId, for example B9 followed
        // by 13 digits, and onPay then reads that shared field.
        sdk.sdkPay(4, "B9|tok|u1|30|Hero|r1");
        assertTrue(Config.orderId.matches("B9\\d{13}"));
        track.onPay("1.0|7|a1|p1|Hero|12|30");
        assertNextRow("YOUR_APP_KEY", "1.0", "chargetry", "7", "23", "a1", "p1", "12", "30", "1", "Hero", Config.orderId);
    }

    @Test
    public void paySuccessRow() throws Exception {
        // The order id comes only from Config, not from the params, so the test sets it directly.
        Config.orderId = "C1";
        track.onPaySuccess("1.0|7|a1|p1|Hero|12|30");
        assertNextRow("YOUR_APP_KEY", "1.0", "recharge", "7", "23", "a1", "p1", "12", "30", "1", "Hero", "C1");
    }

    @Test
    public void custEventRowEndsWithBlankColumn() throws Exception {
        track.onCustEvent("1.0|7|a1|p1|Hero|12");
        // The last column holds a single space, not an empty string.
        assertNextRow("YOUR_APP_KEY", "1.0", "logout", "7", "23", "a1", "a1", "p1", "Hero", "12", " ");
    }

    @Test
    public void tooFewFieldsThrowsBeforeSending() {
        // Five fields are one too few for login, and six one too few for pay. Both throw before
        // any upload, so no uploadInfo log appears.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> track.onLogin("1.0|7|a1|p1|Hero"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> track.onPay("1.0|7|a1|p1|Hero|12"));
        assertTrue(ShadowLog.getLogsForTag("uploadInfo").isEmpty());
    }
}
