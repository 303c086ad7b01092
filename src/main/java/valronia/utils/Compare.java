/*
 * Ordering contract SortedV sorts by: strict and non-strict less-than tests on two objects.
 */
package valronia.utils;

public interface Compare {
    public boolean LT(Object l, Object r);

    public boolean LTOrE(Object l, Object r);
}
