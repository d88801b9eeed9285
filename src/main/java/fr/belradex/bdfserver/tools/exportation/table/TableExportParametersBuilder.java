/*
 * Collects table export settings step by step and copies them into an immutable
 * TableExportParameters record; this can be repeated after further changes.
 */
package fr.belradex.bdfserver.tools.exportation.table;

import fr.belradex.bdfserver.api.exportation.table.FicheTableParameters;
import fr.belradex.bdfserver.api.exportation.table.TableExportParameters;
import net.fichotheque.utils.TableExportUtils;

public class TableExportParametersBuilder {

    private String tableExportName;
    private FicheTableParameters ficheTableParameters;
    /**
     * Header type defaults to COLUMNKEY_HEADER (1); the name and fiche table settings stay null
     * until set.
     */
    private short headerType = TableExportUtils.COLUMNKEY_HEADER;


    public void setTableExportName(String tableExportName) {
        this.tableExportName = tableExportName;
    }

    public void setFicheTableParameters(FicheTableParameters ficheTableParameters) {
        this.ficheTableParameters = ficheTableParameters;
    }

    public void setHeaderType(short headerType) {
        this.headerType = headerType;
    }

    public TableExportParameters toTableExportParameters() {
        return new TableExportParameters(tableExportName, ficheTableParameters, headerType);
    }

}
