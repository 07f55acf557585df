/*
 * Shows a title-less dialog inflated from the rater layout, with three buttons that all use this
 * object as their click listener. A click is routed by comparing the view id with each button's
 * id. The matching abstract callback runs, and then the dialog closes, so subclasses only supply
 * the three actions and never dismiss the dialog themselves.
 */
package com.quadarel.smsdelivery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quadarel.smsdelivery.R;

/**
 * 
 * {@link AppRaterDialog} Esta classe é reponsável por renderizar e capturar eventos de usuario sobre o layout de pedido ed avaliação da aplicação.
 * 
 * 
 */
public abstract class AppRaterDialog extends Dialog implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private View view;
	private Context context;
	private Button btnRate;
	private Button btnRemindMeLater;
	private Button btnDontShowAgain;

	public AppRaterDialog(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = layoutInflater.inflate(R.layout.view_dialog_apprater, null);
		this.setContentView(view);

		btnRate = (Button) view.findViewById(R.id.vAppRater_btnRate);
		btnRemindMeLater = (Button) view.findViewById(R.id.vAppRater_btnRemindMeLater);
		btnDontShowAgain = (Button) view.findViewById(R.id.vAppRater_btnDontShowAgain);

		btnRate.setOnClickListener(this);
		btnRemindMeLater.setOnClickListener(this);
		btnDontShowAgain.setOnClickListener(this);
	}

	/**
	 * The callback runs before dismiss, so a subclass action still sees the dialog showing.
	 * Dismiss runs for every click routed here, whichever button was pressed.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == btnRate.getId()) {
			btnRate();
		}

		if (id == btnRemindMeLater.getId()) {
			btnRemindMeLater();
		}

		if (id == btnDontShowAgain.getId()) {
			btnDontShowAgain();
		}

		this.dismiss();
	}

	public abstract void btnRate();

	public abstract void btnRemindMeLater();

	public abstract void btnDontShowAgain();
}
