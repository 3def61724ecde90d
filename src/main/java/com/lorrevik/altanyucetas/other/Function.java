package com.lorrevik.altanyucetas.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lorrevik.altanyucetas.R;

/**
 * Helpers that the screens share: screen size, action bar, banner, dialler and social profiles.
 */
public class Function {
	private Activity activity;

	public Function(Activity activity) {
		this.activity = activity;
	}

	public DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Shows the icon and the title (the app's name when title is null) in the given colour; a
	 * screen that is not home also gets the up arrow, which leads to its parent activity.
	 */
	public void setActionBar(ActionBar actionBar, boolean isHome, int iconRes, String title, int titleColorRes) {
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(iconRes);
		actionBar.setDisplayHomeAsUpEnabled(!isHome);

		SpannableString titleText = new SpannableString(title != null ? title : activity.getString(R.string.app_name));
		titleText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(titleColorRes)), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(titleText);
	}

	/**
	 * The ImageSwitcher is as wide as the screen and imageHeight / imageWidth of that tall. It
	 * shows images[0], then every interval ms fades to the next image, back to the first after the
	 * last, until the screen is destroyed.
	 */
	public void setImageSwitcher(int viewId, int imageHeight, int imageWidth, final int interval, final int[] images) {
		final ImageSwitcher imageSwitcher = (ImageSwitcher) activity.findViewById(viewId);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return imageView;
			}
		});
		imageSwitcher.setInAnimation(activity, android.R.anim.fade_in);
		imageSwitcher.setOutAnimation(activity, android.R.anim.fade_out);

		ViewGroup.LayoutParams switcherLP = imageSwitcher.getLayoutParams();
		switcherLP.width = getDisplayMetrics().widthPixels;
		switcherLP.height = switcherLP.width * imageHeight / imageWidth;
		imageSwitcher.setLayoutParams(switcherLP);

		imageSwitcher.setImageResource(images[0]);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			private int current = 0;

			@Override
			public void run() {
				// the screen's views leave the window when it is destroyed: stop, so it can be freed
				if (imageSwitcher.getWindowToken() == null) {
					return;
				}
				current = (current + 1) % images.length;
				imageSwitcher.setImageResource(images[current]);
				handler.postDelayed(this, interval);
			}
		}, interval);
	}

	// ACTION_DIAL only fills in the number, so it needs no permission
	public void call(String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public void openFacebook(String name, String id) {
		openProfile("com.facebook.katana", "fb://profile/" + id, "https://www.facebook.com/" + name);
	}

	public void openTwitter(String name, String id) {
		openProfile("com.twitter.android", "twitter://user?user_id=" + id, "https://twitter.com/" + name);
	}

	// Opens appUri where the app is installed, else webUrl in the browser
	private void openProfile(String appPackage, String appUri, String webUrl) {
		Uri uri;
		try {
			activity.getPackageManager().getPackageInfo(appPackage, 0);
			uri = Uri.parse(appUri);
		} catch (PackageManager.NameNotFoundException e) {
			uri = Uri.parse(webUrl);
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
