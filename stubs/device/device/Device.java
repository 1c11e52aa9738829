package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device stand-in: the part of a phone that Robolectric doesn't play. It starts the backend
 * stand-in, points the app's base-URL setting at it, launches the manifest's launcher activity and
 * runs what the app starts: activities (with the task's stack that a start's CLEAR_TOP, SINGLE_TOP
 * and CLEAR_TASK flags leave), IntentServices, enqueued JobIntentServices and AsyncTasks
 * (their own code, on a worker thread), and bound services (real binders, Robolectric's
 * robolectric.bindRealServices), idling the main looper and waiting for HTTP calls in flight so
 * that broadcasts and callbacks arrive. It plays the push service's part too (pushToken).
 * main() runs it as the app's start, reading commands from standard input; tests drive the same
 * class from their own Robolectric session.
 */
public class Device {

    private final Application app;
    private final Backend backend;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** For each activity of the stack, the request code it was started for (-1: no result wanted). */
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The waits that pass after each command, as a phone's user takes a few seconds over each step. */
    private static final long STEP_MS = 5000;

    private Device() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // the device stands in Austin, so its clock shows that place's time
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        app = RuntimeEnvironment.getApplication();
        // A new session is a new app process: no receivers, bound services or sign-in left from an
        // earlier one (Robolectric keeps the classes' static state), so the app starts again.
        for (Field single : new Field[] {LocalBroadcastManager.class.getDeclaredField("mInstance"),
                ServiceConnectionsHolder.class.getDeclaredField("instance"), OrderManager.class.getDeclaredField("orderManagerInstance"),
                ErrorMessageDb.class.getDeclaredField("errorMessageDb"), DatabaseHelper.class.getDeclaredField("dbHelper")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        OrdersTabActivity.SELECTED_TAB_ID = OrdersTabActivity.TAB_ID_PICKUP;
        Constructor<SDKContext> fresh = SDKContext.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        SDKContext context = fresh.newInstance();
        for (Field field : SDKContext.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(SDKContext.getContextInstance(), field.get(context));
            }
        }
        app.onCreate();
        // AsyncTasks run their background part on a worker thread that the device waits for.
        ShadowPausedAsyncTask.overrideExecutor(task -> onWorker(task::run));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-stand-in");
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // as on a phone, unbinding a service doesn't call its connection's onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        backend = Backend.start();
        app.getSharedPreferences(DraviviaAplication.PREFERENCES, 0).edit()
                .putString(DraviviaAplication.PREF_BASE_URL, backend.url()).commit();
    }

    /** Starts the backend and sets the app up for it; call it inside a Robolectric session. */
    public static Device boot() throws Exception {
        return new Device();
    }

    public Backend backend() {
        return backend;
    }

