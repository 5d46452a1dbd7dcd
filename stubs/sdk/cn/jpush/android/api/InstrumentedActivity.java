// Stand-in for the JPush SDK (cn.jpush.android.api), written from this app's callers; no vendor code.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * The SDK's activity base class. Here a plain Activity: the app's WelcomeActivity and
 * InterfaceActivity extend it and need nothing more from it.
 */
public class InstrumentedActivity extends Activity {
}
