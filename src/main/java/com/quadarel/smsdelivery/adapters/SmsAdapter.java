/*
 * Lists stored SMS messages for one status filter, reading them from SmsDao on a background task.
 * The constructor starts a load unless one is already running, filters whatever listaSms holds at
 * that moment, then registers itself. So a new adapter first shows earlier results, possibly none,
 * and updates when the task ends. Each row shows the recipients, a quoted message preview, the
 * send date and time, and a status icon, and tapping a row opens a details dialog for that
 * message.
 */
package com.quadarel.smsdelivery.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.dialog.DetalhesSmsDialog;
import com.quadarel.smsdelivery.enums.SmsStatusEnum;
import com.quadarel.smsdelivery.util.DateUtil;
import com.quadarel.smsdelivery.widgets.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Message list for one status. listaSms is static and shared, and each instance keeps its own
 * filtered copy in listaAdapter. After a reload, every instance still in use is refiltered.
 */
public class SmsAdapter extends BaseAdapter implements View.OnClickListener {

    private SmsStatusEnum smsStatus;
    private LayoutInflater layoutInflater;
    /**
     * Always a fresh list built by filtrar, so no two adapters share their row list.
     */
    private ArrayList<Sms> listaAdapter;
    private Context context;

    private static ArrayList<Sms> listaSms = new ArrayList<>();

    private static boolean isLoadingSms = false;
    /**
     * With weak keys, adapters that are no longer referenced drop out of the set, so a finished
     * load refilters only adapters still alive.
     */
    private static Set<SmsAdapter> instances = Collections.newSetFromMap(new WeakHashMap<SmsAdapter, Boolean>());

    public SmsAdapter(final Context paramContext,
                      final SmsStatusEnum status) {
        super();

        context = paramContext;
        layoutInflater = LayoutInflater.from(context);
        smsStatus = status;

        if (!isLoadingSms) {
            atualizarLista(paramContext);
        }
        filtrar();

        instances.add(this);
    }

