package org.cocos2dx.javascript;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric from its manifest, starts the stand-in server, then plays the JS side
 * from a file of lines (system property launcher.file). Each line is a JSON command for JSBridgeUtil.JSInterface or
 * "Class.method argument" for a public static bridge method; ${server} stands for the stand-in server's URL.
 * Prints every hy.nativeCallback the engine stand-in receives. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String[] PACKAGES = {"", "ADBox.", "Alritra.", "AppsFlyer.", "MTA.", "UMeng."};

    @Test
    public void run() throws Exception {
        AppHarness app = AppHarness.start();
        String file = System.getProperty("launcher.file");
        System.out.println("server " + app.server.baseUrl() + ", playing " + file);
        int printed = 0;
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                line = line.trim().replace("${server}", app.server.baseUrl());
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.startsWith("{")) {
                    JSBridgeUtil.JSInterface(line);
                } else {
                    call(line);
                }
                AppHarness.settle(1500);
                List<String> scripts = AppHarness.scripts();
                for (; printed < scripts.size(); printed++) {
                    System.out.println("  " + scripts.get(printed));
                }
            }
        } finally {
            app.stop();
        }
    }

    private static void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        String argument = space < 0 ? "" : line.substring(space + 1);
        int dot = target.lastIndexOf('.');
        String methodName = target.substring(dot + 1);
        for (String pkg : PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName("org.cocos2dx.javascript." + pkg + target.substring(0, dot));
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() <= 1) {
                    Object result = method.getParameterCount() == 0 ? method.invoke(null)
                            : method.invoke(null, method.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(argument) : argument);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returned " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("  no such public static bridge method: " + target);
    }
}
