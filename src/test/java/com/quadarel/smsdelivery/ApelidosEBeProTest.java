/*
 * Robolectric tests for the nickname editor and the pro-upsell dialog. abrirApelidos starts
 * AlteraApelidoActivity with a two-contact "contatos" extra. apelidosDevolvidos reads back the
 * nicknames the activity returned, so each test checks what a caller would receive. setUp runs
 * TestSupport.preparar before each test.
 */
package com.quadarel.smsdelivery;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.dialog.BeProDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.quadarel.smsdelivery.TestSupport.contato;
import static com.quadarel.smsdelivery.TestSupport.devolvidos;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.lista;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApelidosEBeProTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.preparar();
	}

	/**
	 * Each contact starts with its nickname equal to its name, so a changed nickname is easy to
	 * tell from an untouched one.
	 */
	private static AlteraApelidoActivity abrirApelidos() {
		ArrayList<Contato> contatos = new ArrayList<Contato>();
		contatos.add(contato("Ana Souza", "Ana Souza", "+5511987650001"));
		contatos.add(contato("Bruno Lima", "Bruno Lima", "+5511987650002"));
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("contatos", contatos);
		// setup() drives the activity through create, start and resume, so the list rows exist
		// before the test looks at them.
		return Robolectric.buildActivity(AlteraApelidoActivity.class, intent).setup().get();
	}

	private static List<String> apelidosDevolvidos(Activity activity) {
		return devolvidos(activity).stream().map(Contato::getApelido).collect(Collectors.toList());
	}

	@Test
	public void alterarApelidosDevolveOsContatosComOQueFoiDigitado() {
		AlteraApelidoActivity activity = abrirApelidos();
		ListView linhas = lista(activity.findViewById(R.id.aAlteraApelidos_List));
		assertEquals(2, linhas.getChildCount());
		assertEquals("Bruno Lima", texto(linhas.getChildAt(1), R.id.vAlteraApelido_nome));
		assertEquals("+5511987650002", texto(linhas.getChildAt(1), R.id.vAlteraApelido_tel));
		EditText apelido = (EditText) linhas.getChildAt(1).findViewById(R.id.vAlteraApelido_apelido);
		assertEquals("Bruno Lima", apelido.getText().toString());

		// Setting the text fires the row's TextWatcher, which writes the new nickname into the
		// second contact before the save menu item is clicked.
		apelido.setText("Bruninho");
		shadowOf(activity).clickMenuItem(R.id.action_alterar_apelidos);

		assertTrue(activity.isFinishing());
		assertEquals(SmsAddActivity.ACTIVITY_RESULT_ALTERA_APELIDOS, shadowOf(activity).getResultCode());
		// The first contact comes back unchanged and the second carries the typed value, so every
		// contact is returned, not only the edited ones.
		assertEquals(List.of("Ana Souza", "Bruninho"), apelidosDevolvidos(activity));
	}

	@Test
	public void backEUpDevolvemListaVazia() {
		AlteraApelidoActivity back = abrirApelidos();
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(List.of(), apelidosDevolvidos(back));

		AlteraApelidoActivity up = abrirApelidos();
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertTrue(up.isFinishing());
		assertEquals(List.of(), apelidosDevolvidos(up));
	}

	@Test
	public void beProDialogComprarAbreALojaENaoObrigadoFecha() {
		MainActivity main = iniciarMain();

		BeProDialog naoObrigado = new BeProDialog(main, "limit");
		naoObrigado.show();
		naoObrigado.findViewById(R.id.vDialogBePro_btnNoThanks).performClick();
		assertFalse(naoObrigado.isShowing());
		// No activity may start after "no thanks". That is checked before the second dialog, whose
		// buy button is expected to open the store.
		assertNull(shadowOf(main).getNextStartedActivity());

		BeProDialog comprar = new BeProDialog(main, "limit");
		comprar.show();
		comprar.findViewById(R.id.vDialogBePro_btnBuy).performClick();
		assertFalse(comprar.isShowing());
		Intent loja = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		// Only the prefix is checked, so the test passes for any package id that starts with the
		// app's base package.
		assertTrue(loja.getDataString().startsWith("market://details?id=com.quadarel.smsdelivery"));
	}
}
