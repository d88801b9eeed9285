/*
 * Unchecked exception that carries only a message.
 */
package net.mapeadores.util.exceptions;

public class SwitchException extends RuntimeException {

    public SwitchException(String message) {
        super(message);
    }

}
