/*
 * The start: runs the app in Robolectric as a phone would. It prepares the phone (stand-ins and
 * address book), stores one waiting SMS, launches the LAUNCHER activity that the manifest names,
 * saves screenshots to target/screen.png (then, with the drawer open, target/screen-drawer.png) and
 * prints the screen's visible texts.
 * Run with: mvn test -Dtest=PhoneStart
 */
package phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		Telefone.preparar();
		Context context = RuntimeEnvironment.getApplication();

		Contato contato = new Contato();
		contato.setNome("Ana Souza");
		contato.setApelido("Ana");
		contato.setNumero("+5511987650001");
		ArrayList<Contato> contatos = new ArrayList<Contato>();
		contatos.add(contato);
		Sms sms = new Sms();
		sms.setMensagem("Happy birthday, @name!");
		sms.setDataEnvio(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
		sms.gravar(context, contatos);

		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> classe = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(classe, launcher).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		mostrar(activity, "target/screen.png");
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.START);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		mostrar(activity, "target/screen-drawer.png");
	}

	private static void mostrar(Activity activity, String arquivo) throws IOException {
		View tela = activity.getWindow().getDecorView();
		tela.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		tela.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screenshot: " + arquivo);
		imprimirTextos(tela);
	}

	private static void imprimirTextos(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimirTextos(grupo.getChildAt(i));
			}
		}
	}
}
