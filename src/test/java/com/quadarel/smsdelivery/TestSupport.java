package com.quadarel.smsdelivery;

import android.content.Context;
import android.os.Looper;

import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import phone.Telefone;

import static org.robolectric.Shadows.shadowOf;

/** The phone of stubs/ with the app's background tasks run in order on the main thread. */
public class TestSupport {

	public static final long UM_DIA = 24 * 60 * 60 * 1000L;

	public static Context preparar() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Telefone.preparar();
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Contato contato(String nome, String apelido, String numero) {
		Contato contato = new Contato();
		contato.setNome(nome);
		contato.setApelido(apelido);
		contato.setNumero(numero);
		return contato;
	}

	/** Stores an SMS through Sms.gravar, then gives it the situacao asked for. */
	public static Sms gravarSms(String mensagem, int situacao, Contato... contatos) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Sms sms = new Sms();
		sms.setMensagem(mensagem);
		sms.setDataEnvio(System.currentTimeMillis() + UM_DIA);
		sms.gravar(context, new ArrayList<Contato>(Arrays.asList(contatos)));
		if (situacao != Sms.SMS_SITUACAO_ESPERA) {
			sms.setSituacao(situacao);
			sms.atualizar(context);
		}
		return sms;
	}
}
