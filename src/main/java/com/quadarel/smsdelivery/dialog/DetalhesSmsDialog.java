/*
 * Shows a title-less detail dialog for one Sms, with send, cancel, delete, edit and close buttons
 * all handled by onClick. Each action first dismisses the dialog, then checks the SMS status where
 * needed. It then calls the Sms model to send, cancel or delete the SMS, or opens SmsAddActivity
 * with the SMS for editing. Cancel and delete refresh the list through SmsAdapter.atualizarLista
 * and then call SMSDeliveryBroadcastReceiver.agendarProximoSms, so the shown list and the
 * scheduling follow the changed data. Send reports its outcome as a notification rather than a
 * toast.
 */
package com.quadarel.smsdelivery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.SMSDeliveryBroadcastReceiver;
import com.quadarel.smsdelivery.SmsAddActivity;
import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.util.NotificationUtil;

import java.sql.SQLException;

/**
 * 
 * {@link DetalhesSmsDialog} Esta classe é reponsável por renderizar e capturar eventos de usuario sobre detalhes de sms
 * 
 * 
 */
public class DetalhesSmsDialog extends Dialog implements View.OnClickListener {
	private View view;
	private Sms sms;
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * The Sms is kept for the lifetime of the dialog, and the status checks in onClick read it at
	 * click time, not at construction.
	 */
	public DetalhesSmsDialog(Context context, Sms sms) {
		super(context);

		this.context = context;
		this.sms = sms;
		layoutInflater = LayoutInflater.from(this.context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = layoutInflater.inflate(R.layout.view_dialog_sms_detalhes, null);
		this.setContentView(view);

		TextView mensagem = (TextView) view.findViewById(R.id.vSmsDetalhes_Mensagem);
		// The shortened text from getSmsResumido is wrapped in single quotes, so a summary Hello
		// shows as 'Hello'.
		mensagem.setText("'" + sms.getSmsResumido() + "'");

		Button btnEnviar = (Button) view.findViewById(R.id.vSmsDetalhes_btnEnviar);
		Button btnCancelar = (Button) view.findViewById(R.id.vSmsDetalhes_btnCancelar);
		Button btnExcluir = (Button) view.findViewById(R.id.vSmsDetalhes_btnExcluir);
		Button btnEditar = (Button) view.findViewById(R.id.vSmsDetalhes_btnEditar);
		Button btnFechar = (Button) view.findViewById(R.id.vSmsDetalhes_btnFechar);

		btnEnviar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnEditar.setOnClickListener(this);
		btnFechar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Ids are compared with the R constants rather than with button fields, which is why the
		// buttons can stay local to the constructor.
		if (id == R.id.vSmsDetalhes_btnEnviar) {
			this.dismiss();

			// ENVIADOS blocks sending again and shows the already-sent toast.
			if (sms.getSituacao() == Sms.SMS_SITUACAO_ENVIADOS) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsJaEnviado),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A SQLException from enviarSms becomes an error notification. This branch does no
			// list refresh or rescheduling.
			try {
				sms.enviarSms(context);
				new NotificationUtil().simpleNotification(context, R.drawable.ic_notify, context.getResources().getString(
						R.string.notification_smsSent), sms.getMensagem());
			} catch (SQLException e) {
				new NotificationUtil().simpleNotification(context, R.drawable.ic_notify, context.getResources().getString(
						R.string.notification_smsError), context.getResources().getString(
						R.string.notification_smsErrorDescription));
			}
		}

		if (id == R.id.vSmsDetalhes_btnCancelar) {
			this.dismiss();

			// ENVIADOS reports already sent, and CANCELADO, ERRO and EXPIRADO all report already
			// cancelled; only other statuses reach cancelar.
			if (sms.getSituacao() == Sms.SMS_SITUACAO_ENVIADOS) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsJaEnviado),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (sms.getSituacao() == Sms.SMS_SITUACAO_CANCELADO) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsJaCancelado),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (sms.getSituacao() == Sms.SMS_SITUACAO_ERRO || sms.getSituacao() == Sms.SMS_SITUACAO_EXPIRADO) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsJaCancelado),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The list refresh and the rescheduling run only after cancelar returns without a
			// SQLException. On failure, only the error toast appears.
			try {
				sms.cancelar(context);
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsCancelado),
						Toast.LENGTH_SHORT).show();
				SmsAdapter.atualizarLista(context);
				SMSDeliveryBroadcastReceiver.agendarProximoSms(context);
			} catch (SQLException e) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_errorCancel),
						Toast.LENGTH_SHORT).show();
			}
		}

		if (id == R.id.vSmsDetalhes_btnExcluir) {
			this.dismiss();

			// Deleting has no status check, so an SMS in any status, sent ones included, can be
			// removed.
			try {
				sms.excluir(context);
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsDeletado),
						Toast.LENGTH_SHORT).show();
				SmsAdapter.atualizarLista(context);
				SMSDeliveryBroadcastReceiver.agendarProximoSms(context);
			} catch (SQLException e) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_errorDelete),
						Toast.LENGTH_SHORT).show();
			}
		}

		if (id == R.id.vSmsDetalhes_btnEditar) {
			this.dismiss();

			// Only ENVIADOS blocks editing; cancelled SMS can still be opened for editing.
			if (sms.getSituacao() == Sms.SMS_SITUACAO_ENVIADOS) {
				Toast.makeText(this.context, this.context.getResources().getString(R.string.detalhesSms_smsJaEnviado),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The Sms travels as the extra named sms, so it must be Serializable or Parcelable for
			// putExtra to accept it.
			Intent localIntent = new Intent(this.context, SmsAddActivity.class);
			localIntent.putExtra("sms", sms);
			this.context.startActivity(localIntent);
		}

		// Close only dismisses the dialog and touches no data.
		if (id == R.id.vSmsDetalhes_btnFechar) {
			this.dismiss();
		}
	}
}