    /** Binds a bound service the way the app does, and returns the service once it is connected. */
    public <S> S bind(Class<S> type) {
        Object[] bound = new Object[1];
        app.bindService(new Intent(app, type), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    bound[0] = binder.getClass().getMethod("getService").invoke(binder);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        pump();
        return type.cast(bound[0]);
    }

    /** Launches the manifest's launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return launch(intent);
    }

    public Activity launch(Intent intent) {
        start(intent, -1);
        pump();
        return current();
    }

    /** Turns the device: the current screen is built again from its saved state, as on a rotation. */
    public void rotate() {
        activities.get(activities.size() - 1).recreate();
        pump();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // another app's screen (dialer, mail, code scanner): not on this device; what the app hands it
                // (through a chooser: the intent chosen for) shows
                Intent handed = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : intent;
                System.out.println("another app's screen: " + handed.getAction() + (handed.getData() == null ? "" : " " + handed.getData())
                        + extra(handed, Intent.EXTRA_SUBJECT, "subject") + extra(handed, Intent.EXTRA_TEXT, "text"));
                return;
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the task's screens that the start's flags clear, as on a phone: all of them for CLEAR_TASK with
            // NEW_TASK, for CLEAR_TOP those above the screen of that kind, which with SINGLE_TOP gets the intent
            int flags = intent.getFlags(), keep = activities.size();
            boolean newIntent = false;
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                keep = 0;
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    if (activities.get(i).get().getClass() == type && !activities.get(i).get().isFinishing()) {
                        newIntent = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                        keep = newIntent ? i + 1 : i;
                        break;
                    }
                }
            }
            while (activities.size() > keep) {
                ActivityController<? extends Activity> cleared = activities.remove(activities.size() - 1);
                requestCodes.remove(requestCodes.size() - 1);
                cleared.get().finish();
                if (cleared.get().isResumed()) {
                    cleared.pause().stop();
                }
                cleared.destroy();
            }
            if (newIntent) {
                ActivityController<? extends Activity> top = activities.get(keep - 1);
                if (top.get().isResumed()) {
                    top.newIntent(intent);
                } else {
                    top.restart().newIntent(intent).resume();
                }
                return;
            }
            if (!activities.isEmpty() && !current().isFinishing() && current().isResumed()) {
                activities.get(activities.size() - 1).pause().stop();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extra(Intent intent, String key, String label) {
        CharSequence value = intent.getCharSequenceExtra(key);
        return value == null || value.length() == 0 ? "" : ", " + label + ": " + value;
    }

    /** Hands a new registration token to the app's push messaging service, as the push service does. */
    public void pushToken(String token) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
                .setClassName(app, app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        try {
            Class<? extends FirebaseMessagingService> type = Class.forName(newToken.getComponent().getClassName()).asSubclass(FirebaseMessagingService.class);
            FirebaseMessagingService service = Robolectric.buildService(type, newToken).create().get();
            onWorker(() -> service.handleIntent(newToken));
            service.onDestroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        pump();
    }

    /**
     * Runs everything that is due until the app is idle: looper tasks, services, activity changes,
     * and the main looper's waits of up to a few seconds (STEP_MS); longer ones stay to come.
     */
    public void pump() {
        long end = SystemClock.uptimeMillis() + STEP_MS;
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                runIntentService(service);
                busy = true;
            }
            Object[] job;
            while ((job = JobQueue.WORK.poll()) != null) {
                runJob((JobInfo) job[0], (JobWorkItem) job[1]);
                busy = true;
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // every start is logged twice: as an intent, and with its request code
                ShadowActivity.IntentForResult forResult = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
                start(next, forResult == null ? -1 : forResult.requestCode);
                busy = true;
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity.isFinishing()) {
                    ActivityController<? extends Activity> finished = activities.remove(i);
                    int requestCode = requestCodes.remove(i);
                    if (activity.isResumed()) { // one below the top is stopped already
                        finished.pause().stop();
                    }
                    boolean handedOn = false;
                    if (i == activities.size() && i > 0) {
                        if (requestCode >= 0) {
                            shadowOf(activities.get(i - 1).get()).callOnActivityResult(requestCode,
                                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        }
                        // a screen started on the way (by the finished one, or by the one below on its result)
                        // comes on top first: the one below doesn't come back, as on a phone
                        handedOn = shadowOf(app).peekNextStartedActivity() != null || activities.get(i - 1).get().isFinishing();
                        if (!handedOn) {
                            activities.get(i - 1).restart().resume();
                        }
                    }
                    finished.destroy();
                    busy = true;
                    if (handedOn) {
                        break;
                    }
                }
            }
            if (!busy && !awaitHttpCalls()) {
                long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
                if (due == 0 || due > end) {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due - SystemClock.uptimeMillis()));
            }
        }
        throw new IllegalStateException("the app did not settle");
    }

    /**
     * Waits for the app's HTTP calls in flight (OkHttp names its worker thread after the call's
     * URL while the call runs); true if there were any, or if an answer is waiting on the main looper.
     */
    private static boolean awaitHttpCalls() {
        boolean waited = false;
        // a call just handed to OkHttp takes a moment to reach its worker thread and take its name
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int i = 0; i < 6000 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")); i++) {
            waited = true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return true;
            }
        }
        return waited || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void runIntentService(Intent intent) {
        if (intent.getComponent() == null) {
            return; // another package's service (Play services): not on this device
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(type)) {
                return;
            }
            android.app.Service service = Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            onWorker(() -> handle.invoke(service, intent));
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void runJob(JobInfo job, JobWorkItem work) {
        try {
            Class<?> type = Class.forName(job.getService().getClassName());
            android.app.Service service = Robolectric.buildService(type.asSubclass(android.app.Service.class)).create().get();
            Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            onWorker(() -> handle.invoke(service, work.getIntent()));
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    /** Runs a service's work on a worker thread, as Android does, and waits for it. */
    private static void onWorker(Work work) {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "service-worker");
        worker.start();
        try {
            worker.join(60_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
    }

    /** The dialog in front, if one shows over the current activity. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE && owner == current()) {
                return dialog;
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView();
    }

    /** Taps the visible view whose text or id name is the given one; "<text or id> #n": its n-th match in screen order. */
    public void tap(String textOrId) {
        Matcher nth = Pattern.compile("(.+) #(\\d+)").matcher(textOrId);
        View view = nth.matches() ? find(root(), nth.group(1), new int[] {Integer.parseInt(nth.group(2))}) : find(root(), textOrId);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + textOrId + "\n" + screen());
        }
        // a touch lands on the nearest clickable view around the text, or on the one radio button or
        // check box beside a label of its own; a list's row: an item click
        View target = box(view);
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        pump();
    }

    /** The one radio button or check box in the row of a label that is not clickable, else the label. */
    private static View box(View label) {
        for (View row = label; !row.isClickable() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView); ) {
            row = (View) row.getParent();
            if (row.isClickable()) {
                break;
            }
            List<View> boxes = new ArrayList<>();
            boxes(row, boxes);
            if (!boxes.isEmpty()) {
                return boxes.size() == 1 ? boxes.get(0) : label;
            }
        }
        return label;
    }

    private static void boxes(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CompoundButton) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Types text into the field with the given id name (or, for a field built in code, its hint). */
    public void type(String id, String text) {
        View view = find(root(), id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + id);
        }
        // As a keyboard does: the field's error goes, unless the app sets one as the text changes.
        ReflectionHelpers.callInstanceMethod(view, "resetErrorChangedFlag");
        ((EditText) view).setText(text);
        ReflectionHelpers.callInstanceMethod(view, "hideErrorIfUnchanged");
        pump();
    }

    /** Presses the keyboard's Done key on the field with the given id name (or hint). */
    public void done(String id) {
        View view = find(root(), id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + id);
        }
        ((EditText) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
        pump();
    }

    /** Back closes the dialog in front, else goes back in the current activity. */
    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        pump();
    }

    private View find(View view, String key) {
        return find(view, key, new int[] {1});
    }

    /** The count-th visible view, in screen order, whose text, hint or id name is the key. */
    private View find(View view, String key, int[] count) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((key.equals(idName(view)) || view instanceof TextView && (key.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || ((TextView) view).getHint() != null && key.equalsIgnoreCase(((TextView) view).getHint().toString()))) && --count[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The current activity's name, then each visible text (or hint) with its id name. */
    public String screen() {
        StringBuilder out = new StringBuilder(current() == null ? "(no activity)" : current().getClass().getSimpleName()).append('\n');
        describe(root(), out);
        if (ShadowToast.getLatestToast() != null) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : "(" + text.getHint() + ")";
            if (shown.length() > 0 || id != null) {
                out.append("  ").append(shown).append(id == null ? "" : " [" + id + "]")
                        .append(text.getError() == null ? "" : " ! " + text.getError()).append('\n');
            }
        } else if (id != null && view.isClickable()) {
            out.append("  [").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public void shot(File file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Reads the commands of the start, one a line, and prints the screen after each. */
    public void run(BufferedReader in, PrintStream out) throws Exception {
        launch();
        out.print(screen());
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap": tap(line.trim().substring(4).trim()); break;
                    case "type": {
                        // type <id name> <text>, or type "<hint>" <text> for a field built in code
                        String rest = line.trim().substring(4).trim();
                        int end = rest.startsWith("\"") ? rest.indexOf('"', 1) : rest.indexOf(' ');
                        String field = end < 0 ? rest : rest.substring(rest.startsWith("\"") ? 1 : 0, end);
                        type(field, end < 0 ? "" : rest.substring(end + 1).trim());
                        break;
                    }
                    case "done": done(line.trim().substring(4).trim()); break;
                    case "back": back(); break;
                    case "push-token": pushToken(words[1]); break;
                    case "shot": shot(new File(words[1])); break;
                    case "screen": case "": break;
                    case "quit": return;
                    default: out.println("commands: tap <text or id> [#n], type <id> <text>, done <id>, back, push-token <token>, screen, shot <file.png>, quit");
                }
            } catch (RuntimeException e) {
                out.println("! " + e.getMessage());
            }
            out.print(current() == null ? "(the app has closed)\n" : screen());
        }
    }

    /** Records the work that JobIntentService.enqueueWork hands to the JobScheduler, for the device to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Queue<Object[]> WORK = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(new Object[] {job, work});
            return JobScheduler.RESULT_SUCCESS;
        }
    }

    /** The start's Robolectric session. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Device device = Device.boot();
            try {
                device.run(new BufferedReader(new InputStreamReader(System.in)), System.out);
            } finally {
                device.backend().stop();
            }
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.bindRealServices", "true"); // before the app binds its services
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
