/*
 * Shows the settings page with its title set and the right-hand icon hidden; its one action, the
 * logout button, calls showLogOutDialog, inherited from BaseActivityNew, with this activity.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivityNew;

/**
 * 设置
 */
public class SettingActivity extends BaseActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView rightview = (ImageView) findViewById(R.id.rightview);
		rightview.setVisibility(View.GONE);
		title.setText("设置");
		Button btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogOutDialog(SettingActivity.this);
			}
		});
	}

	/**
	 * Has the public, View-argument form that Android requires of a layout onClick handler.
	 */
	public void back(View view) {
		finish();
	}
}
