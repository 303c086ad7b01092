/*
 * Orders Attribute objects by name, ignoring case, for use with SortedV; LT is strict less-than
 * and LTOrE is also true for equal names.
 */
package valronia.utils;

import valronia.dbmodel.Attribute;

public class AttCompare implements Compare {

    public boolean LT(Object al, Object ar) {
        // Both casts throw ClassCastException unless both arguments are Attribute instances.
        String sl = ((Attribute) al).getName();
        String sr = ((Attribute) ar).getName();
        if (sl.compareToIgnoreCase(sr) < 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean LTOrE(Object al, Object ar) {
       String sl = ((Attribute) al).getName();
       String sr = ((Attribute) ar).getName();
       if (sl.compareToIgnoreCase(sr) <= 0) {
           return true;
       } else {
           return false;
       }
   }

}
