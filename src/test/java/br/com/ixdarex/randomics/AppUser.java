/*
 * Gives each UI test a fresh Device before it runs (JUnit's @Before). Subclasses drive the Device
 * with step strings and read back view texts, resource strings and toasts through the helpers
 * below.
 */
package br.com.ixdarex.randomics;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import br.com.ixdarex.randomics.device.Device;
import br.com.ixdarex.randomics.views.CompositeText;

/** Starts the app for each test and runs a user's steps on it, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppUser {

    protected Device device;

    @Before
    public void start() {
        device = new Device();
    }

    protected void run(String steps) {
        // Steps are split on single spaces, so no step word or typed value can hold a space.
        device.run(Arrays.asList(steps.split(" ")));
    }

    protected String text(String id) {
        View view = device.find(id);
        // A CompositeText is asked for its own joined text. Any other view is cast to TextView, so
        // a view of another type fails with ClassCastException.
        return view instanceof CompositeText ? ((CompositeText) view).getText() : ((TextView) view).getText().toString();
    }

    protected String string(int id) {
        return device.activity.getString(id);
    }

    protected String lastToast() {
        List<String> toasts = device.toasts();
        // Throws if no toast was shown yet, since the index becomes -1.
        return toasts.get(toasts.size() - 1);
    }
}
