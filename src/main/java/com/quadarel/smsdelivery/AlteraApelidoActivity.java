/*
 * Shows the contacts handed over in the "contatos" extra so their nicknames can be edited through
 * the adapter, then returns them to the caller. Both exits use the same result code,
 * SmsAddActivity.ACTIVITY_RESULT_ALTERA_APELIDOS, so the caller tells them apart only by the
 * returned list: confirming returns the adapter's changed contacts, while back or up returns an
 * empty list.
 */
package com.quadarel.smsdelivery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.quadarel.smsdelivery.adapters.AlteraApelidoAdapter;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.util.TypefaceSpan;

import java.util.ArrayList;

public class AlteraApelidoActivity extends Activity {

	private ListView listContatos;
	private AlteraApelidoAdapter adapter;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_altera_apelido);
		
		SpannableString title = new SpannableString(getResources().getString(R.string.alteraApelidos_title));
		title.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		actionBar.setIcon(R.drawable.ic_actionbar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		listContatos = (ListView)findViewById(R.id.aAlteraApelidos_List);
		
		Bundle b = getIntent().getExtras();
		// The caller must put a parcelable list under "contatos"; without it the adapter is built
		// from a null list.
		ArrayList<Contato> contatos = b.getParcelableArrayList("contatos");

		adapter = new AlteraApelidoAdapter(this, contatos);
		listContatos.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.altera_apelido, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	retornarIgnorandoApelidos();
	        return true;
	    case R.id.action_alterar_apelidos:
	    	retornarContatosComApelidos();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Back is routed through the discard path rather than the default finish, so a result with an
	 * empty list is set on every exit.
	 */
	@Override
	public void onBackPressed() {
		retornarIgnorandoApelidos();
	}
	
	void retornarContatosComApelidos(){
		Intent intent = new Intent();
		intent.putExtra("contatos", adapter.getContatosAlterados());
		setResult(SmsAddActivity.ACTIVITY_RESULT_ALTERA_APELIDOS, intent);          
		finish();
		// Called right after finish() so the push-down animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
	void retornarIgnorandoApelidos(){
		Intent intent = new Intent();
		// An empty list is how "nothing changed" is reported, since the result code is the same as
		// on confirm.
		intent.putExtra("contatos", new ArrayList<Contato>());
		setResult(SmsAddActivity.ACTIVITY_RESULT_ALTERA_APELIDOS, intent);          
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
}
