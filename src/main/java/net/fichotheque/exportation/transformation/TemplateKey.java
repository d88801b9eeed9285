/*
 * Holds a template name as a typed key.
 */
package net.fichotheque.exportation.transformation;

public class TemplateKey {

    private final String name;


    public TemplateKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
