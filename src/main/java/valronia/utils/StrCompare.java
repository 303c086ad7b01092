/*
 * Orders String objects case-insensitively for SortedV, as Utilities.sortItems uses it; LT is
 * strict, and LTOrE is also true for equal strings such as "Abc" and "aBC".
 */
package valronia.utils;

public class StrCompare implements Compare {

    public boolean LT(Object l, Object r) {
        String sl = (String) l;
        String sr = (String) r;
        if (sl.compareToIgnoreCase(sr) < 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean LTOrE(Object l, Object r) {
        String sl = (String) l;
        String sr = (String) r;
        if (sl.compareToIgnoreCase(sr) <= 0) {
            return true;
        } else {
            return false;
        }
    }

}
