/*
 * Maps one recipient of a scheduled SMS to the CONTATO table and carries it between Android
 * components as a Parcel. Each row links to its Sms through the foreign column CONSMSCOD, and
 * because of foreignAutoRefresh OrmLite loads that Sms when the contact is read. The status
 * constants track the per-recipient send result, separately from the enviado and selecionado
 * flags.
 */
package com.quadarel.smsdelivery.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CONTATO")
public class Contato implements Parcelable {
	
	/* Campos do Banco */
	public static final String FIELD_COD = "CONCOD";
	/**
	 * Column names are public constants so the DAOs can build where clauses against them;
	 * ContatoDao filters on FIELD_SMSCOD.
	 */
	public static final String FIELD_SMSCOD = "CONSMSCOD";
	public static final String FIELD_NOME = "CONNOME";
	public static final String FIELD_PHONEID = "CONPHONEID";
	public static final String FIELD_NUMERO = "CONNUMERO";
	public static final String FIELD_APELIDO = "CONAPELIDO";
	public static final String FIELD_SELECIONADO = "CONSELECIONADO";
	public static final String FIELD_ENVIADO = "CONENVIADO";
	public static final String FIELD_STATUS = "CONSTATUS";

	/* Status da mensagem para cada contato */
	public static final int SMS_STATUS_ESPERA = 0;
	/**
	 * These values are stored in the plain int column status, whose default 0 is the waiting
	 * state; nothing here restricts it to 0 to 3.
	 */
	public static final int SMS_STATUS_EXPIRADO = 1;
	public static final int SMS_STATUS_ENVIADO = 2;
	public static final int SMS_STATUS_ERRO = 3;
	
	/* Atributos */
	@DatabaseField(columnName = Contato.FIELD_COD, generatedId = true)
	private long cod;
	
	/**
	 * Stored as the referenced Sms's cod, so the Sms must have been saved (nonzero cod) before
	 * this contact is inserted.
	 */
	@DatabaseField(columnName = Contato.FIELD_SMSCOD, foreign = true, foreignAutoRefresh = true)
	private Sms sms;
	
	@DatabaseField(columnName = Contato.FIELD_NOME, defaultValue = "")
	private String nome;
	
	@DatabaseField(columnName = Contato.FIELD_PHONEID, defaultValue = "0")
	private long phoneId;
	
	@DatabaseField(columnName = Contato.FIELD_NUMERO, defaultValue = "")
	private String numero;
	
	@DatabaseField(columnName = Contato.FIELD_APELIDO, defaultValue = "")
	private String apelido;
	
	@DatabaseField(columnName = Contato.FIELD_SELECIONADO, defaultValue = "false")
	private boolean selecionado;
	
	@DatabaseField(columnName = Contato.FIELD_ENVIADO, defaultValue = "false")
	private boolean enviado;
	
	@DatabaseField(columnName = Contato.FIELD_STATUS, defaultValue = "0")
	private int status;
	
	/* Construtores */
	public Contato() {
		super();
	}
	
	/**
	 * Sets every field, including cod; passing a nonzero cod to an object that is later inserted
	 * overrides the generated id.
	 */
	public Contato(long cod, Sms sms, String nome, long phoneId, String numero, boolean selecionado, boolean enviado, int status, String apelido) {
		super();
		this.cod = cod;
		this.sms = sms;
		this.nome = nome;
		this.phoneId = phoneId;
		this.numero = numero;
		this.selecionado = selecionado;
		this.enviado = enviado;
		this.status = status;
		this.apelido = apelido;
	}
	
	/**
	 * Used by CREATOR; the fields come back in the order writeToParcel wrote them.
	 */
	public Contato(Parcel parcel) {
		parcelToObject(parcel);
	}
	
	/* Getters & Setters */
	public long getCod() {
		return cod;
	}

	public void setCod(long cod) {
		this.cod = cod;
	}

	public Sms getSms() {
		return sms;
	}

	public void setSms(Sms sms) {
		this.sms = sms;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public long getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(long phoneId) {
		this.phoneId = phoneId;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}
	
	public boolean isEnviado() {
		return enviado;
	}
	
	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(cod);
		// writeValue writes the Sms with a type tag, and readValue rebuilds it through
		// Sms.CREATOR; the nested Sms carries only its scalar fields, not its contact collection.
		parcel.writeValue(sms);
		parcel.writeString(nome);
		parcel.writeLong(phoneId);
		parcel.writeString(numero);
		// Each boolean goes as one byte, 1 or 0; parcelToObject reads any nonzero byte as true.
		parcel.writeByte((byte) (selecionado ? 1 : 0));
		parcel.writeByte((byte) (enviado ? 1 : 0));
		parcel.writeInt(status);
		parcel.writeString(apelido);
	}
	
	/**
	 * Must read the same types in the same order as writeToParcel; a field added to one method has
	 * to be added at the same position in the other.
	 */
	public void parcelToObject(Parcel parcel) 
	{
		cod = parcel.readLong();
		sms = (Sms) parcel.readValue(Sms.class.getClassLoader());
		nome = parcel.readString();
		phoneId = parcel.readLong();
		numero = parcel.readString();
		selecionado = (parcel.readByte() != 0);
		enviado = (parcel.readByte() != 0);
		status = parcel.readInt();
		apelido = parcel.readString();
	}
	
	/**
	 * Parcelable requires this field to be named CREATOR; createFromParcel passes the Parcel to
	 * the constructor above.
	 */
	public static final Parcelable.Creator<Contato> CREATOR = new Parcelable.Creator<Contato>() {
		
		public Contato createFromParcel(Parcel parcel) {
			return new Contato(parcel);
		}
		
		public Contato[] newArray(int size) {
			return new Contato[size];
		} 
	};	

}
