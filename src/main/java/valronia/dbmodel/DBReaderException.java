package valronia.dbmodel;

/**
 * Raised when a database reader cannot be set up.
 */
public class DBReaderException extends Exception
{
	public DBReaderException(String msg)
	{
		// ValroNia prints the exception when the reader cannot be built.
		super(msg);
	}
}
