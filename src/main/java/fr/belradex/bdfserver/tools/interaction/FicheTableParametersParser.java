/*
 * Builds fiche table parameters from a request; the field key list it returns is null.
 */
package fr.belradex.bdfserver.tools.interaction;

import fr.belradex.bdfserver.api.exportation.table.FicheTableParameters;
import net.mapeadores.util.request.RequestMap;

public class FicheTableParametersParser {

    public static FicheTableParameters parse(RequestMap requestMap) {
        return new FicheTableParameters(null);
    }

}
