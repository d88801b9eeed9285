/*
 * Carries the list of field keys chosen for a fiche table.
 */
package fr.belradex.bdfserver.api.exportation.table;

import java.util.List;

public record FicheTableParameters(List<String> fieldKeyList) {
}
