/*
 * Shows a title-less dialog with a caller-supplied message and two buttons handled by one click
 * listener. The buy button closes the dialog and opens a store details page through an ACTION_VIEW
 * intent on the stored context, choosing the package name by VersionUtil.isProVersion. The other
 * button only closes the dialog.
 */
package com.quadarel.smsdelivery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.util.VersionUtil;

/**
 * 
 * {@link BeProDialog} Esta classe é reponsável por renderizar e capturar eventos de usuario sobre alertas de recursos
 * restritos da versão lite.
 * 
 * 
 */
public class BeProDialog extends Dialog implements View.OnClickListener {
	private TextView lblMessage;
	private LayoutInflater layoutInflater;
	private View view;
	private Context context;
	private Button btnBuy;
	private Button btnNoThanks;

	/**
	 * mensagem is set once here as the label text, so showing a different message needs a new
	 * dialog.
	 */
	public BeProDialog(Context context, String mensagem) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = layoutInflater.inflate(R.layout.view_dialog_bepro, null);
		this.setContentView(view);

		lblMessage = (TextView) view.findViewById(R.id.vDialogBePro_message);
		btnBuy = (Button) view.findViewById(R.id.vDialogBePro_btnBuy);
		btnNoThanks = (Button) view.findViewById(R.id.vDialogBePro_btnNoThanks);

		lblMessage.setText(mensagem);

		btnBuy.setOnClickListener(this);
		btnNoThanks.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == btnBuy.getId()) {
			this.dismiss();

			// A true result from VersionUtil.isProVersion opens the pro listing and false opens
			// the lite listing; either way the dialog has already been dismissed.
			if (VersionUtil.isProVersion(context)) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.quadarel.smsdelivery.pro")));
			} else {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.quadarel.smsdelivery.lite")));
			}
		}

		if (id == btnNoThanks.getId()) {
			this.dismiss();
		}
	}
}
