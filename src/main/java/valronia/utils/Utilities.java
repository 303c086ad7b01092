package valronia.utils;

import java.io.File;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utilities {

    /**
     * Gets the file name out of a directory path
     */
    static public String getRelName(String name) {
        // Scans back to the last '/' or '\\' whatever the platform; "a/b.txt" gives "b.txt", a
        // trailing separator gives "".
        int len = name.length();
        String relName = "";
        int j;

        for (j = len - 1; j >= 0; j--) {
            if (name.charAt(j) == '/' || name.charAt(j) == '\\') {
                return relName;
            }
            relName = name.charAt(j) + relName;
        }
        return relName;
    }

     /**
     * Computes the extension part of the file name.
     * E.g. foo.cpp is made of two parts: "foo" and "cpp": that's the only case we consider.
     */
    static public String getExtension(String absDocName) {
        try {
            File doc = new File(absDocName);
            String relName = doc.getName();
            StringTokenizer toks = new StringTokenizer(relName, ".");

            // "foo.cpp" gives "cpp"; "foo", "a.b.c" or an exception all give null.
            if (toks.countTokens() == 2) {
                // keep only the extension
                toks.nextToken();
                return toks.nextToken();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds a '.extension' to the end of name: unless name already has such an extension.
     */
    static public String addExtension(String name, String ext) {
        String newName = name;
        // ext is given without the dot; addExtension("foo.owl", "owl") returns "foo.owl"
        // unchanged.
        if (!name.endsWith("." + ext)) {
            newName += "." + ext;
        }
        return newName;
    }

    /**
     * Computes the first part of the file name, i.e. the part before the first ".".
     * E.g. for foo.cpp the result is "foo".
     */
    static public String getBaseName(String absDocName) {
        try {
            File doc = new File(absDocName);
            String relName = doc.getName();
            StringTokenizer toks = new StringTokenizer(relName, ".");

            // keep only the base name
            return toks.nextToken();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "/x/y/z.txt" gives "y/z.txt"; with no parent only the file name is returned.
     */
    static public String getLastDirAndFileName(String absDocName) {
        File doc = new File(absDocName);

        // get directory name
        File absDir = doc.getParentFile();

        // get file name
        String relName = doc.getName();

        if (absDir != null) {
            relName = absDir.getName() + "/" + relName;
        }

        return relName;
    }

    static public boolean isDosPath(String fname) {
        int i;
        for (i = 0; i < fname.length(); i++) {
            if (fname.charAt(i) == '\\') {
                return true;
            }
        }

        return false;
    }

    static public String toCygwinPath(String fname) {
        // Only swaps separators; drive letters such as "C:" are kept as they are.
        return fname.replace('\\', '/');
    }

    static public boolean onWin32() {
        // test if the path separator is a backslash
        if (File.separator.equals("\\")) {
            return true;
        } else {
            return false;
        }
    }

    static public String makeNameWithLastDirAndFile(String absDocName) {
        File doc = new File(absDocName);
        // get directory name
        File absDir = doc.getParentFile();
        // get file name
        String relName = doc.getName();

        if (absDir != null) {
            // No separator is put between the parts: "/x/y/z.txt" gives "yz.txt".
            relName = absDir.getName() + relName;
        }

        return relName;
    }

    /**
     *
     * @param fname input file that should be splitted.
     * @param results receives two strings : directory name, filename.
     */
    static public void splitDirAndName(String fname, Vector results) {
        int len = fname.length();
        String dir = "";
        String relName = "";

        boolean delim;
        int i = len - 1;

        delim = false;
        while (i >= 0 && !delim) {
            // Only the platform separator counts, so on Unix a backslash path stays whole as the
            // name.
            if (fname.charAt(i) == File.separatorChar) {
                delim = true;
            } else {
                i--;
            }
        }
        if (delim) {
            // remove the separator from the dir.
            if (i == 0) {
                // For "/a" the separator is at index 0, so dir becomes "".
                dir = fname.substring(0, i);
            } else {
                dir = fname.substring(0, i);
            }

            // i may be the last index, giving an empty name.
            relName = fname.substring(i + 1, len);
        } else {
            dir = ""; // the current folder.
            relName = fname;
        }
        results.addElement(dir);
        results.addElement(relName);
    }

    static public String replace(String text, String part1, String part2) {
        // replace part1 by part2
        return text.replaceAll(part1, part2);
    }

    /**
     * Sort the input collection.
     * @param elts
     * @return a sorted collection of strings.
     */
    static public SortedV<String> sortItems(Collection<String> elts) {
        // Case-insensitive order; duplicates are kept.
        SortedV sortedElts = new SortedV(new StrCompare());

        for(String elt : elts) {
            sortedElts.add(elt);
        }

        sortedElts.sort();
        return sortedElts;
    }

    static public String normaliseName(String name) {
        String bname = name.trim();
        // The _x0020_ and _x002F_ sequences turn into spaces before '/' becomes '_', and "__"
        // becomes a space last, so "a/_b" ends as "a b".
        bname = bname.replaceAll("_x0020_", " ");
        bname = bname.replaceAll("_x002F_", " ");
        bname = bname.replaceAll("/", "_");
        bname = bname.replaceAll("__", " ");
        return bname;
    }
}
