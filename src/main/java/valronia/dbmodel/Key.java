package valronia.dbmodel;

import java.util.Vector;

/**
 * A key of a table: the names of the columns that make it up.
 */
public class Key
{
	/** The column names of the key. */
	protected Vector<String> _Attributes;

	/**
	 * getAttribute throws NoSuchElementException on a key left empty.
	 */
	public Key()
	{
		_Attributes = new Vector<String>();
	}

	/**
	 * Constructor for a single column key
	 * @param att		the column name
	 */
	public Key(String att)
	{
		this();
		_Attributes.add(att);
	}

	/**
	 * Returns the first column name of the key
	 */
	public String getAttribute()
	{
		// firstElement throws on an empty key.
		return _Attributes.firstElement();
	}

	public Vector<String> getAttributes()
	{
		return _Attributes;
	}

	public String toString()
	{
		return _Attributes.toString();
	}
}
