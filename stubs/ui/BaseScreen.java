package ui;

import android.app.Activity;

/**
 * Stand-in for the UI library's base activity: a plain Activity.
 */
public class BaseScreen extends Activity {
}
