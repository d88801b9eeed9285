/*
 * Builds ErrorMessageException values for common request problems. The message is the key followed
 * by each value, so unknownParameterValue("id", "x") gives _ error.unknown.parametervalue id x.
 */
package fr.belradex.bdfserver.tools.instruction;

import net.mapeadores.util.logging.ErrorMessageException;

public class BdfErrors {

    public static ErrorMessageException error(String key, Object... values) {
        return new ErrorMessageException(key, values);
    }

    public static ErrorMessageException unknownParameterValue(String paramName, String value) {
        return error("_ error.unknown.parametervalue", paramName, value);
    }

    public static ErrorMessageException wrongParameterValue(String paramName, String value) {
        return error("_ error.wrong.parametervalue", paramName, value);
    }

    public static ErrorMessageException internalError(String message) {
        return error("_ error.exception.internal", message);
    }

}
