/*
 * Takes a wall's width and height, a thickness choice and three unit prices, works out the wall
 * volume and the block, cement and labour costs, and hands them back as a result intent. onCreate
 * binds the input views. calc takes a View, so it can serve as a click handler. It reads the
 * fields, parses each one with zero as the fallback, and then either shows a warning or sets the
 * result and finishes.
 */
package com.calrovia.buildercalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class BlockWallActivity extends Activity {
	
	private EditText etWidth;
	private EditText etHeight;
	private EditText etPrice;
	private EditText etPriceCem;
	private Spinner  spThickness;
	private EditText etPriceJob;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_block_wall);
		
		etWidth = (EditText)findViewById(R.id.width);
		etHeight= (EditText) findViewById(R.id.height);
		etPrice = (EditText) findViewById(R.id.price_block_cube);
		etPriceCem = (EditText) findViewById(R.id.price_cement);
		
		etPriceJob = (EditText) findViewById(R.id.price_job);
		
		spThickness = (Spinner) findViewById(R.id.thickness);
	}
	
	public void calc(View v) {

		String width = etWidth.getText().toString(); 
		String height = etHeight.getText().toString();
		String price = etPrice.getText().toString();
		String price_cem = etPriceCem.getText().toString();
		String price_job = etPriceJob.getText().toString();
		
		long thickness = 0;
		
		long selected = spThickness.getSelectedItemId();		
		// Item id 0 gives 20, id 1 gives 30, and so on in steps of 10. The value is divided by 100
		// below, so id 0 means 0.2.
		thickness = (selected+1)*10+10;
		
		EditText et = (EditText) findViewById(R.id.title);
		String title = et.getText().toString();
				
		// A price that fails to parse, an empty field included, stays 0, so its cost comes out 0
		// and the calculation still goes on.
		double _price = 0;
		try {
			_price = Double.parseDouble(price);
		} catch (NumberFormatException ne) {
		}
		
		double _price_cem = 0;
		try {
			_price_cem = Double.parseDouble(price_cem);
		} catch (NumberFormatException ne) {
		}
		
		double _price_job = 0;
		try {
			_price_job = Double.parseDouble(price_job);
		} catch (NumberFormatException ne) {
		}
		
		
		double volume = 0;
		// Sizes are parsed as float and then widened, so only float precision reaches the product.
		// If either size fails to parse, volume stays 0. Example: 5 by 2.5 at id 0 gives 5*2.5*0.2
		// = 2.5.
		try {
			double _width = Float.parseFloat(width);
			double _height = Float.parseFloat(height);
			double _thickness = thickness/100.0;
			
			volume = _width * _height * _thickness;
		} catch (NumberFormatException ne) {
		}
		
		// Cement is the volume rounded up to a whole number, taken before the 4-decimal rounding,
		// so 2.5 gives 3.
		long cement = (long) Math.ceil(volume);
		volume = Math.round(volume * Math.pow(10, 4)) / Math.pow(10, 4);
				
		// Block cost is volume times unit price, rounded up. Labour is its unit price times the
		// count of started 0.036 steps of volume: 2.5/0.036 = 69.4, so 70 steps.
		_price = Math.ceil(volume*_price);
		_price_cem = Math.ceil(cement*_price_cem);
		_price_job = _price_job*Math.ceil(volume/0.036);
				
		// Zero volume means a size was missing or invalid, and the screen stays open.
		if(volume == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
				     R.string.wrong_params, Toast.LENGTH_SHORT);
				toast.show();
		}
		if(volume > 0) {			
			// The main list reads these three keys in its onActivityResult. The price is the sum
			// of the three costs, as a double.
			Intent intent = new Intent();			
			intent.putExtra("smeta_title", title);
			intent.putExtra("smeta_price", _price + _price_cem + _price_job);
			
			String template = getString(R.string.detail_block_wall);
			// The template resource must take, in this order, two raw strings, the thickness as a
			// divided double, the volume, the cement as a long, and the three costs.
			String smeta_detail = String.format(
					template, width, height, thickness/100.0, volume, cement, _price, _price_cem, _price_job);
			intent.putExtra("smeta_detail", smeta_detail);

			// Setting the result before finish is what delivers it to the caller.
			setResult(RESULT_OK, intent);
		    finish();
		}
	}
	
	
}
