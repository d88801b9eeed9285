/*
 * Holds the attachment choices for one email. Setters return the object itself so settings can be
 * chained, for example new FicheAttachmentParameters().setWithHtml(true).setWithOdt(false).
 */
package fr.belradex.bdfserver.email;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.addenda.Version;

public class FicheAttachmentParameters {

    private final List<Version> versionList = new ArrayList<Version>();
    private boolean withHtml;
    private boolean withOdt;
    private String htmlTemplateName;
    private String odtTemplateName;


    public FicheAttachmentParameters setWithHtml(boolean withHtml) {
        this.withHtml = withHtml;
        return this;
    }

    public FicheAttachmentParameters setWithOdt(boolean withOdt) {
        this.withOdt = withOdt;
        return this;
    }

    public FicheAttachmentParameters setHtmlTemplateName(String htmlTemplateName) {
        this.htmlTemplateName = htmlTemplateName;
        return this;
    }

    public FicheAttachmentParameters setOdtTemplateName(String odtTemplateName) {
        this.odtTemplateName = odtTemplateName;
        return this;
    }

    public boolean isWithHtml() {
        return withHtml;
    }

    /**
     * Versions keep insertion order and duplicates are not filtered, so SendEngine attaches each
     * one exactly as added.
     */
    public void addVersion(Version version) {
        versionList.add(version);
    }

    public List<Version> getVersionList() {
        return versionList;
    }

}
