/*
 * Builds the home screen from three groups of tiles: one contact tile, four main tiles and three
 * bottom-bar tiles. Each group pairs its views with a string-array title and an AppConfig icon by
 * index, then applies one shared LayoutParams object to every tile. Display metrics from Function
 * drive the tile sizes, so they are fetched before any sizing. Main tiles open IcerikActivity with
 * a title and a position. The bottom tiles open HakkimdaActivity, show a toast, or open
 * FotoGonderActivity. The options menu sends two items to function.openFacebook and
 * function.openTwitter.
 */
package com.lorrevik.altanyucetas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevik.altanyucetas.other.AppConfig;
import com.lorrevik.altanyucetas.other.Function;

public class MainActivity extends ActionBarActivity {
	/**
	 * Set in onCreate and used for every tile size below.
	 */
	private static DisplayMetrics metrics;
	private Function function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		function = new Function(this);
		metrics = function.getDisplayMetrics();

		// set layout
		setContentView(R.layout.activity_main);

		// set ActionBar
		function.setActionBar(getSupportActionBar(), true, R.drawable.app_icon, null, R.color.actionbar_title_color);

		// ImageSwitcher Initialization
		function.setImageSwitcher(R.id.imageSwitcher, 244, 1000, 4000, AppConfig.ConfigImageSwitcher.images);

		// CommunicationContainer initializations
		LinearLayout[] comConButtons = new LinearLayout[] { (LinearLayout) findViewById(R.id.btn_comcon1) };
		TextView[] comConTextViews = new TextView[] { (TextView) findViewById(R.id.text_comcon1) };
		ImageView[] comConImageViews = new ImageView[] { (ImageView) findViewById(R.id.image_comcon1) };
		String[] comConTexts = getResources().getStringArray(R.array.comcon_titles);
		int[] comConImages = AppConfig.ConfigCommunicationContainer.icons;

