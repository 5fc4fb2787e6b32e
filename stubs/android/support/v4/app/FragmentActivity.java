/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity (not served): Glide 3's
 * Glide.with overloads name it, so it must be there for them to resolve.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
