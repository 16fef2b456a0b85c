// Stand-in for the second analytics SDK's event call: no analytics service runs here, so events
// are dropped.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
	public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
	}
}
