/*
 * Wraps request parameters, each name mapped to its values in order.
 */
package net.mapeadores.util.request;

import java.util.List;
import java.util.Map;

public class RequestMap {

    private final Map<String, List<String>> parameterMap;


    public RequestMap(Map<String, List<String>> parameterMap) {
        this.parameterMap = parameterMap;
    }

    /**
     * Only the first value counts, and an absent name gives null.
     */
    public String getParameter(String name) {
        List<String> values = parameterMap.get(name);
        return (values == null) ? null : values.get(0);
    }

    public String[] getParameterValues(String name) {
        List<String> values = parameterMap.get(name);
        return (values == null) ? null : values.toArray(new String[0]);
    }

    /**
     * True only for exactly 1, true or on, so TRUE, yes or an absent name give false.
     */
    public boolean isTrue(String name) {
        String value = getParameter(name);
        return "1".equals(value) || "true".equals(value) || "on".equals(value);
    }

}
