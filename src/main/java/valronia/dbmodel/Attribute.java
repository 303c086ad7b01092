package valronia.dbmodel;

import java.util.Vector;

/**
 * A column of a table definition: its name, XSD type, key flags and friendly names.
 */
public class Attribute
{
	/** Name of the attribute (column name). */
	protected String _Name;

	/** XSD type of the attribute. */
	protected AType _Type;

	/** True when the attribute is (part of) the primary key. */
	protected boolean _IsPrimaryKey;

	/** True when the attribute references another table. */
	protected boolean _IsForeignKey;

	/** Friendly names (e.g. form labels) of the attribute. */
	protected Vector<String> _FriendlyNames;

	public Attribute(String name, AType type)
	{
		_Name = name;
		_Type = type;
		// Starts empty, so addFriendlyName and display never meet null.
		_FriendlyNames = new Vector<String>();
	}

	public String getName()
	{
		return _Name;
	}

	public AType getType()
	{
		return _Type;
	}

	public boolean isForeignKey()
	{
		return _IsForeignKey;
	}

	public void setIsForeignKey(boolean isFKey)
	{
		_IsForeignKey = isFKey;
	}

	public void setIsPrimaryKey(boolean isPKey)
	{
		_IsPrimaryKey = isPKey;
	}

	/**
	 * Keeps a friendly name of the attribute.
	 * @param name		the friendly name
	 */
	public void addFriendlyName(String name)
	{
		// Duplicates are kept.
		_FriendlyNames.add(name);
	}

	/**
	 * Short description of the attribute
	 */
	public void display()
	{
		// One line on standard output, e.g. "  DEPTNO (XSD_INT) [foreign key]".
		System.out.println("  " + _Name + " (" + _Type + ")"
				+ (_IsPrimaryKey ? " [primary key]" : "")
				+ (_IsForeignKey ? " [foreign key]" : "")
				+ (_FriendlyNames.isEmpty() ? "" : " " + _FriendlyNames));
	}

	/** The name, as shown in the column lists. */
	public String toString()
	{
		// serialiseIN relies on this to write an Attribute of a naming pattern by its name.
		return _Name;
	}
}
