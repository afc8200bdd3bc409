package com.seltarel.light2345;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.web.js.bridge.JsBridgeWebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start command (./start): runs the app under Robolectric from its launcher activity as the
 * Android host would, with time passing as on a device, and does the host's part for the user from
 * the commands read on standard input, one a line:
 * <pre>
 *   click ID           click the view with that id name, or the one that shows that text
 *   type ID TEXT       put the text into that view
 *   back               press back
 *   show               show the screen again
 *   wait [MS]          let time pass (1000 ms if not given)
 *   open URI           open a link, as another app would
 *   start ACTIVITY [NAME=VALUE ...]   start an activity (".main.MainActivity") with extras, as a
 *                      notification does (true/false and whole numbers are passed as such)
 *   install PACKAGE [VERSIONCODE]     install an app on the device (its PACKAGE_ADDED broadcast goes out)
 *   picture FILE       put a picture file of this machine into the device's pictures (its media store)
 *   pick FILE          put it there and answer the device's gallery, opened by the app, with it
 *   feedback PASSID    open the feedback SDK as its README example calls it (FeedbackExample), for PASSID
 *   netinfo URL HTTPCODE  report a failed request to the statistics SDK as its README example does (NetInfoExample)
 *   broadcast ACTION   the system sends that broadcast (android.intent.action.BOOT_COMPLETED,
 *                      android.net.conn.CONNECTIVITY_CHANGE) to the app's receivers
 *   jump MS            the device's clock moves that far ahead at once; then the app's alarms that fell
 *                      due meanwhile go off
 *   js METHOD [PARAMS] the shown web page calls the app through its bridge ({"method","params"}), as its
 *                      script would; the page's part, since no page script runs here
 *   download URL [MIME]  the shown web page offers that file, as a link on it would
 *   pull ID            drag that view down with a finger (pull to refresh)
 *   crash              crash the app, as the device's "am crash" does
 * </pre>
 * An activity of the app started for a result gives it to the activity that asked when it finishes.
 * An exception that the app lets out goes to its uncaught-exception handler and closes its screens,
 * as on a device; "start .launch.LaunchActivity" starts it again. Only a command the start command
 * itself cannot do (no such view, a missing word) gets "!". The services the app starts are created
 * and started, and destroyed once they stop themselves. A click on a disabled view does nothing; an
 * activity's dialogs are shown only while it is, and go when it is closed.
 * The device has a SIM ready and the app holds the phone-state permission, as on a phone with a SIM.
 * Its clock is the time of this machine at the start, and passes as it does unless made to jump; the
 * statistics SDK's receiver (com.pelvivia.service, which Robolectric instruments here) reads it.
 * It shows each screen reached and the screen after each command: the activity, the dialogs and
 * toasts shown, and the id, type and text of each view shown. It ends at the end of the input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.pelvivia.service")
