/*
 * Drives the app's SMS screens, alarm and boot handling in Robolectric and checks the effects
 * through the emulated phone's state: the last text the SmsManager shadow recorded, the rows
 * reloaded through SmsDao, scheduled alarms, notifications and toasts. Each test stores its SMS
 * with TestSupport.gravarSms before starting MainActivity or sending a broadcast. It then clicks
 * through the list row, the details dialog and its buttons with the helpers below. Each click is
 * followed by a main-looper idle, so posted work has run before anything is asserted.
 */
package com.quadarel.smsdelivery;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadarel.smsdelivery.db.dao.ContatoDao;
import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.dialog.DetalhesSmsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quadarel.smsdelivery.MainActivityTest.clicarNoDrawer;
import static com.quadarel.smsdelivery.MainActivityTest.listaDeSms;
import static com.quadarel.smsdelivery.TestSupport.UM_DIA;
import static com.quadarel.smsdelivery.TestSupport.abrirProxima;
import static com.quadarel.smsdelivery.TestSupport.contato;
import static com.quadarel.smsdelivery.TestSupport.gravarSms;
import static com.quadarel.smsdelivery.TestSupport.idle;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsEnvioTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = TestSupport.preparar();
		// Clearing the record makes ultimoEnviado give null until this test sends something, which
		// the null checks in cancelarSegueOStatus rely on.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** Robolectric's shadow keeps the last text sent: "number: text", or null. */
	private static String ultimoEnviado() {
		ShadowSmsManager.TextMultipartParams params = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// Parts are joined with no separator, e.g. destination "+5511987650002" and parts ["Hi
		// Bruno, see you!"] give "+5511987650002: Hi Bruno, see you!"; only the last send is kept,
		// so with several contacts only the last one's text can be checked.
		return params == null ? null : params.getDestinationAddress() + ": " + String.join("", params.getParts());
	}

	/**
	 * Reloads by cod, so assertions see the situacao that was persisted rather than the state of
	 * the test's own object.
	 */
	private Sms doBanco(Sms sms) throws Exception {
		return new SmsDao(context).getByCod(sms.getCod());
	}

	private ShadowAlarmManager alarmes() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notificacoes() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static DetalhesSmsDialog abrirDetalhes(MainActivity main, int linha) {
		ListView lista = listaDeSms(main);
		// The row view is built with no convertView and clicked directly; that click is what opens
		// the details dialog returned below.
		lista.getAdapter().getView(linha, null, lista).performClick();
		return (DetalhesSmsDialog) ShadowDialog.getLatestDialog();
	}

	private static void clicar(Dialog dialog, int botao) {
		dialog.findViewById(botao).performClick();
		// Without the idle, work the button posts to the main looper would not have run when the
		// test asserts.
		idle();
	}

	@Test
	public void enviarAgoraMandaUmTextoPorContato() throws Exception {
		Sms espera = gravarSms("Hi @name, see you!", Sms.SMS_SITUACAO_ESPERA,
				contato("Ana Souza", "Ana", "+5511987650001"), contato("Bruno Lima", "Bruno", "+5511987650002"));
		gravarSms("Sent before", Sms.SMS_SITUACAO_ENVIADOS, contato("Carla Dias", "Carla", "+5511987650003"));
		MainActivity main = iniciarMain();

		clicarNoDrawer(main, 1);
		// Drawer item 1 lists only the waiting SMS: 1 of the 2 stored, the sent one being left
		// out.
		assertEquals(1, listaDeSms(main).getAdapter().getCount());
		DetalhesSmsDialog dialog = abrirDetalhes(main, 0);
		// The details dialog wraps the message in single quotes, while the list row uses double
		// quotes.
		assertEquals("'Hi @name, see you!'", texto(dialog.findViewById(R.id.vSmsDetalhes_Mensagem), R.id.vSmsDetalhes_Mensagem));
		clicar(dialog, R.id.vSmsDetalhes_btnEnviar);

		assertFalse(dialog.isShowing());
		// Bruno is the last contact, so his text is the one the shadow kept; @name became the
		// contact's apelido "Bruno", not the nome "Bruno Lima".
		assertEquals("+5511987650002: Hi Bruno, see you!", ultimoEnviado());
		assertEquals(Sms.SMS_SITUACAO_ENVIADOS, doBanco(espera).getSituacao());
		// After sending, the waiting list is empty and drawer item 2 lists both sent SMS.
		assertEquals(0, listaDeSms(main).getAdapter().getCount());
		clicarNoDrawer(main, 2);
		assertEquals(2, listaDeSms(main).getAdapter().getCount());

		// A single notification is posted for the SMS, not one per contact, and its text is the
		// stored template with @name left in place.
		assertEquals(1, notificacoes().size());
		assertEquals(context.getString(R.string.notification_smsSent),
				shadowOf(notificacoes().get(0)).getContentTitle());
		assertEquals("Hi @name, see you!", shadowOf(notificacoes().get(0)).getContentText());
	}

	@Test
	public void cancelarSegueOStatus() throws Exception {
		gravarSms("cancelled", Sms.SMS_SITUACAO_CANCELADO, contato("Ana Souza", "Ana", "1"));
		gravarSms("expired", Sms.SMS_SITUACAO_EXPIRADO, contato("Ana Souza", "Ana", "1"));
		gravarSms("sent", Sms.SMS_SITUACAO_ENVIADOS, contato("Ana Souza", "Ana", "1"));
		Sms espera = gravarSms("waiting", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		MainActivity main = iniciarMain();
		// The toasts expect the list in reverse order of storing: row 0 is the waiting SMS, which
		// gets cancelled, and row 1 is the sent one. Rows 2 and 3, the expired and cancelled ones,
		// both get the "already cancelled" toast.
		String[] toasts = {
				context.getString(R.string.detalhesSms_smsCancelado),
				context.getString(R.string.detalhesSms_smsJaEnviado),
				context.getString(R.string.detalhesSms_smsJaCancelado),
				context.getString(R.string.detalhesSms_smsJaCancelado)};

		for (int linha = 0; linha < toasts.length; linha++) {
			clicar(abrirDetalhes(main, linha), R.id.vSmsDetalhes_btnCancelar);
			assertEquals(toasts[linha], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(Sms.SMS_SITUACAO_CANCELADO, doBanco(espera).getSituacao());
		// With the only waiting SMS cancelled, no alarm is left scheduled.
		assertNull(alarmes().peekNextScheduledAlarm());
		assertNull(ultimoEnviado());

		// Row 1 is still the sent SMS. Sending it must send nothing, and editing it shows the
		// "already sent" toast and starts no activity.
		clicar(abrirDetalhes(main, 1), R.id.vSmsDetalhes_btnEnviar);
		clicar(abrirDetalhes(main, 1), R.id.vSmsDetalhes_btnEditar);
		assertEquals(context.getString(R.string.detalhesSms_smsJaEnviado), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ultimoEnviado());
	}

	@Test
	public void excluirEFecharDoDetalhe() throws Exception {
		gravarSms("first", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		gravarSms("second", Sms.SMS_SITUACAO_ENVIADOS, contato("Bruno Lima", "Bruno", "2"));
		MainActivity main = iniciarMain();

		DetalhesSmsDialog dialog = abrirDetalhes(main, 0);
		clicar(dialog, R.id.vSmsDetalhes_btnFechar);
		assertFalse(dialog.isShowing());
		assertEquals(2, listaDeSms(main).getAdapter().getCount());

		// Row 0 is "second", the newer one; deleting it leaves "first" both on the list and in the
		// database.
		clicar(abrirDetalhes(main, 0), R.id.vSmsDetalhes_btnExcluir);
		assertEquals(context.getString(R.string.detalhesSms_smsDeletado), ShadowToast.getTextOfLatestToast());
		ListView lista = listaDeSms(main);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("\"first\"", texto(lista.getAdapter().getView(0, null, lista), R.id.itSms_mensagem));
		assertEquals(1, new SmsDao(context).getSmsOrdenadoPorCod().size());
	}

	@Test
	public void editarCarregaEAtualizaOMesmoSms() throws Exception {
		Sms sms = gravarSms("Old text", Sms.SMS_SITUACAO_ESPERA,
				contato("Ana Souza", "Ana", "1"), contato("Bruno Lima", "Bruno", "2"));
		MainActivity main = iniciarMain();

		clicar(abrirDetalhes(main, 0), R.id.vSmsDetalhes_btnEditar);
		// The edit button started SmsAddActivity, and this builds it with that intent, so the
		// screen is filled from the stored SMS.
		SmsAddActivity edicao = abrirProxima(main, SmsAddActivity.class);
		TextView mensagem = (TextView) edicao.findViewById(R.id.aNovoSms_cMensagem);
		assertEquals("Old text", mensagem.getText().toString());
		assertEquals(DateFormat.getTimeFormat(edicao).format(sms.getDataEnvio()),
				((TextView) edicao.findViewById(R.id.aNovoSms_btnMudarHora)).getText().toString());
		GridView chips = (GridView) edicao.findViewById(R.id.aNovoSms_gridContatosSelecionados);
		assertEquals(2, chips.getAdapter().getCount());

		mensagem.setText("New text");
		// Saving must update the same row: one SMS with the old cod, and still 2 contacts rather
		// than duplicates.
		edicao.findViewById(R.id.aNovoSms_btnGravar).performClick();
		idle();

		assertTrue(edicao.isFinishing());
		List<Sms> todos = new SmsDao(context).getSmsOrdenadoPorCod();
		assertEquals(1, todos.size());
		assertEquals(sms.getCod(), todos.get(0).getCod());
		assertEquals("New text", todos.get(0).getMensagem());
		// Compared in whole minutes, so a difference below a minute after the edit passes. For
		// example, 10:15:42.300 and 10:15:00.000 give the same minute count.
		assertEquals(sms.getDataEnvio() / 60000, todos.get(0).getDataEnvio() / 60000);
		assertEquals(2, new ContatoDao(context).getAllBySms(sms).size());
		// The open main list already shows the new text after the save, with no restart of
		// MainActivity.
		assertEquals("\"New text\"", texto(listaDeSms(main).getAdapter().getView(0, null, listaDeSms(main)), R.id.itSms_mensagem));
	}

	@Test
	public void alarmeEnviaOSmsEAgendaOProximo() throws Exception {
		long agora = System.currentTimeMillis();
		Sms primeiro = gravarSms("Good morning @name", Sms.SMS_SITUACAO_ESPERA, agora + UM_DIA,
				contato("Ana Souza", "Ana", "+5511987650001"));
		Sms segundo = gravarSms("Later", Sms.SMS_SITUACAO_ESPERA, agora + 2 * UM_DIA,
				contato("Bruno Lima", "Bruno", "+5511987650002"));
		// Schedules one alarm at the earliest waiting dataEnvio, the first SMS at now + 1 day.
		SMSDeliveryBroadcastReceiver.agendarProximoSms(context);
		idle();

		ShadowAlarmManager.ScheduledAlarm alarme = alarmes().peekNextScheduledAlarm();
		assertEquals(primeiro.getDataEnvio(), alarme.getTriggerAtMs());
		// Firing delivers the alarm's intent. The receiver sends the first SMS with @name replaced
		// by "Ana", marks it sent and posts a notification.
		alarmes().fireAlarm(alarme);
		idle();

		assertEquals("+5511987650001: Good morning Ana", ultimoEnviado());
		assertEquals(Sms.SMS_SITUACAO_ENVIADOS, doBanco(primeiro).getSituacao());
		assertEquals(Sms.SMS_SITUACAO_ESPERA, doBanco(segundo).getSituacao());
		assertEquals(context.getString(R.string.notification_smsSent),
				shadowOf(notificacoes().get(0)).getContentTitle());
		// After sending, the next alarm points at the second SMS, now + 2 days, which stays
		// waiting.
		assertEquals(segundo.getDataEnvio(), alarmes().getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void bootExpiraOsAtrasadosEAgendaOProximo() throws Exception {
		Sms atrasado = gravarSms("late", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		// gravarSms always stores a date one day ahead, so the overdue date is set afterwards and
		// persisted with atualizar.
		atrasado.setDataEnvio(System.currentTimeMillis() - 60000);
		atrasado.atualizar(context);
		Sms futuro = gravarSms("future", Sms.SMS_SITUACAO_ESPERA, contato("Bruno Lima", "Bruno", "2"));

		// On boot, a waiting SMS whose date has passed becomes expired instead of being sent. The
		// alarm is rescheduled for the remaining one.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		assertEquals(Sms.SMS_SITUACAO_EXPIRADO, doBanco(atrasado).getSituacao());
		assertEquals(Sms.SMS_SITUACAO_ESPERA, doBanco(futuro).getSituacao());
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes().getNextScheduledAlarm();
		assertEquals(futuro.getDataEnvio(), alarme.getTriggerAtMs());
		// The alarm's PendingIntent carries the SMS cod in "smsCod"; the -1 default would show the
		// extra is missing.
		assertEquals(futuro.getCod(), shadowOf(alarme.operation).getSavedIntent().getLongExtra("smsCod", -1));
	}
}
