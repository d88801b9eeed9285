/*
 * Loads a data directory into memory, builds the acting user and runs one send command for the
 * command line. The constructor reads bdfserver.properties and each file under corpus, then hands
 * out server and user through BdfParameters. run turns the arguments into a request map, executes
 * the command with that user and flattens its outcome into one text result.
 */
package fr.belradex.bdfserver;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.api.users.PermissionSummary;
import fr.belradex.bdfserver.commands.mailing.SendCommand;
import fr.belradex.bdfserver.email.SendReport;
import fr.belradex.bdfserver.email.SmtpManager;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.sphere.Redacteur;
import net.mapeadores.util.logging.ErrorMessageException;
import net.mapeadores.util.request.RequestMap;

// Command line start; its user (user.* in DIR/bdfserver.properties) is a stand-in for sign-in.
public class BdfServerMain implements BdfParameters {

    private final BdfServer bdfServer;
    private final BdfUser bdfUser;


    public BdfServerMain(File dir) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(dir, "bdfserver.properties").toPath())) {
            properties.load(reader);
        }
        Fichotheque fichotheque = new Fichotheque(dir);
        File[] corpusFiles = new File(dir, "corpus").listFiles();
        Arrays.sort(corpusFiles);
        for (File file : corpusFiles) {
            List<String> lineList = Files.readAllLines(file.toPath());
            // Each file is one corpus named after the file without .tsv. Its first line holds the
            // tab-separated field keys and is removed here, so the loop below sees only fiche
            // rows. The first column of each row is the id that FicheMeta.getId parses.
            Corpus corpus = new Corpus(file.getName().replace(".tsv", ""), Arrays.asList(lineList.remove(0).split("\t")));
            for (String line : lineList) {
                // Limit -1 keeps trailing empty values, so a row still has one value per field
                // key. For example, a row "1<TAB>Jean Dupont<TAB>" gives three values, where a
                // plain split would give two.
                corpus.getFicheMetaList().add(new FicheMeta(corpus, line.split("\t", -1)));
            }
            fichotheque.getCorpusList().add(corpus);
        }
        bdfServer = new BdfServer(fichotheque, Map.of("smtpManager", new SmtpManager(properties)));
        Redacteur redacteur = new Redacteur(properties.getProperty("user.sphere"), properties.getProperty("user.email"));
        // user.corpora is a space-separated list of corpus names the user may read.
        PermissionSummary permissionSummary = new PermissionSummary(List.of(properties.getProperty("user.corpora").split(" ")));
        bdfUser = new BdfUser(redacteur, permissionSummary, new Locale(properties.getProperty("user.lang")));
        // Each user.selection token has the form corpus/id, for example contacts/3. Tokens are
        // added in order, so consecutive fiches of one corpus share one Fiches entry.
        for (String token : properties.getProperty("user.selection").split(" ")) {
            String[] parts = token.split("/");
            bdfUser.getSelectedFiches().add(fichotheque.getCorpus(parts[0]).getFicheMetaById(Integer.parseInt(parts[1])));
        }
    }

    @Override
    public BdfServer getBdfServer() {
        return bdfServer;
    }

    @Override
    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public static void main(String[] args) {
        System.out.println(run(args));
    }

    public static String run(String[] args) {
        if (!args[1].equals(SendCommand.COMMANDNAME)) {
            return "error: unknown command " + args[1];
        }
        Map<String, List<String>> parameterMap = new HashMap<String, List<String>>();
        for (int i = 2; i < args.length; i++) {
            // Splitting at the first = only lets values themselves contain =. A repeated key
            // collects its values in argument order, so selection_contacts=3 selection_contacts=x
            // gives [3, x].
            String[] pair = args[i].split("=", 2);
            parameterMap.computeIfAbsent(pair[0], k -> new ArrayList<String>()).add(pair[1]);
        }
        try {
            BdfServerMain bdfServerMain = new BdfServerMain(new File(args[0]));
            SendCommand sendCommand = new SendCommand(bdfServerMain.bdfServer, new RequestMap(parameterMap));
            String result;
            try {
                result = "done: " + sendCommand.execute(bdfServerMain.bdfUser);
            } catch (ErrorMessageException eme) {
                result = "error: " + eme.getMessage();
            }
            // The send report is read whether or not execute threw, so a failed transport still
            // shows its state after the error line.
            SendReport sendReport = (SendReport) sendCommand.getResultObject("obj.sendreport");
            if (sendReport != null) {
                result += "\nsendreport: " + sendReport.getState() + " " + sendReport.getErrorMessage();
            }
            return result;
        } catch (IOException ioe) {
            return "error: " + ioe.getMessage();
        }
    }

}
