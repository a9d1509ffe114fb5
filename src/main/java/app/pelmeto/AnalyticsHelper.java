/*
 * Collects unrelated static helpers: routing a coroutine exception to the context's handler or to
 * the uncaught path, building debug strings for continuations, resolving theme attributes, testing
 * color lightness and blending alpha, copying a hint from an ancestor view into EditorInfo, and
 * reading or writing typed Bundle values. It also holds constant event-name tables and a lazily
 * created shared instance. As a FlagValueSource, it returns the current value from
 * FlagHolder.supplier. Apart from the instance field and the scratch array that isLightColor
 * reuses, the helpers keep no state between calls and need no call order.
 */
package app.pelmeto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import java.util.List;

import colors.ColorMath;
import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;
import kotlinx.coroutines.internal.DispatchedContinuation;
import measurement.FlagRegistry;
import measurement.FlagValueSource;
import measurementflags.FlagDefaults;
import measurementflags.FlagHolder;
import measurementflags.FlagOverrides;
import results.Outcome;
import shapes.ShapeBuilder;
import themes.ThemeAttributes;

public class AnalyticsHelper implements FlagValueSource {

    /**
     * Created on the first call to getInstance. DEFAULT below is a separate instance built at
     * class load, so the two are different objects.
     */
    public static AnalyticsHelper instance;
    public static final FlagDefaults flagDefaults = new FlagDefaults();
    public static final FlagOverrides flagOverrides = new FlagOverrides();
    public static final AnalyticsHelper DEFAULT = new AnalyticsHelper();

    /**
     * Holds 33 entries, as EVENT_SHORT_NAMES does, and the two line up by index: session_start at
     * index 26 faces _s there.
     */
    public static final String[] EVENT_NAMES = {"ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward", "adunit_exposure", "app_background", "app_clear_data", "app_exception", "app_remove", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew", "app_upgrade", "app_update", "ga_campaign", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss", "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start", "session_start_with_rollout", "user_engagement", "ad_impression", "screen_view", "ga_extra_parameter", "firebase_campaign"};

    public static final String[] AD_IMPRESSION_EVENTS = {"ad_impression"};

    /**
     * Entries may repeat. Indexes 16 and 32 both hold _cmp, and the four app_store entries keep
     * their long names.
     */
    public static final String[] EVENT_SHORT_NAMES = {"_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_ab", "_cd", "_ae", "_ui", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew", "_ug", "_au", "_cmp", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no", "_nr", "_ou", "_s", "_ssr", "_e", "_ai", "_vs", "_ep", "_cmp"};

    public static final String[] ECOMMERCE_EVENT_NAMES = {"purchase", "refund", "add_payment_info", "add_shipping_info", "add_to_cart", "add_to_wishlist", "begin_checkout", "remove_from_cart", "select_item", "select_promotion", "view_cart", "view_item", "view_item_list", "view_promotion", "ecommerce_purchase", "purchase_refund", "set_checkout_option", "checkout_progress", "select_content", "view_search_results"};


    public AnalyticsHelper() {}

    public AnalyticsHelper(int unused) {}

    /**
     * The context's own CoroutineExceptionHandler gets the first try. The uncaught-exception path
     * gets the exception when no handler is set or when that handler throws.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        // The try covers looking up the handler as well as calling it, so a failure in either goes
        // to the catch.
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if(handler != null) {
                handler.handleException(context, exception);
                return;
            }
        }
        catch(Throwable handlerException) {
            // If the handler rethrew the very exception it was given, that exception goes on
            // unchanged. Any other throwable becomes the cause of a new RuntimeException that
            // carries the original as suppressed, so neither is lost.
            if(exception != handlerException) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ExceptionsKt.addSuppressed(runtimeException, exception);
                exception = runtimeException;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
            return;
        }
        // Reached only when the context has no handler.
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
    }

    public static final String hexAddress(Object obj) {
        // Uses the identity hash, so a class that overrides hashCode still prints its default
        // per-object value.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * DispatchedContinuation supplies its own string. Other objects print as "obj@hex". If building
     * that string throws, the output falls back to the class name, which avoids calling the
     * object's toString again.
     */
    public static final String toDebugString(Continuation<?> obj) {
        String result = null;
        if(obj instanceof DispatchedContinuation) {
            result = obj.toString();
        } else {
            Object name;

            try {
                // String concatenation calls obj.toString(), which may throw. The catch keeps that
                // failure as a value instead of letting it escape.
                name = obj + "@" + hexAddress(obj);
            } catch (Throwable e) {
                name = ResultKt.createFailure(e);
            }

            Throwable exception = Outcome.exceptionOrNull(name);

            if (exception != null) {
                result = obj.getClass().getName() + "@" + hexAddress(obj);
            } else {
                result = (String) name;
            }
        }

        return result;
    }

