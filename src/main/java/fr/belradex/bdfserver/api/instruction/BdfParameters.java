/*
 * Gives commands and the command-line start one view of the server and the current user.
 * Implementers supply the two getters and inherit shortcuts to the fichotheque and permissions.
 */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.api.users.PermissionSummary;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.mapeadores.util.logging.ErrorMessageException;

public interface BdfParameters {

    BdfServer getBdfServer();

    BdfUser getBdfUser();

    default Fichotheque getFichotheque() {
        return getBdfServer().getFichotheque();
    }

    default PermissionSummary getPermissionSummary() {
        return getBdfUser().getPermissionSummary();
    }

    /**
     * Throws with key _ error.permission.read unless the fiche's corpus name is in the user's
     * permitted list.
     */
    default void checkRead(FicheMeta ficheMeta) throws ErrorMessageException {
        if (!getPermissionSummary().hasAccess(ficheMeta.getCorpus())) {
            throw new ErrorMessageException("_ error.permission.read");
        }
    }

}
