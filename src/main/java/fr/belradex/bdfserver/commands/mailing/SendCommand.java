/*
 * Checks a mail-sending request, builds an EmailBuffer from its parameters and hands it to a
 * SendEngine running over the server's SmtpManager. checkParameters fetches the SMTP manager,
 * builds the buffer through buildFromRequest and rejects a missing subject, message or "to" field.
 * doCommand reads the two fields that checkParameters sets, so checkParameters must be called
 * before it. buildFromRequest picks one of four builders from the mandatory "type" parameter
 * (fiche, compilation, selection or tableexport), then adds addresses, the subject, the self-bcc
 * flag and the message. With withDefaultValue true, the builders also fill in a fiche-title
 * subject, an HTML attachment and template names, and self-bcc is forced on.
 */
package fr.belradex.bdfserver.commands.mailing;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.exportation.table.FicheTableParameters;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.EmailBuffer;
import fr.belradex.bdfserver.email.FicheAttachmentParameters;
import fr.belradex.bdfserver.email.SendEngine;
import fr.belradex.bdfserver.email.SendReport;
import fr.belradex.bdfserver.email.SmtpManager;
import fr.belradex.bdfserver.email.TableExportEmail;
import fr.belradex.bdfserver.tools.exportation.table.TableExportParametersBuilder;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.interaction.FicheTableParametersParser;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.addenda.Version;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.exportation.transformation.TransformationKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.utils.AddendaUtils;
import net.fichotheque.utils.CorpusMetadataUtils;
import net.fichotheque.utils.TableExportUtils;
import net.mapeadores.util.exceptions.SwitchException;
import net.mapeadores.util.logging.ErrorMessageException;
import net.mapeadores.util.request.RequestMap;
import net.mapeadores.util.text.StringUtils;
import net.mapeadores.util.text.ValidExtension;

