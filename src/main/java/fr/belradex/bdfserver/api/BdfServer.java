/*
 * Holds the fichotheque and a map of named context objects that commands fetch by name; an unknown
 * name yields null.
 */
package fr.belradex.bdfserver.api;

import java.util.Map;
import net.fichotheque.Fichotheque;

public class BdfServer {

    private final Fichotheque fichotheque;
    private final Map<String, Object> contextObjects;


    public BdfServer(Fichotheque fichotheque, Map<String, Object> contextObjects) {
        this.fichotheque = fichotheque;
        this.contextObjects = contextObjects;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public Object getContextObject(String name) {
        return contextObjects.get(name);
    }

}
