/*
 * Describes a table export sent by mail: export settings, corpus, file extension and charset.
 */
package fr.belradex.bdfserver.email;

import fr.belradex.bdfserver.api.exportation.table.TableExportParameters;
import net.fichotheque.corpus.Corpus;

public record TableExportEmail(TableExportParameters tableExportParameters, Corpus corpus, String extension, String charset) {
}
