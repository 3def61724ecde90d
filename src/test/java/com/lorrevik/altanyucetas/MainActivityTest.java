/*
 * Robolectric tests of the home screen, launched as from the launcher. The button labels and icons
 * must match the string arrays and AppConfig, the title must be the app's name with no up arrow,
 * and the banner must turn every 4 s. Further tests cover the call button, the profile menu with
 * and without the apps installed, the second bottom button's toast, and the coloured title and up
 * arrow of a sub-screen.
 */
package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevik.altanyucetas.other.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only as many buttons as textIds holds are checked; label i and icon i must belong to text
	 * view i and image view i.
	 */
	private void assertButtons(int titles, int[] icons, int[] textIds, int[] imageIds) {
		String[] labels = activity.getResources().getStringArray(titles);
		for (int i = 0; i < textIds.length; i++) {
			assertEquals(labels[i], text(textIds[i]));
			assertEquals(icons[i], shadowOf(activity.findViewById(imageIds[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void homeScreenShowsButtonsTitleAndTurningBanner() {
		assertButtons(R.array.comcon_titles, AppConfig.ConfigCommunicationContainer.icons, new int[] { R.id.text_comcon1 }, new int[] { R.id.image_comcon1 });
		assertButtons(R.array.mainbutton_titles, AppConfig.ConfigMainButtons.icons, new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4 }, new int[] { R.id.image1, R.id.image2, R.id.image3, R.id.image4 });
		assertButtons(R.array.bottombarbutton_titles, AppConfig.ConfigBottomBar.icons, new int[] { R.id.text_b1, R.id.text_b2, R.id.text_b3 }, new int[] { R.id.image_b1, R.id.image_b2, R.id.image_b3 });

		ActionBar bar = activity.getSupportActionBar();
		assertEquals(activity.getString(R.string.app_name), bar.getTitle().toString());
		// A clear DISPLAY_HOME_AS_UP bit means the home screen set its action bar as home, with no
		// up arrow.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		ImageSwitcher banner = (ImageSwitcher) activity.findViewById(R.id.imageSwitcher);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
		// The height is integer width * 244 / 1000: a 1080-pixel screen gives 263520 / 1000 = 263.
		assertEquals(banner.getLayoutParams().width * 244 / 1000, banner.getLayoutParams().height);
		int[] images = AppConfig.ConfigImageSwitcher.images;
		// every 4 s the next image, back to the first after the last; Robolectric's ViewAnimator
		// keeps a current child of its own, so both of the switcher's views are looked at
		for (int i = 0; i <= images.length; i++) {
			List<Integer> shown = new ArrayList<Integer>();
			for (int c = 0; c < banner.getChildCount(); c++) {
				Drawable image = ((ImageView) banner.getChildAt(c)).getDrawable();
				if (image != null) {
					shown.add(shadowOf(image).getCreatedFromResId());
				}
			}
			assertTrue(shown.contains(images[i % images.length]));
			// Advances the clock by one interval, so the next pass must see the next image.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		}
	}

	@Test
	public void callButtonDialsTheNumberItShows() {
		activity.findViewById(R.id.btn_comcon1).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number must be exactly the text the button shows.
		assertEquals("tel:" + text(R.id.text_comcon1), dial.getDataString());
	}

	@Test
	public void menuOpensProfilesOnTheWebOrInTheApp() {
		shadowOf(activity).clickMenuItem(R.id.opt_menu_fb);
		// With neither app installed, each profile opens as a web address.
		assertEquals("https://www.facebook.com/sample.profile", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.opt_menu_tw);
		assertEquals("https://twitter.com/sampleprofile", shadowOf(activity).getNextStartedActivity().getDataString());

		for (String app : new String[] { "com.facebook.katana", "com.twitter.android" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			// Once the packages are known to the package manager, each menu item must switch to
			// its app's own URI.
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		shadowOf(activity).clickMenuItem(R.id.opt_menu_fb);
		assertEquals("fb://profile/100000001", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.opt_menu_tw);
		assertEquals("twitter://user?user_id=100000002", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void secondBottomButtonSaysUnderConstruction() {
		activity.findViewById(R.id.btn_b2).performClick();
		assertEquals(activity.getString(R.string.underconstruction), ShadowToast.getTextOfLatestToast());
		// This button only shows a toast and starts no screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void subScreenShowsColouredTitleAndUpLeadsHome() {
		activity.findViewById(R.id.btn_b1).performClick();
		HakkimdaActivity about = TestSupport.startNext(activity, HakkimdaActivity.class);

		ActionBar bar = about.getSupportActionBar();
		CharSequence title = bar.getTitle();
		assertEquals(text(R.id.text_b1), title.toString());
		// The title must carry a colour span, not plain text, with the action bar title colour.
		ForegroundColorSpan colour = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0];
		assertEquals(about.getResources().getColor(R.color.actionbar_title_color), colour.getForegroundColor());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Robolectric starts no activity for navigateUpTo: the up arrow is handled, towards home
		assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
		// The up arrow's target is the about screen's parent activity, which must be MainActivity.
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(about).getComponent().getClassName());
	}
}
