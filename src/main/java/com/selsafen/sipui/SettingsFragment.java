/*
 * Shows the preference screen from R.xml.setting_preference and keeps the optimization list's
 * summary matched to its value. Each creation forces the echo, noise and gain flags to true and
 * then fills the summary. While the fragment is resumed, any shared-preference change refreshes
 * the summary.
 */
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
 
	    // The listener is registered only from onResume to onPause, so a change made while the
	    // fragment is paused does not refresh the summary.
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
	    updateOptimizationSummary();
	}
	private void updateOptimizationSummary() {
		if (isAdded()) {
			ListPreference optimizationListPref = (ListPreference) findPreference(SettingsPreferenceActivity.PREF_OPTIMIZATION);
			// A missing value is seeded with 2 and shown as entries[1]. Otherwise the value is
			// taken as a 1-based index, so 3 shows entries[2], and a non-numeric value throws
			// NumberFormatException. setValue persists the value, which can fire
			// onSharedPreferenceChanged again, but that second pass sees a non-null value and does
			// not loop.
			if(optimizationListPref.getValue()==null)
			{
				optimizationListPref.setValue("2");
				optimizationListPref.setSummary(optimizationListPref.getEntries()[1]);
			}
			else
			{
				optimizationListPref.setSummary(optimizationListPref.getEntries()[Integer.parseInt(optimizationListPref.getValue())-1]);
				Log.e("optimization", "not added"+optimizationListPref.getValue());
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

	ListPreference optimizationListPref = (ListPreference)findPreference(SettingsPreferenceActivity.PREF_OPTIMIZATION);
	
   
	
	optimizationListPref.setOnPreferenceChangeListener(new SettingsSummaryListener(this));
	SharedPreferences.Editor prefs=getPreferenceScreen().getSharedPreferences().edit();
	// These three flags are reset to true on every creation, overwriting whatever was stored.
	prefs.putBoolean(SettingsPreferenceActivity.KEY_ECHO, true);
	prefs.putBoolean(SettingsPreferenceActivity.KEY_NOISE, true);
	prefs.putBoolean(SettingsPreferenceActivity.KEY_GAIN, true);
	prefs.commit();
	updateOptimizationSummary();
	}
	
}
