/*
 * Builds the app's main screen as a two-tab host. The local tab launches RecommandActivity and the
 * download tab launches MainMenuActivity.
 */
package com.music.classical;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Main screen: one tab for the bundled and downloaded rings, one for the online categories.
 */
public class MainTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before getTabHost, because getTabHost looks up the TabHost in
		// this layout.
		setContentView(R.layout.maintab);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("local")
				.setIndicator(getString(R.string.local), getResources().getDrawable(R.drawable.local))
				.setContent(new Intent(this, RecommandActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("online")
				.setIndicator(getString(R.string.download), getResources().getDrawable(R.drawable.web))
				.setContent(new Intent(this, MainMenuActivity.class)));
	}
}
