/*
 * Groups a table export's name, fiche table settings and header type.
 */
package fr.belradex.bdfserver.api.exportation.table;

public record TableExportParameters(String tableExportName, FicheTableParameters ficheTableParameters, short headerType) {
}
