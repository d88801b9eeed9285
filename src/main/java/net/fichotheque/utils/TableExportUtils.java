/*
 * Maps header type names to codes: columnkey gives 1, none gives 0, and any other name throws an
 * IllegalArgumentException carrying that name.
 */
package net.fichotheque.utils;

public class TableExportUtils {

    public final static short NONE_HEADER = 0;
    public final static short COLUMNKEY_HEADER = 1;

    public static short headerTypeToShort(String headerType) {
        switch (headerType) {
            case "columnkey":
                return COLUMNKEY_HEADER;
            case "none":
                return NONE_HEADER;
            default:
                throw new IllegalArgumentException(headerType);
        }
    }

}
