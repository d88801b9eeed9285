/*
 * Resolves a version key to a file under the addenda folder of the fichotheque directory.
 */
package net.fichotheque.utils;

import java.io.File;
import java.text.ParseException;
import net.fichotheque.Fichotheque;
import net.fichotheque.addenda.Version;

public class AddendaUtils {

    public static Version parseVersionKey(String versionKey, Fichotheque fichotheque) throws ParseException {
        File file = new File(fichotheque.getDirectory(), "addenda/" + versionKey);
        // The key must look like folder/name, for example docs/plan.txt, and must name an existing
        // file; otherwise a ParseException carries the key.
        if (!versionKey.matches("\\w+/[\\w.-]+") || !file.isFile()) {
            throw new ParseException(versionKey, 0);
        }
        return new Version(file);
    }

}
