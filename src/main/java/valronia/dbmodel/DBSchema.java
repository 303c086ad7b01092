package valronia.dbmodel;

import java.util.Collection;
import java.util.Hashtable;

/**
 * The table definitions of a database, by name, and the friendly names of its fields.
 */
public class DBSchema
{
	protected Hashtable<String,TableDef> _TableDefs;

	protected Hashtable<String,String> _FriendlyNames;

	public DBSchema()
	{
		_TableDefs = new Hashtable<String,TableDef>();
		_FriendlyNames = new Hashtable<String,String>();
	}

	public void addTableDef(TableDef td)
	{
		// A table definition with the same name replaces the earlier one.
		_TableDefs.put(td.getName(), td);
	}

	/** Returns the table definition, or null when unknown */
	public TableDef getTableDef(String name)
	{
		// Hashtable.get throws on null, so a null name gives null instead.
		if (name == null) return null;
		return _TableDefs.get(name);
	}

	public Collection<TableDef> getTableDefs()
	{
		// A live view of the definitions, in no fixed order.
		return _TableDefs.values();
	}

	public boolean isDefined(String name)
	{
		return getTableDef(name) != null;
	}

	/** Keeps a friendly name for a field */
	public void addFriendlyName(String field, String name)
	{
		// One friendly name per field; a later one replaces the earlier.
		_FriendlyNames.put(field, name);
	}
}
