/*
 * Chooses template keys for a user. The simple key is always _default, and the stream key appends
 * the lower-case extension, so ODT gives _default.odt.
 */
package fr.belradex.bdfserver.tools.users;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.fichotheque.exportation.transformation.TemplateKey;
import net.fichotheque.exportation.transformation.TransformationKey;
import net.mapeadores.util.text.ValidExtension;

public class BdfUserUtils {

    public static TemplateKey getSimpleTemplateKey(BdfParameters bdfParameters, TransformationKey transformationKey) {
        return new TemplateKey("_default");
    }

    public static TemplateKey getStreamTemplateKey(BdfParameters bdfParameters, TransformationKey transformationKey, ValidExtension extension) {
        return new TemplateKey("_default." + extension.name().toLowerCase());
    }

}
