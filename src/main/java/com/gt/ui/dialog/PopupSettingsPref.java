/*
 * Preference screen built from R.xml.settings with a language choice and a cache entry. onCreate
 * hides the title, stops early if the core library can't be loaded, applies the stored locale,
 * builds the preferences and registers the activity with ActivityManager; finish unregisters it.
 * Picking a language saves it to GTConfig, relabels the entry, reloads user and product language
 * resources, sets RESULT_OK and closes the screen at once.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.util.ActivityManager;

public class PopupSettingsPref extends PreferenceActivity {

	private ListPreference languagePref;
	private DialogPreference cachePref;
	
	private void initPreferences() {
		addPreferencesFromResource(R.xml.settings);
		
		languagePref = (ListPreference) getPreferenceScreen().findPreference("main_pref_language");
		if (languagePref != null) {
			applyLanguageTitle();
			applyLanguageValue();
			languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {						
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					// value is the entry value string of the chosen ListPreference item.
					GTConfig.getInstance().setLanguage((String)value);
					GTConfig.getInstance().saveLanguage();
					
					applyLanguageTitle();

					setResult(Activity.RESULT_OK);
					
					finish();
					
					// Returning true lets the ListPreference store the new value.
					return true;
				}
			});
		}
		
		cachePref = (DialogPreference) getPreferenceScreen().findPreference("main_pref_cache");
		if (cachePref != null) {
			cachePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					// Every cache change is accepted with no further action.
					return true;
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// On failure onCreate returns early, leaving the screen without preferences and not
		// registered with ActivityManager.
		if (!GTManager.ensureLibraryLoaded(this, true)) {
			return;
		}
		
		// remember to enforce correct language
		GTConfig.getInstance().applyLocale(getBaseContext());

		initPreferences();

		ActivityManager.getInstance().addActivity(this);
		
	}

	@Override
	public void finish() {
		super.finish();
		ActivityManager.getInstance().removeActivity(this);
	}
	
	/**
	 * zh_CN and zh_TW get their own title strings; any other value, including null, falls back to
	 * English. Each call also reloads user and product language resources, including the first
	 * call during setup.
	 */
	final void applyLanguageTitle() {
		String language = GTConfig.getInstance().getLanguage();
		if (language != null && language.equals("zh_CN")) {
			languagePref.setTitle(R.string.txt_setting_language_sc);
		}
		else if (language != null && language.equals("zh_TW")) {
			languagePref.setTitle(R.string.txt_setting_language_tc);
		}
		else {
			languagePref.setTitle(R.string.txt_setting_language_en);
		}

		UserMgr.getInstance().applyLanguage();
		ProductMgr.loadResources(getApplicationContext());
	}
	
	private void applyLanguageValue() {
		String language = GTConfig.getInstance().getLanguage();
		if (language != null && language.equals("zh_CN")) {
			// Index mapping is zh_TW to 0, zh_CN to 1 and anything else to 2, so these positions
			// must match the entry order of the language list in the settings XML.
			languagePref.setValueIndex(1);
		}
		else if (language != null && language.equals("zh_TW")) {
			languagePref.setValueIndex(0);
		}
		else {
			languagePref.setValueIndex(2);
		}
	}

}
