/*
 * Lists one section's topic titles and, on a tap, opens the topic screen with that title, the text
 * at the same index and the section's banner. The "position" extra picks the section and is the
 * index into the three parallel arrays in AppConfig.ConfigIcerik. The titles are read once in
 * onCreate, and the click listener reuses the same arrays.
 */
package com.lorrevik.altanyucetas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrevik.altanyucetas.other.AppConfig;
import com.lorrevik.altanyucetas.other.Function;

/**
 * Topic list of one section; a topic opens its text in Icerik2Activity under the section's banner.
 */
public class IcerikActivity extends ActionBarActivity {
    private Function function;
    private ListView listView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icerik);
        
        function = new Function(this);

		// Extras: "title" (the section's name) and "position" (the section, 0 to 3)
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		// final because the click listener reads it. A value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException at the next array lookups.
		final int position = extras.getInt("position");
		
		function.setActionBar(getSupportActionBar(), false, R.drawable.app_icon, title, R.color.actionbar_title_color);
		
		final String[] titles = getResources().getStringArray(AppConfig.ConfigIcerik.titles[position]);
		// This array must be at least as long as titles, because a row index from the titles list
		// is used as the index here.
		final String[] contents = getResources().getStringArray(AppConfig.ConfigIcerik.contents[position]);
		
		listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Intent intent = new Intent(IcerikActivity.this, Icerik2Activity.class);
				intent.putExtra("title", titles[i]);
				intent.putExtra("content", contents[i]);
				// The same position picks the banner, so for position 1 every topic shows
				// banners[1].
				intent.putExtra("banner", AppConfig.ConfigIcerik.banners[position]);
				startActivity(intent);
			}
		});
    }
}
