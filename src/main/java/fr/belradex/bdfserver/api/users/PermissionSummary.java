/*
 * Lists the corpus names a user may read; access needs an exact name match.
 */
package fr.belradex.bdfserver.api.users;

import java.util.List;
import net.fichotheque.corpus.Corpus;

public record PermissionSummary(List<String> corpusNameList) {

    public boolean hasAccess(Corpus corpus) {
        return corpusNameList.contains(corpus.getSubsetName());
    }

}
