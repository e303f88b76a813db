/*
 * An empty Activity subclass that adds nothing to android.app.Activity.
 */
package com.test.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
