package valronia.dbmodel;

import java.util.Vector;

/**
 * A foreign key: a referencing column and the primary key of the table it references.
 */
public class ForeignKey extends Key
{
	/** The referenced keys (the primary key of the external table). */
	protected Vector<PrimaryKey> _RefKeys;

	/** The referenced table. */
	protected TableDef _ExternalTable;

	/**
	 * @param att		the referencing column
	 * @param refKeys	the referenced primary key
	 * @param extTable	the referenced table
	 */
	public ForeignKey(String att, Vector<PrimaryKey> refKeys, TableDef extTable)
	{
		super(att);
		_RefKeys = refKeys;
		_ExternalTable = extTable;
	}

	public TableDef getExternalTable()
	{
		return _ExternalTable;
	}

	/**
	 * True when the referenced key has more than one column
	 */
	public boolean isCompositeKey()
	{
		int nbCols = 0;
		// Null keys are skipped and the columns of all keys are summed. E.g. one key of two
		// columns gives true, and so do two keys of one column each.
		for (PrimaryKey pkey : _RefKeys)
			if (pkey != null) nbCols += pkey.getAttributes().size();
		return nbCols > 1;
	}

	public String toString()
	{
		// The constructor always adds a column, so getAttribute has one to return.
		return getAttribute() + "->" + _ExternalTable.getName() + _RefKeys;
	}
}