    /**
     * Recarrega a lista de Sms do banco
     */
    public static void atualizarLista(final Context paramContext) {
        if (!isLoadingSms) {
            // The flag is set on the calling thread before the task starts, so a second call made
            // in the meantime does nothing.
            isLoadingSms = true;

            new AsyncTask<Void, Void, Void>() {
                private List<Sms> smsCarregados = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        SmsDao smsDao = new SmsDao(paramContext);
                        // Messages come ordered by cod, and filtrar keeps that order in every
                        // status.
                        smsCarregados = smsDao
                                .getSmsOrdenadoPorCod();

                    } catch (SQLException e) {
                        // On SQLException smsCarregados stays empty, so listaSms becomes an empty
                        // list when the task ends.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void paramVoid) {
                    // Runs on the main thread, so listaSms is swapped there and each registered
                    // adapter is refiltered and redrawn.
                    listaSms = (ArrayList<Sms>) smsCarregados;
                    isLoadingSms = false;

                    for (SmsAdapter adapter : instances) {
                        adapter.filtrar();
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    @Override
    public int getCount() {
        return listaAdapter.size();
    }

    @Override
    public Sms getItem(final int paramPosition) {
        return listaAdapter.get(paramPosition);
    }

    @Override
    public long getItemId(final int paramPosition) {
        return listaAdapter.get(paramPosition).getCod();
    }

    @Override
    public View getView(final int paramPosition, final View paramView,
                        final ViewGroup paramViewGroup) {

        View localView = layoutInflater.inflate(R.layout.view_sms_item, null);

        Sms localSms = listaAdapter.get(paramPosition);
        TypefaceTextView localLblPessoas = (TypefaceTextView) localView
                .findViewById(R.id.itSms_txtPessoas);
        localLblPessoas.setText(localSms.getNomeContatosResumido());

        TextView localLblMsg = (TextView) localView
                .findViewById(R.id.itSms_mensagem);
        localLblMsg.setText("\"" + localSms.getSmsResumido() + "\"");

        Calendar localDataEnvioCalendar = Calendar.getInstance();
        // getDataEnvio is read as epoch milliseconds.
        localDataEnvioCalendar.setTimeInMillis(localSms.getDataEnvio());

        int localDia = localDataEnvioCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January reaches formatarData as 0.
        int localMes = localDataEnvioCalendar.get(Calendar.MONTH);
        int localAno = localDataEnvioCalendar.get(Calendar.YEAR);
        int localHora = localDataEnvioCalendar.get(Calendar.HOUR_OF_DAY);
        int localMinutos = localDataEnvioCalendar.get(Calendar.MINUTE);

        String localDataFormatada = DateUtil.formatarData(context,
                localDia,
                localMes,
                localAno);
        String localHoraFormatada = DateUtil.formatarHora(context,
                localHora,
                localMinutos);

        TextView localLblData = (TextView) localView
                .findViewById(R.id.itSms_dataHora);
        localLblData.setText(localDataFormatada + " - " + localHoraFormatada);

        // Situacao: 0 agendado, 1 enviado, 3 erro, 4 expirado, 5 cancelado
        View localViewStatus = localView.findViewById(R.id.itSms_status);
        // Error and cancelled messages share the error icon, and a situation not listed keeps the
        // layout's default background. Only expired messages call riscar(true) on the names label.
        if (localSms.getSituacao() == Sms.SMS_SITUACAO_ENVIADOS) {
            localViewStatus.setBackgroundResource(R.drawable.status_enviado);
        } else if (localSms.getSituacao() == Sms.SMS_SITUACAO_EXPIRADO) {
            localViewStatus.setBackgroundResource(R.drawable.status_expirado);
            localLblPessoas.riscar(true);
        } else if (localSms.getSituacao() == Sms.SMS_SITUACAO_ERRO) {
            localViewStatus.setBackgroundResource(R.drawable.status_erro);
        } else if (localSms.getSituacao() == Sms.SMS_SITUACAO_CANCELADO) {
            localViewStatus.setBackgroundResource(R.drawable.status_erro);
        } else if (localSms.getSituacao() == Sms.SMS_SITUACAO_ESPERA) {
            localViewStatus.setBackgroundResource(R.drawable.status_espera);
        }

        // The tag is the Sms itself, so onClick gets the message without looking up a position.
        localView.setTag(localSms);
        localView.setOnClickListener(this);
        return localView;
    }

    @Override
    public void onClick(View paramView) {
        Sms sms = (Sms) paramView.getTag();
        DetalhesSmsDialog dialog = new DetalhesSmsDialog(context, sms);
        dialog.show();
    }

    /**
     * Filtra a lista de SMSs pelo status selecionado
     */
    public void filtrar() {
        ArrayList<Sms> listaFiltrada = new ArrayList<Sms>();

        if (smsStatus == null) {
            smsStatus = SmsStatusEnum.TODOS;
        }
        switch (smsStatus) {
            case TODOS:
                listaFiltrada = new ArrayList<Sms>(listaSms);
                break;
            case AGENDADOS:
                listaFiltrada = new ArrayList<Sms>();
                for (Sms sms : listaSms) {
                    if (sms.getSituacao() == Sms.SMS_SITUACAO_ESPERA) {
                        listaFiltrada.add(sms);
                    }
                }
                break;
            case ENVIADOS:
                listaFiltrada = new ArrayList<Sms>();
                for (Sms sms : listaSms) {
                    if (sms.getSituacao() == Sms.SMS_SITUACAO_ENVIADOS) {
                        listaFiltrada.add(sms);
                    }
                }
                break;
            case NAO_ENVIADOS:
                listaFiltrada = new ArrayList<Sms>();
                for (Sms sms : listaSms) {
                    if (sms.getSituacao() == Sms.SMS_SITUACAO_EXPIRADO) {
                        listaFiltrada.add(sms);
                    }
                }
                break;
            case CANCELADOS:
                listaFiltrada = new ArrayList<Sms>();
                for (Sms sms : listaSms) {
                    if (sms.getSituacao() == Sms.SMS_SITUACAO_CANCELADO) {
                        listaFiltrada.add(sms);
                    }
                }
                break;
            default:
                break;
        }

        // Replacing the field does not redraw anything; onPostExecute follows it with
        // notifyDataSetChanged.
        listaAdapter = listaFiltrada;
    }

}
