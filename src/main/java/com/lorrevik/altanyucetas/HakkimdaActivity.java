/*
 * Builds the about screen from its layout and titles the action bar with the "title" extra the
 * caller passed. Its one button starts the contact screen and hands that screen its own title.
 */
package com.lorrevik.altanyucetas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.lorrevik.altanyucetas.other.Function;

/**
 * About screen: a photo, the about text and the one way into the contact screen.
 */
public class HakkimdaActivity extends ActionBarActivity {
	private Function function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hakkimda);

		function = new Function(this);
		// The starting intent must carry extras, because getExtras() returns null when it has
		// none. Passing false marks a screen that is not home, so setActionBar also shows the up
		// arrow.
		function.setActionBar(getSupportActionBar(), false, R.drawable.app_icon, getIntent().getExtras().getString("title"), R.color.actionbar_title_color);

		Button btnIletisim = (Button) findViewById(R.id.hakkimda_iletisim);
		btnIletisim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(HakkimdaActivity.this, IletisimActivity.class);
				// The contact screen reads this extra for its action bar title.
				i.putExtra("title", getString(R.string.hakkimda_iletisim));
				startActivity(i);
			}
		});
	}
}
