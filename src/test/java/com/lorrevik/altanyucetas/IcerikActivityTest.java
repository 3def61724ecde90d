/*
 * Robolectric tests of the section and topic screens, reached by tapping the home screen's section
 * buttons. Each section must list its own topic titles under its name. A tapped topic must show
 * its title, its text and the section's banner sized to the screen, or no banner when the intent
 * carries none.
 */
package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcerikActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private IcerikActivity openSection(int button) {
		main.findViewById(button).performClick();
		return TestSupport.startNext(main, IcerikActivity.class);
	}

	/**
	 * Reads the list adapter's items back into an array so the whole list can be compared with
	 * assertArrayEquals.
	 */
	private String[] topics(IcerikActivity section) {
		ListAdapter adapter = ((ListView) section.findViewById(R.id.listView1)).getAdapter();
		String[] topics = new String[adapter.getCount()];
		for (int i = 0; i < topics.length; i++) {
			topics[i] = (String) adapter.getItem(i);
		}
		return topics;
	}

	@Test
	public void eachSectionButtonListsItsOwnTopics() {
		String[] sections = main.getResources().getStringArray(R.array.mainbutton_titles);

		// The first and last buttons cover both ends of the 0 to 3 section positions.
		IcerikActivity first = openSection(R.id.btn1);
		assertEquals(sections[0], first.getSupportActionBar().getTitle().toString());
		assertArrayEquals(main.getResources().getStringArray(R.array.icerik1_titles), topics(first));

		IcerikActivity last = openSection(R.id.btn4);
		assertEquals(sections[3], last.getSupportActionBar().getTitle().toString());
		assertArrayEquals(main.getResources().getStringArray(R.array.icerik4_titles), topics(last));
	}

	@Test
	public void topicOpensItsTextUnderTheSectionBanner() {
		IcerikActivity section = openSection(R.id.btn2);
		// The second row, index 1, must map to index 1 of the icerik2 arrays, both title and text.
		shadowOf((ListView) section.findViewById(R.id.listView1)).performItemClick(1);
		Icerik2Activity topic = TestSupport.startNext(section, Icerik2Activity.class);

		assertEquals(main.getResources().getStringArray(R.array.icerik2_titles)[1], topic.getSupportActionBar().getTitle().toString());
		assertEquals(main.getResources().getStringArray(R.array.icerik2_contents)[1], ((TextView) topic.findViewById(R.id.textView1)).getText().toString());
		ImageView banner = (ImageView) topic.findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// btn2 is position 1, so the banner must be banners[1], which is banner2.
		assertEquals(R.drawable.banner2, shadowOf(banner.getBackground()).getCreatedFromResId());
		ViewGroup.LayoutParams size = banner.getLayoutParams();
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, size.width);
		// The height is integer width * 324 / 1000: a 480-pixel screen gives 155520 / 1000 = 155.
		assertEquals(size.width * 324 / 1000, size.height);

		// This intent is built by hand without a "banner" extra, to check that the banner view is
		// then hidden.
		Intent noBanner = new Intent(main, Icerik2Activity.class).putExtra("title", "Başlık").putExtra("content", "Metin");
		topic = Robolectric.buildActivity(Icerik2Activity.class, noBanner).setup().get();
		assertEquals(View.GONE, topic.findViewById(R.id.imageView1).getVisibility());
	}
}
