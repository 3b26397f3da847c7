/*
 * Runs as a Robolectric test that calls the native channel handlers the way Dart would, one line
 * of the calls file at a time. Each line is split into channel, method and JSON arguments, and
 * toJava turns the JSON into plain maps and lists. The call goes through the engine's messenger
 * with a Result that stores its outcome in a one-slot array. The test then idles the main looper
 * until that slot is filled or three minutes pass, and prints the reply through format.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.peekpilj.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Dart side's part and no more: starts MainActivity, then sends each call of the file
 * named by -Dcalls (one a line: "<channel> <method> <JSON arguments>") to the handler registered on
 * that channel, waits on the main looper for the reply and prints it. Calls the native side makes
 * to the Dart side are printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideExample {

    @Test
    public void run() throws Exception {
        // Without -Dcalls the test prints a hint and returns, so it passes without starting the
        // activity.
        String file = System.getProperty("calls");
        if (file == null) {
            System.out.println("give the calls file with -Dcalls=<file>");
            return;
        }
        // setup() takes the activity through creation, which runs
        // MainActivity.configureFlutterEngine, so every channel handler is registered before the
        // first call is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor.DefaultBinaryMessenger messenger = activity.getFlutterEngine().dartExecutor.binaryMessenger;
        // Calls the handlers make toward Dart arrive here and are only printed; nothing answers
        // them.
        messenger.dartSide = (channel, call, callback) ->
                System.out.println("invokeMethod: " + channel + " " + call.method + " " + format(call.arguments));

        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are comments in the calls file.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of 3 keeps any spaces inside the JSON: "com.belrario/jar searchContent
            // {\"keyword\": \"a b\"}" splits into the channel, the method and the whole JSON text.
            // A line of one word has no parts[1] and throws ArrayIndexOutOfBoundsException.
            String[] parts = line.split("\\s+", 3);
            // The JSON must be an object. With no third part the handler gets an empty map, so
            // every call.argument lookup returns null.
            Object arguments = parts.length > 2 ? toJava(new JSONObject(parts[2])) : new HashMap<String, Object>();
            System.out.println("> " + line);
            // A one-element array lets the anonymous Result hand its reply to the polling loop
            // below, since it can only capture effectively final locals.
            String[] reply = new String[1];
            messenger.send(parts[0], new MethodCall(parts[1], arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply[0] = "success: " + format(result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply[0] = "error: " + errorCode + " " + errorMessage;
                }

                @Override
                public void notImplemented() {
                    reply[0] = "notImplemented";
                }
            });
            // 180_000 ms gives each call up to three minutes to answer.
            long deadline = System.currentTimeMillis() + 180_000;
            while (reply[0] == null && System.currentTimeMillis() < deadline) {
                // Handlers that answer from worker threads post the reply to the main looper, and
                // under Robolectric those posts run only when the looper is idled here. The 10 ms
                // sleep gives the workers time to finish.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // After a timeout the loop still goes on to the next line.
            System.out.println(reply[0] == null ? "no reply" : reply[0]);
        }
    }

    /**
     * Maps and collections print as JSON text through JSONObject.wrap. Anything else prints
     * through String.valueOf, so null prints as "null".
     */
    static String format(Object value) {
        if (value instanceof Map || value instanceof Collection) {
            return JSONObject.wrap(value).toString();
        }
        return String.valueOf(value);
    }

    /**
     * Recursively turns parsed JSON into HashMap, ArrayList and plain values, and JSONObject.NULL
     * becomes null. For example, {"ids":["1","2"],"x":null} becomes a map with ids=[1, 2] and
     * x=null.
     */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
