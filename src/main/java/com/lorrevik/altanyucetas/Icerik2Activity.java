/*
 * Shows a content page whose title, text and optional banner drawable come from the launching
 * intent's extras. A banner id above zero is set as the image background, otherwise the image is
 * hidden; either way the banner is sized to the screen width at a fixed 324:1000 height ratio.
 */
package com.lorrevik.altanyucetas;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevik.altanyucetas.other.Function;

public class Icerik2Activity extends ActionBarActivity {
    private Function function;
    private DisplayMetrics metrics;
    private ImageView imageView;
    private TextView textView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icerik2);
        
        function = new Function(this);
		metrics = function.getDisplayMetrics();

		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		String content = extras.getString("content");
		int banner = extras.getInt("banner");
		
		function.setActionBar(getSupportActionBar(), false, R.drawable.app_icon, title, R.color.actionbar_title_color);
		
		imageView = (ImageView)findViewById(R.id.imageView1);
		if(banner>0){
			imageView.setBackgroundResource(banner);
		} else {
			imageView.setVisibility(View.GONE);
		}
		
		LinearLayout.LayoutParams bannerLP = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		bannerLP.width = metrics.widthPixels;
		// Example: a 1080-pixel width gives 1080*324/1000 = 349 after integer division;
		// multiplying first keeps the ratio from truncating to 0.
		bannerLP.height = bannerLP.width*324/1000;
		
		textView = (TextView)findViewById(R.id.textView1);
		textView.setText(content);
    }
}
