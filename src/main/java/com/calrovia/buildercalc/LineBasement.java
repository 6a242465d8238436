/*
 * Works out the volume of a strip foundation from its length, width and depth, and prices it at a
 * single rate per unit of volume. calc parses the inputs, rounds the volume to 4 decimals, and
 * either warns when the volume is zero or returns the title, price and a formatted detail to the
 * caller before finishing.
 */
package com.calrovia.buildercalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LineBasement extends Activity {
	
	private EditText etDeep;
	private EditText etWidth;
	private EditText etLength;
	private EditText etPrice;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_line_basement);
		
		etWidth = (EditText)findViewById(R.id.width);
		etDeep = (EditText) findViewById(R.id.deep);
		etPrice = (EditText) findViewById(R.id.price_block_cube);
		etLength = (EditText) findViewById(R.id.length);
	}
	
	public void calc(View v) {

		String length = etLength.getText().toString();
		String width = etWidth.getText().toString(); 
		String deep = etDeep.getText().toString();
		String price = etPrice.getText().toString();
				
		EditText et = (EditText) findViewById(R.id.title);
		String title = et.getText().toString();
				
		// An unparsable price stays 0, which gives a zero cost rather than an error.
		double _price = 0;
		try {
			_price = Double.parseDouble(price);
		} catch (NumberFormatException ne) {
		}
			
		
		double volume = 0;
		// A failure on any of the three sizes leaves volume at 0. Example: 10 by 0.4 by 1.2 gives
		// 4.8.
		try {
			double _width = Float.parseFloat(width);
			double _deep = Float.parseFloat(deep);
			double _length = Float.parseFloat(length);
			
			volume = _width * _deep * _length;
		} catch (NumberFormatException ne) {
		}
		
		// Price is taken from the rounded volume: 4.8 at a price of 3500 gives 16800.
		volume = Math.round(volume * Math.pow(10, 4)) / Math.pow(10, 4);
				
		_price = Math.ceil(volume*_price);
		
		if(volume == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
				     R.string.wrong_params, Toast.LENGTH_SHORT);
				toast.show();
		}
		// Only the one cost is returned here, with no separate parts.
		if(volume > 0) {			
			Intent intent = new Intent();			
			intent.putExtra("smeta_title", title);
			intent.putExtra("smeta_price", _price);
			
			String template = getString(R.string.detail_line_basement);
			// The template gets length, depth, then width, which is not the order the fields are
			// read in.
			String smeta_detail = String.format(
					template, length, deep, width, volume, _price);
			intent.putExtra("smeta_detail", smeta_detail);

			setResult(RESULT_OK, intent);
		    finish();
		}
	}
	
	
}
