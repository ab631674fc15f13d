/*
 * Runs the app from the command line or Maven and prints what the player would see. main turns its
 * arguments into the app.steps property and runs the single JUnit test. That test reads the
 * property once and passes over the steps twice. The first pass applies flag and user steps to
 * PlatformServer before launch. The second pass plays every other step against one AppDriver and
 * prints the screen after each step.
 */
package com.mk.shsy;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/**
 * The start: runs the app in Robolectric as Android starts it and prints what the player sees.
 * Steps (-Dsteps="..." through Maven, separated by ';') play the player and the web layer:
 * "click:TEXT_OR_ID", "type:ID=TEXT", "back", "wait:SECONDS", "web:MESSAGE" (myplugin coolMethod),
 * "web-showAd:MESSAGE"; before the app starts, "flag:NAME=VALUE" sets a flag of the server stand-in
 * and "user:NAME=PASSWORD" makes an account there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Set before runClasses so it is in place when Robolectric starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // With no arguments, any app.steps set beforehand stays as it is.
            System.setProperty("app.steps", String.join(";", args));
        }
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        AppDriver.startServer();
        // An unset property gives one empty step, which the first loop matches to nothing and the
        // second skips.
        String[] steps = System.getProperty("app.steps", "").split(";");
        for (String step : steps) {
            // Worked out for every step but used only by flag and user steps. "flag:a=b=c" gives
            // ["a", "b=c"], because the split stops after the first '='.
            String[] pair = step.trim().substring(step.trim().indexOf(':') + 1).split("=", 2);
            if (step.trim().startsWith("flag:")) {
                PlatformServer.setFlag(pair[0], pair[1]);
            } else if (step.trim().startsWith("user:")) {
                PlatformServer.addUser(pair[0], pair[1], "");
            }
        }
        AppDriver app = new AppDriver().launch();
        // The first printout shows the splash with its image; settle then lets the next activity
        // take over before the second printout.
        app.settleUntil(() -> app.screen().contains("<image>"));
        System.out.println("== on screen (" + app.top().getClass().getSimpleName() + ") ==\n" + app.screen());
        app.settle();
        System.out.println("== on screen (" + app.top().getClass().getSimpleName() + ") ==\n" + app.screen());
        for (String step : steps) {
            step = step.trim();
            // flag and user steps were applied before launch, and here they would fall into the
            // unknown-step branch.
            if (step.isEmpty() || step.startsWith("flag:") || step.startsWith("user:")) {
                continue;
            }
            System.out.println("> " + step);
            // Everything after the first ':'. For "back", with no colon, indexOf is -1 and arg is
            // the whole step, which that branch ignores.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("type:")) {
                // Splits at the first '=', so "type:xm_edit_code=123456" types 123456 into
                // xm_edit_code.
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("wait:")) {
                // Whole seconds only: Long.parseLong throws on "1.5".
                app.advance(java.time.Duration.ofSeconds(Long.parseLong(arg)));
            } else if (step.startsWith("web:")) {
                app.web(arg);
            } else if (step.startsWith("web-showAd:")) {
                // Sends "showAd" as a separate first argument, unlike web:, which sends the
                // message alone.
                app.web("showAd", arg);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("== on screen (" + app.top().getClass().getSimpleName() + ") ==\n" + app.screen());
        }
    }
}
