/*
 * Shows an about screen. It inflates info_view and fills its text view from the aboutUS string
 * resource; the lifecycle overrides only call through to the superclass.
 */
package com.syrafen.shizi.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.syrafen.shizi.R;

public class InfoView extends FragmentActivity {

	private int maxFragmentSize = 0;
	private TextView aboutText;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		setContentView(R.layout.info_view);

		this.aboutText = (TextView)findViewById(R.id.aboutText);
		
		aboutText.setText(R.string.aboutUS);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}
}
