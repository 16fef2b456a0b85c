// Stand-in for the analytics SDK's event call: no analytics service runs here, so events are
// dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
