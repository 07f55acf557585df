package com.quadarel.smsdelivery;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import phone.Telefone;

import static org.robolectric.Shadows.shadowOf;

/** The phone of stubs/ with the app's background tasks run in order on the main thread. */
public class TestSupport {

	public static final long UM_DIA = 24 * 60 * 60 * 1000L;

	public static Context preparar() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Telefone.preparar();
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Contato contato(String nome, String apelido, String numero) {
		Contato contato = new Contato();
		contato.setNome(nome);
		contato.setApelido(apelido);
		contato.setNumero(numero);
		return contato;
	}

	/** Stores an SMS through Sms.gravar, then gives it the situacao asked for. */
	public static Sms gravarSms(String mensagem, int situacao, Contato... contatos) throws Exception {
		return gravarSms(mensagem, situacao, System.currentTimeMillis() + UM_DIA, contatos);
	}

	public static Sms gravarSms(String mensagem, int situacao, long dataEnvio, Contato... contatos) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Sms sms = new Sms();
		sms.setMensagem(mensagem);
		sms.setDataEnvio(dataEnvio);
		sms.gravar(context, new ArrayList<Contato>(Arrays.asList(contatos)));
		if (situacao != Sms.SMS_SITUACAO_ESPERA) {
			sms.setSituacao(situacao);
			sms.atualizar(context);
		}
		return sms;
	}

	public static String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Lays the list out, so that its rows exist as on a screen. */
	public static ListView lista(View view) {
		ListView lista = (ListView) view;
		lista.measure(0, 0);
		lista.layout(0, 0, 480, 800);
		return lista;
	}

	public static MainActivity iniciarMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one started last, with the intent it was given. */
	public static <T extends Activity> T abrirProxima(Activity origem, Class<T> classe) {
		Intent intent = shadowOf(origem).getNextStartedActivity();
		T activity = Robolectric.buildActivity(classe, intent).setup().get();
		// A frame passes, in which the action bar builds the options menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	/** Picks the date in the betterpickers dialog that the date button opens, then Done. */
	public static void escolherData(SmsAddActivity activity, Calendar data) {
		activity.findViewById(R.id.aNovoSms_btnMudarData).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		CalendarDatePickerDialog dialog = (CalendarDatePickerDialog) activity.getSupportFragmentManager()
				.findFragmentByTag("smsAddActivity-DatePicker");
		dialog.onDayOfMonthSelected(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
		dialog.getView().findViewById(com.doomonafireball.betterpickers.R.id.done).performClick();
		idle();
	}

	/** Sets the time in the TimePickerDialog that the time button opens, then its OK button. */
	public static void escolherHora(SmsAddActivity activity, Calendar hora) {
		activity.findViewById(R.id.aNovoSms_btnMudarHora).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hora.get(Calendar.HOUR_OF_DAY), hora.get(Calendar.MINUTE));
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the picker from the contacts button, marks the given rows, saves and hands the result back. */
	public static SelecionaContatosActivity escolherContatos(SmsAddActivity activity, int... linhas) {
		activity.findViewById(R.id.aNovoSms_btnSelecionarContatos).performClick();
		Intent pedido = shadowOf(activity).peekNextStartedActivityForResult().intent;
		SelecionaContatosActivity picker = abrirProxima(activity, SelecionaContatosActivity.class);
		ListView lista = lista(picker.findViewById(R.id.aSelecionaContato_List));
		for (int linha : linhas) {
			lista.getAdapter().getView(linha, null, lista).performClick();
		}
		shadowOf(picker).clickMenuItem(R.id.action_save);
		devolverResultado(activity, pedido, picker);
		return picker;
	}

	public static void devolverResultado(Activity activity, Intent pedido, Activity resposta) {
		ShadowActivity shadow = shadowOf(resposta);
		shadowOf(activity).receiveResult(pedido, shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/** The "contatos" that the finished activity handed back. */
	public static ArrayList<Contato> devolvidos(Activity activity) {
		return shadowOf(activity).getResultIntent().getParcelableArrayListExtra("contatos");
	}
}