public class AppHost {
    private static final String END = "\u0000";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The services running, with the id of their last start. */
    private final Map<ServiceController<? extends Service>, Integer> services = new LinkedHashMap<>();
    private int startId;
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private long clock = System.nanoTime();
    private Activity shown;
    private boolean showNext = true;
    private int toastsShown;
    private String pageScript;
    /** The activity waiting for a picture from an app of the device (gallery, camera), and what it asked. */
    private Activity picking;
    private Intent pickRequest;
    /** The activities of the app started for a result, and the activity each result goes to when it finishes. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            input.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows this machine's time
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // a phone with a SIM ready
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setSubscriberId("460001234567890");
        ResolveInfo gallery = new ResolveInfo(); // the device's gallery, answered with "pick FILE"
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.GalleryActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES"); // the user lets the app see the pictures
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        passTime();
        for (String line; !END.equals(line = input.poll(50, TimeUnit.MILLISECONDS)); ) {
            if (line != null && !line.isEmpty()) {
                System.out.println("> " + line);
                showNext = true;
                try {
                    act(line.split(" +", 3));
                } catch (Exception e) {
                    if (complaint(e)) {
                        System.out.println("! " + e.getMessage());
                    } else {
                        crash(e);
                    }
                }
            }
            passTime();
        }
    }

    private void act(String[] word) throws Exception {
        switch (word[0]) {
            case "click":
                View clicked = find(word[1]);
                while (!clicked.isClickable() && clicked.getParent() instanceof View) {
                    clicked = (View) clicked.getParent(); // a row shown by its text: its clickable holder
                }
                if (clicked.isEnabled()) {
                    clicked.performClick();
                }
                break;
            case "type":
                ((TextView) find(word[1])).setText(word.length > 2 ? word[2] : "");
                break;
            case "back":
                List<Dialog> dialogs = dialogs();
                if (!dialogs.isEmpty()) {
                    dialogs.get(dialogs.size() - 1).onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().get().onBackPressed();
                }
                break;
            case "show":
                break;
            case "wait":
                long end = System.nanoTime() + 1_000_000L * (word.length > 1 ? Long.parseLong(word[1]) : 1000);
                while (System.nanoTime() < end) {
                    Thread.sleep(20);
                    passTime();
                }
                break;
            case "open":
                app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(word[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "start":
                Intent intent = new Intent().setClassName(app, word[1].startsWith(".") ? app.getPackageName() + word[1] : word[1]);
                for (String extra : word.length > 2 ? word[2].split(" +(?=\\w+=)") : new String[0]) {
                    String name = extra.substring(0, extra.indexOf('=')), value = extra.substring(name.length() + 1);
                    if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(name, Boolean.parseBoolean(value));
                    } else if (value.matches("-?\\d{1,9}")) {
                        intent.putExtra(name, Integer.parseInt(value));
                    } else {
                        intent.putExtra(name, value);
                    }
                }
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = word[1];
                info.versionCode = word.length > 2 ? Integer.parseInt(word[2]) : 1;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = word[1];
                shadowOf(app.getPackageManager()).installPackage(info);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + word[1])));
                break;
            case "pick":
                if (picking == null) {
                    throw new IllegalArgumentException("no picture was asked for");
                }
                shadowOf(picking).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(picture(word[1])));
                picking = null;
                break;
            case "picture":
                picture(word[1]);
                break;
            case "feedback":
                FeedbackExample.open(app, word[1]);
                break;
            case "netinfo":
                NetInfoExample.report(app, word[1], word[2]);
                break;
            case "broadcast":
                app.sendBroadcast(new Intent(word[1]));
                break;
            case "jump":
                jump(Long.parseLong(word[1]));
                break;
            case "crash":
                crash(new IllegalStateException("crash forced by the host"));
                break;
            case "js":
                JSONObject call = new JSONObject();
                call.put("method", word[1]);
                call.put("params", word.length > 2 ? word[2] : "{}");
                ((JsBridgeWebView.Native) shadowOf(page()).getJavascriptInterface(JsBridgeWebView.INTERFACE_NAME))
                        .send("jsCallJavaAllInOne", call.toJSONString(), "host");
                break;
            case "download":
                JsBridgeWebView page = page();
                shadowOf(page).getDownloadListener().onDownloadStart(word[1], page.getSettings().getUserAgentString(), null,
                        word.length > 2 ? word[2] : null, -1);
                break;
            case "pull":
                pull(find(word[1]));
                break;
            default:
                System.out.println("? commands: click ID, type ID TEXT, back, show, wait [MS], open URI, "
                        + "start ACTIVITY [NAME=VALUE ...], install PACKAGE [VERSIONCODE], picture FILE, pick FILE, "
                        + "feedback PASSID, netinfo URL HTTPCODE, broadcast ACTION, jump MS, js METHOD [PARAMS], "
                        + "download URL [MIME], pull ID, crash");
        }
    }

    /** True for an exception of the start command's own code (a command it cannot do), not one the app let out. */
    private static boolean complaint(Exception e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (!frame.getClassName().startsWith("java.") && !frame.getClassName().startsWith("jdk.")) {
                return frame.getClassName().equals(AppHost.class.getName());
            }
        }
        return false;
    }

    private JsBridgeWebView page() {
        JsBridgeWebView page = stack.isEmpty() ? null : find(top().get().getWindow().getDecorView(), JsBridgeWebView.class);
        if (page == null) {
            throw new IllegalArgumentException("no web page shown");
        }
        return page;
    }

    /** Moves the device's clock ahead by that length at once; then the alarms that fell due meanwhile go off. */
    private void jump(long length) {
        long now = ShadowSystem.currentTimeMillis() + length;
        SystemClock.setCurrentTimeMillis(now);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.peekNextScheduledAlarm()) != null && alarm.triggerAtTime <= now; ) {
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger drags the view down by half the screen, from near its top. */
    private void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 10f;
        float distance = view.getResources().getDisplayMetrics().heightPixels / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16L * step, action, x, y + distance * Math.min(step, 10) / 10, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Copies the file into the device's pictures and adds it to the media store, as a camera does; its content Uri. */
    private Uri picture(String path) throws IOException {
        File file = new File(path), pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + path);
        }
        pictures.mkdirs();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, Files.copy(file.toPath(), new File(pictures, file.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING).toString());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper up to now, then follows the activities started and finished meanwhile. */
    private void passTime() {
        long now = System.nanoTime();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        } catch (RuntimeException e) {
            crash(e);
        }
        clock = now;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            launch(intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        services.entrySet().removeIf(service -> {
            ShadowService shadow = shadowOf(service.getKey().get());
            boolean stopped = shadow.isStoppedBySelf() && (shadow.getStopSelfId() <= 0 || shadow.getStopSelfId() == service.getValue());
            if (stopped) {
                service.getKey().destroy();
            }
            return stopped;
        });
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : top();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (controller == top) {
                    controller.pause().stop();
                }
                Activity done = controller.get(), asking = resultTo.remove(done);
                if (asking != null) {
                    shadowOf(asking).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                controller.destroy();
            }
        }
        if (top != null && !stack.isEmpty() && top() != top) {
            top().restart().resume();
        }
        if (showNext || (stack.isEmpty() ? null : top().get()) != shown) {
            show();
        }
    }

    /** What the device does with an exception the app lets out: the app's handler records it, its screens close. */
    private void crash(Throwable e) {
        e.printStackTrace();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        for (ActivityController<? extends Activity> controller : stack) {
            controller.get().finish();
        }
    }

    /** Starts the activity as the host would, minding CLEAR_TASK, CLEAR_TOP and the launch mode. */
    private void launch(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        Activity asking = stack.isEmpty() ? null : top().get();
        ShadowActivity.IntentForResult forResult = asking == null ? null : shadowOf(asking).getNextStartedActivityForResult();
        asking = forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent) ? asking : null;
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
            System.out.println("(no activity of the app takes " + intent + ")");
            if (asking != null) {
                picking = asking;
                pickRequest = forResult.intent;
            }
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(info.name)) {
                at = i;
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        } else if (at >= 0 && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            for (int i = at + 1; i < stack.size(); i++) {
                stack.get(i).get().finish();
            }
            stack.get(at).newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        try {
            stack.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
            if (asking != null) {
                resultTo.put(top().get(), asking);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the service if it is not running, then starts it with the intent, as the host would. */
    private void startService(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null || !app.getPackageName().equals(resolved.serviceInfo.packageName)) {
            System.out.println("(no service of the app takes " + intent + ")");
            return;
        }
        ServiceController<? extends Service> started = null;
        for (ServiceController<? extends Service> running : services.keySet()) {
            if (running.get().getClass().getName().equals(resolved.serviceInfo.name)) {
                started = running;
            }
        }
        try {
            if (started == null) {
                started = Robolectric.buildService(Class.forName(resolved.serviceInfo.name).asSubclass(Service.class), intent).create();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        services.put(started, ++startId);
        started.withIntent(intent).startCommand(0, startId);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (!(owner instanceof Activity) || !stack.isEmpty() && owner == top().get())) {
                dialogs.add(dialog); // an activity's dialogs show with it, and go when it is closed
            }
        }
        return dialogs;
    }

    /** The view shown with that id name, looked for in the dialogs first, the last shown first. */
    private View find(String idName) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(0, popup().getContentView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().get().getWindow().getDecorView());
        }
        for (View root : roots) {
            View view = find(root, idName);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view shown with id " + idName);
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private <T extends View> T find(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String idName) {
        if (!view.isShown()) {
            return null;
        }
        if (idName.equals(idName(view)) || view instanceof TextView && idName.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show() {
        showNext = false;
        shown = stack.isEmpty() ? null : top().get();
        System.out.println("== " + (shown == null ? "(no activity: the app is closed)" : shown.getClass().getSimpleName()));
        if (shown != null) {
            list(shown.getWindow().getDecorView());
        }
        for (Dialog dialog : dialogs()) {
            System.out.println("-- dialog " + dialog.getClass().getSimpleName());
            list(dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            System.out.println("-- popup");
            list(popup().getContentView());
        }
        JsBridgeWebView page = shown == null ? null : find(shown.getWindow().getDecorView(), JsBridgeWebView.class);
        String script = page == null ? null : shadowOf(page).getLastEvaluatedJavascript();
        if (script != null && !script.equals(pageScript)) {
            System.out.println("-- page script " + script);
        }
        pageScript = script;
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("-- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** Lists the views shown that have an id and can be clicked or show something, or show text. */
    private void list(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null && (text != null || view.isClickable() || view instanceof ImageView) || text != null && text.length() > 0) {
            StringBuilder line = new StringBuilder("  ").append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null) {
                line.append(" \"").append(text).append('"');
                if (text.length() == 0 && ((TextView) view).getHint() != null) {
                    line.append(" hint \"").append(((TextView) view).getHint()).append('"');
                }
            }
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
            }
            if (view.isSelected()) {
                line.append(" selected");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The id's name, for ids of the app and its libraries (not the framework's). */
    private String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || id >>> 24 != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
