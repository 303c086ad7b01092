package valronia.dbmodel;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Defines the basic database table characteristics: name, Attributes, primary and forign keys
 */
public class TableDef 
{
  /** Name of the table. */
  protected String _Name;

  /** Type of the table.	 */
  protected String _Type;

  /** Attributes of the table.	 */
  protected Hashtable<String,Attribute> _Attributes;

  /** The primary key.	 */
  protected PrimaryKey _PrimaryKey;

  /** The foreign keys.	 */
  protected Vector<ForeignKey> _ForeignKeys;

  /** The actual data in the table.   */
  protected Table _Table;

  /**
   * Table constructor, just sets the name. It also sets instantiates the containers
   * for its attribute and foreign keys by default.
   * args:
   * @param	 name		the name of the table
   */
  public TableDef(String name)
  {
    _Name = name;
    _Attributes = new Hashtable<String,Attribute>();
    _ForeignKeys = new Vector<ForeignKey>();
  }

  /**
   * Returns the name of the table.
   */
  public String getName()
  {
    return _Name;
  }

  /**
   * Sets the table name.
   * @param name		the name of the table
   */
  public void setName(String name)
  {
    // The linked Table keeps its own name and is not renamed by this.
    _Name = name;
  }

  /**
   * Returns the type of the table.
   */
  public String getType()
  {
    return _Type;
  }

  /**
   * Set the table type.
   * @param  type		the type of the table type
   */
  public void setType(String type)
  {
    _Type = type;
  }

  /**
   * Checks whether the table has Attribute <att>.
   * @param  att		an attribute name
   * @return boolean	true if the attribute <att> belongs to the table this, and false otherwise
   */
  public boolean hasAttribute(String att)
  {
    // The match is exact and case-sensitive.
    return _Attributes.containsKey(att);
  }

  /**
   * Retrieve the Attribute object for a specific <att>
   * @param att		an attribute name
   * @return Attribute	the attribute object with name <att>
   */
  public Attribute getAttribute(String att)
  {
    return _Attributes.get(att);
  }

  /**
   * Returns the attributes contained in the table, by name.
   * @return Hashtable	the attributes table
   */
  public Hashtable<String,Attribute> getAttributes()
  {
    return _Attributes;
  }

  /**
   * Returns the number of attributes in the table
   * @return int.
   */
  public int getNbAttributes()
  {
    return _Attributes.size();
  }

  /**
   * Retrieves the list of attribute names in the table.
   *
   * @return Set 		the list attribute name set
   */

  public Set<String> getAttributeNames()
  {
    // Returns the live key set, not a copy. Iterating it twice without changes in between yields
    // the same order, which the query and data reading in Oracle_Reader depend on.
    Set<String> atts = _Attributes.keySet();
    return atts;
  }

  /**
   * Adds an attribute to the table.
   * @param att		the attribute to be added
   */
  public void addAttribute(Attribute att)
  {
    // Keyed by name, so an attribute with an existing name replaces the earlier one.
    _Attributes.put(att.getName(),att);
  }

  /**
   * Checks whether the table has a primary key.
   *
   * @return boolean	true if the table has a primary key, and false otherwise
   */
  public boolean hasPrimaryKey()
  {
    if (_PrimaryKey != null)
      return true;
    else
      return false;
  }

  /**
   * Checks whether the table has a primary key that contains the given attribute.
   * @param attName String attribute name
   * @return boolean	true if the attribute is part of the primary key, and false otherwise
   */
  public boolean hasPrimaryKey(String attName)
  {
    if (hasPrimaryKey()){
      Iterator iterator=_PrimaryKey.getAttributes().iterator();
      String att;
      while (iterator.hasNext()){
        att=(String)iterator.next();
        // An exact, case-sensitive comparison against the key's column names.
        if (att.equals(attName)) return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Retrieves the primary key object
   *
   * @return PrimaryKey	the primary key object
   */
  public PrimaryKey getPrimaryKey()
  {
    // Null when no key was found or set.
    return _PrimaryKey;
  }

  /**
   * Sets the primary key object (.e., construct and assign to the table)
   * @param pkey	the primary key object
   */
  public void setPrimaryKey(PrimaryKey pkey)
  {
    _PrimaryKey = pkey;
  }

  /**
   * Retrieves the list of foreign keys for the table
   * @return Vector	the foreign keys vector
   */
  public Vector<ForeignKey> getForeignKeys()
  {
    return _ForeignKeys;
  }

  /**
   * Retrieves the foreign key with the given attribute, if any.
   * @param  att		the attribute
   * @return ForeignKey	the foreign key object
   */
  public ForeignKey getForeignKey(String att)
  {
    Iterator iterator=_ForeignKeys.iterator();
    ForeignKey fkey;
    while (iterator.hasNext()){
      fkey=(ForeignKey)iterator.next();
      // Returns the first foreign key on att when several share it. att must not be null.
      if (att.equals(fkey.getAttribute())) return fkey;
    }
    return null;
  }


  /**
   * Adds a foreign key to the table when this is known to be a foreign key.
   * @param fkey	the foreign key to be added[multiple]
   */
  public void addForeignKey(ForeignKey fkey)
  {
    // Duplicates are not checked. Oracle_Reader adds one key per referencing column.
    _ForeignKeys.add(fkey);
  }

  /**
   * Returns the set of attribute names that are the foreign key for 
   * the table 
   * @return HashSet           the set of foreign keys
   */
  public HashSet<String> getForeignColNames(){
    HashSet<String> fcols=new HashSet<String>();
    for(ForeignKey fkey:_ForeignKeys)
    fcols.add(fkey.getAttribute());
    return fcols;
  }

  /**
   * Returns the table the the table definition associates 
   * @return table
   */
  public Table getTable(){
    return _Table;
  }

  /**
   * Sets the table linked to the table definition
   * @param table	the associated table of definition
   */
  public void setTable(Table table){
    _Table=table;
  }

  /**
   * Short description of the concept the table
   */
  public void display()
  {
    System.out.println("-----------------------");
    System.out.println("Table: "+_Name);
    System.out.print("Primary Key: ");
    if (_PrimaryKey == null)
    {
      System.out.println("none");
    } else {
      System.out.println(_PrimaryKey);
    }
				
    System.out.print("Foreign keys:");
    if (!_ForeignKeys.isEmpty())
    {
      for (ForeignKey fkey:_ForeignKeys){
        System.out.print(" "+fkey);
      }
    }else {
      System.out.print("none");
    }

    System.out.println("");
    System.out.println("Attributes:");
    // Attributes print in Hashtable order, not in the order they were added.
    Enumeration<String> e = _Attributes.keys();
    while( e.hasMoreElements() )
    {
      String name = e.nextElement();
      _Attributes.get(name).display();
    }
  }
}
