/*
 * Shows a running estimate as a list of rows, a total line and an ad banner. addItemToSmeta starts
 * the calculator picked in a spinner, expecting a result. onActivityResult turns the returned
 * title, price and detail into a row, adds the price to full_price, and refreshes the adapter,
 * which wraps the same list. Each row's delete image subtracts its price through deletePrice and
 * then removes the row. The list carries over configuration changes through the retained instance.
 * onBackPressed counts runs and time in private preferences and shows a rating prompt on one run.
 */
package com.calrovia.buildercalc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TableMainActivity extends ListActivity {

	private ArrayList<SmetaItemModel> list;
	private SmetaListAdapter adapter;
	private TextView itog;
	/**
	 * The total is changed in step with each add and delete, and summed again from the list only
	 * when a retained list comes back after a configuration change.
	 */
	private double full_price = 0;
	
	/**
	 * Set to the creation time in ms; onBackPressed turns it into the length of this session.
	 */
	private long time;
	
	SharedPreferences sPref;
	/**
	 * Preference keys for the stored run count and the total run time in ms.
	 */
	final String RUNS = "runs";
	final String RUN_TIME = "run_time";
	
	/**
	 * onActivityResult treats every result the same way, so these codes only tag the launches.
	 */
	final int REQUEST_CODE_BRICK = 1;
	final int REQUEST_CODE_BLOCK = 2;
	final int REQUEST_CODE_WOODF = 3;
	final int REQUEST_CODE_LINEB = 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		
		setContentView(R.layout.activity_table_main);
		
		time = System.currentTimeMillis();
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		// The object comes back from onRetainNonConfigurationInstance, which returns this list. It
		// is null on a first start, so a fresh list is made.
		list = (ArrayList<SmetaItemModel>) getLastNonConfigurationInstance();
		if (list == null) list = new ArrayList<SmetaItemModel>();
		
		itog = (TextView) findViewById(R.id.itog);
		// full_price starts at 0 in each new instance, so summing the retained rows rebuilds the
		// total. Each price was stored as a double's string, so it parses back.
		for (SmetaItemModel item : list) full_price += Double.parseDouble(item.price);
		itog.setText("Итого: "+full_price + " р.");
		
		// The adapter holds this same list object, so adding to list and then notifying shows the
		// new row.
		adapter = new SmetaListAdapter(this, list);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The transition runs on every start, not only on creation.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
		
	
	 @Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the list to the next instance across a configuration change; onCreate takes it back.
		return list;
	}
 	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A calculator left with back returns RESULT_CANCELED by default, so nothing is added and
		// data is not read.
		if (resultCode == RESULT_OK) {
			String stitle = data.getStringExtra("smeta_title");
			// Falls back to 0 when the extra is absent.
			double sprice = data.getDoubleExtra("smeta_price", 0);
			String sdetail = data.getStringExtra("smeta_detail");

			// Price is stored as the double's string form, which deletePrice parses back with
			// Double.parseDouble.
			SmetaItemModel smeta = new SmetaItemModel(stitle, sprice+"", sdetail);

			full_price += sprice;
			itog.setText("Итого: "+full_price + " р.");
			
			list.add(smeta);
			adapter.notifyDataSetChanged();			
		}
	}
	
	public void addItemToSmeta(View view) {
		Spinner spSelect = (Spinner) findViewById(R.id.spAddSmeta);
		
		// The selected id picks the calculator; an id outside 0 to 3 launches nothing.
		int select = (int) spSelect.getSelectedItemId();
		
		switch(select) {
		// кирпичная стена
		case 0:
			Intent intent1 = new Intent(this, BrickWallActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_BRICK);
			break;
		// блочная стена
		case 1:
			Intent intent2 = new Intent(this, BlockWallActivity.class);
			startActivityForResult(intent2, REQUEST_CODE_BLOCK);
			break;
		// обшивка деревянного каркаса
		case 2:
			Intent intent3 = new Intent(this, WoodFrameActivity.class);
			startActivityForResult(intent3, REQUEST_CODE_WOODF);
			break;
		// ленточный фундамент
		case 3:
			Intent intent4 = new Intent(this, LineBasement.class);
			startActivityForResult(intent4, REQUEST_CODE_LINEB);
			break;
		}
		
	}
	
	/**
	 * Takes the row's price in its stored string form. It is called before the row is removed, so
	 * the total and the list change together.
	 */
	public void deletePrice(String price) {
		full_price -= Double.parseDouble(price);
		itog.setText("Итого: "+full_price + " р.");
	}
	
	
	
	/**
	 * Inflates a row only when there is no recycled view, and keeps its views in a holder tag. The
	 * delete listener is attached once per inflated view and reads the row position from the
	 * image's tag at click time.
	 */
	public class SmetaListAdapter extends ArrayAdapter<SmetaItemModel> {
		private final Context context;
		private final ArrayList<SmetaItemModel> values;

		public SmetaListAdapter(Context context, ArrayList<SmetaItemModel> values) {
			super(context, R.layout.smeta_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.smeta_item, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.title = (TextView) rowView.findViewById(R.id.smTitle);
				viewHolder.price = (TextView) rowView.findViewById(R.id.smPrice);
				viewHolder.detail = (TextView) rowView.findViewById(R.id.smDetail);
				viewHolder.btn = (ImageView) rowView.findViewById(R.id.imgBtn);
				
				viewHolder.btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag was set in getView to the row's current position. The row is
						// read before removal, because removal shifts the rows after it.
						Integer index = (Integer) v.getTag();
						SmetaItemModel i = values.get(index);
						
						deletePrice(i.price); 

						// intValue selects remove by position; passing the Integer itself would
						// call remove(Object) and search for an equal element instead.
						values.remove(index.intValue());
						notifyDataSetChanged();
					}
				});
				
				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();
			// recycled rows must point at their current position
			holder.btn.setTag(position);
			holder.title.setText(values.get(position).title);
			holder.price.setText(values.get(position).price + " р.");
			holder.detail.setText(values.get(position).detail);

			return rowView;
		}

		class ViewHolder {
			public TextView title;
			public TextView detail;
			public TextView price;
			public ImageView btn;
		}
	}

	
	  @Override
	public void onBackPressed() {
		 
		 	// From here, time holds this session's length in ms.
		 	time = System.currentTimeMillis() - time;
		 
		 sPref = getPreferences(MODE_PRIVATE);
		 
		 // With nothing stored, the run count starts at 1 and the run time at 0.
		 int runs = sPref.getInt(RUNS, 1);
		 long run_time = sPref.getLong(RUN_TIME, 0);
		 
		// Writing stops only once the count is above 10 and the stored time has reached 600000 ms.
		// Until then, each back press adds one run and this session's time.
		if(runs <= 10 || run_time < 600000) {
			SharedPreferences.Editor ed = sPref.edit();
			ed.putInt(RUNS, runs+1);
			ed.putLong(RUN_TIME, time+run_time);
			ed.commit();
		}
		
		// The check uses the value read before the increment, so only the press that reads exactly
		// 10 shows the dialog. The next read is 11. The dialog cannot be cancelled, so that press
		// does not leave the screen; only the button does.
		if(runs == 10) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.vote_title))
				       .setMessage(getString(R.string.vote_message))
				       .setIcon(R.drawable.ic_launcher)
				       .setCancelable(false)
				       .setPositiveButton(getString(R.string.vote_button), new DialogInterface.OnClickListener() {
				           @Override
				           public void onClick(DialogInterface dialog, int id) {
				        	   Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calrovia.buildercalc"));
				        	   startActivity(browseIntent);
				        	   
				        	   // Finishes after opening the link, since the back press that led
				        	   // here never reached the default handling.
				        	   finish(); 
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
		} else {
			// Every other press leaves through the default back handling.
			super.onBackPressed();
		}
	 					  	  			  				  			  		
	} 
	
}
