/*
 * Turns an EmailBuffer into a MIME message and sends it through the SMTP session, reporting the
 * outcome as a SendReport instead of throwing. The message holds a text part first, then HTML
 * renderings of the fiches when asked, then one part per version file. The current user from
 * BdfParameters supplies the self-bcc address and the language and locale used for titles.
 */
package fr.belradex.bdfserver.email;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.addenda.Version;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.utils.CorpusMetadataUtils;

public class SendEngine {

    private final SmtpManager smtpManager;
    private final BdfParameters bdfParameters;


    public SendEngine(SmtpManager smtpManager, BdfParameters bdfParameters) {
        this.smtpManager = smtpManager;
        this.bdfParameters = bdfParameters;
    }

    /**
     * States are -1 when the message cannot be built, -2 when transport fails, and 1 with a null
     * message on success; the exception text goes into the report.
     */
    public SendReport sendEmail(EmailBuffer emailBuffer) {
        MimeMessage mimeMessage;
        try {
            mimeMessage = buildMessage(emailBuffer);
        } catch (MessagingException | IOException e) {
            return new SendReport(-1, e.getMessage());
        }
        try {
            Transport.send(mimeMessage);
        } catch (MessagingException me) {
            return new SendReport(-2, me.getMessage());
        }
        return new SendReport(1, null);
    }

    private MimeMessage buildMessage(EmailBuffer emailBuffer) throws MessagingException, IOException {
        MimeMessage mimeMessage = new MimeMessage(smtpManager.getSession());
        // With no argument, JavaMail takes the sender from the session's mail.from property, which
        // SmtpManager checks for.
        mimeMessage.setFrom();
        // A null address array removes the header, so a field never parsed simply stays out of the
        // message.
        mimeMessage.setRecipients(Message.RecipientType.TO, emailBuffer.getAddresses("to"));
        mimeMessage.setRecipients(Message.RecipientType.CC, emailBuffer.getAddresses("cc"));
        mimeMessage.setRecipients(Message.RecipientType.BCC, emailBuffer.getAddresses("bcc"));
        // The redacteur's email is added on top of any bcc list rather than replacing it.
        if (emailBuffer.isWithRedacteurBcc()) {
            mimeMessage.addRecipient(Message.RecipientType.BCC, new InternetAddress(bdfParameters.getBdfUser().getRedacteur().getEmail()));
        }
        mimeMessage.setSubject(emailBuffer.getSubject(), "UTF-8");
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(emailBuffer.getMessage(), "UTF-8");
        multipart.addBodyPart(textPart);
        FicheAttachmentParameters ficheAttachmentParameters = emailBuffer.getFicheAttachmentParameters();
        if (ficheAttachmentParameters.isWithHtml()) {
            // A compilation puts all fiches into one compilation.html. Other send types attach one
            // file per fiche named corpus-id, for example contacts-1.html.
            if (emailBuffer.getSendType().equals("compilation")) {
                attachHtml(multipart, "compilation", emailBuffer.getFicheMetaList());
            } else {
                for (FicheMeta ficheMeta : emailBuffer.getFicheMetaList()) {
                    attachHtml(multipart, ficheMeta.getCorpus().getSubsetName() + "-" + ficheMeta.getId(), List.of(ficheMeta));
                }
            }
        }
        // Each version file is attached under its own file name, after the HTML parts.
        for (Version version : ficheAttachmentParameters.getVersionList()) {
            MimeBodyPart versionPart = new MimeBodyPart();
            versionPart.attachFile(version.file());
            multipart.addBodyPart(versionPart);
        }
        mimeMessage.setContent(multipart);
        return mimeMessage;
    }

    private void attachHtml(MimeMultipart multipart, String name, List<FicheMeta> ficheMetaList) throws MessagingException {
        String html = "";
        for (String line : getLineList(ficheMetaList)) {
            // Ampersands are escaped before < so that the & of a new &lt; is not escaped twice;
            // for example a<b&c becomes a&lt;b&amp;c.
            html += "<p>" + line.replace("&", "&amp;").replace("<", "&lt;") + "</p>";
        }
        attach(multipart, name + ".html", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /**
     * For each fiche, gives a title line followed by one "key: value" line per field key in corpus
     * order, for example Jean Dupont, then id: 1.
     */
    private List<String> getLineList(List<FicheMeta> ficheMetaList) {
        List<String> lineList = new ArrayList<String>();
        for (FicheMeta ficheMeta : ficheMetaList) {
            lineList.add(CorpusMetadataUtils.getFicheTitle(ficheMeta, bdfParameters.getBdfUser().getWorkingLang(), bdfParameters.getBdfUser().getFormatLocale()));
            for (String fieldKey : ficheMeta.getCorpus().getFieldKeyList()) {
                lineList.add(fieldKey + ": " + ficheMeta.getValue(fieldKey));
            }
        }
        return lineList;
    }

    /**
     * Wraps the bytes with the given MIME type in a named part, so mail clients show it as a file.
     */
    private static void attach(MimeMultipart multipart, String fileName, byte[] content, String type) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(content, type)));
        part.setFileName(fileName);
        multipart.addBodyPart(part);
    }

}
