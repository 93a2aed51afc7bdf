/*
 * A language record used by pickers and speech, with a Locale derived from its codes.
 */
package model;

import java.util.Locale;

public class Language {
    public int id;
    public String code;
    public String countryCode;
    public String flag;
    public String name;
    public String extra;
    public boolean recent;
    public Locale locale;

    /**
     * Leaves locale null; callers that fill the fields must call refresh.
     */
    public Language() {
    }

    public Language(int id, String code, String countryCode, String flag, String name) {
        this.id = id;
        this.code = code;
        this.countryCode = countryCode;
        this.flag = flag;
        this.name = name;
        refresh();
    }

    /** Derives the locale from the language and country codes. */
    public void refresh() {
        // For example, "en" with "US" gives en_US; a null country gives a locale with the language
        // alone.
        this.locale = new Locale(code, countryCode == null ? "" : countryCode);
    }
}
