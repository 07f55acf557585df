/*
 * Shows the pro-version screen. When its button is tapped, it starts an ACTION_VIEW intent for the
 * store page of the package named by Constants.LINK_APP_PRO.
 */
package com.quadarel.smsdelivery.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.util.Constants;

/**
 * 
 * {@link BeProFragment} Esta classe mostra as vantagens da versão pro e abre a sua página na loja
 * 
 * 
 */
public class BeProFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_bepro, container, false);
		// onClick ignores which view fired, so every view registered with this listener opens the
		// store.
		rootView.findViewById(R.id.bePro_btnBePro).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.LINK_APP_PRO)));
	}
}
