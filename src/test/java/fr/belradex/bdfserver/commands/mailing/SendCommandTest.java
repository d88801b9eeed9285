/*
 * Drives the command-line entry point against the sample directory and a GreenMail SMTP server. It
 * checks the text result and the delivered message for each send type, the request defaults and
 * the error paths.
 */
package fr.belradex.bdfserver.commands.mailing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import fr.belradex.bdfserver.BdfServerMain;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.email.EmailBuffer;
import fr.belradex.bdfserver.email.SmtpManager;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import net.mapeadores.util.logging.ErrorMessageException;
import net.mapeadores.util.request.RequestMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class SendCommandTest {

    /**
     * The GreenMail extension starts a fresh server for each test by default, so
     * getReceivedMessages()[0] is this test's first delivery.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    /**
     * The string is split on spaces, so values cannot contain spaces. sample becomes the data
     * directory, and Send must equal SendCommand.COMMANDNAME for run to proceed.
     */
    static String send(String pairs) {
        return BdfServerMain.run(("sample Send to=jean@localhost message=Hi " + pairs).split(" "));
    }

    /**
     * Expects the done key for the type and a success report (state 1, null message), then matches
     * the first delivered message against the regex with dots matching newlines.
     */
    static void assertSent(String sendType, String pairs, String regex) {
        assertEquals("done: _ done.mailing.send_" + sendType + "\nsendreport: 1 null", send("type=" + sendType + " subject=S " + pairs));
        assertTrue(GreenMailUtil.getWholeMessage(greenMail.getReceivedMessages()[0]).matches("(?s).*" + regex + ".*"));
    }

    @Test
    void sendsFiche() {
        // docs/no.txt is requested alongside docs/plan.txt, yet the run must still end in done.
        // The three deliveries match one copy per recipient: to, cc and self-bcc.
        assertSent("fiche", "corpus=contacts id=1 cc=marie@localhost selfbcc=1 ficheversion=html documentversion=docs/plan.txt documentversion=docs/no.txt", "\\sHi\\s.*contacts-1.html\\s+\\S+Jean Dupont</p><p>id: 1</p>.*plan.txt\\s+Project plan");
        assertEquals(3, greenMail.getReceivedMessages().length);
    }

    @Test
    void sendsSelection() {
        // The attachments follow request order, 3 before 1, and the non-numeric id x does not stop
        // the send.
        assertSent("selection", "selection_contacts=3 selection_contacts=x selection_contacts=1 ficheversion=html", "contacts-3.html\\s+\\S+Paul Martin.*contacts-1.html\\s+\\S+Jean Dupont");
    }

    @Test
    void sendsCompilation() {
        // One compilation.html holds every selected fiche, so several fiche titles appear in a
        // single HTML body.
        assertSent("compilation", "ficheversion=html", "compilation.html\\s+\\S+Jean Dupont</p>[^\\n]*<p>Marie Curie</p>[^\\n]*Paris</p></body></html>");
    }

    @Test
    void buildsFromRequestWithDefaults() throws Exception {
        RequestMap requestMap = new RequestMap(Map.of("type", List.of("fiche"), "corpus", List.of("contacts"), "id", List.of("2")));
        // With the defaults flag true and no subject given, the subject is expected to fall back
        // to the fiche's title, with self-bcc and HTML both switched on.
        EmailBuffer emailBuffer = SendCommand.buildFromRequest(new BdfServerMain(new File("sample")), requestMap, true);
        assertEquals("Marie Curie", emailBuffer.getSubject());
        assertTrue(emailBuffer.isWithRedacteurBcc() && emailBuffer.getFicheAttachmentParameters().isWithHtml());
    }

    @Test
    void reportsErrors() {
        BdfServer bdfServer = new BdfServer(null, Map.of("smtpManager", new SmtpManager(new Properties())));
        ErrorMessageException eme = assertThrows(ErrorMessageException.class, () -> SendCommand.testSmtpManager(bdfServer));
        assertTrue(eme.getMessage().matches("_ error.exception.internal .*mail.smtp.host is missing.*"));
        assertEquals("error: _ error.empty.subject", send("type=fiche corpus=contacts id=1"));
        assertEquals("error: _ error.wrong.addresslist", send("type=fiche corpus=contacts id=1 subject=S cc=nobody"));
        assertEquals("error: _ error.permission.read", send("type=fiche corpus=projects id=1 subject=S"));
        // Stopping the server makes the transport fail, so the run reports the error key together
        // with send report state -2.
        greenMail.stop();
        assertTrue(send("type=fiche corpus=contacts id=1 subject=S").matches("error: _ error.exception.sendreport_error .*\nsendreport: -2 .*"));
    }

}
