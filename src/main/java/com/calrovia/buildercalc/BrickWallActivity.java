/*
 * Works out how many bricks a wall needs from its width, height and a thickness count, plus the
 * mortar share and the brick, cement and labour costs. calc reads the bound fields, parses each
 * price with zero as the fallback, counts bricks, and either warns when the count is zero or
 * returns a result intent with a title, a summed price and a formatted detail before finishing.
 */
package com.calrovia.buildercalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class BrickWallActivity extends Activity {
	
	private EditText etWidth;
	private EditText etHeight;
	private EditText etPrice;
	private EditText etPriceCem;
	private Spinner  spThickness;
	private EditText etPriceJob;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		setContentView(R.layout.activity_brick_wall);
		
		etWidth = (EditText)findViewById(R.id.width);
		etHeight= (EditText) findViewById(R.id.height);
		etPrice = (EditText) findViewById(R.id.price_brick);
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
		// Thickness is a count starting at 1: id 0 gives 1, id 1 gives 2.
		thickness = selected+1;
		
		EditText et = (EditText) findViewById(R.id.title);
		String title = et.getText().toString();
				
		double bricks = 0;
		double _width = 0;
		double _height = 0;
		
		// Any price that fails to parse stays 0, so only its cost line is affected.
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
		
		
		// If width or height fails to parse, bricks stays 0. The volume below then also comes out
		// 0, because an unparsed size keeps its 0.
		try {
			_width = Double.parseDouble(width);
			_height = Double.parseDouble(height);
			
			// Bricks are counted per started 0.25 of width and per started 0.065 of height (rounded to
			// 4 decimals first to drop float noise), then multiplied by the thickness count; e.g. 1.0
			// by 0.13 at thickness 1 gives 4*2*1 = 8.
			bricks = (int) (Math.ceil(_width/0.25) * Math.ceil(Math.round(_height/0.065*10000)/10000.0)*(thickness));
		} catch (NumberFormatException ne) {
		}
		
		// Each thickness step counts as 0.125 deep, and cement is a fixed 0.2364 share of that
		// volume. Example: 1.0 by 0.13 at thickness 2 gives 0.0325, and 0.0325*0.2364 = 0.00768,
		// which rounds to 0.0077.
		double cube_wall = _width*_height*thickness*0.125; //cube
		double cement = cube_wall*0.2364;
		
		cement = Math.round(cement * Math.pow(10, 4)) / Math.pow(10, 4);
				
		// Brick and labour costs are per brick, and cement cost is per unit of the rounded cement
		// amount. Each is rounded up to a whole value.
		_price = Math.ceil(bricks*_price);
		_price_job = Math.ceil(bricks*_price_job);
		_price_cem = Math.ceil(cement*_price_cem);
				
		// A zero count means a size was missing or invalid, and the screen stays open for
		// correction.
		if(bricks == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
				    getString(R.string.wrong_params), Toast.LENGTH_SHORT);
				toast.show();
		}
		if(bricks > 0) {			
			Intent intent = new Intent();			
			intent.putExtra("smeta_title", title);
			intent.putExtra("smeta_price", _price + _price_cem + _price_job);
			
			String template = getString(R.string.detail_brick_wall); 
			// 125*thickness/1000.0 shows the same 0.125 step per count, so thickness 2 shows 0.25.
			// Placeholders must match these eight arguments in order and type.
			String smeta_detail = String.format(template, 
					width, height, 125*thickness/1000.0, bricks, cement, _price, _price_cem, _price_job);
			intent.putExtra("smeta_detail", smeta_detail);

			// The caller adds the returned price to its total only on RESULT_OK.
			setResult(RESULT_OK, intent);
		    finish();
		}
	}
	
	
}
