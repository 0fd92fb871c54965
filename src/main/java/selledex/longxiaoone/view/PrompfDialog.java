/*
 * Shows a two-button prompt whose title, message and button texts are fixed at construction and
 * put into the views in onCreate. Taps on either button and every dismissal are forwarded to one
 * UpdateOnclickListener, which may be set before or after the dialog is shown. A tap does not
 * close the dialog here, so closing is left to that listener's code.
 */
package selledex.longxiaoone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import selledex.longxiaoone.R;

/**
 * 提示对话框: a title, a message and two buttons, the yes one and the cancel one.
 */
public class PrompfDialog extends Dialog {

	/**
	 * Held from construction until onCreate copies them into the views; there are no setters, so
	 * they are fixed for each instance.
	 */
	private String yesText;
	private String cancelText;
	private String message;
	private String title;
	/**
	 * Read at the moment of each click or dismissal rather than captured in onCreate, so a
	 * listener set after show still gets events; while it is null, events are dropped.
	 */
	private UpdateOnclickListener updateOnclickListener;

	public PrompfDialog(Context context, int theme, String yesText, String cancelText, String message, String title) {
		super(context, theme);
		this.yesText = yesText;
		this.cancelText = cancelText;
		this.message = message;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.dialog_prompf);
		((TextView) findViewById(R.id.prompf_title)).setText(title);
		((TextView) findViewById(R.id.prompf_message)).setText(message);
		Button btnYes = (Button) findViewById(R.id.prompf_yes);
		Button btnCancel = (Button) findViewById(R.id.prompf_cancle);
		btnYes.setText(yesText);
		btnCancel.setText(cancelText);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap only reports; whether the dialog closes depends on what the listener
				// does.
				if (updateOnclickListener != null) {
					updateOnclickListener.BtnYesOnClickListener(v);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateOnclickListener != null) {
					updateOnclickListener.BtnCancelOnClickListener(v);
				}
			}
		});
		// Dialog keeps a single dismiss listener, so this replaces one a caller set before the
		// first show; dismissal is reported through dismiss() instead.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (updateOnclickListener != null) {
					updateOnclickListener.dismiss();
				}
			}
		});
	}

	/**
	 * Can be called at any time, since the handlers read the field when an event happens.
	 */
	public void setUpdateOnClickListener(UpdateOnclickListener updateOnclickListener) {
		this.updateOnclickListener = updateOnclickListener;
	}

	public interface UpdateOnclickListener {
		void dismiss();

		void BtnYesOnClickListener(View v);

		void BtnCancelOnClickListener(View v);
	}
}
