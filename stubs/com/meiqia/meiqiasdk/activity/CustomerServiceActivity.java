// Stand-in for Meiqia's chat screen (customer-service chat, not served by any registry): a plain
// screen saying that the chat service is not part of this build. Registered in the manifest.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class CustomerServiceActivity extends Activity {

	public static final String EXTRA_CLIENT_INFO = "client_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("Customer service chat is not available in this build.");
		Map<?, ?> info = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
		if (info != null && info.get("name") != null) {
			text.insert(0, "Hello " + info.get("name") + ".\n");
		}
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(text);
		setContentView(tv);
	}
}
