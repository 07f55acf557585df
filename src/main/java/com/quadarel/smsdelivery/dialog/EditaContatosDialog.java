/*
 * Shows a title-less list of the selected contacts through EditaContatosAdapter, which receives
 * this dialog as its click listener. A click removes one contact from the very list the caller
 * passed in and hands that list back to SmsAddActivity.atualizarListaDeContatos. The dialog then
 * closes, so each opening makes one removal.
 */
package com.quadarel.smsdelivery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.SmsAddActivity;
import com.quadarel.smsdelivery.adapters.EditaContatosAdapter;
import com.quadarel.smsdelivery.db.model.Contato;

import java.util.ArrayList;

/**
 * 
 * {@link EditaContatosDialog} Esta classe é reponsável por renderizar e capturar eventos de usuario sobre edita contatos
 * 
 * 
 */
public class EditaContatosDialog extends Dialog implements View.OnClickListener {
	private View view;
	private SmsAddActivity activity;
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Contato> contatoSelecionados;

	public EditaContatosDialog(Context context, SmsAddActivity activity, ArrayList<Contato> contatoSelecionados) {
		super(context);

		this.context = context;
		this.activity = activity;
		this.contatoSelecionados = contatoSelecionados;
		layoutInflater = LayoutInflater.from(this.context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = layoutInflater.inflate(R.layout.view_edita_contatos, null);
		this.setContentView(view);

		EditaContatosAdapter adapter = new EditaContatosAdapter(this.context, this.contatoSelecionados, this);
		ListView lista = (ListView) view.findViewById(R.id.vEditaContatos_lista);
		lista.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold the item's index as text. A tag of 2 removes the third
		// contact, a non-numeric tag throws NumberFormatException, and an out-of-range index
		// throws IndexOutOfBoundsException.
		int indexItem = Integer.parseInt(v.getTag().toString());
		contatoSelecionados.remove(indexItem);
		activity.atualizarListaDeContatos(contatoSelecionados);

		this.dismiss();
	}
}
