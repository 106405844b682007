/*
 * Looks up UI texts in a per-language properties table cached in static state, reloading it only
 * when the default locale's language differs from the one last loaded; the method is synchronized
 * because that state is shared.
 */
package db;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Translates the German UI texts into the user's language (the default Locale) with the
 * dictionary dictionary_<language>.properties beside this class. German, a language without a
 * dictionary, or a text the dictionary lacks comes back unchanged.
 */
public class KDictionary {

    private static String language;
    private static final Properties dictionary = new Properties();

    public static synchronized String getTranslation(String germanText) {
        String lang = Locale.getDefault().getLanguage();
        // The first call always loads, since language starts null; a locale change clears the old
        // entries first, so a missing dictionary leaves the table empty and every text passes
        // through.
        if (!lang.equals(language)) {
            language = lang;
            dictionary.clear();
            try (InputStream in = KDictionary.class.getResourceAsStream("dictionary_" + lang + ".properties")) {
                if (in != null) {
                    dictionary.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (Exception ex) {
                // After a failed load the language still counts as loaded, so no retry happens
                // until the language changes.
                ex.printStackTrace();
            }
        }
        return dictionary.getProperty(germanText, germanText);
    }
}
