package br.com.ixdarex.randomics.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: runs Randomics in Robolectric, its host here, as its users run it. It starts the
 * launcher activity, plays the steps given (see Device.run; a step's text may be 'quoted'), then
 * prints what a user sees and writes a PNG of the screen.
 * Run: mvn -q test-compile exec:exec -Dsteps="page 3 tap compositeBt1 ..." [-Dscreen=file.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("randomics.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Robolectric's main thread is no daemon: leave explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        Matcher matcher = Pattern.compile("'([^']*)'|(\\S+)").matcher(System.getProperty("randomics.steps", ""));
        while (matcher.find()) steps.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        Device device = new Device();
        device.run(steps);
        System.out.print(device.report());
        File screen = new File(System.getProperty("randomics.screen", "screen.png"));
        device.screenshot(screen);
        System.out.println("== screen image\n" + screen.getAbsolutePath());
    }
}