    public static int resolveThemeAttr(Context context, int attribute, int defaultValue) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attribute);
        // Falls back to defaultValue when ThemeAttributes.resolve returns null.
        return typedValue != null ? typedValue.data : defaultValue;
    }

    public static int resolveViewAttr(View view, int attribute) {
        // Passes the view's context and canonical class name. Unlike resolveThemeAttr, there is no
        // default value here.
        return ThemeAttributes.resolveOrThrow(attribute, view.getContext(), view.getClass().getCanonicalName());
    }

    // Converts the color to XYZ and treats a luminance above 50% as light.
    public static boolean isLightColor(int color) {
        boolean result = false;
        // Color 0, transparent black, returns false without any work.
        if(color == 0) {
            return result;
        }

        // Reuses the array held in ColorMath.tempArray, creating and storing a three-element one
        // when none is there, so repeat calls don't allocate.
        double[] xyz = ColorMath.tempArray.get();

        if(xyz == null) {
            xyz = new double[3];

            ColorMath.tempArray.set(xyz);
        }

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        if(xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        } else {
            // Each channel is scaled to 0..1 and linearized. Values below 0.04045 are divided by
            // 12.92, and the rest use ((v + 0.055) / 1.055)^2.4. Alpha is ignored.
            double linearRed = r;
            linearRed /= 255.0D;
            linearRed = linearRed < 0.04045D ? linearRed / 12.92D : Math.pow((linearRed + 0.055D) / 1.055D, 2.4D);
            double linearGreen = g;
            linearGreen /= 255.0D;
            linearGreen = linearGreen < 0.04045D ? linearGreen / 12.92D : Math.pow((linearGreen + 0.055D) / 1.055D, 2.4D);
            double linearBlue = b;
            linearBlue /= 255.0D;
            linearBlue = linearBlue < 0.04045D ? linearBlue / 12.92D : Math.pow((linearBlue + 0.055D) / 1.055D, 2.4D);
            xyz[0] = (linearRed * 0.4124D + linearGreen * 0.3576D + linearBlue * 0.1805D) * 100.0D;
            xyz[1] = (linearRed * 0.2126D + linearGreen * 0.7152D + linearBlue * 0.0722D) * 100.0D;
            xyz[2] = (linearRed * 0.0193D + linearGreen * 0.1192D + linearBlue * 0.9505D) * 100.0D;

            // Only Y is tested. White gives Y = 100, so 1.0 > 0.5 and the result is true. Mid gray
            // (128,128,128) linearizes to about 0.216, giving Y near 21.6 and false.
            if (xyz[1] / 100.0D > 0.5D) {
                return true;
            }

            return false;
        }
    }

    public static int applyAlpha(float alpha, int flags, int color) {
        // Scales the color's own alpha by alpha and rounds it, so 255 * 0.5 = 127.5 becomes 128.
        // That color and flags then go to ColorMath.compositeColors.
        return ColorMath.compositeColors(ColorMath.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha)), flags);
    }

    public static int fromIndex(int index) {
        // Maps 0, 1 and 2 to 1, 2 and 3. Any other index, negative ones included, gives 1.
        switch(index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 1;
        }
    }

    public static void applyEditorHint(View view, EditorInfo info, InputConnection connection) {
        // Runs only when an input connection exists and the editor has no hint yet, so an explicit
        // hint is never replaced.
        if (connection != null && info.hintText == null) {
            ViewParent parent;
            // Walks up while parents are Views and takes the hint of the nearest WithHint
            // ancestor. The loop ends without a hint at the first parent that is not a View.
            for(parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    info.hintText = ((WithHint) parent).getHint();
                    break;
                }
            }
        }
    }

    public static Object getTypedBundleValue(Bundle dataBundle, String key, Class cls, Object defaultValue) {
        Object origin = dataBundle.get(key);

        // A missing key and a stored null both give defaultValue.
        if (origin == null) {
            return defaultValue;
        } else if(cls.isAssignableFrom(origin.getClass())) {
            return origin;
        } else {
            throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, cls.getCanonicalName(), origin.getClass().getCanonicalName()));
        }
    }

    public static boolean equalsNullSafe(String name, Object object) {
        boolean equals = true;
        // The same reference, two nulls included, counts as equal. A null name against a non-null
        // object does not. Otherwise String.equals decides, which is false for any non-String
        // object.
        if(name != object) {
            if (name != null) {
                equals = name.equals(object);
            } else {
                equals = false;
            }
        }
        return equals;
    }

    public static void putValue(Bundle data, Object value) {
        // Always writes under the key "value", keeping Double and Long typed. Anything else,
        // Integer included, is stored as its toString text, and a null value throws
        // NullPointerException there.
        if (value instanceof Double) {
            data.putDouble("value", ((Double)value).doubleValue());
        } else if (value instanceof Long) {
            data.putLong("value", ((Long)value).longValue());
        } else {
            data.putString("value", value.toString());
        }
    }

    public void setup(float first, float second, ShapeBuilder coroutineScope) {
        throw null;
    }

    public static synchronized AnalyticsHelper getInstance() {
        // synchronized makes concurrent first calls share one instance instead of each creating
        // its own.
        if(instance == null) {
            instance = new AnalyticsHelper();
        }

        return instance;
    }

    @Override
    public Object getValue() {
        List flags = FlagRegistry.all;
        // Returns the current value of the object that FlagHolder.supplier yields on this call.
        return FlagHolder.supplier.get().currentValue();
    }
}
