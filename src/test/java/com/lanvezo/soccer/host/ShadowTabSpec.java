package com.lanvezo.soccer.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: lets the real TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
