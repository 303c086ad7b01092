/*
 * A Vector that sorts itself in place with a recursive quicksort, ordered by the Compare given at
 * construction. Adding elements does not keep order, so sort must be called after filling it.
 */
package valronia.utils;

import java.util.Vector;

public class SortedV<T> extends Vector<T> {

    private Compare _Compare;

    public SortedV(Compare comp) {
        _Compare = comp;
    }

    public void sort() {
        quickSort(0, size() - 1);
    }

    private void quickSort(int left, int right) {
        // Ranges of zero or one element end the recursion; an empty vector gives right = -1.
        if (right > left) {
            // The last element is the pivot; after partitioning it is swapped into slot i.
            Object pivot = elementAt(right);
            int i, j;
            i = left - 1;
            j = right;
            while (true) {
                while (_Compare.LT(elementAt(++i), pivot));
                while (j > 0 && !_Compare.LTOrE(elementAt(--j), pivot));
                if (i >= j) {
                    break;
                }
                swap(i, j);
            }
            swap(i, right);
            quickSort(left, i - 1);
            quickSort(i + 1, right);
        }
    }

    private void swap(int loc1, int loc2) {
        T tmp = elementAt(loc1);
        setElementAt(elementAt(loc2), loc1);
        setElementAt(tmp, loc2);
    }
}
