/*
 * Finds and strips a file name's extension, treating both slash and backslash as separators on any
 * platform.
 */
package app.api.params;

import java.io.File;

public class FilenameUtils {
    private static final char separatorChar;

    static {
        new Character('.').toString();
        separatorChar = File.separatorChar;
        isSystemWindows();
    }

    /**
     * Returns the index of the last dot (46 is its char code), or -1 when there is no dot or the
     * last dot sits in a directory part. Example: "a/b.txt" gives 3 and "a.d/b" gives -1.
     */
    public static int getExtension(String str) {
        if (str == null) {
            return -1;
        }
        int lastIndexOf = str.lastIndexOf(46);
        return indexOfLastSeparator(str) <= lastIndexOf ? lastIndexOf : -1;
    }

    static boolean isSystemWindows() {
        return separatorChar == '\\';
    }

    public static int indexOfLastSeparator(String str) {
        if (str == null) {
            return -1;
        }
        return Math.max(str.lastIndexOf('/'), str.lastIndexOf('\\'));
    }

    public static String removeExtension(String str) {
        if (str == null) {
            return null;
        }
        int extension = getExtension(str);
        return extension == -1 ? str : str.substring(0, extension);
    }
}
