/*
 * Backs a list of contacts whose nickname field edits the Contato objects in place. getView fills
 * each row with name and number, then attaches a TextWatcher that writes every change into that
 * row's contact. getContatosAlterados hands back the same list object the constructor received, so
 * callers read the edits without any copy step.
 */
package com.quadarel.smsdelivery.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.Contato;

import java.util.ArrayList;

/**
 * Contacts with an editable nickname. What is typed goes straight into the contact's apelido.
 */
public class AlteraApelidoAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference, so setApelido calls change the caller's own Contato
	 * objects.
	 */
	private ArrayList<Contato> contatos;
	private LayoutInflater layoutInflater;

	public AlteraApelidoAdapter(Context context, ArrayList<Contato> contatos) {
		this.contatos = contatos;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contatos.size();
	}

	@Override
	public Contato getItem(int position) {
		return contatos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each EditText
		// carries exactly one watcher, bound to the contact at this position.
		View localView = layoutInflater.inflate(R.layout.view_altera_apelido_item, null);
		final Contato localContato = contatos.get(position);

		((TextView) localView.findViewById(R.id.vAlteraApelido_nome)).setText(localContato.getNome());
		((TextView) localView.findViewById(R.id.vAlteraApelido_tel)).setText(localContato.getNumero());

		EditText fieldApelido = (EditText) localView.findViewById(R.id.vAlteraApelido_apelido);
		// The current nickname is loaded before the watcher is added, so filling the field does
		// not call setApelido.
		fieldApelido.setText(localContato.getApelido());
		fieldApelido.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				localContato.setApelido(s.toString());
			}
		});

		return localView;
	}

	/**
	 * Same list as the constructor got, now holding whatever nicknames were typed; an untouched
	 * row keeps its original value.
	 */
	public ArrayList<Contato> getContatosAlterados() {
		return contatos;
	}
}
