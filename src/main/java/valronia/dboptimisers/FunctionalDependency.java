package valronia.dboptimisers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import valronia.dbmodel.Attribute;
import valronia.dbmodel.Table;
import valronia.dbmodel.TableDef;

/**  
 * ValroNia - Relationnal Database To Ontology with Instances.<br>
 * Translate a relationnal database to an OWL-DL native ontology, with instances.<br>
 * <br> 
 * Functional dependency contained in the rdb<br>
 * */
@SuppressWarnings("unchecked")
public class FunctionalDependency
{
	/** The table containing the functional dependency*/
	protected TableDef _TableDef;
	/** List of the left and right attributes*/
	protected Vector<Attribute> _lhs, _rhs;
	
	/**
	 * Constructor
	 * */
	public FunctionalDependency(TableDef t)
	{
		_TableDef = t;
		_lhs = new Vector<Attribute>();
		_rhs = new Vector<Attribute>();
	}
	
	/**
	 * Accessor
	 * <br>@return the table containing the dependency
	 * */
	public TableDef getTableDef()
	{
		return _TableDef;
	}
	
	/**
	 * Accessor
	 * <br>@return the left member of the dependency
	 * */
	public Vector<Attribute> getLhs()
	{
		return _lhs;
	}
	
	/**
	 * Add method
	 * <br>@param a : the left attribute to be added
	 * */
	public void addLeftAttribute(Attribute a)
	{
		// Attributes outside this dependency's table are ignored without notice; the same holds in
		// all four add methods.
		if(_TableDef.getAttributes().containsValue(a))
			_lhs.add(a);
	}
	
	/**
	 * Add method
	 * <br>@param c : the left attributes to be added
	 * */
	public void addLeftAttributes(Collection<? extends Attribute> c)
	{
		Attribute tmpAtt;
		Iterator itColl = c.iterator();
		while(itColl.hasNext())
		{
			tmpAtt = (Attribute) itColl.next();
			if(_TableDef.getAttributes().containsValue(tmpAtt))
				_lhs.add(tmpAtt);
		}
	}
	
	/**
	 * Add method
	 * <br>@param a : the right attribute to be added
	 * */
	public void addRightAttribute(Attribute a)
	{
		if(_TableDef.getAttributes().containsValue(a))
			_rhs.add(a);
	}
	
	/**
	 * Add method
	 * <br>@param c : the right attributes to be added
	 * */
	public void addRightAttributes(Collection<? extends Attribute> c)
	{
		Attribute tmpAtt;
		Iterator itColl = c.iterator();
		while(itColl.hasNext())
		{
			tmpAtt = (Attribute) itColl.next();
			if(_TableDef.getAttributes().containsValue(tmpAtt))
				_rhs.add(tmpAtt);
		}
	}
	
	/**
	 * String representation of the dependency
	 * */
	@Override
	public String toString()
	{
		String str = "";
		Attribute tmpAttr;
		Iterator itLhs = _lhs.iterator();
		while(itLhs.hasNext())
		{
			tmpAttr = (Attribute) itLhs.next();
			str+=tmpAttr.getName();
			str+=" ";
		}
		str+=" ->  ";
		Iterator itRhs = _rhs.iterator();
		while(itRhs.hasNext())
		{
			tmpAttr = (Attribute) itRhs.next();
			str+=tmpAttr.getName();
			str+=" ";
		}
		return str;
	}
	
	/**
	 * Verification of the dependency values
	 * */
	public boolean verifDep()
	{
		Table tab = _TableDef.getTable();
		HashMap<String,String> hValues = new HashMap<String,String>();
		int nbRows = tab.getNbLines();
		
		for(int i=0;i<nbRows;i++)
		{
			// Rows are compared by the hash codes of their values, not the strings: left values
			// "a" and "b" give the key "97_98_". Different values with equal hash codes count as
			// equal.
			String key = "";
			String val = "";
			for(Attribute a:_lhs)
			{
				String name = a.getName();
				key+= tab.getColumn(name).getValue(i).hashCode();
				key+="_";
			}
			for(Attribute a:_rhs)
			{
				String name = a.getName();
				val+= tab.getColumn(name).getValue(i).hashCode();
				val+="_";
			}
			
			// A left key seen before with a different right side breaks the dependency at once.
			if(hValues.containsKey(key))
			{
				if(!hValues.get(key).equals(val))
					return false;
			}
			else
			{
				hValues.put(key,val);
			}
		}
		
		// Also true for a table with zero rows or an empty right side. With an empty left side
		// every row shares the key "", so the right side must be the same on all rows.
		return true;
	}
}
