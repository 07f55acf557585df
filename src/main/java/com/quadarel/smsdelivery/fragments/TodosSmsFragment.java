/*
 * Inflates a list layout and attaches an SmsAdapter built for the status stored through
 * setSmsStatus.
 */
package com.quadarel.smsdelivery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.enums.SmsStatusEnum;

/**
 * 
 * {@link TodosSmsFragment} Esta classe é reponsável por guardar uma lista de sms
 * 
 * 
 */
public class TodosSmsFragment extends Fragment {
	private SmsAdapter adapter;
	private SmsStatusEnum smsStatus;
	private Context context;
	private ListView listSms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_sms_lista, container, false);
		context = rootView.getContext();

		listSms = (ListView) rootView.findViewById(R.id.vSmsLista_list);

		// smsStatus is read only here, so setSmsStatus must be called before the view is created.
		// Otherwise the adapter receives null, and a later call takes effect only when the view is
		// created again.
		adapter = new SmsAdapter(context, smsStatus);
		listSms.setAdapter(adapter);

		return rootView;
	}
	
	public void setSmsStatus(SmsStatusEnum status) {
		smsStatus = status;
	}
}
