/*
 * Wraps a list of recently chosen languages.
 */
package model;

import java.util.ArrayList;

public class RecentLanguages {
    public ArrayList<Language> languages = new ArrayList<>();
}
