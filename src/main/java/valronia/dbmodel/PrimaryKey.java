package valronia.dbmodel;

import java.util.Vector;

public class PrimaryKey extends Key
{
	/**
	 * Constructor for a single column primary key
	 *
	 * @param att		the attribute (column name) that is the primary key
	 */
	public PrimaryKey(String att)
	{
		super(att);
	}
	
	/**
	 * Constructor for a primary key made up of more than one column
	 *
	 * @param atts		a list of all the columns that make up the primary key
	 */
	public PrimaryKey(Vector<String> atts)
	{
		// The caller's vector itself is kept, so later changes to it alter the key.
		_Attributes = atts;
	}
}
