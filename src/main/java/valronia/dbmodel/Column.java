package valronia.dbmodel;

import java.io.PrintWriter;
import java.util.Set;
import java.util.Vector;

/**
 * The values of one column of a table, in row order.
 */
public class Column
{
	/** Name of the column. */
	protected String _Name;

	/** The values, row i at index i. */
	protected Vector<String> _Values;

	/** True when some row had no value for the column. */
	protected boolean _HasMissingValues;

	public Column(String name)
	{
		_Name = name;
		_Values = new Vector<String>();
	}

	public String getName()
	{
		return _Name;
	}

	public void addValue(String val)
	{
		_Values.add(val);
	}

	public String getValue(int idx)
	{
		// An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
		return _Values.get(idx);
	}

	public Vector<String> getValues()
	{
		return _Values;
	}

	public int getNbElements()
	{
		return _Values.size();
	}

	public void setHasMissingValues(boolean missing)
	{
		_HasMissingValues = missing;
	}

	/** Displays the whole column */
	public void display()
	{
		displaySample(_Values.size());
	}

	/** Displays the first nbElts values of the column */
	public void displaySample(int nbElts)
	{
		System.out.println("Column:" + _Name + (_HasMissingValues ? " (missing values)" : ""));
		// nbElts above the size is capped. Zero or less prints only the header line.
		for (int i = 0; i < nbElts && i < _Values.size(); i++)
			System.out.println("  " + _Values.get(i));
	}

	/** Writes the first nbElts values, one value element a line */
	public void exportSample(PrintWriter out, int nbElts)
	{
		for (int i = 0; i < nbElts && i < _Values.size(); i++)
			out.println("<value>" + _Values.get(i) + "</value>");
	}

	/** Writes the first nbElts values of the rows whose index is in recIds */
	public void exportSample(PrintWriter out, int nbElts, Set<Integer> recIds)
	{
		int nb = 0;
		// nbElts counts the rows written, not the rows scanned. E.g. recIds {2,5,9} with nbElts 2
		// writes rows 2 and 5.
		for (int i = 0; i < _Values.size() && nb < nbElts; i++) {
			// Only indexes 0..size-1 are scanned, so other ids in recIds are ignored.
			if (recIds.contains(i)) {
				out.println("<value>" + _Values.get(i) + "</value>");
				nb++;
			}
		}
	}
}
