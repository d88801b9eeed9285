/*
 * Checked exception whose message is the key followed by each value after a space; null values
 * print as null.
 */
package net.mapeadores.util.logging;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ErrorMessageException extends Exception {

    public ErrorMessageException(String key, Object... values) {
        super(key + Stream.of(values).map(value -> " " + value).collect(Collectors.joining()));
    }

}
