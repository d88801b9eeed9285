/*
 * Reads required request parameters and resolves them to a corpus or fiche. When a parameter is
 * missing, empty or unknown, it throws an ErrorMessageException naming that parameter.
 */
package fr.belradex.bdfserver.tools.instruction;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.mapeadores.util.logging.ErrorMessageException;
import net.mapeadores.util.request.RequestMap;

public class BdfInstructionUtils {

    public static String getMandatoryParameter(RequestMap requestMap, String paramName) throws ErrorMessageException {
        String value = requestMap.getParameter(paramName);
        if (value == null || value.isEmpty()) {
            throw BdfErrors.error("_ error.empty.mandatoryparameter", paramName);
        }
        return value;
    }

    public static Corpus getMandatoryCorpus(Fichotheque fichotheque, RequestMap requestMap) throws ErrorMessageException {
        String name = getMandatoryParameter(requestMap, "corpus");
        Corpus corpus = fichotheque.getCorpus(name);
        if (corpus == null) {
            throw BdfErrors.unknownParameterValue("corpus", name);
        }
        return corpus;
    }

    /**
     * The corpus is resolved before the id is read, so a bad corpus is reported first.
     */
    public static FicheMeta getMandatoryFicheMeta(Fichotheque fichotheque, RequestMap requestMap) throws ErrorMessageException {
        Corpus corpus = getMandatoryCorpus(fichotheque, requestMap);
        String id = getMandatoryParameter(requestMap, "id");
        // Allowing only one to nine digits keeps parseInt within int range, since 999999999 is
        // below 2147483647. It also turns ids such as x or -1 into an unknown-value error.
        FicheMeta ficheMeta = id.matches("\\d{1,9}") ? corpus.getFicheMetaById(Integer.parseInt(id)) : null;
        if (ficheMeta == null) {
            throw BdfErrors.unknownParameterValue("id", id);
        }
        return ficheMeta;
    }

}
