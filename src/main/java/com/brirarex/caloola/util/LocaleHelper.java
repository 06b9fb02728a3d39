/*
 * Stores a chosen language code under "language_key" in the default shared preferences and applies
 * a Locale built from it to a Context. Codes are narrowed to iw, nl, ar or en, and each one is
 * paired with a fixed region. resolveLocale uses the shared StickerApplication.localeManager
 * instance, falling back to the system locale on first run and saving it so that later runs use
 * the stored code.
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.brirarex.caloola.StickerApplication;

import java.util.Locale;

public class LocaleHelper
{
    private final SharedPreferences preferences;
    public LocaleHelper(Context context)
    {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Maps any locale to one of four codes, with every other language becoming en. For example,
     * he-IL gives iw, fr-FR gives en, and nl-BE gives nl.
     */
    public static String getLanguageCode(Locale locale)
    {
        if(isHebrew(locale))
        {
            return "iw";
        }
        else
        {
            String language=locale.getLanguage();
            if("nl".equalsIgnoreCase(language))
            {
                return "nl";
            }
            if("ar".equalsIgnoreCase(language))
                return "ar";
            else
            {
                return "en";
            }
        }
    }
    /**
     * Builds the Locale from the saved code. iw and ar both get region IL, nl gets NL, and
     * anything else gets US.
     */
    private Locale buildLocale()
    {
        String language = getLanguage();
        String region;
        switch(language)
        {
            case "iw":
                region = "IL";
                break;
            case "nl":
                region = "NL";
                break;
            case "ar" :
                region = "IL";
                break;

            default:
                region = "US";
                break;
        }
        // Locale.Builder exists from Lollipop and checks the tags it is given, while the
        // constructor used on older releases accepts them unchecked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Locale.Builder builder = new Locale.Builder();
            builder.setLanguage(language).setRegion(region);
            return builder.build();
        }
        else
            {
                return new Locale(language, region);
            }
    }
    /**
     * Returns the saved locale if one exists, otherwise the first system locale. Either way its
     * mapped code is saved and applied, so hasLanguageSet is true from then on.
     */
    public static Locale resolveLocale(Context context)
    {
        Locale systemLocale;
        if(StickerApplication.localeManager.hasLanguageSet())
        {
            systemLocale = StickerApplication.localeManager.buildLocale();
        }
        else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            else
                systemLocale = Resources.getSystem().getConfiguration().locale;
        }
        // The context returned here is not used. The lasting effects are the saved code,
        // Locale.setDefault, and the resources changed in place on releases before N.
        StickerApplication.localeManager.changeLanguage(context, getLanguageCode(systemLocale));

        return systemLocale;
    }
    public static boolean isHebrew(Locale locale)
    {
        return ("iw".equalsIgnoreCase(locale.getLanguage()) || ("he".equalsIgnoreCase(locale.getLanguage())));
    }
    private void saveLanguage(String lang)
    {
        // commit writes synchronously, so the code is stored before applyLocale reads it back
        // through buildLocale.
        preferences.edit().putString("language_key", lang).commit();
    }
    /**
     * Sets the default Locale and the resources' configuration to the saved code. From N onward
     * callers must use the returned context. On older releases the same context is returned with
     * its resources updated in place.
     */
    private Context applyLocale(Context context)
    {
        Locale locale = buildLocale();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.setLocale(locale);
        else
            configuration.locale = locale;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            context = context.createConfigurationContext(configuration);
        }
        else
            {
                resources.updateConfiguration(configuration, metrics);
            }
        return context;
    }
    public String getLanguage()
    {
        // Falls back to en when nothing is saved.
        return preferences.getString("language_key", "en");
    }
    public boolean hasLanguageSet()
    {
        return preferences.contains("language_key");
    }
    /**
     * Checks the built locale, so it follows the saved code. Both iw and he are accepted because
     * the Hebrew code can be reported either way.
     */
    public boolean isRtl()
    {
        final String language = buildLocale().getLanguage();

        return "iw".equalsIgnoreCase(language) ||
                "he".equalsIgnoreCase(language) ||
                "ar".equals(language);
    }
    public Context wrapContext(Context context)
    {
        return applyLocale(context);
    }
    /**
     * The code is saved first because applyLocale rebuilds the locale from preferences.
     */
    public Context changeLanguage(Context context, String language)
    {
        saveLanguage(language);
        //Setting language to shared preferences for later usages
        return applyLocale(context);
    }
}
