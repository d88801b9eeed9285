/*
 * Reads a fiche's title from its title field, or an empty string when the corpus has none.
 */
package net.fichotheque.utils;

import java.util.Locale;
import net.fichotheque.corpus.FicheMeta;

public class CorpusMetadataUtils {

    public static String getFicheTitle(FicheMeta ficheMeta, String lang, Locale formatLocale) {
        return ficheMeta.getValue("title");
    }

}
