/*
 * Robolectric tests for creating an SMS in SmsAddActivity. Each test starts MainActivity and opens
 * the new-SMS screen from its menu. The helpers fill the message, pick date, time and contacts
 * through TestSupport, and press save followed by idle. The first test follows a save all the way
 * into the database, the main list and the AlarmManager. The others check the order of the
 * validation toasts and the lite limits.
 */
package com.quadarel.smsdelivery;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadarel.smsdelivery.db.dao.ContatoDao;
import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.dialog.BeProDialog;
import com.quadarel.smsdelivery.dialog.EditaContatosDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.quadarel.smsdelivery.TestSupport.UM_DIA;
import static com.quadarel.smsdelivery.TestSupport.abrirProxima;
import static com.quadarel.smsdelivery.TestSupport.contato;
import static com.quadarel.smsdelivery.TestSupport.escolherContatos;
import static com.quadarel.smsdelivery.TestSupport.escolherData;
import static com.quadarel.smsdelivery.TestSupport.escolherHora;
import static com.quadarel.smsdelivery.TestSupport.idle;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.lista;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsAddActivityTest {

	private Context context;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		context = TestSupport.preparar();
		main = iniciarMain();
	}

	private SmsAddActivity abrirNovoSms() {
		shadowOf(main).clickMenuItem(R.id.action_adicionar_sms);
		return abrirProxima(main, SmsAddActivity.class);
	}

	private void escrever(SmsAddActivity activity, String mensagem) {
		((TextView) activity.findViewById(R.id.aNovoSms_cMensagem)).setText(mensagem);
	}

	private void gravar(SmsAddActivity activity) {
		activity.findViewById(R.id.aNovoSms_btnGravar).performClick();
		// idle runs after the click so work queued by the save has finished before the test checks
		// the database or the main list.
		idle();
	}

	private static String textoDoBotao(SmsAddActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the chip grid's adapter items as strings, in display order.
	 */
	private static List<String> chips(SmsAddActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.aNovoSms_gridContatosSelecionados);
		List<String> chips = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			chips.add((String) grid.getAdapter().getItem(i));
		}
		return chips;
	}

	@Test
	public void gravaSmsComDataHoraEContatos() throws Exception {
		SmsAddActivity activity = abrirNovoSms();
		escrever(activity, "Meeting at 8, @name");

		Calendar envio = Calendar.getInstance();
		envio.add(Calendar.DAY_OF_MONTH, 1);
		envio.set(Calendar.HOUR_OF_DAY, 9);
		envio.set(Calendar.MINUTE, 30);
		String dataAntes = textoDoBotao(activity, R.id.aNovoSms_btnMudarData);
		escolherData(activity, envio);
		escolherHora(activity, envio);
		assertFalse(dataAntes.equals(textoDoBotao(activity, R.id.aNovoSms_btnMudarData)));
		assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(envio.getTime()),
				textoDoBotao(activity, R.id.aNovoSms_btnMudarHora));

		escolherContatos(activity, 0, 1);
		assertEquals(List.of("Ana Souza", "Bruno Lima"), chips(activity));

		GridView grid = (GridView) activity.findViewById(R.id.aNovoSms_gridContatosSelecionados);
		// Tapping a chip opens EditaContatosDialog listing every selected contact, here two.
		grid.performItemClick(null, 0, 0);
		EditaContatosDialog dialog = (EditaContatosDialog) ShadowDialog.getLatestDialog();
		ListView contatos = lista(dialog.findViewById(R.id.vEditaContatos_lista));
		assertEquals(2, contatos.getAdapter().getCount());
		contatos.getAdapter().getView(0, null, contatos)
				.findViewById(R.id.viewEditaContatosSelecionados_btnRemover).performClick();
		// Removing a contact closes the dialog and leaves one chip, so only the second contact is
		// saved as a recipient.
		assertFalse(dialog.isShowing());
		assertEquals(List.of("Bruno Lima"), chips(activity));

		gravar(activity);
		assertTrue(activity.isFinishing());

		SmsDao smsDao = new SmsDao(context);
		List<Sms> gravados = smsDao.getSmsOrdenadoPorCod();
		assertEquals(1, gravados.size());
		Sms sms = gravados.get(0);
		assertEquals("Meeting at 8, @name", sms.getMensagem());
		assertEquals(Sms.SMS_SITUACAO_ESPERA, sms.getSituacao());
		// The saved time has its seconds cleared. The comparison in whole seconds also drops
		// milliseconds: 9:30:00.000 and 9:30:00.999 both give the same value after dividing by
		// 1000.
		envio.set(Calendar.SECOND, 0);
		assertEquals(envio.getTimeInMillis() / 1000, sms.getDataEnvio() / 1000);
		List<Contato> destinatarios = new ContatoDao(context).getAllBySms(sms);
		assertEquals(1, destinatarios.size());
		assertEquals("+5511987650002", destinatarios.get(0).getNumero());

		ListView listaMain = MainActivityTest.listaDeSms(main);
		assertEquals(1, listaMain.getAdapter().getCount());
		assertEquals("Bruno Lima", texto(listaMain.getAdapter().getView(0, null, listaMain), R.id.itSms_txtPessoas));

		// The save is expected to schedule an RTC_WAKEUP alarm at exactly the saved send time.
		ShadowAlarmManager alarmes = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes.getNextScheduledAlarm();
		assertEquals(sms.getDataEnvio(), alarme.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarme.getType());
		Intent disparo = shadowOf(alarme.operation).getSavedIntent();
		assertEquals("com.quadarel.smsdelivery.ACTION_TASK", disparo.getAction());
		// The default of -1 makes a missing smsCod extra fail the check instead of passing by
		// chance.
		assertEquals(sms.getCod(), disparo.getLongExtra("smsCod", -1));
	}

	@Test
	public void validacoesMostramToastEMantemATela() throws Exception {
		SmsAddActivity activity = abrirNovoSms();

		// The checks are expected in this order: empty message, missing date or time, time too
		// close to now, no contacts. Each step fixes one problem to reach the next toast.
		gravar(activity);
		assertEquals(context.getString(R.string.addSms_ErroSmsVazio), ShadowToast.getTextOfLatestToast());

		escrever(activity, "Hi");
		gravar(activity);
		assertEquals(context.getString(R.string.addSms_ErroDataHoraVazia), ShadowToast.getTextOfLatestToast());

		Calendar agora = Calendar.getInstance();
		escolherData(activity, agora);
		escolherHora(activity, agora);
		gravar(activity);
		assertEquals(context.getString(R.string.addSms_ErroSmsMuitoProximo), ShadowToast.getTextOfLatestToast());

		Calendar amanha = Calendar.getInstance();
		amanha.setTimeInMillis(System.currentTimeMillis() + UM_DIA);
		// Only the date moves to tomorrow. The time picked before is kept, so the send time is one
		// day ahead and passes the too-close check.
		escolherData(activity, amanha);
		gravar(activity);
		assertEquals(context.getString(R.string.addSms_ErroContatosVazio), ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		// No failed save may finish the screen or write an SMS.
		assertEquals(0, new SmsDao(context).getSmsOrdenadoPorCod().size());
	}

	@Test
	public void liteRecusaMaisDeCincoContatosEApelidos() throws Exception {
		SmsAddActivity activity = abrirNovoSms();
		// One contact is chosen first so the test can check that a rejected result leaves the
		// chips as they were.
		escolherContatos(activity, 0);

		ArrayList<Contato> seis = new ArrayList<Contato>();
		for (int i = 0; i < 6; i++) {
			seis.add(contato("Contact " + i, "C" + i, "55500" + i));
		}
		// A result of six contacts is delivered directly with request code 1. The lite version is
		// expected to refuse it with the five-contact message.
		shadowOf(activity).receiveResult(new Intent(activity, SelecionaContatosActivity.class),
				1, new Intent().putExtra("contatos", seis));
		assertTrue(ShadowDialog.getLatestDialog() instanceof BeProDialog);
		assertEquals(context.getString(R.string.beProDialog_feature5contatos),
				texto(ShadowDialog.getLatestDialog().findViewById(R.id.vDialogBePro_message), R.id.vDialogBePro_message));
		assertEquals(List.of("Ana Souza"), chips(activity));

		ShadowDialog.getLatestDialog().dismiss();
		// The nickname button is expected to open the pro dialog instead of starting the nickname
		// editor.
		activity.findViewById(R.id.aNovoSms_btnAlteraApelido).performClick();
		BeProDialog dialog = (BeProDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.beProDialog_featureNameFeature),
				texto(dialog.findViewById(R.id.vDialogBePro_message), R.id.vDialogBePro_message));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
