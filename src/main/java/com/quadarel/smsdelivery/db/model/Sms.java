/*
 * Represents a scheduled text message stored in the SMS table with its recipients, and holds the
 * actions that save, cancel, delete and send it. gravar validates the message, inserts or updates
 * the row by cod, and then replaces its Contato rows. enviarSms sends the text to each linked
 * contact, marks the row as sent, refreshes the list and schedules the next message. Each action
 * opens its own DAO and closes it before returning. Parcel transport carries only the scalar
 * fields, not the contact collection.
 */
package com.quadarel.smsdelivery.db.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.SmsManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.SMSDeliveryBroadcastReceiver;
import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.db.dao.ContatoDao;
import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.exceptions.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;

@DatabaseTable(tableName = "SMS")
public class Sms implements Parcelable {

	/* Campos do Banco */
	public static final String FIELD_COD = "SMSCod";
	public static final String FIELD_MENSAGEM = "SMSMensagem";
	public static final String FIELD_TIPO_REPETICAO = "SMSTipoRepeticao";
	public static final String FIELD_SITUACAO = "SMSSituacao";
	public static final String FIELD_DATA_CRIACAO = "SMSDataCriacao";
	public static final String FIELD_DATA_ENVIO = "SMSDataEnvio";
	public static final String FIELD_DATA_LEMBRETE = "SMSDataLembrente";
	public static final String FIELD_NOTIFICACAO_AO_ENVIAR = "SMSNotifcarAoEnviar";
	public static final String FIELD_CONFIRMAR_ANTES_DE_ENVIAR = "SMSConfirmarAntesDeEnviar";
	public static final String FIELD_GRAVAR_REGISTRO = "SMSGravarRegistro";
	
	/* Tipos de Situacao */
	public static final int SMS_SITUACAO_ESPERA = 0;
	public static final int SMS_SITUACAO_ENVIADOS = 1;
	public static final int SMS_SITUACAO_PARCIALMENTE = 2;
	public static final int SMS_SITUACAO_ERRO = 3;
	public static final int SMS_SITUACAO_EXPIRADO = 4;
	public static final int SMS_SITUACAO_CANCELADO = 5;
	
	/* Tipos de Repeticao */
	public static final int TIPO_REPETICAO_NENHUMA = 0;
	public static final int TIPO_REPETICAO_DIARIO = 1;
	public static final int TIPO_REPETICAO_SEMANAL = 2;
	public static final int TIPO_REPETICAO_MENSAL = 3;
	public static final int TIPO_REPETICAO_ANUAL = 4;
	
	/* Atributos */
	@DatabaseField(columnName = Sms.FIELD_COD, generatedId = true)
	private long cod;
	
	@DatabaseField(columnName = Sms.FIELD_MENSAGEM, defaultValue = "")
	private String mensagem;
	
	/**
	 * OrmLite fills this on read from the Contato rows whose CONSMSCOD matches this cod; on an Sms
	 * built by either constructor it stays null, so enviarSms and getNomeContatosResumido need an
	 * Sms read through the DAO.
	 */
	@ForeignCollectionField
	private ForeignCollection<Contato> contatos;
	
	@DatabaseField(columnName = Sms.FIELD_TIPO_REPETICAO, defaultValue = "0")
	private int tipoRepeticao;
	
	@DatabaseField(columnName = Sms.FIELD_SITUACAO, defaultValue = "0")
	private int situacao;
	
	/**
	 * Dates are epoch milliseconds; 0 means unset, which gravar rejects for dataEnvio.
	 */
	@DatabaseField(columnName = Sms.FIELD_DATA_CRIACAO, defaultValue = "0")
	private long dataCriacao;
	
	@DatabaseField(columnName = Sms.FIELD_DATA_ENVIO, defaultValue = "0")
	private long dataEnvio;
	
	@DatabaseField(columnName = Sms.FIELD_DATA_LEMBRETE, defaultValue = "0")
	private long dataLembrente;
		
