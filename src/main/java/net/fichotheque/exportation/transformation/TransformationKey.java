/*
 * Identifies a transformation by key; COMPILATION_INSTANCE holds the compilation key.
 */
package net.fichotheque.exportation.transformation;

public record TransformationKey(String key) {

    public final static TransformationKey COMPILATION_INSTANCE = new TransformationKey("compilation");

}
