/*
 * Points to one addenda file that can be attached to mail.
 */
package net.fichotheque.addenda;

import java.io.File;

public record Version(File file) {
}
