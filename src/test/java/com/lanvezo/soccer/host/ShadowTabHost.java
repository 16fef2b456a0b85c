package com.lanvezo.soccer.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host configuration: lets the real TabHost code run, so tabs host their activities as on a device. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
