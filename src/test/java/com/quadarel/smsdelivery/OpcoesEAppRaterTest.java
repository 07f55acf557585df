/*
 * Robolectric tests for the options screen and the app-rating prompt. lancamentos writes a launch
 * count and a first-launch time into the "apprater" preferences, and each later iniciarMain counts
 * as one more launch. dialogDepoisDe runs an action and returns the dialog it opened, or null when
 * the latest dialog is the same object as before. The rater tests call these two in order to check
 * when the prompt may appear.
 */
package com.quadarel.smsdelivery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;

import com.quadarel.smsdelivery.dialog.AppRaterDialog;
import com.quadarel.smsdelivery.dialog.OpensourceLicensesDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quadarel.smsdelivery.TestSupport.UM_DIA;
import static com.quadarel.smsdelivery.TestSupport.abrirProxima;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.lista;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpcoesEAppRaterTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// preparar's returned context is kept so the tests can read and write the same preferences
		// the app uses.
		context = TestSupport.preparar();
	}

	private void lancamentos(long quantos, long diasDesdeOPrimeiro) {
		context.getSharedPreferences("apprater", 0).edit()
				.putLong("launch_count", quantos)
				.putLong("date_firstlaunch", System.currentTimeMillis() - diasDesdeOPrimeiro * UM_DIA)
				.commit();
	}

	private static Dialog dialogDepoisDe(Runnable acao) {
		Dialog antes = ShadowDialog.getLatestDialog();
		acao.run();
		Dialog depois = ShadowDialog.getLatestDialog();
		// Compares by identity. If the action opened nothing, the latest dialog is unchanged and
		// null is returned.
		return depois == antes ? null : depois;
	}

	@Test
	public void opcoesMostraQuatroLinhasECadaUmaAge() {
		MainActivity main = iniciarMain();
		shadowOf(main).clickMenuItem(R.id.action_opcoes);
		OpcoesActivity opcoes = abrirProxima(main, OpcoesActivity.class);
		assertEquals("Options", opcoes.getActionBar().getTitle().toString());

		ListView linhas = lista(opcoes.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list));
		String[] titulos = {"Send feedback", "Open-source licences", "Rate", "Version"};
		assertEquals(titulos.length, linhas.getChildCount());
		for (int i = 0; i < titulos.length; i++) {
			assertEquals(titulos[i], texto(linhas.getChildAt(i), android.R.id.title));
		}

		// Row 0 is expected to start a chooser wrapping an ACTION_SEND email intent of type
		// message/rfc822.
		linhas.performItemClick(linhas.getChildAt(0), 0, 0);
		Intent escolha = shadowOf(opcoes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());

		Dialog licencas = dialogDepoisDe(() -> linhas.performItemClick(linhas.getChildAt(1), 1, 1));
		assertTrue(licencas instanceof OpensourceLicensesDialog);
		assertTrue(licencas.isShowing());
		assertTrue(shadowOf((WebView) licencas.findViewById(R.id.VDialog_webview)).getLastLoadData().data.contains("ORMLite"));

		linhas.performItemClick(linhas.getChildAt(2), 2, 2);
		assertEquals("market://details?id=com.quadarel.smsdelivery", shadowOf(opcoes).getNextStartedActivity().getDataString());
		// With activity checking on, Robolectric throws when no activity can handle an intent. The
		// same click is therefore expected to fall back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		linhas.performItemClick(linhas.getChildAt(2), 2, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Playstore not found"));

		linhas.performItemClick(linhas.getChildAt(3), 3, 3);
		assertEquals("You know nothing, Jon Snow :P", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appRaterNoSetimoLancamentoENaoMostrarMais() {
		// Six stored launches plus this start make the seventh, with the first launch four days
		// back, and that is expected to show the rater.
		lancamentos(6, 4);
		Dialog rater = dialogDepoisDe(TestSupport::iniciarMain);
		assertTrue(rater instanceof AppRaterDialog);
		assertTrue(rater.isShowing());

		rater.findViewById(R.id.vAppRater_btnDontShowAgain).performClick();
		assertFalse(rater.isShowing());
		assertTrue(context.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
		// The "dontshowagain" flag is set, so the next start must open no dialog.
		assertEquals(null, dialogDepoisDe(TestSupport::iniciarMain));
	}

	@Test
	public void appRaterEsperaTresDiasELembrarDepoisVoltaAPerguntar() {
		// Ten launches but only two days since the first: no prompt. Then five stored launches
		// over four days make a sixth launch: still no prompt.
		lancamentos(9, 2);
		assertEquals(null, dialogDepoisDe(TestSupport::iniciarMain));

		lancamentos(5, 4);
		assertEquals(null, dialogDepoisDe(TestSupport::iniciarMain));

		// One more start is the seventh launch, which is expected to show the rater.
		Dialog rater = dialogDepoisDe(TestSupport::iniciarMain);
		rater.findViewById(R.id.vAppRater_btnRemindMeLater).performClick();
		assertFalse(rater.isShowing());
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		// After "remind me later" the stored count is 7. The next start must then ask again with a
		// new dialog instance.
		assertEquals(7, prefs.getLong("launch_count", 0));

		MainActivity main = iniciarMain();
		Dialog denovo = ShadowDialog.getLatestDialog();
		assertTrue(denovo instanceof AppRaterDialog && denovo != rater);
		denovo.findViewById(R.id.vAppRater_btnRate).performClick();
		assertFalse(denovo.isShowing());
		Intent loja = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		// The rate button is expected to open the store page of the lite package.
		assertEquals("market://details?id=com.quadarel.smsdelivery.lite", loja.getDataString());
	}
}
