package valronia.dboptimisers;

import java.util.Vector;

import valronia.dbmodel.Database;

/**
 * Holds what the optimisations of a conversion rest on: the database and the inclusion
 * dependencies given by the user.
 */
public class DbOptimizer
{
	/** The database to optimise. */
	protected Database _DB;

	/** The inclusion dependencies (never null). */
	public Vector<InclusionDependency> _incDeps = new Vector<InclusionDependency>();

	public void setDB(Database db)
	{
		_DB = db;
	}

	public void setIncDeps(Vector<InclusionDependency> incDeps)
	{
		// Pass a non-null vector to keep _incDeps never null.
		_incDeps = incDeps;
	}
}
