/*
 * Describes the acting user: the redacteur, the corpora they may read, one locale, and a fiche
 * selection filled in place.
 */
package fr.belradex.bdfserver.api.users;

import java.util.Locale;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.sphere.Redacteur;

public class BdfUser {

    private final Redacteur redacteur;
    private final PermissionSummary permissionSummary;
    private final Locale locale;
    private final Fiches selectedFiches = new Fiches();


    public BdfUser(Redacteur redacteur, PermissionSummary permissionSummary, Locale locale) {
        this.redacteur = redacteur;
        this.permissionSummary = permissionSummary;
        this.locale = locale;
    }

    public Redacteur getRedacteur() {
        return redacteur;
    }

    public PermissionSummary getPermissionSummary() {
        return permissionSummary;
    }

    /**
     * One locale serves both roles: the working language is its language code, for example fr for
     * new Locale("fr"), and the same object formats values.
     */
    public String getWorkingLang() {
        return locale.getLanguage();
    }

    public Locale getFormatLocale() {
        return locale;
    }

    public Fiches getSelectedFiches() {
        return selectedFiches;
    }

}
