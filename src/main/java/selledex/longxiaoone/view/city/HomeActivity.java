/*
 * Shows a home screen whose button opens a city picker dialog; OK closes it and logs the chosen
 * city and city code, while Cancel or an outside touch only closes it.
 */
package selledex.longxiaoone.view.city;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import selledex.longxiaoone.R;

public class HomeActivity extends Activity {

	private final static int DIALOG = 1;
	private Button dialogTextView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_main);
		dialogTextView = (Button) findViewById(R.id.dialogTextView);
		// Each click builds a fresh dialog, so no picker state carries over between openings.
		dialogTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogStyle(v);
			}
		});
	}

	public void dialogStyle(View v){
		final Dialog d = new Dialog(this,R.style.dialog);
		// Inflated with no parent, since the dialog becomes its container at setContentView below.
		View vv = LayoutInflater.from(this).inflate(R.layout.city_activity_main,null);
		Button buttonOk = (Button) vv.findViewById(R.id.btn_settingg);
		Button buttonCancel = (Button) vv.findViewById(R.id.btn_cancelgo);
		// Final so the OK listener can read the selection when clicked.
		final CityPicker cityPicker = (CityPicker) vv.findViewById(R.id.citypicker);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				cityPicker.getCity_code_string();
				cityPicker.getCity_string();
				Log.i("AWESDD", "cityPicker.getCity_code_string()==" + cityPicker.getCity_code_string());
				Log.i("AWESDD", "cityPicker.getCity_string()===" + cityPicker.getCity_string());
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		// An outside touch closes the dialog without logging, like Cancel.
		d.setCanceledOnTouchOutside(true);
		d.setContentView(vv);
		d.show();
	}

}
