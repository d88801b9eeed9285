/*
 * Holds the mail properties and checks at construction that host, port and sender are present,
 * listing each missing one. isInit is true only when none is missing.
 */
package fr.belradex.bdfserver.email;

import jakarta.mail.Session;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SmtpManager {

    private final Properties properties;
    private final List<String> errorList = new ArrayList<String>();


    public SmtpManager(Properties properties) {
        this.properties = properties;
        for (String name : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.from"}) {
            if (properties.getProperty(name) == null) {
                errorList.add(name + " is missing");
            }
        }
    }

    public boolean isInit() {
        return errorList.isEmpty();
    }

    public List<String> getErrorList() {
        return errorList;
    }

    /**
     * Session.getInstance builds a new session from these properties on each call.
     */
    public Session getSession() {
        return Session.getInstance(properties);
    }

}
