/*
 * Lets the user tick contacts in a searchable list and sends the chosen ones back to the screen
 * that opened it. The incoming "contatos" extra is replayed into SelecionaContatosAdapter on
 * creation, and the adapter then holds the selection. The save item, the home item and the back
 * key all end in retornarContatosSelecionados, which puts the adapter's selection into a
 * "contatos" extra with RESULT_FIRST_USER and finishes. Search narrows the list only on submit,
 * and it resets when the query is emptied.
 */
package com.quadarel.smsdelivery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.quadarel.smsdelivery.adapters.SelecionaContatosAdapter;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.util.TypefaceSpan;

import java.util.ArrayList;

public class SelecionaContatosActivity extends Activity implements SearchView.OnQueryTextListener {

	private ListView listContatos;
	private SelecionaContatosAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleciona_contatos);

		//custom font para ActionBar title
		SpannableString title = new SpannableString(getResources().getString(R.string.selectContacts_title));
		title.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		actionBar.setIcon(R.drawable.ic_actionbar);
		actionBar.setDisplayHomeAsUpEnabled(true);

		listContatos = (ListView) findViewById(R.id.aSelecionaContato_List);
		adapter = new SelecionaContatosAdapter(this);

		listContatos.setAdapter(adapter);

		// Must run after setAdapter, because it marks rows through the adapter that was just
		// created.
		marcarContatosSelecionados();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ImageView closeButtonImage;
		EditText searchEditText;

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.seleciona_contatos, menu);

		SearchView searchView = (SearchView) menu.findItem(R.id.action_pesquisa).getActionView();
		searchView.setOnQueryTextListener(this);

		// Resolves the SearchView's internal close button and text field by resource name at
		// runtime, because these ids are not exposed as constants in android.R.
		int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
		closeButtonImage = (ImageView) searchView.findViewById(closeButtonId);
		closeButtonImage.setImageResource(R.drawable.nav_cancel);

		int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
		searchEditText = (EditText) searchView.findViewById(searchSrcTextId);
		searchEditText.setTextColor(Color.WHITE);
		searchEditText.setHintTextColor(Color.LTGRAY);
		searchEditText.setHint("");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnValue = true;
		
		switch(item.getItemId()) {
		case android.R.id.home:
			// Home first calls the static clear on SelecionaContatosAdapter, so the list returned
			// here is whatever the adapter reports after that clear rather than the user's ticks.
			SelecionaContatosAdapter.limparSelecionados();
			retornarContatosSelecionados();
			break;
		case R.id.action_save:
			retornarContatosSelecionados();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	/**
	 * Marca na lista todos os contatos selecionados durante o uso da tela anterior.
	 */
	void marcarContatosSelecionados() {
		// Requires the launching intent to carry a "contatos" parcelable list; SmsAddActivity
		// always puts one, an empty list if nothing is chosen yet.
		ArrayList<Contato> localContatosSelecionados = getIntent().getExtras().getParcelableArrayList("contatos");
		for (int i = 0; i < localContatosSelecionados.size(); i++) {
			adapter.selecionaContato(localContatosSelecionados.get(i));
		}
	}
	
	/**
	 * Retorna a tela anterior com os contatos selecionados.
	 */
	void retornarContatosSelecionados() {
		Intent intent = new Intent();
		intent.putExtra("contatos", adapter.getContatosSelecionados());

		// The caller branches on request code only, so any result code works there; this one
		// carries the list back on every exit path.
		setResult(Activity.RESULT_FIRST_USER, intent);
		finish();
		// Called after finish so the closing transition uses the push-down animation instead of
		// the default.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onBackPressed() {
		// Super is not called here; retornarContatosSelecionados already finishes, so back returns
		// the current selection instead of cancelling.
		retornarContatosSelecionados();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// limpa o filtro quando o campo de pesquisa fica vazio
		if(newText.equalsIgnoreCase("")) {
			adapter.getFilter().filter("");
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// submit field de pesquisa
		adapter.getFilter().filter(query);

		// Returning false leaves the SearchView's own submit handling in place after the filter
		// has started.
		return false;
	}

}
