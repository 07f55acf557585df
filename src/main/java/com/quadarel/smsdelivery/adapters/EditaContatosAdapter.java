/*
 * Lists the contacts being edited, one row each with name, number and a delete button. The adapter
 * keeps the caller's list object itself, not a copy, so when rows are redrawn they show whatever
 * that list then holds. Deleting is left wholly to the listener passed in, which every delete
 * button shares.
 */
package com.quadarel.smsdelivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.Contato;

import java.util.ArrayList;
import java.util.List;

public class EditaContatosAdapter extends BaseAdapter {
    private List<Contato> contatos;
    private Context context;
    private View.OnClickListener excluiContatoListener;
    private LayoutInflater layoutInflater;

    public EditaContatosAdapter(final Context paramContext,
            final ArrayList<Contato> paramContatos,
            final View.OnClickListener excluirContatoListener) {
        context = paramContext;
        layoutInflater = LayoutInflater.from(context);
        contatos = paramContatos;
        this.excluiContatoListener = excluirContatoListener;
    }

    public int getCount() {
        return contatos.size();
    }

    public Object getItem(final int paramPosition) {
        return contatos.get(paramPosition);
    }

    public long getItemId(final int paramPosition) {
        return contatos.get(paramPosition).getCod();
    }

    public View getView(final int paramPosition, final View paramView,
            final ViewGroup paramViewGroup) {
        // A new row view is inflated on every call; paramView is not reused.
        final View localView = layoutInflater.inflate(
                R.layout.view_edita_contatos_item, null);

        final TextView lblNome = (TextView) localView
                .findViewById(R.id.viewEditaContatosSelecionados_Nome);
        lblNome.setText(contatos.get(paramPosition).getNome());

        final TextView lblTel = (TextView) localView
                .findViewById(R.id.viewEditaContatosSelecionados_Tel);
        lblTel.setText(contatos.get(paramPosition).getNumero());

        final ImageButton btnExcluir = (ImageButton) localView
                .findViewById(R.id.viewEditaContatosSelecionados_btnRemover);

        // Because one listener serves every row, the row position is stored as the button's tag (a
        // boxed Integer) so the listener can tell which contact was tapped.
        btnExcluir.setTag(paramPosition);
        btnExcluir.setOnClickListener(excluiContatoListener);

        return localView;
    }
}
