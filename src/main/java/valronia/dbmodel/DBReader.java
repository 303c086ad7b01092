package valronia.dbmodel;

/**
 * Reads the schema and the data of a database into the shared Database.
 */
public abstract class DBReader
{
	/** Location (URL) of the database. */
	protected String _Loc;
	protected String _User;
	protected String _Password;

	/** The database being read, shared by the readers. */
	protected static Database _Database;

	public DBReader(String location, String user, String password)
		throws DBReaderException
	{
		_Loc = location;
		_User = user;
		_Password = password;
		_Database = new Database();
	}

	public static Database getDatabase()
	{
		// null until the first reader is constructed.
		return _Database;
	}

	public abstract boolean readSchema();

	public abstract boolean readDataTable(TableDef td);

	/**
	 * Returns the attribute of td whose name matches ignoring case, or null
	 */
	public Attribute lookForAttIgnoreCase(String name, TableDef td)
	{
		// The first match in Hashtable order. When two names differ only by case, which one is
		// returned is not fixed.
		for (Attribute att : td.getAttributes().values())
			if (att.getName().equalsIgnoreCase(name)) return att;
		return null;
	}
}
