/*
 * Builds the labels for a row of selected-contact chips: each contact's apelido in list order,
 * capped at fourteen names, then a final "+ N" label for the contacts left out. The labels are
 * computed once in the constructor and nothing changes them afterwards.
 */
package com.quadarel.smsdelivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.Contato;

import java.util.ArrayList;

public class ContatosSelecionadosAdapter extends BaseAdapter {
    private ArrayList<String> itens;
    private LayoutInflater layoutInflater;
    private Context context;

    public ContatosSelecionadosAdapter(Context context,
                                       ArrayList<Contato> contatos){
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        itens = new ArrayList<String>();

        // count is the number of the contact being added. With 20 contacts, 14 names go in, then
        // "+ 6" (20 - 14) and the loop returns. With exactly 14 contacts, resto is 0 and no extra
        // label is added.
        int count = 1;
        for(Contato c : contatos){
            itens.add(c.getApelido());
            if(count < 14) {
                count++;
            } else {
                int resto = contatos.size() - count;
                if(resto > 0){
                    itens.add("+ " + resto);
                }
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public String getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the label text, so two contacts with the same apelido get the same id.
        return itens.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = layoutInflater.inflate(R.layout.view_contato_selecionado_item, null);
        TextView lblContato = (TextView)localView.findViewById(R.id.textview_chips_contatos_selecionados);
        lblContato.setText(itens.get(position));
        return localView;
    }
}
