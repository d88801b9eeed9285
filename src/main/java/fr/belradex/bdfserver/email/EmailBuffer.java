/*
 * Collects what one outgoing email needs before SendEngine builds it: the send type, the fiches
 * concerned, parsed recipient lists per field, subject, message, self-bcc flag and attachment
 * choices. A static factory fixes the send type and fiche list. The caller then fills addresses
 * through parseToArray and sets the rest before handing the buffer to SendEngine.sendEmail.
 */
package fr.belradex.bdfserver.email;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;

public class EmailBuffer {

    private final String sendType;
    private final List<FicheMeta> ficheMetaList;
    private final TableExportEmail tableExportEmail;
    /**
     * Maps a field name to the addresses that parsed; SendEngine reads the names to, cc and bcc.
     */
    private final Map<String, InternetAddress[]> addressMap = new HashMap<String, InternetAddress[]>();
    /**
     * Counts rejected addresses across every parseToArray call and is never reset, so one bad
     * address in any field makes hasWrongAddresses true.
     */
    private int wrongAddressCount;
    private String subject;
    private String message;
    private boolean withRedacteurBcc;
    /**
     * Starts with no HTML and no versions, so a buffer given no attachment settings sends only its
     * text.
     */
    private FicheAttachmentParameters ficheAttachmentParameters = new FicheAttachmentParameters();


    private EmailBuffer(String sendType, List<FicheMeta> ficheMetaList, TableExportEmail tableExportEmail) {
        this.sendType = sendType;
        this.ficheMetaList = ficheMetaList;
        this.tableExportEmail = tableExportEmail;
    }

    public static EmailBuffer buildForFiche(BdfServer bdfServer, BdfUser bdfUser, FicheMeta ficheMeta) {
        return new EmailBuffer("fiche", List.of(ficheMeta), null);
    }

    public static EmailBuffer buildForSelection(BdfServer bdfServer, BdfUser bdfUser, Collection<FicheMeta> ficheMetas) {
        return new EmailBuffer("selection", new ArrayList<FicheMeta>(ficheMetas), null);
    }

    public static EmailBuffer buildForCompilation(BdfServer bdfServer, BdfUser bdfUser) {
        // Flattens the user's selection entry by entry, so fiches keep their selection order; the
        // resulting list cannot be modified.
        List<FicheMeta> list = bdfUser.getSelectedFiches().getEntryList().stream().flatMap(entry -> entry.getFicheMetaList().stream()).toList();
        return new EmailBuffer("compilation", list, null);
    }

    public static EmailBuffer buildForTableExport(BdfServer bdfServer, BdfUser bdfUser, TableExportEmail tableExportEmail) {
        // A table export carries no fiches, so the list is empty and only the export description
        // is kept.
        return new EmailBuffer("tableexport", List.of(), tableExportEmail);
    }

    /**
     * Parses each value with strict checking, keeping the addresses that parse and counting the
     * others. For example, [jean@localhost, nobody] stores one address and counts one failure if
     * the second is rejected. A later call for the same field replaces its earlier array.
     */
    public void parseToArray(Fichotheque fichotheque, String fieldName, List<String> valueList, String sphereKey) {
        List<InternetAddress> list = new ArrayList<InternetAddress>();
        for (String value : valueList) {
            try {
                list.add(new InternetAddress(value, true));
            } catch (AddressException ae) {
                wrongAddressCount++;
            }
        }
        addressMap.put(fieldName, list.toArray(new InternetAddress[0]));
    }

    public boolean isWithoutField(String fieldName) {
        InternetAddress[] addresses = addressMap.get(fieldName);
        return (addresses == null) || (addresses.length == 0);
    }

    public boolean hasWrongAddresses() {
        return wrongAddressCount > 0;
    }

    /**
     * Returns null for a field that was never parsed.
     */
    public InternetAddress[] getAddresses(String fieldName) {
        return addressMap.get(fieldName);
    }

    public String getSendType() {
        return sendType;
    }

    public List<FicheMeta> getFicheMetaList() {
        return ficheMetaList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWithRedacteurBcc() {
        return withRedacteurBcc;
    }

    public void setWithRedacteurBcc(boolean withRedacteurBcc) {
        this.withRedacteurBcc = withRedacteurBcc;
    }

    public FicheAttachmentParameters getFicheAttachmentParameters() {
        return ficheAttachmentParameters;
    }

    public void setFicheAttachmentParameters(FicheAttachmentParameters ficheAttachmentParameters) {
        this.ficheAttachmentParameters = ficheAttachmentParameters;
    }

}
