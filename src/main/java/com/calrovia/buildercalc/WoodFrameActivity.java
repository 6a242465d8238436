/*
 * Estimates the pieces and wood volume for a frame from its length, height and a thickness choice,
 * and prices that volume. calc counts spaced pieces along the length plus the extra pieces that
 * depend on length, multiplies the count by height tiers, and computes the volume with capped
 * length and height. It then either warns when the count is zero or returns title, price and a
 * formatted detail to the caller.
 */
package com.calrovia.buildercalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class WoodFrameActivity extends Activity {
	
	private EditText etLength;
	private EditText etHeight;
	private EditText etPrice;
	private Spinner  spThickness;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wood_frame);
		
		etLength = (EditText)findViewById(R.id.length);
		etHeight= (EditText) findViewById(R.id.height);
		etPrice = (EditText) findViewById(R.id.price_log);
		
		spThickness = (Spinner) findViewById(R.id.thickness);
	}
	
	public void calc(View v) {

		String length = etLength.getText().toString(); 
		String height = etHeight.getText().toString();
		String price = etPrice.getText().toString();
		
		double thickness = 0;
		
		long selected = spThickness.getSelectedItemId();		
		// Id 0 gives 0.05 and id 1 gives 0.1. Rounding to 4 decimals removes the noise from the
		// multiply, so id 2 gives 0.15.
		thickness = Math.round((selected+1)*0.05 *10000)/10000.0;
		
		EditText et = (EditText) findViewById(R.id.title);
		String title = et.getText().toString();
				
		double logs = 0;
		double _length = 0;
		double _height = 0;
		double llogs = 0;
		
		double _price = 0;
		try {
			_price = Double.parseDouble(price);
		} catch (NumberFormatException ne) {
		}
					
		double volume = 0;
		try {
			_length = Double.parseDouble(length);
			// One more than the number of full 6s in the length, doubled: 7.2 gives (1+1)*2 = 4.
			llogs = Math.floor(_length/6.0)+1;
			llogs = llogs*2;
			
			// Height fails to parse only after llogs is set but before logs is, so logs stays 0
			// and the warning appears.
			_height = Float.parseFloat(height);
			_height = Math.round(_height*10000.0)/10000.0;
 
			// One piece per full 0.4 of length, plus the pieces counted above; the quotient is rounded
			// to 4 decimals first to drop float noise, so 7.2 gives 18.
			logs = Math.floor(Math.round(_length/0.4*10000)/10000.0); // 0.4 - между лагами
			
			// With the 18 spaced pieces for 7.2, the total becomes 22.
			logs += llogs;
			
			// Length and height are capped for the volume sum. A height over 3 multiplies the
			// count by the number of started 3-unit tiers, so height 4 doubles 22 to 44 and caps
			// the height at 3.
			if(_length > 6) _length = 6;
			if(_height > 3) {
				logs = logs*(Math.floor(_height/3.0)+1); // 3 - длина лаги
				_height = 3;
			}
		   
			// Example: 7.2 by 2.5 at id 0 gives (22*2.5 + 4*6)*0.05*0.05 = 79*0.0025 = 0.1975.
			volume = (logs*_height + llogs*_length)*0.05*thickness; //cube
		} catch (NumberFormatException ne) {
		}
		
		// Price uses the unrounded volume, rounded up; the volume is rounded to 4 decimals only
		// for the detail text.
		_price = Math.ceil(volume*_price);
		volume = Math.round(volume*10000.0)/10000.0;
	
		// A zero count means length or height did not parse, and the screen stays open.
		if(logs == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
				     R.string.wrong_params, Toast.LENGTH_SHORT);
				toast.show();
		}
		if(logs > 0) {			
			Intent intent = new Intent();			
			intent.putExtra("smeta_title", title);
			intent.putExtra("smeta_price", _price);
			
			String template = getString(R.string.detail_wood_frame); 
			String smeta_detail = String.format(
						template, length, height, thickness, _height, logs, _length, llogs, volume, _price, 6*logs);
			intent.putExtra("smeta_detail", smeta_detail);

			setResult(RESULT_OK, intent);
		    finish();
		}
	}
	
	
}