	@DatabaseField(columnName = Sms.FIELD_NOTIFICACAO_AO_ENVIAR, defaultValue = "false")
	private boolean notificarAoEnviar = false;
	
	@DatabaseField(columnName = Sms.FIELD_CONFIRMAR_ANTES_DE_ENVIAR, defaultValue = "false")
	private boolean confirmarAntesDeEnviar = false;
	
	/* Construtores */
	public Sms() {
		super();
	}

	public Sms(Parcel parcel) {
		super();
		parcelToObject(parcel);
	}

	/* Getters & Setters */
	public long getCod() {
		return cod;
	}
	
	public void setCod(long cod) {
		this.cod = cod;
	}
	
	public String getMensagem() {
		return mensagem;
	}
	
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
		
	public ForeignCollection<Contato> getContatos() {
		return contatos;
	}
	
	public int getTipoRepeticao() {
		return tipoRepeticao;
	}

	public void setTipoRepeticao(int tipoRepeticao) {
		this.tipoRepeticao = tipoRepeticao;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}
	
	public long getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(long dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public long getDataEnvio() {
		return dataEnvio;
	}
	
	public void setDataEnvio(long dataInicio) {
		this.dataEnvio = dataInicio;
	}
	
	public long getDataLembrente() {
		return dataLembrente;
	}

	public void setDataLembrente(long dataLembrete) {
		this.dataLembrente = dataLembrete;
	}

	public boolean isNotificarAoEnviar() {
		return notificarAoEnviar;
	}

	public void setNotificarAoEnviar(boolean notificarAoEnviar) {
		this.notificarAoEnviar = notificarAoEnviar;
	}
	
	public boolean isConfirmarAntesDeEnviar() {
		return confirmarAntesDeEnviar;
	}

	public void setConfirmarAntesDeEnviar(boolean confirmarAntesDeEnviar) {
		this.confirmarAntesDeEnviar = confirmarAntesDeEnviar;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/* Parcelable */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The contatos collection is not written, so an Sms rebuilt from a Parcel has no contacts
		// until it is read again from the database.
		parcel.writeLong(cod);
		parcel.writeString(mensagem);
		parcel.writeInt(tipoRepeticao);
		parcel.writeInt(situacao);
		parcel.writeLong(dataCriacao);
		parcel.writeLong(dataEnvio);
		parcel.writeLong(dataLembrente);
		parcel.writeByte((byte) (notificarAoEnviar ? 1 : 0));
		parcel.writeByte((byte) (confirmarAntesDeEnviar ? 1 : 0));
	}
	
	/**
	 * Reads in exactly the order and types writeToParcel writes.
	 */
	public void parcelToObject(Parcel parcel) 
	{
		cod = parcel.readLong();
		mensagem = parcel.readString();
		tipoRepeticao = parcel.readInt();
		situacao = parcel.readInt();
		dataCriacao = parcel.readLong();
		dataEnvio = parcel.readLong();
		dataLembrente = parcel.readLong();
		notificarAoEnviar = (parcel.readByte() != 0);
		confirmarAntesDeEnviar = (parcel.readByte() != 0);
	}
	
	public static final Parcelable.Creator<Sms> CREATOR = new Parcelable.Creator<Sms>() {
	
		public Sms createFromParcel(Parcel parcel) {
			return new Sms(parcel);
		}
	
		public Sms[] newArray(int size) {
			return new Sms[size];
		} 
	};
	
	/* Funcoes */
	public void gravar(Context context, ArrayList<Contato> contatosSelecionados) throws ValidationException, SQLException{
		// mensagem must be non-null here; empty or whitespace-only text is rejected.
		if (mensagem.trim().equalsIgnoreCase("")) {
			throw new ValidationException(context.getResources().getString(R.string.addSms_ErroSmsVazio));
		}
		if (dataEnvio == 0){
			throw new ValidationException(context.getResources().getString(R.string.addSms_ErroDataHoraVazia));
		}
		// The send time must be at least 90 seconds ahead: with now at 1,000,000 ms, a dataEnvio
		// of 1,080,000 fails and one of 1,090,000 passes.
		if (System.currentTimeMillis() + 90000 > dataEnvio){
			throw new ValidationException(context.getResources().getString(R.string.addSms_ErroSmsMuitoProximo));
		}
		if (contatosSelecionados == null || contatosSelecionados.size() == 0){
			throw new ValidationException(context.getResources().getString(R.string.addSms_ErroContatosVazio));
		}
		
		SmsDao DAO = new SmsDao(context);
		// cod 0 means the row was never stored; insert lets OrmLite fill the generated cod, which
		// the contact rows below then reference.
		if (cod != 0){
			DAO.update(this);
		} else {
			DAO.insert(this);
		}
		DAO.close();
		
		ContatoDao DAOCON = new ContatoDao(context);
		// The old links are removed first, so saving again replaces the recipient list instead of
		// adding duplicates; each contact is inserted as a new row that points at this Sms.
		DAOCON.deleteAllFromSms(this);		
		for (Contato c : contatosSelecionados){
			c.setSms(this);
			DAOCON.insert(c);
		}
		DAOCON.close();
	}
	
	public void excluir(Context context) throws SQLException{
		SmsDao DAO = new SmsDao(context);
		DAO.delete(this);
		DAO.close();
	}
	
	public void cancelar(Context context) throws SQLException{
		SmsDao DAO = new SmsDao(context);
		DAO.cancelarSms(this);
		DAO.close();
	}
	
	public void atualizar(Context context) throws SQLException{
		SmsDao DAO = new SmsDao(context);
		DAO.update(this);
		DAO.close();
	}
	
	public void enviarSms(Context context) throws SQLException{
		// Pega o gerenciador de envio de Sms
		SmsManager sm = SmsManager.getDefault();
		
		// Envia mensagem para todos os contatos
		for (Contato c : getContatos()){
			// The name tag string resource is replaced with each contact's apelido, so each
			// recipient gets its own text.
			String smsParaEnviar = getMensagem();
			smsParaEnviar = smsParaEnviar.replace(
					context.getResources().getString(R.string.smsSend_nameTag), 
					c.getApelido());
			// divideMessage splits text longer than one SMS into parts, which are sent with no
			// sent or delivery intents, so no per-part result comes back here.
			ArrayList<String> sm_texts = sm.divideMessage(smsParaEnviar);
			sm.sendMultipartTextMessage(c.getNumero(), null, sm_texts, null, null);
		}
		
		// Atualiza situacao do SMS para ENVIADO e atualizar o list view
		setSituacao(Sms.SMS_SITUACAO_ENVIADOS);
		// Persists situacao before the list refresh and the next scheduling, so both see this
		// message as no longer waiting.
		atualizar(context);
		SmsAdapter.atualizarLista(context);
		
		// Agenda o proximo SMS
		SMSDeliveryBroadcastReceiver.agendarProximoSms(context);	
	}
	
	/**
	 * Lists at most two names and then the total count; for Ana, Bia and Caio it builds "Ana, Bia
	 * + 3 contatos", for one contact just "Ana", for two "Ana, Bia".
	 */
	public String getNomeContatosResumido() {
		StringBuilder c = new StringBuilder();
		int cont = 0;
		for (Contato contato : getContatos()) {
			c.append(contato.getNome());
			cont++;
			if (cont == 2) {
				if (getContatos().size() > 2){
					c.append(" + ");
					c.append(getContatos().size());
					c.append(" contatos");
				}
				break;
			}
			if (getContatos().size() != 1){
				c.append(", ");
			}
		}
		return c.toString();
	}
	
	public String getSmsResumido(){
		String sms = getMensagem(); 
    	String retorno = sms;
    	// Messages longer than 120 characters are cut to their first 120 and get "(...)" appended;
    	// a 150-character message becomes 125 characters.
    	if (sms.length() > 120){
    		retorno = sms.substring(0, 120);
    		retorno = retorno + "(...)";
    	}
		return retorno;
	}

}
