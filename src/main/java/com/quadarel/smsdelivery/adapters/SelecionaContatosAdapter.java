/*
 * Backs a contact picker: the device's phone contacts are read in the background into a static
 * list that all adapters share, a possibly filtered view of it is shown, and tapping a row toggles
 * that contact's selection. The shown list and the full list hold the same Contato objects, so a
 * toggle made through a visible row is also seen by getContatosSelecionados, which reads the full
 * list. The loader, the filter and the tap handler all work on static state and reach the adapter
 * through instance, the one most recently constructed.
 */
package com.quadarel.smsdelivery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.util.AnimationUtil;

import java.util.ArrayList;

public class SelecionaContatosAdapter extends BaseAdapter implements
        View.OnClickListener, Filterable {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Set by the constructor, so it points to the latest adapter built; the loader notifies only
     * this one, and onClick takes its context from it.
     */
    private static SelecionaContatosAdapter instance;

    /**
     * Full contact list, one entry per phone number, replaced as a whole when a load finishes.
     */
    private static ArrayList<Contato> contatosOriginais = new ArrayList<Contato>();
    /**
     * Rows currently shown: a copy of contatosOriginais, the list itself when the filter query is
     * empty, or a filter result.
     */
    private static ArrayList<Contato> contatosExibidos = new ArrayList<Contato>();
    /**
     * Set to true when the background work starts and back to false once results are published;
     * while true, neither the constructor nor preCarregarContatos starts another load.
     */
    private static boolean isLoadingContatos = false;

    private Drawable drawContatoSelecionado;
    private Drawable drawContatoNaoSelecionado;

    public SelecionaContatosAdapter(Context paramContext) {
        super();
        context = paramContext;
        layoutInflater = LayoutInflater.from(paramContext);

        // Loads only once. Later instances reuse the cached list, shown whole, and clear its
        // selection.
        if (contatosOriginais.isEmpty() && !isLoadingContatos) {
            preCarregarContatos(paramContext);
        }

        // Limpa a selecao de todos
        if (contatosOriginais != null) {
            for (Contato c : contatosOriginais) {
                c.setSelecionado(false);
            }
        }
        // If a load is still running, both lists are empty here and onPostExecute replaces this
        // one later.
        contatosExibidos = new ArrayList<Contato>(contatosOriginais);

        drawContatoSelecionado = paramContext.getResources().getDrawable(
                R.drawable.contato_selecao_on);
        drawContatoNaoSelecionado = paramContext.getResources()
                .getDrawable(R.drawable.contato_selecao_off);

        instance = this;
    }

    @Override
    public int getCount() {
        return contatosExibidos.size();
    }

    @Override
    public Contato getItem(int paramPosition) {
        return contatosExibidos.get(paramPosition);
    }

    @Override
    public long getItemId(int paramPosition) {
        return contatosExibidos.get(paramPosition).getCod();
    }

    public static SelecionaContatosAdapter getInstance() {
        return instance;
    }

    public static boolean isLoadingContatos() {
        return isLoadingContatos;
    }

    /**
     * Marks every loaded entry whose number matches ignoring case and whose phoneId equals the
     * given contact's. A contact with several numbers yields several entries sharing one phoneId,
     * so the number is what picks out a single entry. The change is made in contatosOriginais and
     * reaches the shown rows because they hold the same objects.
     */
    public void selecionaContato(Contato paramContato) {
        for (int i = 0; i < contatosOriginais.size(); i++) {
            if (contatosOriginais.get(i).getNumero()
                    .equalsIgnoreCase(paramContato.getNumero())
                    && contatosOriginais.get(i).getPhoneId() == paramContato
                    .getPhoneId()) {
                contatosOriginais.get(i).setSelecionado(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reads contatosOriginais, not the shown rows, so a selected contact that the current filter
     * hides still counts; order follows the loaded list, sorted by display name.
     */
    public ArrayList<Contato> getContatosSelecionados() {
        ArrayList<Contato> localContatosSelecionados = new ArrayList<Contato>();
        for (Contato localContato : contatosOriginais) {
            if (localContato.isSelecionado()) {
                localContatosSelecionados.add(localContato);
            }
        }
        return localContatosSelecionados;
    }

    @Override
    public View getView(int paramPosition, View paramView,
                        ViewGroup paramViewGroup) {

        View localView = layoutInflater.inflate(
                R.layout.view_seleciona_contato_item, null);

        // Odd positions get a light background so rows alternate; even rows keep the layout's own.
        if (paramPosition % 2 == 1) {
            localView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }

        Contato localContato = contatosExibidos.get(paramPosition);
        if (localContato.isSelecionado()) {
            ((ImageView) localView.findViewById(R.id.itContato_selecionado))
                    .setBackground(drawContatoSelecionado);
        } else {
            ((ImageView) localView.findViewById(R.id.itContato_selecionado))
                    .setBackground(drawContatoNaoSelecionado);
        }

        TextView localLblNome = (TextView) localView
                .findViewById(R.id.itContato_nome);
        localLblNome.setText(localContato.getNome());

        TextView localLblTelefone = (TextView) localView
                .findViewById(R.id.itContato_tel);
        localLblTelefone.setText(localContato.getNumero());

        // The tag holds the position in contatosExibidos, which onClick parses back to find the
        // contact.
        localView.setTag(paramPosition);
        localView.setOnClickListener(this);

        return localView;
    }

    @Override
    public void onClick(View paramView) {
        int localPosition = Integer.parseInt(paramView.getTag() + "");

        Contato localContato = contatosExibidos.get(localPosition);
        // Only the model and this row's icon change; notifyDataSetChanged is not called, so no
        // other row is redrawn.
        localContato.setSelecionado(!localContato.isSelecionado());

        ImageView localCheckSelecionado = ((ImageView) paramView
                .findViewById(R.id.itContato_selecionado));

        localCheckSelecionado
                .setBackground(localContato.isSelecionado() ? drawContatoSelecionado
                        : drawContatoNaoSelecionado);

        new AnimationUtil().popInAndOut(instance.context, localCheckSelecionado);
    }

    /**
     * Static, so it can run before any adapter exists; the next constructor then copies the loaded
     * list.
     */
    public static void preCarregarContatos(final Context paramContext) {
        if (contatosOriginais.isEmpty() && !isLoadingContatos) {
            new AsyncTask<Void, Void, Void>() {
                private ArrayList<Contato> contatosCarregados = new ArrayList<Contato>();

                @Override
                protected Void doInBackground(Void... params) {
                    isLoadingContatos = true;
                    // Contacts come sorted by display name ascending; only their id and name
                    // columns are read.
                    Cursor localCursor = paramContext
                            .getContentResolver()
                            .query(ContactsContract.Contacts.CONTENT_URI,
                                    new String[]{
                                            ContactsContract.Contacts._ID,
                                            ContactsContract.Contacts.DISPLAY_NAME},
                                    null,
                                    null,
                                    ContactsContract.Contacts.DISPLAY_NAME
                                            + " ASC");

                    if (localCursor.getCount() > 0) {
                        while (localCursor.moveToNext()) {
                            long localCod = localCursor.getLong(localCursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                            String localNome = localCursor
                                    .getString(localCursor
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            // One further query per contact fetches its phone rows by CONTACT_ID.
                            // Each number becomes its own Contato, with phoneId set to the contact
                            // id and both nome and apelido set to the display name. A contact with
                            // two numbers therefore gives two entries, and one with no number
                            // gives none.
                            Cursor localPhonesCursor = paramContext
                                    .getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                    + " = " + localCod,
                                            null,
                                            null);
                            while (localPhonesCursor.moveToNext()) {
                                String localNumero = localPhonesCursor
                                        .getString(localPhonesCursor
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                Contato localContato = new Contato();
                                localContato.setPhoneId(localCod);
                                localContato.setNome(localNome);
                                localContato.setNumero(localNumero);
                                localContato.setApelido(localNome);

                                contatosCarregados.add(localContato);
                            }
                            localPhonesCursor.close();
                        }
                    }
                    localCursor.close();

                    return null;
                }

                @Override
                protected void onPostExecute(Void paramVoid) {
                    // Runs on the main thread. Any active filter is dropped, because
                    // contatosExibidos becomes a full copy of the new list.
                    contatosOriginais = contatosCarregados;
                    contatosExibidos = new ArrayList<Contato>(contatosOriginais);
                    isLoadingContatos = false;

                    // Only the latest adapter is told to refresh; instance is still null if no
                    // adapter has been built.
                    if (instance != null) {
                        instance.notifyDataSetChanged();
                    }
                };
            }.execute();
        }
    }

    /**
     * Resets every loaded contact's selection but notifies no adapter, so rows already drawn keep
     * their icon until they are rebound.
     */
    public static void limparSelecionados() {
        // Limpa a selecao de todos
        if (contatosOriginais != null) {
            for (int i = 0; i < contatosOriginais.size(); i++) {
                contatosOriginais.get(i).setSelecionado(false);
            }
        }

    }

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the static shown list, so the result applies to every adapter that
                // reads it, not only to this one.
                contatosExibidos = (ArrayList<Contato>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Contato> FilteredArrList = new ArrayList<Contato>();

                if (contatosOriginais == null) {
                    contatosOriginais = new ArrayList<Contato>(contatosExibidos);
                }

                // An empty or null query shows contatosOriginais itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    results.count = contatosOriginais.size();
                    results.values = contatosOriginais;
                } else {
                    // The query is lowercased once. Names are compared lowercased, and numbers are
                    // searched for the query as typed. For example "ana" matches the name
                    // "Mariana", and "9988" matches "99887-1234" but not "99 88".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < contatosOriginais.size(); i++) {

                        String nome = contatosOriginais.get(i).getNome();
                        String numero = contatosOriginais.get(i).getNumero();
                        if (nome.toLowerCase().contains(constraint.toString())
                                || numero.contains(constraint.toString())) {
                            FilteredArrList.add(contatosOriginais.get(i));
                        }
                    }

                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };

        return filter;
    }

}
