package com.calmero;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example host: it does the game framework's part and no more. It builds a plain Activity,
 * creates both plug-ins and calls their onCreate with it, then plays a session file, one Lua call a
 * line: {@code <method> [luaFunc] [params]}; {@code switchAccount} plays the user's tap in the SDK.
 * Run: {@code mvn -B test -Dtest=HostExample -Dsession=FILE}
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk360Implement sdk = new Sdk360Implement();
        HedeTrackImplement track = new HedeTrackImplement();
        sdk.onCreate(activity);
        track.onCreate(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session")))) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            int toasts = ShadowToast.shownToastCount();
            try {
                if (words[0].equals("switchAccount")) {
                    Matrix.tapSwitchAccount();
                } else {
                    call(words[0], words.length > 1 ? words[1] : "", sdk, track);
                }
            } catch (InvocationTargetException e) {
                System.out.println("threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("threw " + e);
            }
            // The tracking posts run on threads of their own: let them finish, a bounded time.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !thread.isDaemon()) {
                    thread.join(5000);
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    /** Calls the method of that name on each delegate that has it, its words turned into arguments. */
    private static void call(String name, String rest, Object... delegates) throws Exception {
        boolean found = false;
        for (Object delegate : delegates) {
            for (Method method : delegate.getClass().getMethods()) {
                if (!method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", types.length);
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = i < words.length ? words[i] : "";
                    if (types[i] == int.class) {
                        args[i] = word.isEmpty() ? 0 : Integer.parseInt(word);
                    } else {
                        args[i] = types[i] == Intent.class ? new Intent() : word;
                    }
                }
                method.invoke(delegate, args);
                found = true;
            }
        }
        if (!found) {
            throw new NoSuchMethodException(name);
        }
    }
}
