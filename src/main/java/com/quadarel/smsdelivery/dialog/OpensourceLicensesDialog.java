/*
 * Shows a title-less dialog whose WebView displays the HTML read from the raw opensource resource.
 * The constructor reads the whole resource into a string through readTextFromResource and passes
 * it to loadData as text/html with utf-8.
 */
package com.quadarel.smsdelivery.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.quadarel.smsdelivery.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpensourceLicensesDialog extends Dialog {
	private Context context;
	private LayoutInflater layoutInflater;
	private View view;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	public OpensourceLicensesDialog(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = layoutInflater.inflate(R.layout.view_dialog_webview, null);
		this.setContentView(view);
		
		webView = (WebView) view.findViewById(R.id.VDialog_webview);
		webView.loadData(readTextFromResource(R.raw.opensource), "text/html", "utf-8");
	}

	/**
	 * Copies the stream one byte at a time until read returns -1. stream.toString decodes the
	 * bytes with the platform default charset, and on IOException whatever was read so far is
	 * returned.
	 */
	private String readTextFromResource(int resourceID) {
		InputStream raw = context.getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int i;
		try {
			i = raw.read();
			while (i != -1) {
				stream.write(i);
				i = raw.read();
			}
			raw.close();
		} catch (IOException e) {

		}
		return stream.toString();
	}
}
