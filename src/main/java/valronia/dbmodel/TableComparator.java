package valronia.dbmodel;

import java.util.Comparator;

/**
 * Compares tables in a database so that they can be ordered in a deterministic way
 */
public class TableComparator implements Comparator
{
	/**
	 * Compares two table objects for ordering
	 *
	 * @param o1		the object to be compared
	 * @param o2		the object to compare with
	 */
	public int compare( Object o1, Object o2 ) throws ClassCastException
    {
		// Orders tables by name with case-sensitive String.compareTo, so "Zeta" sorts before
		// "alpha". Any other type throws.
		if( o1 instanceof TableDef && o2 instanceof TableDef )
		{
			TableDef t1 = (TableDef)o1;
			TableDef t2 = (TableDef)o2;
			return t1.getName().compareTo(t2.getName());
		}
		else
			throw new ClassCastException("TableComparator can be use only with object of type Table.");
	}
}
