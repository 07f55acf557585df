/*
 * Robolectric tests for the contact picker as reached from SmsAddActivity. setUp opens the new-SMS
 * screen from the main menu. abrirPicker clicks its select-contacts button, keeps the for-result
 * intent, and builds the picker. devolverResultado later sends the picker's result back through
 * that kept intent, so the tests can follow a selection from search and marking, through save or
 * cancel, into the chips grid and back into the picker.
 */
package com.quadarel.smsdelivery;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.quadarel.smsdelivery.db.model.Contato;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static com.quadarel.smsdelivery.TestSupport.abrirProxima;
import static com.quadarel.smsdelivery.TestSupport.devolverResultado;
import static com.quadarel.smsdelivery.TestSupport.devolvidos;
import static com.quadarel.smsdelivery.TestSupport.idle;
import static com.quadarel.smsdelivery.TestSupport.iniciarMain;
import static com.quadarel.smsdelivery.TestSupport.lista;
import static com.quadarel.smsdelivery.TestSupport.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelecionaContatosActivityTest {

	private SmsAddActivity smsAdd;
	private Intent pedido;

	@Before
	public void setUp() throws Exception {
		TestSupport.preparar();
		MainActivity main = iniciarMain();
		shadowOf(main).clickMenuItem(R.id.action_adicionar_sms);
		smsAdd = abrirProxima(main, SmsAddActivity.class);
	}

	private SelecionaContatosActivity abrirPicker() {
		smsAdd.findViewById(R.id.aNovoSms_btnSelecionarContatos).performClick();
		// peek leaves the intent in the queue. It is kept in pedido so the result can be delivered
		// back to smsAdd.
		pedido = shadowOf(smsAdd).peekNextStartedActivityForResult().intent;
		return abrirProxima(smsAdd, SelecionaContatosActivity.class);
	}

	private static ListView linhas(SelecionaContatosActivity picker) {
		return lista(picker.findViewById(R.id.aSelecionaContato_List));
	}

	/** Types the query into the action bar's search field; the filter answers from its own thread. */
	private static void pesquisar(SelecionaContatosActivity picker, String query, int linhasEsperadas) throws Exception {
		// The SearchView lives in the action bar, so it is found by walking the whole decor view.
		SearchView busca = buscar(picker.getWindow().getDecorView());
		busca.setQuery(query, true);
		// Polls up to 200 times, sleeping 10 ms and calling idle each time, so it waits about two
		// seconds at most for the filtered count. The assertion after the loop fails if the count
		// never arrives.
		for (int i = 0; i < 200 && linhas(picker).getAdapter().getCount() != linhasEsperadas; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(linhasEsperadas, linhas(picker).getAdapter().getCount());
	}

	/**
	 * Depth-first search that returns the first SearchView found, or null when the tree has none.
	 */
	private static SearchView buscar(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				SearchView busca = buscar(grupo.getChildAt(i));
				if (busca != null) {
					return busca;
				}
			}
		}
		return null;
	}

	private static void marcar(SelecionaContatosActivity picker, int linha) {
		ListView lista = linhas(picker);
		// A fresh row view is built for the position and clicked. Clicking the same row twice is
		// expected to undo the mark.
		lista.getAdapter().getView(linha, null, lista).performClick();
	}

	private static List<String> numerosDevolvidos(SelecionaContatosActivity picker) {
		return devolvidos(picker).stream().map(Contato::getNumero).collect(Collectors.toList());
	}

	@Test
	public void pesquisaMarcaEDevolveOsContatos() throws Exception {
		SelecionaContatosActivity picker = abrirPicker();
		ListView lista = linhas(picker);
		assertEquals(5, lista.getAdapter().getCount());
		assertEquals("Ana Souza", texto(lista.getAdapter().getView(0, null, lista), R.id.itContato_nome));
		assertEquals("+5511987650001", texto(lista.getAdapter().getView(0, null, lista), R.id.itContato_tel));

		// The "carl" query leaves two rows. The second is marked, and it must still be marked
		// after the query is cleared and the full list of five returns.
		pesquisar(picker, "carl", 2);
		marcar(picker, 1);
		pesquisar(picker, "", 5);
		marcar(picker, 0);
		shadowOf(picker).clickMenuItem(R.id.action_save);
		assertTrue(picker.isFinishing());
		// The returned numbers follow the full list's order, not the order in which the rows were
		// marked.
		assertEquals(List.of("+5511987650001", "+5511987650033"), numerosDevolvidos(picker));

		devolverResultado(smsAdd, pedido, picker);
		GridView chips = (GridView) smsAdd.findViewById(R.id.aNovoSms_gridContatosSelecionados);
		assertEquals(2, chips.getAdapter().getCount());
		assertEquals("Ana Souza", chips.getAdapter().getItem(0));
		assertEquals("Carla Dias", chips.getAdapter().getItem(1));

		SelecionaContatosActivity denovo = abrirPicker();
		ListView marcadas = linhas(denovo);
		for (int i = 0; i < marcadas.getAdapter().getCount(); i++) {
			Contato contato = (Contato) marcadas.getAdapter().getItem(i);
			// Reopening the picker must show the earlier choices already selected: row 0, and row
			// 3, which is where the contact marked under the search sits in the full list.
			assertEquals(i == 0 || i == 3, contato.isSelecionado());
		}
	}

	@Test
	public void filtraPorNumeroEUpDescartaEnquantoBackDevolve() throws Exception {
		SelecionaContatosActivity picker = abrirPicker();
		// The query is part of a phone number, so filtering matches numbers as well as names.
		pesquisar(picker, "650004", 1);
		assertEquals("Diego Alves", texto(linhas(picker).getAdapter().getView(0, null, linhas(picker)), R.id.itContato_nome));
		marcar(picker, 0);
		shadowOf(picker).clickMenuItem(android.R.id.home);
		assertTrue(picker.isFinishing());
		// Up after marking is expected to return an empty list. Back, tested next, returns the
		// selection.
		assertEquals(List.of(), numerosDevolvidos(picker));

		SelecionaContatosActivity outro = abrirPicker();
		assertEquals(5, linhas(outro).getAdapter().getCount());
		marcar(outro, 1);
		marcar(outro, 2);
		// Row 2 is marked twice and so ends up unmarked. Only row 1's number is expected back.
		marcar(outro, 2);
		outro.onBackPressed();
		assertTrue(outro.isFinishing());
		assertEquals(List.of("+5511987650002"), numerosDevolvidos(outro));
	}
}
