/*
 * Splits on whitespace, commas and semicolons; a, b;;c gives a, b, c, or keeps two empty tokens
 * when keepEmpty is set.
 */
package net.mapeadores.util.text;

import java.util.stream.Stream;

public class StringUtils {

    public static String[] getTechnicalTokens(String value, boolean keepEmpty) {
        return Stream.of(value.split("[\\s,;]", -1)).filter(token -> keepEmpty || !token.isEmpty()).toArray(String[]::new);
    }

}
