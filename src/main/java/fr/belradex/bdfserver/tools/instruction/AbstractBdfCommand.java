/*
 * Base for commands run on behalf of one user. execute stores the user, checks parameters, then
 * runs the command and returns the done key set through setDone. Subclasses may leave result
 * objects for the caller, and these stay readable even after execute throws.
 */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.HashMap;
import java.util.Map;
import net.mapeadores.util.logging.ErrorMessageException;
import net.mapeadores.util.request.RequestMap;

public abstract class AbstractBdfCommand implements BdfParameters {

    protected final BdfServer bdfServer;
    protected final RequestMap requestMap;
    private final Map<String, Object> resultObjectMap = new HashMap<String, Object>();
    /**
     * Null until execute runs, so BdfParameters shortcuts that go through the user need execute to
     * have started.
     */
    private BdfUser bdfUser;
    private String doneMessageKey;


    public AbstractBdfCommand(BdfServer bdfServer, RequestMap requestMap) {
        this.bdfServer = bdfServer;
        this.requestMap = requestMap;
    }

    public abstract boolean needSynchronisation();

    protected abstract void checkParameters() throws ErrorMessageException;

    protected abstract void doCommand() throws ErrorMessageException;

    @Override
    public BdfServer getBdfServer() {
        return bdfServer;
    }

    @Override
    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public String execute(BdfUser bdfUser) throws ErrorMessageException {
        this.bdfUser = bdfUser;
        checkParameters();
        doCommand();
        // Null when doCommand returned without calling setDone.
        return doneMessageKey;
    }

    public Object getResultObject(String name) {
        return resultObjectMap.get(name);
    }

    protected void putResultObject(String name, Object value) {
        resultObjectMap.put(name, value);
    }

    protected void setDone(String doneMessageKey) {
        this.doneMessageKey = doneMessageKey;
    }

}
