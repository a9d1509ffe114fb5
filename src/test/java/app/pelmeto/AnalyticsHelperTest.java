/*
 * Robolectric tests for AnalyticsHelper's static utilities. They cover routing coroutine
 * exceptions, debug strings, resolving theme and view attributes, colour math, copying a
 * text-field hint, Bundle helpers, the parallel event-name tables, and the singleton with its flag
 * value. Each test calls the helper directly and checks the returned or captured values.
 */
package app.pelmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.WithHint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.DispatchedContinuation;
import measurementflags.FlagHolder;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
    /**
     * Installs a capturing uncaught-exception handler on the current thread, calls
     * handleCoroutineException, and restores the old handler in finally so a throw cannot leave it
     * installed. It returns what reached the thread handler, or null if nothing did.
     */
    private static Throwable routed(CoroutineContext context, Throwable exception) {
        Throwable[] global = {null};
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler saved = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> global[0] = e);
        try {
            AnalyticsHelper.handleCoroutineException(context, exception);
        } finally {
            thread.setUncaughtExceptionHandler(saved);
        }
        return global[0];
    }

    @Test
    public void coroutineExceptionRouting() {
        Exception failure = new Exception("failure");
        Throwable[] handled = {null};
        // When the context has its own handler, the exception goes there and nothing reaches the
        // thread handler.
        assertNull(routed(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> {
            handled[0] = e;
            return Unit.INSTANCE;
        }), failure));
        assertSame(failure, handled[0]);

        // With no handler in the context, the exception falls through to the thread handler
        // unchanged.
        assertSame(failure, routed(EmptyCoroutineContext.INSTANCE, failure));

        IllegalStateException broken = new IllegalStateException("broken");
        // When the handler itself throws, the thread receives a new exception whose cause is the
        // handler's exception and which carries the original as a suppressed exception.
        Throwable wrapped = routed(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((c, e) -> {
            throw broken;
        }), failure);
        assertSame(broken, wrapped.getCause());
        assertSame(failure, wrapped.getSuppressed()[0]);

        RuntimeException rethrown = new RuntimeException("same");
        // A handler that rethrows the same exception lets it reach the thread handler as is,
        // without wrapping.
        assertSame(rethrown, routed(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((c, e) -> {
            throw (RuntimeException) e;
        }), rethrown));
    }

    @Test
    public void debugStrings() {
        // toString throws here, so toDebugString has to build the class name and hex address
        // without calling it.
        Continuation<Object> call = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }

            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        String hex = AnalyticsHelper.hexAddress(call);
        assertEquals(call.getClass().getName() + "@" + hex, AnalyticsHelper.toDebugString(call));
        // The wrapper's text embeds the dispatcher's name and the inner continuation's debug
        // string, not its toString.
        assertEquals("DispatchedContinuation[Dispatchers.Unconfined, " + call.getClass().getName() + "@" + hex + "]",
                AnalyticsHelper.toDebugString(new DispatchedContinuation<>(Dispatchers.getUnconfined(), call)));
    }

    @Test
    public void themeAttributes() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        // isLightTheme resolves in Material Light, so the result is not the default 0.
        // layout_width does not resolve from the theme, so the default 7 comes back.
        assertNotEquals(0, AnalyticsHelper.resolveThemeAttr(context, android.R.attr.isLightTheme, 0));
        assertEquals(7, AnalyticsHelper.resolveThemeAttr(context, android.R.attr.layout_width, 7));
        View view = new View(context);
        assertNotEquals(0, AnalyticsHelper.resolveViewAttr(view, android.R.attr.isLightTheme));
        // resolveViewAttr takes no default, so an unresolved attribute throws, and the message
        // names both the view class and the attribute.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> AnalyticsHelper.resolveViewAttr(view, android.R.attr.layout_width));
        assertTrue(e.getMessage(), e.getMessage().contains("android.view.View") && e.getMessage().contains("layout_width"));
    }

    @Test
    public void colours() {
        // Opaque white counts as light. Mid grey 0xFF808080 and 0 (fully transparent black) do
        // not.
        assertTrue(AnalyticsHelper.isLightColor(0xFFFFFFFF));
        assertFalse(AnalyticsHelper.isLightColor(0xFF808080));
        assertFalse(AnalyticsHelper.isLightColor(0));
        // At alpha 0.5 with white as the third argument, a transparent 0 gives 0x80FFFFFF, keeping
        // full channels at half alpha. Opaque black gives 0xFF808080, halving each channel at full
        // alpha.
        assertEquals(0x80FFFFFF, AnalyticsHelper.applyAlpha(0.5f, 0, 0xFFFFFFFF));
        assertEquals(0xFF808080, AnalyticsHelper.applyAlpha(0.5f, 0xFF000000, 0xFFFFFFFF));
        // 0, 1 and 2 map to 1, 2 and 3; anything else, such as 3 or -1, maps to 1.
        assertEquals(Arrays.asList(1, 2, 3, 1, 1), Arrays.asList(AnalyticsHelper.fromIndex(0), AnalyticsHelper.fromIndex(1),
                AnalyticsHelper.fromIndex(2), AnalyticsHelper.fromIndex(3), AnalyticsHelper.fromIndex(-1)));
    }

    /**
     * The hint source sits two levels above the field, so the lookup must walk past the plain
     * FrameLayout in between.
     */
    static class HintLayout extends FrameLayout implements WithHint {
        HintLayout(Context context) {
            super(context);
        }

        @Override
        public CharSequence getHint() {
            return "Город";
        }
    }

    @Test
    public void editorHint() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout middle = new FrameLayout(context);
        new HintLayout(context).addView(middle);
        View field = new View(context);
        middle.addView(field);
        EditorInfo info = new EditorInfo();
        // With no hint set, the ancestor's hint is copied in; a hint already present is kept.
        AnalyticsHelper.applyEditorHint(field, info, new BaseInputConnection(field, false));
        assertEquals("Город", info.hintText);
        info.hintText = "Даты";
        AnalyticsHelper.applyEditorHint(field, info, new BaseInputConnection(field, false));
        assertEquals("Даты", info.hintText);
    }

    @Test
    public void bundleHelpers() {
        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        // A missing key returns the default. A present value of the wrong type throws
        // IllegalStateException rather than falling back to the default.
        assertEquals("none", AnalyticsHelper.getTypedBundleValue(bundle, "missing", String.class, "none"));
        assertEquals(3, AnalyticsHelper.getTypedBundleValue(bundle, "count", Number.class, null));
        assertThrows(IllegalStateException.class, () -> AnalyticsHelper.getTypedBundleValue(bundle, "count", String.class, null));

        // Each value goes under the key "value": a Double and a Long keep their types, while an
        // Integer is stored as its string.
        AnalyticsHelper.putValue(bundle, 2.5);
        assertEquals(2.5, bundle.getDouble("value"), 0);
        AnalyticsHelper.putValue(bundle, 4L);
        assertEquals(4L, bundle.getLong("value"));
        AnalyticsHelper.putValue(bundle, 5);
        assertEquals("5", bundle.getString("value"));

        assertTrue(AnalyticsHelper.equalsNullSafe(null, null));
        assertFalse(AnalyticsHelper.equalsNullSafe(null, "a"));
        assertTrue(AnalyticsHelper.equalsNullSafe("a", "a"));
    }

    @Test
    public void eventNameTables() {
        // The tables are parallel: a short name sits at the same index as its long name, as "_f"
        // does for first_open.
        assertEquals(AnalyticsHelper.EVENT_NAMES.length, AnalyticsHelper.EVENT_SHORT_NAMES.length);
        assertEquals("_f", AnalyticsHelper.EVENT_SHORT_NAMES[Arrays.asList(AnalyticsHelper.EVENT_NAMES).indexOf("first_open")]);
    }

    @Test
    public void singletonAndValue() {
        // getInstance hands back one shared object, distinct from DEFAULT.
        AnalyticsHelper helper = AnalyticsHelper.getInstance();
        assertSame(helper, AnalyticsHelper.getInstance());
        assertNotEquals(AnalyticsHelper.DEFAULT, helper);
        // getValue reflects the supplier set after getInstance, so the flag is read at call time.
        // The supplier is static and is not reset afterwards.
        FlagHolder.supplier = () -> new FlagHolder("on");
        assertEquals("on", helper.getValue());
    }
}
