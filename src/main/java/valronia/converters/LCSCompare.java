package valronia.converters;

import valronia.utils.Compare;

/**
 * Orders local constraint sets by table name ignoring case.
 */
public class LCSCompare implements Compare {

    /**
     * Strict: names equal ignoring case are not less. LTOrE accepts them.
     */
    public boolean LT(Object l, Object r) {
        return ((LocalConstraintSet) l)._Table.compareToIgnoreCase(((LocalConstraintSet) r)._Table) < 0;
    }

    public boolean LTOrE(Object l, Object r) {
        return ((LocalConstraintSet) l)._Table.compareToIgnoreCase(((LocalConstraintSet) r)._Table) <= 0;
    }

}
