/*
 * Shows a list of music categories, with three icon buttons on each row, and loads a banner ad
 * below it. The rows come from two parallel 7×3 arrays of drawable ids and category names, and
 * each row uses the same index in both. Tapping an icon sets MusicClassicalActivity.page to 1 and
 * starts that activity, passing the icon's category name as the "tab" extra. Back presses are
 * counted in the static existClick, so the first press shows a hint and the next one in a row
 * finishes the activity.
 */
package com.music.classical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.music.until.Table;

import java.util.HashSet;
import java.util.Set;

public class MainMenuActivity extends Activity{
	private ListView listView;
	private AdView adView;

	/**
	 * Because it is static, every instance shares it. onKeyDown increments it, and onCreate or any
	 * key other than back sets it to 0.
	 */
	public static int existClick = 0;
	
	/**
	 * Entry [r][c] must match typeImageNames[r][c], because getView passes the same row of both
	 * arrays and keeps each icon paired with the name it launches.
	 */
	private Integer[][] typeImageIds = {
			{R.drawable.funny, R.drawable.saying, R.drawable.other},
			{R.drawable.absolute, R.drawable.blues, R.drawable.popular},
			{R.drawable.sport, R.drawable.jazz, R.drawable.movie_tv},
			{R.drawable.classical, R.drawable.holiday, R.drawable.pop},
			{R.drawable.rock, R.drawable.arabic, R.drawable.church},
			{R.drawable.england, R.drawable.indian, R.drawable.latin},
			{R.drawable.moslem, R.drawable.russian, R.drawable.hip}
	};
	/**
	 * Each name is shown under its icon, and that label's text becomes the "tab" extra. Seven rows
	 * give the list seven entries.
	 */
	private String[][] typeImageNames = {
			{Table.Funny.name(), Table.Sayings.name(), Table.Others.name()},
			{Table.Absolute.name(), Table.Blues.name(), Table.Popular.name()},
			{Table.Sport.name(), Table.Jazz.name(), Table.Movie_TV.name()},
			{Table.Classical.name(), Table.Holiday.name(), Table.Pop.name()},
			{Table.Rock.name(), Table.Arabic.name(), Table.Church.name()},
			{Table.England.name(), Table.Indian.name(), Table.Latin.name()},
			{Table.Moslem.name(), Table.Russian.name(), Table.Hip.name()}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// The back count starts afresh for each new menu.
		existClick = 0;

		listView = (ListView) findViewById(R.id.lv_menu);
		listView.setAdapter(new ListViewAdapter(this.typeImageNames, this.typeImageIds));

		// Look up the adView
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();

		// The set drops any repeated entries from the key1 array before they become the request's
		// keywords.
		Set<String> keywordSet = new HashSet<String>();
		String[] keys = getResources().getStringArray(R.array.key1);
		for (int i = 0; i < keys.length; i++) {
			keywordSet.add(keys[i]);
		}

		adRequest.setKeywords(keywordSet);

		adRequest.setTesting(false);

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		// The ad view's resources are released before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}
	
	// The first back press shows a hint, a second consecutive one closes the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	{    
	    // Back is consumed; any other key resets the exit counter and gets the default handling,
	    // such as volume.
	    if((event.getKeyCode() == KeyEvent.KEYCODE_BACK))   
		{   
			// A first back press finds 0, shows the hint and raises the count to 1. The next back
			// press finds 1 and finishes. Any back press after that also finishes, because the
			// count keeps rising until it is reset.
			if(existClick == 0)
			{
				Toast.makeText(getApplicationContext(), R.string.clickexit, Toast.LENGTH_SHORT).show();
			}
			else
			{
				MainMenuActivity.this.finish();
			}
			existClick++;
		} else {
			existClick = 0;
			return super.onKeyDown(keyCode, event);
		}
	        
	    // Returning true for back consumes the event, so the default handling does not close the
	    // activity on the first press.
	    return true;   
	}
	
	public class ListViewAdapter extends BaseAdapter{
		/**
		 * The constructor keeps only the row count. getView reads the outer activity's arrays
		 * directly.
		 */
		int len = 0;
		
		public ListViewAdapter(String[][] title, Integer[][] imageIds){
			len = title.length;
		}
		
		@Override
		public int getCount() {
			return len;
		}

		@Override
		public View getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Builds one row with three clickable icons. strTitle and thumbIds must each have at
		 * least three entries.
		 */
		private View makeItemView(final String[] strTitle, final Integer[] thumbIds, int index) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// use item_menu_view.xml as the layout for each row
			View itemView = inflater.inflate(R.layout.item_menu_view, null);
			// The row is tagged with its position, so getView can tell whether a recycled view
			// already holds this row.
			itemView.setId(index);
			
			final TextView title = (TextView) itemView.findViewById(R.id.typename1);
			title.setText(strTitle[0]);
			
			ImageView btn_imv1 = (ImageView) itemView.findViewById(R.id.groupone);
			btn_imv1.setBackgroundDrawable(getResources().getDrawable(thumbIds[0]));
			btn_imv1.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View arg0) {
					// All three icons set the target activity's static page to 1 before each
					// launch.
					MusicClassicalActivity.page = 1;
					Intent intent1 = new Intent(MainMenuActivity.this, MusicClassicalActivity.class);
					Bundle bundle1=new Bundle();
					// The extra carries the label's current text. For example, the middle icon of
					// row 2 sends the name taken from typeImageNames[2][1].
					bundle1.putString("tab",title.getText().toString());
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}
				
			});
			
			final TextView title2 = (TextView) itemView.findViewById(R.id.typename2);
			title2.setText(strTitle[1]);
			
			ImageView btn_imv2 = (ImageView) itemView.findViewById(R.id.grouptwo);
			btn_imv2.setBackgroundDrawable(getResources().getDrawable(thumbIds[1]));
			btn_imv2.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View arg0) {
					MusicClassicalActivity.page = 1;
					Intent intent1 = new Intent(MainMenuActivity.this, MusicClassicalActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("tab",title2.getText().toString());
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}
				
			});
			
			final TextView title3 = (TextView) itemView.findViewById(R.id.typename3);
			title3.setText(strTitle[2]);
			
			ImageView btn_imv3 = (ImageView) itemView.findViewById(R.id.groupthree);
			btn_imv3.setBackgroundDrawable(getResources().getDrawable(thumbIds[2]));
			btn_imv3.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View arg0) {
					MusicClassicalActivity.page = 1;
					Intent intent1 = new Intent(MainMenuActivity.this, MusicClassicalActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("tab",title3.getText().toString());
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}
				
			});
			
			return itemView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// a recycled row built for another position must be rebuilt
			if (convertView == null || convertView.getId() != position) {
				// For example, position 3 builds a row from typeImageNames[3] and typeImageIds[3],
				// which shows the classical, holiday and pop icons with the row's id set to 3.
				convertView = makeItemView(typeImageNames[position], typeImageIds[position], position);
			}
			return convertView;
		}
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}
}
