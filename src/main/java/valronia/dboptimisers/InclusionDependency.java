package valronia.dboptimisers;

import java.util.Vector;

import valronia.dbmodel.Attribute;
import valronia.dbmodel.TableDef;

/**
 * An inclusion dependency: the values of attributes of a left table are included in those of
 * attributes of a right table, paired by position.
 */
public class InclusionDependency
{
	protected TableDef _LeftTableDef, _RightTableDef;

	/** The left and right attributes, paired by position. */
	protected Vector<Attribute> _lhs, _rhs;

	public InclusionDependency(TableDef left, TableDef right)
	{
		_LeftTableDef = left;
		_RightTableDef = right;
		_lhs = new Vector<Attribute>();
		_rhs = new Vector<Attribute>();
	}

	/**
	 * Adds a pair of attributes
	 * @throws Exception when one side is missing
	 */
	public void addAttribute(Attribute left, Attribute right) throws Exception
	{
		// Both sides are checked before either is added, so _lhs and _rhs keep the same length and
		// pairing.
		if (left == null)
			throw new Exception("Missing left attribute in dependency on " + _LeftTableDef.getName());
		if (right == null)
			throw new Exception("Missing right attribute in dependency on " + _RightTableDef.getName());
		_lhs.add(left);
		_rhs.add(right);
	}

	public TableDef getLeftTableDef()
	{
		return _LeftTableDef;
	}

	public TableDef getRightTableDef()
	{
		return _RightTableDef;
	}

	public Vector<Attribute> getLhs()
	{
		return _lhs;
	}

	public Vector<Attribute> getRhs()
	{
		return _rhs;
	}

	/** E.g. EMP(DEPTNO) in DEPT(DEPTNO) */
	public String toString()
	{
		return side(_LeftTableDef, _lhs) + " in " + side(_RightTableDef, _rhs);
	}

	private static String side(TableDef td, Vector<Attribute> atts)
	{
		String str = "";
		for (Attribute att : atts)
			str += (str.equals("") ? "" : ", ") + att.getName();
		return td.getName() + "(" + str + ")";
	}
}
