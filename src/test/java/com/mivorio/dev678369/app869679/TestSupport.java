/*
 * Helpers shared by the Robolectric tests: step the main looper until a condition holds, build a
 * view's long-press menu from its listener, and unwrap the intent inside a started chooser.
 */
package com.mivorio.dev678369.app869679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, with its clock moving, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each sleeping 10 ms of real time for background threads and advancing
        // the looper clock by 20 ms, so at most about 2 s real and 4 s looper time pass.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The context menu that a long press on the view builds. */
    static RoboMenu contextMenu(View view) {
        final RoboMenu menu = new RoboMenu(view.getContext());
        // Menu methods are forwarded to the RoboMenu. ContextMenu-only methods such as header
        // setters return the proxy itself, so chained calls keep working.
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[]{ContextMenu.class},
                (proxy, method, args) -> method.getDeclaringClass() == Menu.class ? method.invoke(menu, args) : proxy);
        shadowOf(view).getOnCreateContextMenuListener().onCreateContextMenu(contextMenu, view, null);
        return menu;
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        // Each call consumes the next started activity, which must be a chooser; EXTRA_INTENT
        // holds the wrapped intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
