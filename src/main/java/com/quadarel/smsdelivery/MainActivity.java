package com.quadarel.smsdelivery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadarel.smsdelivery.adapters.NavDrawerListAdapter;
import com.quadarel.smsdelivery.adapters.SelecionaContatosAdapter;
import com.quadarel.smsdelivery.adapters.SmsAdapter;
import com.quadarel.smsdelivery.db.dao.SmsDao;
import com.quadarel.smsdelivery.db.model.NavDrawerItem;
import com.quadarel.smsdelivery.dialog.BeProDialog;
import com.quadarel.smsdelivery.enums.SmsStatusEnum;
import com.quadarel.smsdelivery.fragments.BeProFragment;
import com.quadarel.smsdelivery.fragments.TodosSmsFragment;
import com.quadarel.smsdelivery.util.AppRater;
import com.quadarel.smsdelivery.util.TypefaceSpan;
import com.quadarel.smsdelivery.util.VersionUtil;

import java.sql.SQLException;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private String[] navMenuTitles;

	private NavDrawerListAdapter adapter;

	private ArrayList<NavDrawerItem> navDrawerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SpannableString title = new SpannableString(getResources().getString(R.string.app_name));
		title.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		actionBar.setIcon(R.drawable.ic_actionbar);

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.aMain_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], R.drawable.ic_notify)); // Home
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], R.drawable.status_espera, true)); //Espera
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], R.drawable.status_enviado, true)); //Enviados
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], R.drawable.status_expirado, true)); //Expirados
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], R.drawable.status_erro, true)); //Erro
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], R.drawable.ic_notify)); // Add SMS
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], R.drawable.ic_notify)); // Options
		//Hide the "Be Pro" button if the user have the pro version
		if(!VersionUtil.isProVersion(this)){
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], R.drawable.ic_notify)); // Be Pro
		}

		adapter = new NavDrawerListAdapter(this, navDrawerItems);
		mDrawerList.setAdapter(adapter);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
		R.drawable.ic_drawer, 
				R.string.app_name, 
				R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				// refresh the action bar menu
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// refresh the action bar menu
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
		}
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		inicializarConteudo();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		boolean retorno = true;
		int id = item.getItemId();
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}else if (id == R.id.action_adicionar_sms) {
			Intent intentAddSms = new Intent(this, SmsAddActivity.class);
            startActivity(intentAddSms);
		}else{
			if (id == R.id.action_opcoes) {
				Intent intentOpcoes = new Intent(this, OpcoesActivity.class);
	            startActivity(intentOpcoes);
			}
			retorno = super.onOptionsItemSelected(item);
		}
		
		return retorno;
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}
	
	
	private void inicializarConteudo(){
		SmsAdapter.atualizarLista(this);
		SelecionaContatosAdapter.preCarregarContatos(this);
		AppRater.appLaunched(this);
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		Class<? extends Activity> classe = null;
		switch (position) {
		case 0:
			fragment = new TodosSmsFragment();
			break;
		case 1:
			fragment = new TodosSmsFragment();
			((TodosSmsFragment)fragment).setSmsStatus(SmsStatusEnum.AGENDADOS);
			break;
		case 2:
			fragment = new TodosSmsFragment();
			((TodosSmsFragment)fragment).setSmsStatus(SmsStatusEnum.ENVIADOS);
			break;
		case 3:
			fragment = new TodosSmsFragment();
			((TodosSmsFragment)fragment).setSmsStatus(SmsStatusEnum.NAO_ENVIADOS);
			break;
		case 4:
			fragment = new TodosSmsFragment();
			((TodosSmsFragment)fragment).setSmsStatus(SmsStatusEnum.CANCELADOS);
			break;
		case 5:
			//Show the Be Pro dialog when the free limit is reached, otherwise start the activity
			try {
				SmsDao smsDao = new SmsDao(this);
				int qtdeEmEspera = smsDao.getScheduledCount();
				if(!VersionUtil.isProVersion(this) && qtdeEmEspera >= 5){
					BeProDialog beProDialog = new BeProDialog(this, getResources().getString(R.string.beProDialog_feature5sms));
					beProDialog.show();
					return ;
				}else{
					classe = SmsAddActivity.class;
				}
			} catch (SQLException e) {
				//Shouldn't happen
				classe = SmsAddActivity.class;
			}
			break;
		case 6:
			classe = OpcoesActivity.class;
			break;
		case 7:
			fragment = new BeProFragment();
			break;
		default:
			break;
		}
		
		if(classe != null){
			Intent i = new Intent(this, classe);
			startActivity(i);
			
			 // close the drawer
	        mDrawerLayout.closeDrawer(mDrawerList);
		}else if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.aMain_container, fragment).commit();

			// update selected item, then close the drawer

			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment or starting activity");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
}
