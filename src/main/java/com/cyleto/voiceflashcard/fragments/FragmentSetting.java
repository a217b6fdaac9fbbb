/*
 * Hosts the settings screen built from R.xml.setting and, on any preference change, restarts the
 * app's task so the new language and color take effect. The static helpers apply those settings:
 * updateResources returns a context whose configuration uses the stored language,
 * updateResourcesLegacy changes an existing context's resources in place, and runSetting applies
 * the language and then the theme for the stored color.
 */
package com.cyleto.voiceflashcard.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;

import java.util.Locale;

public class FragmentSetting extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.setting, rootKey);
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // Registered here and unregistered in onDestroy, so changes are heard only while this
        // fragment exists.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key triggers the restart. ActivityHome is started with NEW_TASK and CLEAR_TASK,
        // which clears the existing task, then the intent that opened the current activity is
        // started again on top, so the user lands back on this screen rebuilt with the new
        // settings.
        if (getActivity() != null) {
            Intent intentHomeActivity = new Intent(getActivity(), ActivityHome.class);
            intentHomeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent intentActivity = getActivity().getIntent();
            getActivity().startActivity(intentHomeActivity);
            getActivity().startActivity(intentActivity);
        }
    }

    //like this for change language
    public static Context updateResources(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" when no language is stored; Locale.setDefault changes the default for
        // the whole process, not just this context.
        String language = sharedPreferences.getString(context.getResources().getString(R.string.language_key), "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // From API 24 a configuration carries a locale list; it is set to the single chosen
        // locale, both as the default and on the copied configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        }
        // The passed context keeps its resources; only the returned context uses the new
        // configuration, so callers must use that one.
        return context.createConfigurationContext(config);
    }

    public static void updateResourcesLegacy(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = sharedPreferences.getString(context.getResources().getString(R.string.language_key), "en");

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        // Changes the existing Resources in place instead of making a new context, and unlike
        // updateResources leaves Locale's default as it was.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Must run before the activity inflates its layout, since setTheme only affects views created
     * afterwards. The color defaults to "Blue"; a value matching no case leaves the current theme.
     */
    public static void runSetting(Activity activity) {
        updateResourcesLegacy(activity);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String color = sharedPreferences.getString(activity.getResources().getString(R.string.color_key), "Blue");
        switch (color) {
            case "Black" :
                // A Drawer theme is chosen when the class's simple name is "ActivityHome".
                // Otherwise the plain theme is used.
                if (activity.getClass().getSimpleName().equals(ActivityHome.class.getSimpleName())) activity.setTheme(R.style.AppThemeBlackDrawer);
                else activity.setTheme(R.style.AppThemeBlack);
                break;
            case "Blue" :
                if (activity.getClass().getSimpleName().equals(ActivityHome.class.getSimpleName())) activity.setTheme(R.style.AppThemeBlueDrawer);
                else activity.setTheme(R.style.AppThemeBlue);
                break;
            case "Red" :
                if (activity.getClass().getSimpleName().equals(ActivityHome.class.getSimpleName())) activity.setTheme(R.style.AppThemeRedDrawer);
                else activity.setTheme(R.style.AppThemeRed);
                break;
            case "Green" :
                if (activity.getClass().getSimpleName().equals(ActivityHome.class.getSimpleName())) activity.setTheme(R.style.AppThemeDrawer);
                else activity.setTheme(R.style.AppTheme);
                break;
        }
        //title
        activity.setTitle(R.string.app_name);
    }

}
