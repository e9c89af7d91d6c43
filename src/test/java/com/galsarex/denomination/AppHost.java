/*
 * Drives the app through a list of ActivityControllers that mirrors an Android task. open pushes a
 * built activity and pauses the one below it; close destroys one and brings back the new top.
 * settle runs the main looper and lets background threads finish, then applies every start and
 * finish the app asked for. The view helpers find views by id in screen order, on the dialog if
 * one shows, act on them and settle, so each call returns with the screen updated. screen()
 * renders that screen as text and empties external; run() feeds input lines through command().
 */
package com.galsarex.denomination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galsarex.denomination.models.CashCountEntry;
import com.galsarex.denomination.models.DenominationDb;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric: starts the application from the manifest and
 * its launcher activity, keeps the activity stack as Android would (launch modes, finish, back),
 * and passes a user's taps, typing and menu picks on. main() prints each screen and reads commands
 * from standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppHost {
    /**
     * Bottom to top: the last element is the visible activity. Only activities of this package are
     * kept here.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents that leave the app: share and mail choosers, the store link. */
    public final List<Intent> external = new ArrayList<>();

    public AppHost() {
        // One process per test: the view model factory that the screens share must not outlive the
        // application of an earlier test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * The launcher intent comes from the manifest. The activity returned is whatever is on top
     * after settling, which may differ from the launched one if it started another and finished.
     */
    public Activity start() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        open(pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        settle();
        return top();
    }

    /** Starts the app and waits until the counter screen lists the 11 denominations stored at first start. */
    public void startCounting() {
        start();
        // settleUntil does not throw when it gives up, so if 11 rows never appear the caller goes
        // on anyway.
        settleUntil(() -> views(R.id.et_count_value).size() == 11);
    }

    public Activity top() {
        // Throws when the stack is empty, as after the last activity finishes.
        return stack.get(stack.size() - 1).get();
    }

    /** Lets posted work and the app's background threads run, then follows started and finished activities. */
    public void settle() {
        // Twelve rounds, each of 20 ms of real sleep and then 100 ms of looper time. The sleep
        // lets background threads such as Room queries post their results, and the idle runs
        // posted and delayed messages up to 100 ms ahead.
        for (int i = 0; i < 12; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every activity start since the last round, in order. Each one is either
            // pushed or recorded as external.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            // Walks from the top down, so a removal shifts no index still to be visited. After
            // remove(j), j == stack.size() means the removed activity was the top one.
            for (int j = stack.size() - 1; j >= 0; j--) {
                if (stack.get(j).get().isFinishing()) {
                    close(stack.remove(j), j == stack.size());
                }
            }
        }
    }

    /** Settles until the condition holds, for at most ten seconds. */
    public void settleUntil(BooleanSupplier condition) {
        // The condition is checked before each settle, and at most 50 settles run. At 12 × 20 ms
        // each, that is up to 12 s of real sleep.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    private void open(Intent intent) {
        // An intent with no explicit component, or one aimed at another package, is only recorded,
        // not started.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // For a singleTask activity already on the stack, everything above it is destroyed and
            // it gets the intent through onNewIntent, then restart and resume, instead of a second
            // instance. For other launch modes the loop ends at once.
            for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
                if (cls.isInstance(stack.get(i).get())) {
                    while (stack.size() > i + 1) {
                        close(stack.remove(stack.size() - 1), true);
                    }
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
            // Other launch modes always push a new instance, even of a class already on the stack.
            // The old top is paused and stopped before the new one is set up.
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            // setup takes the new activity through create, start, resume and becoming visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // A class missing from the classpath or the manifest fails the run instead of being
            // skipped.
            throw new IllegalStateException(e);
        }
    }

    private void close(ActivityController<? extends Activity> controller, boolean wasTop) {
        // Only the top activity is still resumed; lower ones were stopped when covered, so they go
        // straight to destroy.
        if (wasTop) {
            controller.pause().stop();
        }
        controller.destroy();
        // The activity now on top comes back through restart and resume.
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Picks an options-menu item, as a tap on it does: through the item's android:onClick. */
    public void menu(int itemId) {
        // The menu is built fresh from onCreateOptionsMenu on each call, so its items reflect the
        // activity's current state.
        MenuBuilder menu = new MenuBuilder(top());
        top().onCreateOptionsMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    public void up() {
        // android.R.id.home is the item of the action bar's Up arrow.
        top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; a dismissed one gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible views with this id, on the dialog if one shows, else on the top activity, in screen order. */
    public List<View> views(int id) {
        List<View> found = new ArrayList<>();
        // While a dialog shows, the activity's views are not searched, so their ids find nothing.
        collect(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // A view that is not visible is skipped with all its children. The walk is depth-first
        // with parents before children, so indexes follow layout order. View.NO_ID matches every
        // visible view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id || id == View.NO_ID) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The text the index-th visible view with this id shows. */
    public String text(int id, int index) {
        return ((TextView) views(id).get(index)).getText().toString();
    }

    public void tap(int id, int index) {
        View view = views(id).get(index);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // When the text holds a ClickableSpan, the first span's onClick runs in place of a click
        // on the whole view, so a link inside the text is reached.
        ClickableSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (spans.length > 0) {
            spans[0].onClick(view);
        } else {
            view.performClick();
        }
        settle();
    }

    /** Taps the visible view showing this text, such as a button that has no id. */
    public void tapText(String text) {
        List<View> all = new ArrayList<>();
        // Searches the top activity only, not a dialog, and takes the first match in screen order,
        // with case ignored.
        collect(top().getWindow().getDecorView(), View.NO_ID, all);
        for (View view : all) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("nothing shows " + text);
    }

    public void type(int id, int index, String text) {
        View view = views(id).get(index);
        // The id may name a TextInputLayout instead of its EditText. Any other kind of view throws
        // ClassCastException.
        EditText editText = view instanceof EditText ? (EditText) view : ((TextInputLayout) view).getEditText();
        // Focus comes first so that focus-driven listeners see the change as typing by a user.
        editText.requestFocus();
        editText.setText(text);
        settle();
    }

    /**
     * Sends the keyboard's Done action to the field, which reaches its OnEditorActionListener.
     */
    public void done(int id, int index) {
        ((EditText) views(id).get(index)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Answers the date picker on screen with the given day. */
    public void pickDate(int year, int month, int dayOfMonth) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // month is 0-based, as DatePicker expects; command() converts from a 1-based month.
        picker.updateDate(year, month, dayOfMonth);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** What the screen shows, a line a view; a list row on one line. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        // The content view leaves out the window's decor and action bar.
        dump(top().findViewById(android.R.id.content), out, "");
        if (dialog() instanceof DatePickerDialog) {
            android.widget.DatePicker picker = ((DatePickerDialog) dialog()).getDatePicker();
            // getMonth is 0-based, so 1 is added to print the calendar month.
            out.append("-- date picker: ").append(picker.getYear()).append('-').append(picker.getMonth() + 1)
                    .append('-').append(picker.getDayOfMonth()).append(" --\n");
        } else if (dialog() != null) {
            out.append("-- dialog --\n");
            dump(dialog().getWindow().getDecorView(), out, "");
        }
        for (Intent intent : external) {
            // A chooser intent wraps the real one in EXTRA_INTENT. Its EXTRA_TEXT is printed so
            // that shared content shows.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            out.append("-> leaves the app: ").append(inner != null ? inner : intent).append('\n');
            if (inner != null && inner.getStringExtra(Intent.EXTRA_TEXT) != null) {
                out.append(inner.getStringExtra(Intent.EXTRA_TEXT)).append('\n');
            }
        }
        // Each external intent is reported once only.
        external.clear();
        return out.toString();
    }

    private static void dump(View view, StringBuilder out, String rowPrefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with an id of 0 or below get no name. idName gives an empty name for an id with no
        // resource entry.
        String name = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        // Each child of a RecyclerView is dumped into its own buffer and joined with " | " onto
        // one line. Only the rows currently laid out appear.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                dump(list.getChildAt(i), row, "");
                out.append("  row ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out, rowPrefix);
            }
        } else if (view instanceof Spinner) {
            out.append(name).append(": ").append(((Spinner) view).getSelectedItem()).append('\n');
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // Empty plain text is skipped, but an empty field still shows as [] and an empty
            // switch still shows its state, so inputs are listed even when blank.
            if (text.isEmpty() && !(view instanceof EditText) && !(view instanceof CompoundButton)) {
                return;
            }
            out.append(name.isEmpty() ? "" : name + ": ").append(view instanceof EditText ? "[" + text + "]" : text);
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
            }
            // A validation error set on the view is appended after "!".
            if (textView.getError() != null) {
                out.append(" !").append(textView.getError());
            }
            out.append('\n');
        } else if (view instanceof ImageView && !name.isEmpty()) {
            out.append('(').append(name).append(")\n");
        }
    }

    private static String idName(View view) {
        // getResourceEntryName throws for an id with no resource entry, and that view then gets an
        // empty name.
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Runs a database call off the main thread, where Room allows it, and returns its result. */
    public static <T> T background(Callable<T> call) {
        // Room refuses queries on the main thread, so the call runs on a thread of its own while
        // get blocks here. An exception thrown by the call arrives wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DenominationDb db() {
        return ((DenominationApplication) RuntimeEnvironment.getApplication()).getAppDatabase();
    }

    /** The saved entries, newest first, as the history lists them. */
    public static List<CashCountEntry> saved() {
        return background(() -> db().cashCountEntryDao().getAllCashCountEntries());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller to see.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the app, then runs each command read from standard input; see README. */
    @Test
    public void run() throws Exception {
        startCounting();
        System.out.print(screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Reading stops at the end of input or at "quit". Blank lines are ignored.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // A failing command prints ?? and the exception but does not end the session, and
                // the screen is still printed.
                command(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("?? " + e);
            }
            System.out.print(screen());
        }
    }

    private void command(String[] words) {
        // The second word is looked up as an id in the app's package, then in android's. For
        // example, "tap Save" finds no id, so id stays 0 and the command falls to tapText.
        int id = words.length > 1 ? top().getResources().getIdentifier(words[1], "id", top().getPackageName()) : 0;
        id = id != 0 || words.length < 2 ? id : top().getResources().getIdentifier(words[1], "id", "android");
        // A third word made only of digits is a 1-based index: "tap et_count_value 3" taps the
        // third field. Otherwise the index is 0.
        int index = words.length > 2 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) - 1 : 0;
        switch (words[0]) {
            case "menu":
                // Every word after "menu" forms the title, matched with case ignored.
                String title = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
                MenuBuilder menu = new MenuBuilder(top());
                top().onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getTitle().toString().equalsIgnoreCase(title)) {
                        menu(item.getItemId());
                        return;
                    }
                }
                throw new IllegalArgumentException("no menu item " + title);
            case "tap":
                if (id == 0) {
                    tapText(String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
                } else {
                    tap(id, index);
                }
                break;
            case "type":
                // The text starts at the fourth word: "type et_count_value 2 15" types 15 into the
                // second field. With three words or fewer the text is empty.
                type(id, index, String.join(" ", Arrays.copyOfRange(words, Math.min(3, words.length), words.length)));
                break;
            case "done":
                done(id, index);
                break;
            case "select":
                ((Spinner) views(id).get(0)).setSelection(Integer.parseInt(words[2]));
                settle();
                break;
            case "date":
                String[] day = words[1].split("-");
                // The day is written as year-month-day with a 1-based month, as in "date
                // 2024-03-15".
                pickDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
                break;
            case "back":
                back();
                break;
            case "up":
                up();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    public static void main(String[] args) {
        // Runs only the run method through JUnit under the Robolectric runner, and exits with 0 on
        // success and 1 otherwise.
        System.exit(new JUnitCore().run(Request.method(AppHost.class, "run")).wasSuccessful() ? 0 : 1);
    }
}
