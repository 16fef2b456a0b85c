// Stand-in for the analytics SDK's activity base: a plain Activity, as no analytics service runs
// here.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
