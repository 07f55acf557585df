/*
 * Stand-in for the phone's SMS service (the "isms" binder), which Robolectric does not have:
 * without it SmsManager.divideMessage throws "Sms is not supported". It answers the default
 * subscription, so that SmsManager runs; Robolectric's ShadowSmsManager then records what is sent.
 */
package phone;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SmsService {

	public static final int SUBSCRIPTION = 1;

	public static void registrar() {
		final Binder binder = new Binder();
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getPreferredSmsSubscription")) {
					return SUBSCRIPTION;
				}
				if (method.getName().equals("asBinder")) {
					return binder;
				}
				Class<?> tipo = method.getReturnType();
				if (tipo == boolean.class) {
					return false;
				}
				if (tipo == int.class) {
					return 0;
				}
				if (tipo == long.class) {
					return 0L;
				}
				return null;
			}
		};
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, handler);
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}
}
