/*
 * Payment-order screen whose three checkboxes act as a single choice, and whose exits go through a
 * cancel-confirmation dialog. Both the back handler and the hardware back key call
 * showCancelDialog, and only the dialog's confirm button finishes the activity.
 */
package selledex.longxiaoone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.view.CheckBoxSample;
import selledex.longxiaoone.view.PrompfDialog;

public class OrderPayActivity extends BaseActivity {

	private CheckBoxSample checkBoxSample1;
	private CheckBoxSample checkBoxSample2;
	private CheckBoxSample checkBoxSample3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.orderlayout);

		checkBoxSample1 = (CheckBoxSample) findViewById(R.id.check1);
		checkBoxSample2 = (CheckBoxSample) findViewById(R.id.check2);
		checkBoxSample3 = (CheckBoxSample) findViewById(R.id.check3);
		TextView tv_title = (TextView) findViewById(R.id.title);
		ImageView iv_right = (ImageView) findViewById(R.id.rightview);
		tv_title.setText("支付订单");
		iv_right.setVisibility(View.GONE);
		// Each box's listener toggles that box and unchecks the other two, so at most one is
		// checked. Clicking the checked box again leaves none checked.
		checkBoxSample1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkBoxSample1.toggle();
				checkBoxSample2.setChecked(false);
				checkBoxSample3.setChecked(false);
			}
		});
		checkBoxSample2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkBoxSample2.toggle();
				checkBoxSample1.setChecked(false);
				checkBoxSample3.setChecked(false);
			}
		});
		checkBoxSample3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkBoxSample3.toggle();
				checkBoxSample1.setChecked(false);
				checkBoxSample2.setChecked(false);
			}
		});
		
	}

	/**
	 * Created on the first showCancelDialog call and reused afterwards, so its listener is
	 * attached only once.
	 */
	PrompfDialog cancelDialog;

	public void showCancelDialog(Context context) {
		if (cancelDialog == null) {
			cancelDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle,"确定", "取消", "取消订单吗?", "同城劳务");
			// Touching outside does not close it, so only its buttons do: confirm finishes the
			// activity, and cancel just dismisses the dialog.
			cancelDialog.setCanceledOnTouchOutside(false);
			cancelDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
				@Override
				public void BtnYesOnClickListener(View v) {
					OrderPayActivity.this.finish();
				}
				@Override
				public void BtnCancelOnClickListener(View v) {
					cancelDialog.dismiss();
				}
				@Override
				public void dismiss() {
				}
			});
			cancelDialog.getWindow().setGravity(Gravity.CENTER);
			cancelDialog.show();
		} else {
			cancelDialog.show();
		}
	}

	/****
	 * 返回事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Asks for confirmation instead of finishing the screen directly.
		showCancelDialog(this);
	}

	/**
	 * The prompt is shown on back and the key is consumed, so the screen closes only through the
	 * prompt. Other keys reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showCancelDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
