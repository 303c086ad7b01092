package valronia.dbmodel;

import java.util.Hashtable;

public class Row 
{
	/** A database row. Values are kept per column name in a Hashtable 	 */
	protected Hashtable<String,String> _AttVals;

	/**
	 * The constructor for a Row object.
	 */
	public Row()
	{
		_AttVals = new Hashtable<String,String>();
	}

	/**
	 * Stores the given map itself, so the caller and the row share it.
	 */
	public Row(Hashtable<String,String> attVals)
	{
		_AttVals = attVals;
	}

	/**
	 * Retrieves the data from a column
	 *
	 * @param att		the name of the column
	 * @return String	the data value
	 */
	public String getVal(String att)
	{
		// Returns null for a column the row does not hold.
		return _AttVals.get(att);
	}

	/** Return the attribute/value pairs for the row */
	public Hashtable getAttVals(){
		return _AttVals;
	}

	/**
	 * Assigns a data value to a column
	 *
	 * @param att		the name of the column
	 * @param val		the data value
	 */
	public void addAttVal(String att, String val)
	{
		_AttVals.put(att,val);
	}
}
