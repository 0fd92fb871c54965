package selledex.longxiaoone.tool.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import selledex.longxiaoone.R;

/** The wait dialog shown while a request is under way. */
public class DialogThridUtils {

    /**
     * Shows a spinner with msg. isTransBg leaves the screen behind undimmed; isCancelable lets
     * Back close it.
     */
    public static Dialog showWaitDialog(Context context, String msg, boolean isTransBg, boolean isCancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipText = (TextView) view.findViewById(R.id.tipTextView);
        tipText.setText(msg);
        Dialog loadingDialog = new Dialog(context, isTransBg ? R.style.Translucent_NoTitle : R.style.dialog);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /** Closes the dialog if it is showing; callable from any thread (Dialog.dismiss posts itself). */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
