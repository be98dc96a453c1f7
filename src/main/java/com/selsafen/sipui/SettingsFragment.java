package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.wiko.R;

/**
 * This class works for the settings fragment.
 *
 */
public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
	@Override
	public final void onResume() {
 
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(
	            this);
	    super.onResume();
		}
	@Override
	public final void onPause() {
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
	            this);
	    super.onPause();
	}
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key)
	{
	    updateOpcodeSummary();
	}
	private void updateOpcodeSummary() {
		if (isAdded()) {
			ListPreference opcodeListPref = (ListPreference) findPreference(SettingsPreferenceActivity.PREF_OPTIMIZATION);
			if(opcodeListPref.getValue()==null)
			{
				opcodeListPref.setValue("2");
				opcodeListPref.setSummary(opcodeListPref.getEntries()[1]);
			}
			else
			{
				opcodeListPref.setSummary(opcodeListPref.getEntries()[Integer.parseInt(opcodeListPref.getValue())-1]);
				Log.e("optimization", "not added"+opcodeListPref.getValue());
			}
		}
		else
		{
			Log.e("", "not added");
		}
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.setting_preference);

	ListPreference opcodeListPref = (ListPreference)findPreference(SettingsPreferenceActivity.PREF_OPTIMIZATION);
	
   
	
	opcodeListPref.setOnPreferenceChangeListener(new SettingsSummaryListener(this));
	SharedPreferences.Editor prefs=getPreferenceScreen().getSharedPreferences().edit();
	prefs.putBoolean(SettingsPreferenceActivity.KEY_ECHO, true);
	prefs.putBoolean(SettingsPreferenceActivity.KEY_NOISE, true);
	prefs.putBoolean(SettingsPreferenceActivity.KEY_GAIN, true);
	prefs.commit();
	getPreferenceScreen().getSharedPreferences();
	updateOpcodeSummary();
	}
	
}
