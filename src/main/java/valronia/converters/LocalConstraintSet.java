package valronia.converters;

import java.util.HashSet;
import java.util.Vector;

/**
 * The local conversion constraints of one table: its class name, the naming pattern of its
 * instances and the columns to ignore, each with its own active switch.
 */
public class LocalConstraintSet {

	public String _Table;
	public boolean _Active = true;

	/**
	 * "-none-" means no class name. toStringOpen and the edit panel test for it.
	 */
	public String _ClassName = "-none-";
	public boolean _ClassNameActive = true;

	/** Columns (Attribute) and quoted labels (String); null when none. */
	public Vector _InstanceNamingPattern;
	public boolean _INamingActive = true;

	/** null when none. */
	public HashSet<String> _ColumnsToIgnore;
	public boolean _ColsOutActive = true;

	public LocalConstraintSet(String table) {
		_Table = table;
	}

	public void setInstanceNamingPattern(Vector patt) {
		_InstanceNamingPattern = patt;
	}

	public void setClassName(String name) {
		_ClassName = name;
	}

	public void setColumnsToIgnore(HashSet<String> cols) {
		_ColumnsToIgnore = cols;
	}

	/**
	 * The pattern elements joined with ",": an Attribute by its name, a quoted label as it is
	 */
	public static String serialiseIN(Vector patt) {
		String text = "";
		// A null pattern gives "".
		if (patt == null)
			return text;
		for (Object elt : patt) {
			// A comma before every element but the first. E.g. attributes EMPNO and ENAME give
			// "EMPNO,ENAME".
			if (!text.equals(""))
				text += ",";
			text += elt.toString();
		}
		return text;
	}

	public String toStringIN() {
		return serialiseIN(_InstanceNamingPattern);
	}

	/**
	 * _Active is not part of this test.
	 */
	public boolean allActive() {
		return _ClassNameActive && _INamingActive && _ColsOutActive;
	}

	/** The list entry, left open for subclasses to extend */
	public String toStringOpen() {
		// The bracket is left open so a subclass can append before toString closes it.
		String text = "<html>[<b>Table: </b>" + _Table;
		if (!_ClassName.equals("-none-"))
			text += ", <b>Class: </b>" + _ClassName;
		if (_InstanceNamingPattern != null && !_InstanceNamingPattern.isEmpty())
			text += ", <b>Naming: </b>" + toStringIN();
		if (_ColumnsToIgnore != null && !_ColumnsToIgnore.isEmpty())
			text += ", <b>Ignored: </b>" + _ColumnsToIgnore;
		return text;
	}

	public String toString() {
		return toStringOpen() + "]";
	}
}
