package valronia.dbmodel;

import java.util.Hashtable;

import valronia.ValroNia;

/**
 * A database: its schema and the data of the tables loaded so far.
 */
public class Database
{
	protected String _Name;

	protected DBSchema _DBSchema;

	/** The loaded tables, by name. */
	protected Hashtable<String,Table> _Tables;

	public Database()
	{
		_DBSchema = new DBSchema();
		_Tables = new Hashtable<String,Table>();
	}

	public void setName(String name)
	{
		_Name = name;
	}

	public DBSchema getDBSchema()
	{
		return _DBSchema;
	}

	public TableDef getTableDef(String name)
	{
		return _DBSchema.getTableDef(name);
	}

	public void addTable(Table table)
	{
		// A table with the same name replaces the earlier one.
		_Tables.put(table.getName(), table);
	}

	/**
	 * Returns the rows of a table, loading them when they are not loaded yet
	 */
	public Table getTable(String name)
	{
		Table table = _Tables.get(name);
		// Only tables of the schema are loaded, and an unknown name gives null. Loading does
		// nothing when there is no reader.
		if (table == null && getTableDef(name) != null)
			table = ValroNia.ensureDataLoaded(getTableDef(name));
		return table;
	}

	public void removeTable(String name)
	{
		// Only the rows are forgotten; the TableDef keeps its reference. unloadData clears both.
		_Tables.remove(name);
	}
}