		View.OnClickListener[] comConButtonsOnClickListeners = new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The contact tile passes its own title string to function.call.
				function.call(comConTexts[0]);

			}
		}
		};

		// set ComCon params
		LinearLayout.LayoutParams btnCCLP = (LinearLayout.LayoutParams) comConButtons[0].getLayoutParams();
		// A quarter of the screen width, e.g. 1080 px wide gives 270 px; the height fills the
		// parent.
		btnCCLP.width = metrics.widthPixels / 4;
		btnCCLP.height = LinearLayout.LayoutParams.FILL_PARENT;

		// These params come from the bottom-bar view image_b1, so the contact image and the
		// bottom-bar images end up sharing one LayoutParams object.
		LinearLayout.LayoutParams btnCCImageLP = (LinearLayout.LayoutParams) findViewById(R.id.image_b1).getLayoutParams();
		// COMPLEX_UNIT_PX returns the value unchanged, so the width is 2 * 96 / 3 = 64 px at any
		// density, and the height matches to make a square.
		btnCCImageLP.width = (int) (2 * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 96, metrics)) / 3);
		btnCCImageLP.height = btnCCImageLP.width;

		// Index i pairs a listener, a title and an icon, so comConTexts and comConImages need at
		// least as many entries as there are buttons.
		for (int i = 0; i < comConButtons.length; i++) {
			comConButtons[i].setOnClickListener(comConButtonsOnClickListeners[i]);
			comConButtons[i].setLayoutParams(btnCCLP);
			comConTextViews[i].setText(comConTexts[i]);
			comConImageViews[i].setLayoutParams(btnCCImageLP);
			comConImageViews[i].setBackgroundResource(comConImages[i]);
		}

		// Main button initializations
		LinearLayout[] mainButtons = new LinearLayout[] { (LinearLayout) findViewById(R.id.btn1), (LinearLayout) findViewById(R.id.btn2), (LinearLayout) findViewById(R.id.btn3), (LinearLayout) findViewById(R.id.btn4) };
		TextView[] mainButtonsTextViews = new TextView[] { (TextView) findViewById(R.id.text1), (TextView) findViewById(R.id.text2), (TextView) findViewById(R.id.text3), (TextView) findViewById(R.id.text4) };
		ImageView[] mainButtonImageViews = new ImageView[] { (ImageView) findViewById(R.id.image1), (ImageView) findViewById(R.id.image2), (ImageView) findViewById(R.id.image3), (ImageView) findViewById(R.id.image4) };
		String[] mainButtonTexts = getResources().getStringArray(R.array.mainbutton_titles);
		int[] mainButtonImages = AppConfig.ConfigMainButtons.icons;

		View.OnClickListener[] mainButtonOnClickListeners = new View.OnClickListener[] {

		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Listener i passes title i and position i, so IcerikActivity can tell the four
				// tiles apart.
				Intent i = new Intent(MainActivity.this, IcerikActivity.class);
				i.putExtra("title", mainButtonTexts[0]);
				i.putExtra("position", 0);
				startActivity(i);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, IcerikActivity.class);
				i.putExtra("title", mainButtonTexts[1]);
				i.putExtra("position", 1);
				startActivity(i);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, IcerikActivity.class);
				i.putExtra("title", mainButtonTexts[2]);
				i.putExtra("position", 2);
				startActivity(i);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, IcerikActivity.class);
				i.putExtra("title", mainButtonTexts[3]);
				i.putExtra("position", 3);
				startActivity(i);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		}

		};

		// set MainButton params
		LinearLayout.LayoutParams btnLP = (LinearLayout.LayoutParams) mainButtons[0].getLayoutParams();
		// 110 dp converted to pixels, e.g. 220 px at density 2.0; the height copies the width to
		// make a square tile.
		btnLP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, metrics);
		btnLP.height = btnLP.width;

		LinearLayout.LayoutParams btnImageLP = (LinearLayout.LayoutParams) mainButtonImageViews[0].getLayoutParams();
		// Stays at 96 px at any density, because the unit is already pixels.
		btnImageLP.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 96, metrics));
		btnImageLP.height = btnImageLP.width;

		// The loop runs over the four buttons, and all of them share the btnLP and btnImageLP
		// objects.
		for (int i = 0; i < mainButtons.length; i++) {
			mainButtons[i].setOnClickListener(mainButtonOnClickListeners[i]);
			mainButtons[i].setLayoutParams(btnLP);
			mainButtonsTextViews[i].setText(mainButtonTexts[i]);
			mainButtonImageViews[i].setLayoutParams(btnImageLP);
			mainButtonImageViews[i].setBackgroundResource(mainButtonImages[i]);
		}

		// BottomBarButton initializations
		LinearLayout[] bottomBarButtons = new LinearLayout[] { (LinearLayout) findViewById(R.id.btn_b1), (LinearLayout) findViewById(R.id.btn_b2), (LinearLayout) findViewById(R.id.btn_b3) };
		TextView[] bottomBarTextViews = new TextView[] { (TextView) findViewById(R.id.text_b1), (TextView) findViewById(R.id.text_b2), (TextView) findViewById(R.id.text_b3) };
		ImageView[] bottomBarImageViews = new ImageView[] { (ImageView) findViewById(R.id.image_b1), (ImageView) findViewById(R.id.image_b2), (ImageView) findViewById(R.id.image_b3) };
		String[] bottomBarTexts = getResources().getStringArray(R.array.bottombarbutton_titles);
		int[] bottomBarImages = AppConfig.ConfigBottomBar.icons;

		View.OnClickListener[] bottomBarButtonsOnClickListeners = new View.OnClickListener[] {

		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, HakkimdaActivity.class);
				i.putExtra("title", bottomBarTexts[0]);
				startActivity(i);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(MainActivity.this.getApplicationContext(), getString(R.string.underconstruction), Toast.LENGTH_SHORT).show();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, FotoGonderActivity.class);
				i.putExtra("title", bottomBarTexts[2]);
				startActivity(i);
			}
		}

		};

		// set BottomBarButton params
		LinearLayout.LayoutParams btnBBLP = (LinearLayout.LayoutParams) bottomBarButtons[0].getLayoutParams();
		// Same quarter-width rule as the contact tile, e.g. 270 px on a 1080 px screen.
		btnBBLP.width = metrics.widthPixels / 4;
		btnBBLP.height = LinearLayout.LayoutParams.FILL_PARENT;

		LinearLayout.LayoutParams btnBBImageLP = (LinearLayout.LayoutParams) bottomBarImageViews[0].getLayoutParams();
		// Again 2 * 96 / 3 = 64 px, square.
		btnBBImageLP.width = (int) (2 * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 96, metrics)) / 3);
		btnBBImageLP.height = btnBBImageLP.width;

		for (int i = 0; i < bottomBarButtons.length; i++) {
			bottomBarButtons[i].setOnClickListener(bottomBarButtonsOnClickListeners[i]);
			bottomBarButtons[i].setLayoutParams(btnBBLP);
			bottomBarTextViews[i].setText(bottomBarTexts[i]);
			bottomBarImageViews[i].setLayoutParams(btnBBImageLP);
			bottomBarImageViews[i].setBackgroundResource(bottomBarImages[i]);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For the two handled items the method returns false; only other items return the result
		// of the superclass.
		boolean isReturned = false;
		switch (item.getItemId()) {
		case R.id.opt_menu_fb:
			// Both handlers pass a profile name and a numeric id string to Function.
			function.openFacebook("sample.profile", "100000001");
			break;
		case R.id.opt_menu_tw:
			function.openTwitter("sampleprofile", "100000002");
			break;
		default:
			isReturned = super.onOptionsItemSelected(item);
			break;
		}
		return isReturned;
	}
}
