/*
 * Robolectric tests for the main screen. They cover the action bar title span, the eight drawer
 * rows and their indent, status filtering from the drawer, the pro fragment, the lite limit on
 * adding SMS, and the action bar menu. SMS rows are written through TestSupport.gravarSms before
 * iniciarMain, so MainActivity loads them at start. clicarNoDrawer is the common path for drawer
 * actions: it clicks a position, flushes pending fragment transactions, and calls idle so the new
 * fragment's views can be found.
 */
package com.quadarel.smsdelivery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;

import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.dialog.BeProDialog;
import com.quadarel.smsdelivery.enums.SmsStatusEnum;
import com.quadarel.smsdelivery.fragments.BeProFragment;
import com.quadarel.smsdelivery.util.TypefaceSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.quadarel.smsdelivery.TestSupport.contato;
import static com.quadarel.smsdelivery.TestSupport.gravarSms;
import static com.quadarel.smsdelivery.TestSupport.idle;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.lista;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.preparar();
	}

	static ListView listaDeSms(MainActivity activity) {
		// The SMS list is looked up again on every call, because a drawer click can replace the
		// fragment that holds it.
		return lista(activity.findViewById(R.id.vSmsLista_list));
	}

	static void clicarNoDrawer(MainActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.aMain_slidermenu);
		// A null view is passed. The click is dispatched only by position and id, which are equal
		// here.
		drawer.performItemClick(null, position, position);
		// Without this flush, a fragment replaced by the click could still be the old one when the
		// test looks it up.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	@Test
	public void abreComDrawerEListaDeSms() throws Exception {
		gravarSms("Hello @name", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "+5511987650001"));

		MainActivity activity = iniciarMain();

		assertTrue(activity.getActionBar().getTitle() instanceof Spanned);
		Spanned titulo = (Spanned) activity.getActionBar().getTitle();
		assertEquals("SMS Delivery", titulo.toString());
		assertEquals(1, titulo.getSpans(0, titulo.length(), TypefaceSpan.class).length);

		ListView drawer = (ListView) activity.findViewById(R.id.aMain_slidermenu);
		String[] esperados = {"Home", "Waiting", "Sent", "Expired", "Error", "Add SMS", "Options", "Be Pro"};
		assertEquals(esperados.length, drawer.getAdapter().getCount());
		// The Home row's left padding is the baseline. Rows 1 to 4, the status rows, must be
		// indented past it, and every other row must not be.
		int recuoHome = drawer.getAdapter().getView(0, null, drawer).getPaddingLeft();
		for (int i = 0; i < esperados.length; i++) {
			View linha = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(esperados[i], texto(linha, R.id.title));
			boolean status = i >= 1 && i <= 4;
			assertEquals(status, linha.getPaddingLeft() > recuoHome);
		}

		ListView lista = listaDeSms(activity);
		assertEquals(1, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("Ana Souza", texto(linha, R.id.itSms_txtPessoas));
		// The message row shows the text wrapped in double quotes, and the @name placeholder is
		// kept as typed.
		assertEquals("\"Hello @name\"", texto(linha, R.id.itSms_mensagem));
	}

	@Test
	public void drawerFiltraPorStatus() throws Exception {
		gravarSms("waiting", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		gravarSms("sent", Sms.SMS_SITUACAO_ENVIADOS, contato("Bruno Lima", "Bruno", "2"));
		gravarSms("expired", Sms.SMS_SITUACAO_EXPIRADO, contato("Carla Dias", "Carla", "3"));
		gravarSms("cancelled", Sms.SMS_SITUACAO_CANCELADO, contato("Diego Alves", "Diego", "4"));
		MainActivity activity = iniciarMain();
		assertEquals(4, listaDeSms(activity).getAdapter().getCount());

		// Index 0 is a placeholder so the array can be indexed by drawer position, which runs from
		// 1 to 4. Position 4, labelled "Error", is expected to show the cancelled SMS.
		String[] porLinha = {null, "\"waiting\"", "\"sent\"", "\"expired\"", "\"cancelled\""};
		for (int linhaDrawer = 1; linhaDrawer <= 4; linhaDrawer++) {
			clicarNoDrawer(activity, linhaDrawer);
			ListView lista = listaDeSms(activity);
			// Each of the four statuses has one SMS, so every filter must yield exactly one row.
			// The unfiltered list showed all four.
			assertEquals(1, lista.getAdapter().getCount());
			View linha = lista.getAdapter().getView(0, null, lista);
			assertEquals(porLinha[linhaDrawer], texto(linha, R.id.itSms_mensagem));
		}
	}

	@Test
	public void cadaAdapterCriadoDuranteACargaRecebeSuaLista() throws Exception {
		gravarSms("one waiting", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		gravarSms("one sent", Sms.SMS_SITUACAO_ENVIADOS, contato("Bruno Lima", "Bruno", "2"));
		Context context = RuntimeEnvironment.getApplication();
		// Two adapters for different statuses are built back to back. The counts are read only
		// after idle, and each adapter must end up with its own SMS rather than the other's.
		SmsAdapter agendados = new SmsAdapter(context, SmsStatusEnum.AGENDADOS);
		SmsAdapter enviados = new SmsAdapter(context, SmsStatusEnum.ENVIADOS);
		idle();

		assertEquals(1, agendados.getCount());
		assertEquals("one waiting", agendados.getItem(0).getMensagem());
		assertEquals(1, enviados.getCount());
		assertEquals("one sent", enviados.getItem(0).getMensagem());
	}

	@Test
	public void beProDoDrawerAbreALojaPro() throws Exception {
		MainActivity activity = iniciarMain();
		// Position 7 is the last drawer row, "Be Pro" in the expected title list.
		clicarNoDrawer(activity, 7);

		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.aMain_container);
		assertTrue(fragment instanceof BeProFragment);
		fragment.getView().findViewById(R.id.bePro_btnBePro).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.quadarel.smsdelivery.pro", intent.getDataString());
	}

	@Test
	public void adicionarSmsPeloDrawerRespeitaLimiteLite() throws Exception {
		// Four waiting SMS still allow a new one. After a fifth is stored, the same drawer click
		// must start nothing and show BeProDialog instead.
		for (int i = 0; i < 4; i++) {
			gravarSms("sms " + i, Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		}
		MainActivity activity = iniciarMain();
		clicarNoDrawer(activity, 5);
		// getNextStartedActivity removes the intent it returns, so the null check after the second
		// click concerns only that click.
		assertEquals(SmsAddActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		gravarSms("sms 5", Sms.SMS_SITUACAO_ESPERA, contato("Ana Souza", "Ana", "1"));
		clicarNoDrawer(activity, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BeProDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void actionBarAbreNovoSmsEOpcoes() throws Exception {
		MainActivity activity = iniciarMain();

		shadowOf(activity).clickMenuItem(R.id.action_adicionar_sms);
		assertEquals(SmsAddActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The first intent was already taken off the queue, so this assertion sees only the intent
		// from the options item.
		shadowOf(activity).clickMenuItem(R.id.action_opcoes);
		assertEquals(OpcoesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
