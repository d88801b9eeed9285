/*
 * Lists accepted file extensions; ODT is its only constant.
 */
package net.mapeadores.util.text;

public enum ValidExtension {
    ODT
}
