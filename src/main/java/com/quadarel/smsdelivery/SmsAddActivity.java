/*
 * Builds a new scheduled SMS, or edits one passed in the "sms" extra, from a recipient list, a
 * date, a time and a message text. Recipients come back from SelecionaContatosActivity and from
 * AlteraApelidoActivity (pro only) through onActivityResult, and both results are stored in
 * contatoSelecionados by atualizarListaDeContatos. That same list feeds the grid, the edit dialog,
 * the next picker launch and the save. The date and time pickers write the temp* fields, and
 * gravarSms turns them into the send time. It then saves the Sms with its contacts, refreshes the
 * SMS list and schedules the next delivery.
 */
package com.quadarel.smsdelivery;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.quadarel.smsdelivery.adapters.ContatosSelecionadosAdapter;
import com.quadarel.smsdelivery.adapters.SelecionaContatosAdapter;
import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.db.dao.ContatoDao;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;
import com.quadarel.smsdelivery.dialog.BeProDialog;
import com.quadarel.smsdelivery.dialog.EditaContatosDialog;
import com.quadarel.smsdelivery.exceptions.ValidationException;
import com.quadarel.smsdelivery.util.AnimationUtil;
import com.quadarel.smsdelivery.util.DateUtil;
import com.quadarel.smsdelivery.util.TypefaceSpan;
import com.quadarel.smsdelivery.util.VersionUtil;
import com.quadarel.smsdelivery.widgets.ExpandableHeightGridView;
import com.quadarel.smsdelivery.widgets.TypefaceButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class SmsAddActivity extends FragmentActivity implements View.OnClickListener {

	public static final int ACTIVITY_RESULT_SELECIONA_CONTATOS = 1;
	public static final int ACTIVITY_RESULT_ALTERA_APELIDOS = 2;
	
	private Button btnSelecionarContatos;
	private TypefaceButton btnMudarData, btnMudarHora, btnAlteraApelido, btnGravar;
	private ExpandableHeightGridView gridContatosSelecionados;
	private TextView fieldMensagem;
	private ScrollView scrollView;

	/**
	 * Replaced by the parcelled instance in carregarSms, so gravarSms saves back into the loaded
	 * SMS when editing.
	 */
	private Sms sms = new Sms();
	/**
	 * Replaced, not appended to, by every atualizarListaDeContatos call.
	 */
	private ArrayList<Contato> contatoSelecionados = new ArrayList<Contato>();
	private boolean isUpdate = false;

	/**
	 * Zero marks "not chosen". tempMes follows Calendar.MONTH, so it is 0-based (0 is January).
	 */
	private int tempAno = 0, tempMes = 0, tempDia = 0, tempHora = 0, tempMinutos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_add);

		//custom font para ActionBar title
		SpannableString title = new SpannableString(getResources().getString(R.string.addSms_title));
		title.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		actionBar.setIcon(R.drawable.ic_actionbar);
		actionBar.setDisplayHomeAsUpEnabled(true);

		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// definição dos componentes XML
		scrollView = (ScrollView) findViewById(R.id.aNovoSms_scroll);
		gridContatosSelecionados = (ExpandableHeightGridView) findViewById(R.id.aNovoSms_gridContatosSelecionados);
		btnSelecionarContatos = (Button) findViewById(R.id.aNovoSms_btnSelecionarContatos);
		btnMudarData = (TypefaceButton) findViewById(R.id.aNovoSms_btnMudarData);
		btnMudarHora = (TypefaceButton) findViewById(R.id.aNovoSms_btnMudarHora);
		btnAlteraApelido = (TypefaceButton) findViewById(R.id.aNovoSms_btnAlteraApelido);
		btnGravar = (TypefaceButton) findViewById(R.id.aNovoSms_btnGravar);
		fieldMensagem = (TextView) findViewById(R.id.aNovoSms_cMensagem);

		// listeners
		btnSelecionarContatos.setOnClickListener(this);
		btnMudarData.setOnClickListener(this);
		btnMudarHora.setOnClickListener(this);
		btnAlteraApelido.setOnClickListener(this);
		btnGravar.setOnClickListener(this);

		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		
		gridContatosSelecionados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on any grid cell is routed into onClick with the grid itself as the view,
				// which opens the edit dialog for the whole list.
				onClick(gridContatosSelecionados);
			}
		});

		// verifica se está criando um novo SMS ou editando um existente
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			carregarSms(extras);
		}
		
		// Runs after carregarSms, so the shared static selection starts empty; the picker is
		// instead pre-marked from the "contatos" extra built in onClick.
		SelecionaContatosAdapter.limparSelecionados();
	}

	private void carregarSms(final Bundle extras) {
		isUpdate = true;
		sms = extras.getParcelable("sms");

		try {
			ContatoDao contatoDao = new ContatoDao(this);

			// Recipients are not in the parcel; they are reloaded from the database for this SMS.
			ArrayList<Contato> contatos = contatoDao.getAllBySms(sms);
			atualizarListaDeContatos(contatos);

			fieldMensagem.setText(sms.getMensagem());

			Calendar localDataEnvioCalendar = Calendar.getInstance();
			// The stored send time is split back into the temp fields, so the pickers open on it
			// and an unchanged save rebuilds the same minute.
			localDataEnvioCalendar.setTimeInMillis(sms.getDataEnvio());

			tempDia = localDataEnvioCalendar.get(Calendar.DAY_OF_MONTH);
			tempMes = localDataEnvioCalendar.get(Calendar.MONTH);
			tempAno = localDataEnvioCalendar.get(Calendar.YEAR);

			tempMinutos = localDataEnvioCalendar.get(Calendar.MINUTE);
			tempHora = localDataEnvioCalendar.get(Calendar.HOUR_OF_DAY);

			btnMudarData.setText(DateUtil.formatarData(this, tempDia, tempMes, tempAno));
			btnMudarHora.setText(DateUtil.formatarHora(this, tempHora, tempMinutos));
		} catch (SQLException ex) {
			Toast.makeText(this, "Erro ao carregar mensagem", Toast.LENGTH_SHORT).show();
			// A load failure closes the screen rather than leaving a half-filled form.
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are told apart by request code only; resultCode is not read.
		if (requestCode == ACTIVITY_RESULT_SELECIONA_CONTATOS) {
			// verificando se excedeu limite de contatos da versão LITE.
			ArrayList<Contato> localContatosSelecionados = data.getExtras().getParcelableArrayList("contatos");

			// Lite builds cap recipients at 5. For example, 6 returned contacts show the upgrade
			// dialog and leave the current list unchanged.
			if (!VersionUtil.isProVersion(this) && localContatosSelecionados.size() > 5) {
				BeProDialog beProDialog = new BeProDialog(this, getResources().getString(R.string.beProDialog_feature5contatos));
				beProDialog.show();
			} else if (localContatosSelecionados.size() > 0) {
				atualizarListaDeContatos(localContatosSelecionados);
			}
		} else if (requestCode == ACTIVITY_RESULT_ALTERA_APELIDOS) {
			// Same rule as above: a non-empty list of renamed contacts replaces the current one.
			ArrayList<Contato> contatosComApelidos = data.getExtras().getParcelableArrayList("contatos");
			if (contatosComApelidos.size() > 0)
				atualizarListaDeContatos(contatosComApelidos);
		}

	}

	/**
	 * Toda vez que houver adição ou edição na lista de contatos, é preciso atualizar o valor de "contatoSelecionados"
	 * para poder usar essa lista para gravar todos os contatos no insert.
	 */
	public void atualizarListaDeContatos(ArrayList<Contato> lista) {
		// Keeps the caller's list object itself, and a fresh grid adapter is built over it each
		// time.
		contatoSelecionados = lista;

		ContatosSelecionadosAdapter adapter = new ContatosSelecionadosAdapter(SmsAddActivity.this, contatoSelecionados);
		gridContatosSelecionados.setAdapter(adapter);
	}

	void gravarSms() {
		Calendar localDataEnvioCalendar = Calendar.getInstance();
		localDataEnvioCalendar.set(tempAno, tempMes, tempDia, tempHora, tempMinutos, 0);

		// With no date chosen (tempAno 0) the send time stays 0, which Sms.gravar rejects as unset.
		sms.setDataEnvio(tempAno == 0 ? 0 : localDataEnvioCalendar.getTimeInMillis());
		sms.setMensagem(fieldMensagem.getText().toString());
		// Every save, including an edit, resets the status to waiting and the repetition to none.
		sms.setSituacao(Sms.SMS_SITUACAO_ESPERA);
		sms.setTipoRepeticao(Sms.TIPO_REPETICAO_NENHUMA);

		try {
			// On success the list is refreshed and the next alarm is rescheduled before closing.
			// On either exception the message is toasted and the screen stays open for correction.
			sms.gravar(this, contatoSelecionados);
			Toast.makeText(this, "SMS GRAVADO", Toast.LENGTH_SHORT).show();
			SmsAdapter.atualizarLista(this);
			SMSDeliveryBroadcastReceiver.agendarProximoSms(this);
			finish();
		} catch (ValidationException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (SQLException e) {
			Toast.makeText(this, "Sql: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(final View view) {
		// Views without an id cannot match any branch below.
		if (view.getId() == View.NO_ID) return;

		// Se clicou direto no Grid, abre a popup de edição da listinha
		if (view.getId() == gridContatosSelecionados.getId()) {
			// With no recipients there is nothing to edit, so the dialog is not shown.
			if (contatoSelecionados.size() == 0)
				return;

			// The dialog gets the same list instance that the grid and gravarSms use.
			EditaContatosDialog editaContatosDialog = new EditaContatosDialog(this, this, contatoSelecionados);
			editaContatosDialog.show();

		}
		if (view.getId() == btnSelecionarContatos.getId()) {
			Intent localIntent = new Intent(this, SelecionaContatosActivity.class);

			// Ensures a non-null list is always sent, because SelecionaContatosActivity reads
			// "contatos" without a null check.
			if (contatoSelecionados == null)
				contatoSelecionados = new ArrayList<Contato>();

			localIntent.putExtra("contatos", contatoSelecionados);
			startActivityForResult(localIntent, ACTIVITY_RESULT_SELECIONA_CONTATOS);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		}
		if (view.getId() == R.id.aNovoSms_btnMudarData) {

			Calendar localCalendar = Calendar.getInstance();
			int localTempAno, localTempMes, localTempDia;
			
			// All three fields must be zero, since a real January date has tempMes 0. Before any
			// choice, the picker opens on today.
			if (tempAno == 0 && tempMes == 0 && tempDia == 0) {
				localTempAno = localCalendar.get(Calendar.YEAR);
				localTempMes = localCalendar.get(Calendar.MONTH);
				localTempDia = localCalendar.get(Calendar.DATE);
			} else {
				localTempAno = tempAno;
				localTempMes = tempMes;
				localTempDia = tempDia;
			}
			
			CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					tempDia = dayOfMonth;
					tempMes = monthOfYear;
					tempAno = year;

					// Only the temp fields and the button label change here; the Sms object is
					// updated only in gravarSms.
					btnMudarData.setText(DateUtil.formatarData(SmsAddActivity.this, tempDia, tempMes, tempAno));

					// Animates the button that opened the picker, captured from the enclosing
					// onClick.
					new AnimationUtil().popInAndOut(SmsAddActivity.this, view);
				}
			}, localTempAno, localTempMes, localTempDia);

			calendarDatePickerDialog.show(getSupportFragmentManager(), "smsAddActivity-DatePicker");

		}
		if (view.getId() == R.id.aNovoSms_btnMudarHora) {

			int localTempHora, localTempMinutos;
			
			// Because 0 means unset, a chosen 00:00 also reopens the picker at the current time.
			if (tempHora == 0 && tempMinutos == 0) {
				Calendar c = Calendar.getInstance();
				localTempHora = c.get(Calendar.HOUR_OF_DAY);
				localTempMinutos = c.get(Calendar.MINUTE);
			} else {
				localTempHora = tempHora;
				localTempMinutos = tempMinutos;
			}
			
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
					tempHora = hourOfDay;
					tempMinutos = minute;

					btnMudarHora.setText(DateUtil.formatarHora(SmsAddActivity.this, tempHora, tempMinutos));

					new AnimationUtil().popInAndOut(SmsAddActivity.this, view);
				}
			}, localTempHora, localTempMinutos, DateFormat.is24HourFormat(SmsAddActivity.this)).show();

		}
		
		if (view.getId() == btnAlteraApelido.getId()) {

			// Nickname editing is pro only; lite builds get the upgrade dialog instead of the
			// screen.
			if (!VersionUtil.isProVersion(SmsAddActivity.this)) {
				BeProDialog beProDialog = new BeProDialog(SmsAddActivity.this, getResources().getString(R.string.beProDialog_featureNameFeature));
				beProDialog.show();
			} else {
				Intent localIntent = new Intent(this, AlteraApelidoActivity.class);

				if (contatoSelecionados == null)
					contatoSelecionados = new ArrayList<Contato>();

				localIntent.putExtra("contatos", contatoSelecionados);
				startActivityForResult(localIntent, ACTIVITY_RESULT_ALTERA_APELIDOS);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		}
		
		if (view.getId() == R.id.aNovoSms_btnGravar) {

			// The press animation starts, then the save runs at once on the UI thread.
			new AnimationUtil().popInAndOut(getApplicationContext(), view);
			gravarSms();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnValue = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up leaves without saving; unsaved changes are discarded.
			finish();
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		
		return returnValue;
	}
}
