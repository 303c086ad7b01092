package valronia.dboptimisers;

import java.util.Vector;

import valronia.dbmodel.Attribute;
import valronia.dbmodel.TableDef;

/**  
 * ValroNia - Relationnal Database To Ontology with Instances.<br>
 * Translate a relationnal database to an OWL-DL native ontology, with instances.<br>
 * <br> 
 * Generic element of a dependency - element on the left side or the right side<br>
 * */
@SuppressWarnings("unchecked")
public class DepItem
{
	/** The table containing the element*/
	protected TableDef _TableDef;
	/** The attribute of the element*/
	protected Attribute _Attr;
	
	/** 
	 * Constructor
	 * */
	public DepItem(TableDef t, Attribute a)
	{
		_TableDef = t;
		_Attr = a;
	}
	
	/** 
	 * Modifier
	 * */
	public void setTableDef(TableDef t)
	{
		_TableDef = t;
	}
	
	/** 
	 * Modifier
	 * */
	public void setAttribute(Attribute a)
	{
		_Attr = a;
	}
	
	/** 
	 * Accessor
	 * */
	public TableDef getTableDef()
	{
		return _TableDef;
	}
	
	/** 
	 * Accessor
	 * */
	public Attribute getAttribute()
	{
		return _Attr;
	}
	
	/** 
	 * Type accessor
	 * */
	public String getType()
	{
		return _Attr.getType().name();
	}
	
	/** 
	 * Name accessor
	 * */
	public String getAttributeName()
	{
		return _Attr.getName();
	}
	
	/** 
	 * Values accessor
	 * */
	public Vector<String> getAttributeValues()
	{
		String name = getAttributeName();
		// Looks up the column by the attribute's name, so the attribute must name a column of this
		// item's table. The returned vector may hold repeated values.
		return _TableDef.getTable().getColumn(name).getValues();
	}
	
	/**
	 * Compare the type of two elements
	 * <br>@param : element to compare to
	 * */
	public boolean isSameTypeOf(DepItem d)
	{
		// Only the attribute types are compared, so items from different tables or with different
		// names can match.
		if(_Attr.getType().equals(d._Attr.getType()))
			return true;
		return false;
	}
}