public class SendCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Send";
    public final static String SELFBCC_PARAMNAME = "selfbcc";
    public final static String TYPE_PARAMNAME = "type";
    public final static String SUBJECT_PARAMNAME = "subject";
    public final static String TO_PARAMNAME = "to";
    public final static String CC_PARAMNAME = "cc";
    public final static String BCC_PARAMNAME = "bcc";
    public final static String MESSAGE_PARAMNAME = "message";
    public final static String DOCUMENTVERSION_PARAMNAME = "documentversion";
    public final static String FICHEVERSION_PARAMNAME = "ficheversion";
    public final static String HTML_FICHEVERSION_PARAMVALUE = "html";
    public final static String ODT_FICHEVERSION_PARAMVALUE = "odt";
    public final static String HTMLTEMPLATE_PARAMNAME = "htmltemplate";
    public final static String ODTTEMPLATE_PARAMNAME = "odttemplate";
    public final static String EXTENSION_PARAMNAME = "extension";
    /**
     * Both fields are set by checkParameters and read by doCommand and getDoneMessageKey; they
     * stay null until checkParameters has run.
     */
    private SmtpManager smtpManager;
    private EmailBuffer emailBuffer;


    public SendCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // An address that the buffer marked as wrong while parsing blocks the whole send, before
        // any SendEngine is created.
        if (emailBuffer.hasWrongAddresses()) {
            throw BdfErrors.error("_ error.wrong.addresslist");
        }
        SendEngine sendEngine = new SendEngine(smtpManager, this);
        SendReport sendReport = sendEngine.sendEmail(emailBuffer);
        // The report is stored before its state is examined, so it stays available as a result
        // even when one of the errors below is thrown.
        putResultObject("obj.sendreport", sendReport);
        // State -2 and state -1 become errors that carry the report's own error text, and state 1
        // sets the done message for the send type; any other state leaves the command neither
        // failed nor marked done.
        switch (sendReport.getState()) {
            case -2:
                throw BdfErrors.error("_ error.exception.sendreport_error", sendReport.getErrorMessage());
            case -1:
                throw BdfErrors.error("_ error.exception.sendreport_emailbuild", sendReport.getErrorMessage());
            case 1:
                setDone(getDoneMessageKey());
        }
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // An SMTP manager that is not initialised fails the command here, before any request
        // parameter is parsed.
        smtpManager = testSmtpManager(bdfServer);
        // Passing false means no default subject, template or self-bcc is applied, so the checks
        // below see only what the request itself supplied.
        emailBuffer = buildFromRequest(this, requestMap, false);
        if (emailBuffer.getSubject() == null) {
            throw BdfErrors.error("_ error.empty.subject");
        }
        if (emailBuffer.getMessage() == null) {
            throw BdfErrors.error("_ error.empty.message");
        }
        // The field name "to" is the same one that buildFromRequest passes to parseAddresses for
        // the to parameter.
        if (emailBuffer.isWithoutField("to")) {
            throw BdfErrors.error("_ error.empty.to");
        }
        putResultObject("obj.emailbuffer", emailBuffer);
    }

    /**
     * Chooses the done message key from the buffer's send type, using the same four values as
     * buildFromRequest; any other type raises a SwitchException.
     */
    private String getDoneMessageKey() {
        switch (emailBuffer.getSendType()) {
            case "fiche":
                return "_ done.mailing.send_fiche";
            case "compilation":
                return "_ done.mailing.send_compilation";
            case "selection":
                return "_ done.mailing.send_selection";
            case "tableexport":
                return "_ done.mailing.send_tableexport";
            default:
                throw new SwitchException("Unknown sendType: " + emailBuffer.getSendType());
        }
    }

    /**
     * The type parameter is mandatory, and an unknown value raises unknownParameterValue. A
     * subject given in the request replaces any default subject set by initFiche. The message,
     * however, is always overwritten with the request value, even when that value is null.
     */
    public static EmailBuffer buildFromRequest(BdfParameters bdfParameters, RequestMap requestMap, boolean withDefaultValue) throws ErrorMessageException {
        Redacteur redacteur = bdfParameters.getBdfUser().getRedacteur();
        BdfServer bdfServer = bdfParameters.getBdfServer();
        String sendType = BdfInstructionUtils.getMandatoryParameter(requestMap, TYPE_PARAMNAME);
        EmailBuffer eb;
        switch (sendType) {
            case "fiche":
                eb = initFiche(bdfParameters, requestMap, withDefaultValue);
                break;
            case "compilation":
                eb = EmailBuffer.buildForCompilation(bdfParameters.getBdfServer(), bdfParameters.getBdfUser());
                eb.setFicheAttachmentParameters(initFicheAttachmentParameters(bdfParameters, requestMap, withDefaultValue, TransformationKey.COMPILATION_INSTANCE));
                break;
            case "selection":
                eb = initSelection(bdfParameters, requestMap, withDefaultValue);
                break;
            case "tableexport":
                eb = initTableExport(bdfParameters, requestMap, withDefaultValue);
                break;
            default:
                throw BdfErrors.unknownParameterValue(TYPE_PARAMNAME, sendType);
        }
        // The address fields are parsed only after the type-specific buffer exists; each field
        // reads the request parameter of the same name.
        parseAddresses(bdfServer, redacteur, requestMap, eb, "to", TO_PARAMNAME);
        parseAddresses(bdfServer, redacteur, requestMap, eb, "cc", CC_PARAMNAME);
        parseAddresses(bdfServer, redacteur, requestMap, eb, "bcc", BCC_PARAMNAME);
        String subject = requestMap.getParameter(SUBJECT_PARAMNAME);
        if (subject != null) {
            eb.setSubject(subject);
        }
        boolean withBcc;
        // With defaults on, the redacteur bcc is switched on whatever the selfbcc parameter says.
        if (withDefaultValue) {
            withBcc = true;
        } else {
            withBcc = requestMap.isTrue(SELFBCC_PARAMNAME);
        }
        eb.setWithRedacteurBcc(withBcc);
        eb.setMessage(requestMap.getParameter(MESSAGE_PARAMNAME));
        return eb;
    }

    /**
     * The values of one parameter are each split with StringUtils.getTechnicalTokens, and the
     * tokens from all of them go into one list. For example, two "to" values holding one and two
     * tokens give a list of three. If there is no parameter or no tokens, the buffer field is left
     * untouched.
     */
    private static void parseAddresses(BdfServer bdfServer, Redacteur redacteur, RequestMap requestMap, EmailBuffer eb, String fieldName, String paramName) {
        String[] values = requestMap.getParameterValues(paramName);
        if (values == null) {
            return;
        }
        List<String> valueList = new ArrayList<String>();
        for (String value : values) {
            String[] tokens = StringUtils.getTechnicalTokens(value, false);
            for (String token : tokens) {
                valueList.add(token);
            }
        }
        if (!valueList.isEmpty()) {
            eb.parseToArray(bdfServer.getFichotheque(), fieldName, valueList, redacteur.getSubsetKey());
        }
    }

    /**
     * The fiche parameter is mandatory, and read access is checked before the buffer is built. A
     * default subject, the fiche title in the user's working language, is set only when the buffer
     * has none. The transformation key comes from the fiche's corpus.
     */
    private static EmailBuffer initFiche(BdfParameters bdfParameters, RequestMap requestMap, boolean withDefaultValue) throws ErrorMessageException {
        FicheMeta ficheMeta = BdfInstructionUtils.getMandatoryFicheMeta(bdfParameters.getFichotheque(), requestMap);
        bdfParameters.checkRead(ficheMeta);
        BdfServer bdfServer = bdfParameters.getBdfServer();
        BdfUser bdfUser = bdfParameters.getBdfUser();
        EmailBuffer eb = EmailBuffer.buildForFiche(bdfServer, bdfUser, ficheMeta);
        if (withDefaultValue) {
            if (eb.getSubject() == null) {
                eb.setSubject(CorpusMetadataUtils.getFicheTitle(ficheMeta, bdfUser.getWorkingLang(), bdfUser.getFormatLocale()));
            }
        }
        eb.setFicheAttachmentParameters(initFicheAttachmentParameters(bdfParameters, requestMap, withDefaultValue, new TransformationKey(ficheMeta.getSubsetKey())));
        return eb;
    }

    private static EmailBuffer initTableExport(BdfParameters bdfParameters, RequestMap requestMap, boolean withDefaultValue) throws ErrorMessageException {
        Corpus corpus = BdfInstructionUtils.getMandatoryCorpus(bdfParameters.getFichotheque(), requestMap);
        // A corpus the user cannot access is reported as a wrong parameter value instead of a
        // permission error.
        if (!bdfParameters.getPermissionSummary().hasAccess(corpus)) {
            throw BdfErrors.wrongParameterValue("corpus", corpus.getSubsetName());
        }
        TableExportParametersBuilder builder = new TableExportParametersBuilder();
        String tableExportName = requestMap.getParameter("tableexport");
        builder.setTableExportName(tableExportName);
        // Without a named table export, the table parameters are parsed straight from the request.
        if (tableExportName == null) {
            FicheTableParameters ficheTableParameters = FicheTableParametersParser.parse(requestMap);
            builder.setFicheTableParameters(ficheTableParameters);
        }
        String headerTypeValue = requestMap.getParameter("headertype");
        if (headerTypeValue != null) {
            // An unrecognised headertype makes headerTypeToShort throw IllegalArgumentException,
            // which is turned into unknownParameterValue.
            try {
                short headerType = TableExportUtils.headerTypeToShort(headerTypeValue);
                builder.setHeaderType(headerType);
            } catch (IllegalArgumentException iae) {
                throw BdfErrors.unknownParameterValue("headertype", headerTypeValue);
            }
        }
        String charset = requestMap.getParameter("charset");
        if (charset == null) {
            charset = "UTF-8";
        }
        String tableExportExtension = checkTableExportExtension(requestMap.getParameter(EXTENSION_PARAMNAME));
        return EmailBuffer.buildForTableExport(bdfParameters.getBdfServer(), bdfParameters.getBdfUser(), new TableExportEmail(
                builder.toTableExportParameters(),
                corpus,
                tableExportExtension,
                charset
        ));
    }

    /**
     * Each corpus is scanned for a "selection_" parameter followed by the corpus name. Non-numeric
     * ids and ids with no fiche are skipped silently, and read access is checked for each fiche
     * found. The LinkedHashSet drops repeats and keeps request order: the tokens "3", "abc" and
     * "3" give fiche 3 once.
     */
    private static EmailBuffer initSelection(BdfParameters bdfParameters, RequestMap requestMap, boolean withDefaultValue) throws ErrorMessageException {
        Set<FicheMeta> ficheMetaSet = new LinkedHashSet<FicheMeta>();
        for (Corpus corpus : bdfParameters.getFichotheque().getCorpusList()) {
            String[] param_selection = requestMap.getParameterValues("selection_" + corpus.getSubsetName());
            if (param_selection != null) {
                for (String token : param_selection) {
                    try {
                        int id = Integer.parseInt(token);
                        FicheMeta ficheMeta = corpus.getFicheMetaById(id);
                        if (ficheMeta != null) {
                            bdfParameters.checkRead(ficheMeta);
                            ficheMetaSet.add(ficheMeta);
                        }
                    } catch (NumberFormatException nfe) {

                    }
                }
            }
        }
        BdfServer bdfServer = bdfParameters.getBdfServer();
        BdfUser bdfUser = bdfParameters.getBdfUser();
        EmailBuffer eb = EmailBuffer.buildForSelection(bdfServer, bdfUser, ficheMetaSet);
        // The transformation key comes from the user's stored selection, not from the fiches
        // gathered above. Only a selection with exactly one entry yields that entry's corpus key;
        // otherwise the key is null and no default template names are set.
        Fiches selectedFiches = bdfUser.getSelectedFiches();
        TransformationKey transformationKey;
        if (selectedFiches.getEntryList().size() == 1) {
            transformationKey = new TransformationKey(selectedFiches.getEntryList().get(0).getCorpus().getSubsetKey());
        } else {
            transformationKey = null;
        }
        eb.setFicheAttachmentParameters(initFicheAttachmentParameters(bdfParameters, requestMap, withDefaultValue, transformationKey));
        return eb;
    }


    /**
     * When ficheversion values are present, "html" and "odt" each switch on their format with the
     * template name taken from the request, which may be null; other values are ignored. Only when
     * the parameter is absent and defaults are on is HTML switched on, and a non-null key then
     * supplies both default template names. The ODT name is set without switching ODT on.
     */
    private static FicheAttachmentParameters initFicheAttachmentParameters(BdfParameters bdfParameters, RequestMap requestMap, boolean withDefaultValue, TransformationKey transformationKey) {
        FicheAttachmentParameters ficheAttachmentParameters = new FicheAttachmentParameters();
        String[] values = requestMap.getParameterValues(FICHEVERSION_PARAMNAME);
        if (values != null) {
            for (String value : values) {
                if (value.equals(HTML_FICHEVERSION_PARAMVALUE)) {
                    ficheAttachmentParameters.setWithHtml(true)
                            .setHtmlTemplateName(requestMap.getParameter(HTMLTEMPLATE_PARAMNAME));
                } else if (value.equals(ODT_FICHEVERSION_PARAMVALUE)) {
                    ficheAttachmentParameters.setWithOdt(true)
                            .setOdtTemplateName(requestMap.getParameter(ODTTEMPLATE_PARAMNAME));
                }
            }
        } else {
            if (withDefaultValue) {
                ficheAttachmentParameters.setWithHtml(true);
                if (transformationKey != null) {
                    ficheAttachmentParameters.setHtmlTemplateName(BdfUserUtils.getSimpleTemplateKey(bdfParameters, transformationKey).getName())
                            .setOdtTemplateName(BdfUserUtils.getStreamTemplateKey(bdfParameters, transformationKey, ValidExtension.ODT).getName());
                }
            }
        }
        // Document version keys that fail to parse are skipped silently; each valid key adds its
        // version to the attachments.
        String[] versionArray = requestMap.getParameterValues(DOCUMENTVERSION_PARAMNAME);
        if (versionArray != null) {
            for (String versionKey : versionArray) {
                try {
                    Version version = AddendaUtils.parseVersionKey(versionKey, bdfParameters.getFichotheque());
                    ficheAttachmentParameters.addVersion(version);
                } catch (ParseException pe) {

                }
            }
        }
        return ficheAttachmentParameters;
    }

    /**
     * Reads the "smtpManager" context object. If it is not initialised, its errors are joined with
     * " / " into an internal error: errors a and b give "Smtp parameters are not initialized  / a
     * / b)".
     */
    public static SmtpManager testSmtpManager(BdfServer bdfServer) throws ErrorMessageException {
        SmtpManager smtpManager = (SmtpManager) bdfServer.getContextObject("smtpManager");
        if (!smtpManager.isInit()) {
            StringBuilder buf = new StringBuilder();
            buf.append("Smtp parameters are not initialized ");
            for (String error : smtpManager.getErrorList()) {
                buf.append(" / ");
                buf.append(error);
            }
            buf.append(")");
            throw BdfErrors.internalError(buf.toString());
        }
        return smtpManager;
    }

    /**
     * A null extension defaults to csv. Only the exact strings "csv" and "ods" are accepted, so
     * "CSV" raises unknownParameterValue.
     */
    private static String checkTableExportExtension(String tableExportExtension) throws ErrorMessageException {
        if (tableExportExtension == null) {
            return "csv";
        }
        if (tableExportExtension.equals("csv")) {
            return "csv";
        } else if (tableExportExtension.equals("ods")) {
            return "ods";
        } else {
            throw BdfErrors.unknownParameterValue(EXTENSION_PARAMNAME, tableExportExtension);
        }
    }

}
