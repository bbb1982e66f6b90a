/*
 * Shows a screen with a collapsing toolbar. Its back view is wrapped in a debounced click listener
 * whose handler is empty, so a tap on it does nothing.
 */
package com.uf.ufball;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.utils.DebouncedClickListener;

public class Main2Activity extends BaseActivity{
	LinearLayout collapsingToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		collapsingToolbar= (LinearLayout) findViewById(R.id.collapsing_toolbar);

		findViewById(R.id.back).setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {

			}
		});
	}
}
