package br.com.ixdarex.randomics.device;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.ixdarex.randomics.activity.SlidingRandomicsActivity;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics_full.activity.R;

/**
 * The device's part for Randomics under Robolectric, which these machines lack: it starts the
 * launcher activity and plays the user's steps on it (swipes, taps, typing, the back key, time
 * passing), answers Android's own permission dialog and the document picker, keeps the phone's
 * contacts (ContactsStub), and shows what is on the screen.
 */
public class Device {

    private final ActivityController<SlidingRandomicsActivity> controller;
    public SlidingRandomicsActivity activity;
    private ShadowActivity.PermissionsRequest answered;

    public Device() {
        // Background work runs where it is handed over; its result lands on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A view animation runs while the view is drawn, not at once.
        ShadowView.setUseRealViewAnimations(true);
        // A frame takes no time of its own, and an animator (a menu's scaling, a touch's ripple)
        // ends at once, as with the device's animations off: time passes only as the steps say.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ValueAnimator.setDurationScale(0);
        ContactsStub.register();
        controller = Robolectric.buildActivity(SlidingRandomicsActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs the steps of a command line, e.g. "page 3 tap compositeBt1 type frag_ed1 10". */
    public void run(List<String> steps) {
        for (int i = 0; i < steps.size(); i++) {
            switch (steps.get(i)) {
                case "page": page(Integer.parseInt(steps.get(++i))); break;
                case "tap": tap(steps.get(++i)); break;
                case "type": type(steps.get(++i), steps.get(++i)); break;
                case "check": check(steps.get(++i), true); break;
                case "uncheck": check(steps.get(++i), false); break;
                case "pick": pick(Integer.parseInt(steps.get(++i))); break;
                case "back": back(); break;
                case "outside": outside(); break;
                case "wait": await(Long.parseLong(steps.get(++i))); break;
                case "allow": answerPermission(true); break;
                case "deny": answerPermission(false); break;
                case "file": pickDocument(steps.get(++i)); break;
                case "cancel": pickDocument(null); break;
                case "contact": addContact(steps.get(++i), steps.get(++i), steps.get(++i)); break;
                case "recreate": recreate(); break;
                default: throw new IllegalArgumentException("unknown step " + steps.get(i));
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // The window manager shows each window. Robolectric leaves them marked as gone, and a view
        // hidden in a gone window never tells its drawables (a running frame animation goes on).
        for (Object root : windows()) {
            Object info = ReflectionHelpers.getField(root, "mAttachInfo");
            if (ReflectionHelpers.<Integer>getField(info, "mWindowVisibility") != View.VISIBLE) {
                ReflectionHelpers.setField(info, "mWindowVisibility", View.VISIBLE);
                View decor = ReflectionHelpers.callInstanceMethod(root, "getView");
                decor.dispatchWindowVisibilityChanged(View.VISIBLE);
                ReflectionHelpers.callInstanceMethod(decor, "dispatchVisibilityAggregated", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            }
        }
    }

    private List<?> windows() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
    }

    /**
     * Lets ms milliseconds pass a frame at a time, running what falls due on the main thread and
     * drawing the screen, as a device does every frame (a smooth scroll moves on only when drawn).
     */
    public void await(long ms) {
        for (long frame; ms > 0; ms -= frame) {
            frame = Math.min(16, ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame));
            draw();
            idle();
        }
    }

    /** Has Android recreate the activity, as on a rotation: the new one is given the old one's state. */
    public void recreate() {
        activity = controller.recreate().get();
        idle();
    }

    /** Goes to page n, counted from 1, as a swipe does. */
    public void page(int n) {
        ((ViewPager) activity.findViewById(R.id.viewpager_default)).setCurrentItem(n - 1, false);
        idle();
    }

    /** The dialog on top, or null when the activity is. */
    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    public View screen() {
        Dialog dialog = topDialog();
        return (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    /** A view shown on the screen by its id name; "diceItem2/imgDice" looks inside diceItem2. */
    public View find(String path) {
        View view = screen();
        for (String name : path.split("/")) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            // Else Android's own, such as an alert's buttons: button1 positive, button2 negative, button3 neutral.
            if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
            View found = shown(view, id);
            if (found == null) throw new IllegalStateException("no " + name + " on the screen");
            view = found;
        }
        return view;
    }

    /** The first view with the id in the tree that is shown on the screen, or null. */
    private View shown(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** A touch in the middle of the view; the lift reaches it only if it took the touch. */
    public void tap(String path) {
        View view = find(path);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        if (view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)))
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public void type(String path, String text) {
        TextView field = (TextView) find(path);
        if (!field.isEnabled()) throw new IllegalStateException(path + " is disabled");
        field.requestFocus();
        field.setText(text);
        idle();
    }

    public void check(String path, boolean checked) {
        if (((CompoundButton) find(path)).isChecked() != checked) tap(path);
    }

    /** Picks item n, counted from 1, of the list open on the screen. */
    public void pick(int n) {
        AdapterView<?> list = openList(screen());
        if (list == null) throw new IllegalStateException("no list open");
        list.performItemClick(list.getChildAt(n - 1 - list.getFirstVisiblePosition()), n - 1, list.getItemIdAtPosition(n - 1));
        idle();
    }

    private AdapterView<?> openList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getOnItemClickListener() != null) return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> list = openList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) dialog.onBackPressed();
        else activity.onBackPressed();
        idle();
    }

    /** A touch outside the dialog on top. */
    public void outside() {
        long now = SystemClock.uptimeMillis();
        topDialog().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
    }

    /** Answers Android's permission dialog for the app's last request. */
    public void answerPermission(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) throw new IllegalStateException("no permission asked");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
            // Once denied, Android says to show the app's rationale before asking again.
            for (String permission : request.requestedPermissions)
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // As the system's answer does, this ends the request, so that the app may ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Answers the document picker with a file, or cancels it when path is null. A relative path is
     * on external storage; a last part with * takes the newest file that matches it.
     */
    public void pickDocument(String path) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT.equals(request.intent.getAction()))
            throw new IllegalStateException("no document picker open");
        Intent data = null;
        if (path != null) {
            File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
            if (file.getName().contains("*")) {
                String pattern = file.getName().replace(".", "\\.").replace("*", ".*");
                String[] names = file.getParentFile().list((dir, name) -> name.matches(pattern));
                Arrays.sort(names);
                file = new File(file.getParentFile(), names[names.length - 1]);
            }
            data = new Intent().setData(Uri.fromFile(file));
        }
        shadowOf(activity).receiveResult(request.intent, path != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        idle();
    }

