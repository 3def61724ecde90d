package com.lorrevik.altanyucetas.other;

import com.lorrevik.altanyucetas.R;

/**
 * Drawables and resource arrays that the screens are built from.
 */
public class AppConfig {

	// Home screen banner, shown in turn
	public static class ConfigImageSwitcher {
		public static int[] images = new int[] { R.drawable.slide1, R.drawable.slide2, R.drawable.slide3 };
	}

	// Call button
	public static class ConfigCommunicationContainer {
		public static int[] icons = new int[] { R.drawable.icon_call };
	}

	// The four section buttons, in the order of mainbutton_titles
	public static class ConfigMainButtons {
		public static int[] icons = new int[] { R.drawable.icon_section1, R.drawable.icon_section2, R.drawable.icon_section3, R.drawable.icon_section4 };
	}

	// About, under construction, photo-send
	public static class ConfigBottomBar {
		public static int[] icons = new int[] { R.drawable.icon_about, R.drawable.icon_gallery, R.drawable.icon_photo };
	}

	// Each section's topic titles and texts (string arrays of equal length) and its banner, by
	// the section's position
	public static class ConfigIcerik {
		public static int[] titles = new int[] { R.array.icerik1_titles, R.array.icerik2_titles, R.array.icerik3_titles, R.array.icerik4_titles };
		public static int[] contents = new int[] { R.array.icerik1_contents, R.array.icerik2_contents, R.array.icerik3_contents, R.array.icerik4_contents };
		public static int[] banners = new int[] { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4 };
	}
}
