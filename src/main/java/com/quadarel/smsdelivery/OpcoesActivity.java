/*
 * Builds the options screen. onCreate styles the action bar and list, then swaps the whole content
 * area for a preference fragment loaded from R.xml.opcoes. The fragment attaches click handlers to
 * four preferences: send feedback by email, show the open source licenses dialog, open the app's
 * store page, and show a toast for the version entry. The static context field, set at the end of
 * onCreate, is shared with those handlers, which use it for the dialog and the toasts. They read
 * it only on a click, after onCreate has finished.
 */
package com.quadarel.smsdelivery;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.Toast;

import com.quadarel.smsdelivery.dialog.OpensourceLicensesDialog;
import com.quadarel.smsdelivery.util.TypefaceSpan;

public class OpcoesActivity extends PreferenceActivity{
	/**
	 * Static because the nested fragment is a static class with no reference to the activity; it
	 * holds the most recently created OpcoesActivity.
	 */
	static Context context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.ic_actionbar);
        getListView().setBackgroundColor(Color.TRANSPARENT);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setBackgroundColor(Color.WHITE);
        
        SpannableString title = new SpannableString(getResources().getString(R.string.opcoes_title));
		title.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		
        // Replacing android.R.id.content fills the whole window with the fragment, which is why no
        // layout is set with setContentView.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
        
        context = this;
    }

    
    /**
     * Public and static so the framework can recreate the fragment through its no-argument
     * constructor.
     */
    public static class MyPreferenceFragment extends PreferenceFragment{

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.opcoes);
			setarAcoes();
		}
		
		private void setarAcoes() {
			// Each key looked up here must exist in R.xml.opcoes; otherwise findPreference returns
			// null and setting the listener fails.
			Preference prefSendFeedback = findPreference("prefSendFeedback");
			prefSendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			        
			        @Override
			        public boolean onPreferenceClick(Preference preference) {
			        	Intent email = new Intent(Intent.ACTION_SEND);
			  	      	email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});      
			  	      	email.putExtra(Intent.EXTRA_SUBJECT, "SMS Delivery - Feedback");
			  	      	email.putExtra(Intent.EXTRA_TEXT, "");
	
			  	      	// The message/rfc822 type limits the chooser to apps that handle email
			  	      	// messages.
			  	      	email.setType("message/rfc822");
			  	      	// createChooser asks which app to use on every click, instead of using a
			  	      	// remembered default.
			  	      	startActivity(Intent.createChooser(email, "Choose an Email client :"));
			        	
			            // Returning true marks the click as handled, so no further preference
			            // handling runs.
			            return true;
			        }
			        
			    });
			
			Preference prefOpenSourceLicenses = findPreference("prefOpenSourceLicenses");
			prefOpenSourceLicenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			        
			        @Override
			        public boolean onPreferenceClick(Preference preference) {
			        	OpensourceLicensesDialog dialog = new OpensourceLicensesDialog(context);
			        	dialog.show();
			        	return true;
			        }
			         
			    });
			
			Preference prefRateInPlayStore = findPreference("prefRateInPlayStore");
			prefRateInPlayStore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			        
			        @Override
			        public boolean onPreferenceClick(Preference preference) {
			        	Intent intent = new Intent(Intent.ACTION_VIEW);
			        	intent.setData(Uri.parse("market://details?id=com.quadarel.smsdelivery"));
			        	// If no installed app handles the market scheme, the exception is caught
			        	// and a toast is shown instead of the activity crashing.
			        	try {
	                        startActivity(intent);
	                    } catch (ActivityNotFoundException e) {
	                        Toast.makeText(context, "Playstore not found. Please consider buying the pro version.", Toast.LENGTH_SHORT).show();
	                    }
	                    return true;

			        }
			        
			    });
			
			Preference prefVersion = findPreference("prefVersion");
			prefVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			        
			        @Override
			        public boolean onPreferenceClick(Preference preference) {
			        	Toast.makeText(context, "You know nothing, Jon Snow :P", Toast.LENGTH_SHORT).show();
	                    return true;
			        }
			        
			    });
		}
		
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home arrow simply closes this screen. Any other item falls
                // through to the superclass.
                finish(); 
                break;
            default :
        		retorno = super.onOptionsItemSelected(item);
        }
        return retorno;
    }
}