    public void addContact(String name, String phone, String email) {
        ContactsStub.add(activity.getContentResolver(), name, phone, email);
    }

    /** The texts of the shown views on the screen, a line each, with the view's id name. */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        texts(screen(), lines);
        return lines;
    }

    private void texts(View view, List<String> lines) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        String text = view instanceof CompositeText ? ((CompositeText) view).getText()
                : view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof CompoundButton) text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
        if (!text.isEmpty()) lines.add(idName(view) + ": " + text);
        if (view instanceof ViewGroup && !(view instanceof CompositeText))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), lines);
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        return texts;
    }

    /** What a user sees: the screen's texts, the toasts, an open alert and the intents sent out. */
    public String report() {
        StringBuilder out = new StringBuilder("== screen\n");
        for (String line : texts()) out.append(line).append('\n');
        out.append("== toasts\n");
        for (String toast : toasts()) out.append(toast).append('\n');
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(alert);
            out.append("== alert\ntitle: ").append(shadow.getTitle()).append("\nmessage: ").append(shadow.getMessage()).append('\n');
            if (alert.getListView() != null)
                for (CharSequence item : shadow.getItems()) out.append("item: ").append(item).append('\n');
        }
        out.append("== intents\n");
        for (Intent intent : startedIntents()) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            out.append("action: ").append(intent.getAction()).append("\ntype: ").append(intent.getType())
                    .append("\ntext: ").append(intent.getStringExtra(Intent.EXTRA_TEXT))
                    .append("\nstream: ").append((Object) intent.getParcelableExtra(Intent.EXTRA_STREAM)).append('\n');
        }
        return out.toString();
    }

    /** The intents the app started, first first, but for Android's own permission requests. */
    public List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) intents.add(0, intent);
        return intents;
    }

    /** Draws the activity and the dialogs shown over it. */
    private Bitmap draw() {
        // As each window's frame does, it sets the time that view animations are drawn at.
        for (Object root : windows())
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) dialog.getWindow().getDecorView().draw(canvas);
        return bitmap;
    }

    /** Draws the screen into a PNG file. */
    public void screenshot(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
