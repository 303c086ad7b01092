package valronia.dbmodel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import valronia.utils.Utilities;

/**
 * Data is stored by column. Row i is the i-th value of every Column, so all columns must grow
 * together. The Hashtable gives no fixed column order.
 */
public class Table 
{
	/** The table name 	 */
	protected String _Name;
	
	/** The table data 	 */
	protected Hashtable<String,Column> _Data;
    
	/** The table definition (associated tabledef) 	 */
	protected TableDef _TableDef;
    
	/**
	 * Constructor, for the name. It also instantiates a Hashtable for the
	 * data, responsible for its fast access and retrieval.
	 *
	 * @param name		the name for this table
	 */
	public Table(String name)
	{
		_Name = name;
		_Data = new Hashtable<String,Column>();
	}
		
	public String getName()
	{
		return _Name;
	}
	
	public Hashtable<String,Column> getData()
	{
		return _Data;
	}

	public TableDef getTableDef()
	{
		return _TableDef;
	}
	
	public void setTableDef(TableDef tableDef)
	{
		_TableDef = tableDef;
	}
		
	/**
	 * Retrieves a column object by id
	 */
	public Column getColumn(String att)
	{
		return _Data.get(att);
	}
	
	/**
	 * Adds a column to the table 
	 *
	 * @param att		The column id
	 */
	public void addColumn(String att,Column data)
	{
		_Data.put(att,data);
	}
    
	/**
	 * Adds a column object to the table. Return the added column
	 * @param att		The column id
	 */
	public Column addColumn(String att)
	{
		  Column data = new Column(att);
		  _Data.put(att,data);
		  return data;
	}
    
	/**
	 * Adds the value to a column
	 *
	 * @param att		The column id
	 * @param val		The value
	 */
	public void addValue(String att, String val)
	{
		  //
		  // First check we have this column
		  //
		  Column col = _Data.get(att);
		  // A column is created on its first value. Callers must add one value to every column per
		  // row to keep the rows aligned.
		  if( col == null )
			col = addColumn(att);
		  col.addValue(val);
	}
  
	/**
	 * Gets a row from the table. Only re-creates a new row adhoc by getting
	 * the i-th value of each column and putting them together in sequence in
	 * a Row object.
	 *
	 * @param idx	The row number to get in the given table
	 * @return Row	The Row object
	 */
	public Row getRow(int idx)
	{
		  //
		  // Get the set of columns
		  //

		  Enumeration<String> e = _Data.keys();
		  Row row = new Row();

		  //
		  // Go through the list of columns adding the column values for this row
		  //
	  
		  while( e.hasMoreElements() )
		  {
				String att = e.nextElement();
				Column col = getColumn(att);
				if (col==null) return null;
	
				row.addAttVal(att,col.getValue(idx));
		  }
		  return row;
	};

	/**
	 * Gets a row from the table by matching the primary key id of
	 * the table. Only re-creates a new row adhoc by getting
	 * the i-th value of each column and putting them together in sequence in
	 * a Row object.
	 *
	 * @param id	The primary key id of the row to get in the given table
	 * @return Row	The Row object
	 */
	public Row getRowFromId(String id)
	{
		  //
		  // Get the primary key colummn
		  //
		  String idAtt = _TableDef.getPrimaryKey().getAttribute();
		  // Needs a TableDef with a primary key. Returns the first row whose key value equals id,
		  // and null when the key column is missing or nothing matches.
		  Column idCol = _Data.get(idAtt);
		  if( idCol == null )
		      return null;
		  	
		  //
		  // Look for the id in the list of ids. Return if found.
		  //
		  int idx = 0;
		  for (String val:idCol.getValues()){
			if (val.equals(id)){
			  //
			  // Found a primary key which matches the provided id
			  // We retrieve the corresponding row
			  //
			  return getRow(idx);
		    }
			idx++;
		  }
		  return null;	
	}
  
	/**
	 * Appends a missing value for an attribute. Actually, adds a value to the column 
	 * with the attribute being "att" and marks the column as having missing values.
	 * @param att		the attribute (column)
	 * @param val		the data for the attribute
	 */
	public void addMissingValue(String att, String val)
	{
		  Column col = _Data.get(att);
		  if( col == null )
			col = addColumn(att);
		  // The flag applies to the whole column, not only to this value.
		  col.setHasMissingValues(true);
		  col.addValue(val);
	}
  
	/**
	 * Additing an entire row to the table given its attribute values given in a 
	 * Hashtable of Strings.
	 * @param attvals Hashtable of attVals
	 */
	public void addRow(Hashtable<String,String> attvals){
		// Walks the definition's attributes, not the keys of attvals. Extra keys are ignored and
		// missing ones are stored as "", so every column grows by exactly one value.
		Set<String> attNames=_TableDef.getAttributeNames();
		String val;
		for (String att:attNames){
			val=attvals.get(att);
			if (val==null) val="";	
			addValue(att,val);
		}
	}
  
	/**
	 * Returns the number of rows (or instances) in the table, taken from the size
	 * of the first column (as all columns are of the same size).
	 * @return	the number of line (integer)
	 */
    public int getNbLines(){
      // Uses whichever column comes first in key order. This is valid only because all columns
      // hold the same number of values.
      if (_Data.isEmpty()) return 0;
      Set<String> colNames=_Data.keySet();
      String firstCol=(String)(colNames.toArray())[0];
      
      return _Data.get(firstCol).getNbElements();
    }

	/**
	 * display of the table to Stdout reading the table row by row. Currently
	 * does nothing.
	 */
	public void displayPerRow()
	{
	}
   
	/**
	 * display of the table to Stdout reading the table column by column. Method 
	 * used for debugging
	 */
	public void displayPerColumn()
	{
		  System.out.println("Table:"+getName());
		  Enumeration<String> e = _Data.keys();
		  while( e.hasMoreElements() ) {
				String att = e.nextElement();
				Column col = getColumn(att);
				col.display();
		  }
	}
   
	/** Display a certain number of element of the table */
	public void displaySamplePerColumn(int nbElts)
	{
	      System.out.println("Table:"+getName());
	      Enumeration<String> e = _Data.keys();
	      while( e.hasMoreElements() ) {
	        String att = e.nextElement();
	        Column col = getColumn(att);
	        col.displaySample(nbElts);
	      }
	}

	/** Give the rank of a line (depending on it value for the 
	 * primary key for example). Return -1 if no matching line found
	 * @param id primary key query
	 * @return  invividual row ranking in table, or -1 if not found
	 */
	public int getRank(String id){
		String idAtt;
        // AC_Spare rows are matched on SPA_Part_Number instead of the primary key.
        if (this.getName().equals("AC_Spare")){
       	  idAtt="SPA_Part_Number";
         }else{
			idAtt = _TableDef.getPrimaryKey().getAttribute();
         }

		// get the column value and look for a match
		Column idCol = _Data.get(idAtt);
		// A table without data has no id column yet.
		if (idCol == null) return -1;
			
    // Look for the id in the list of ids. Return if found
    int idx = idCol._Values.indexOf(id);
		// indexOf gives the first row with an equal value, or -1 when there is none.
		return idx;
	 }
	

	/** Export the table sample (the data of the table) column by column
	 * @param expDir  the directory where to export the data
	 * @param nbElts  the number of elements sampled/exported
	 */
	public void exportPerColumn(File expDir, int nbElts)
	{
		  System.out.println("Table:"+getName());
		  Enumeration<String> e = _Data.keys();
		  String tname = Utilities.normaliseName(getName());
		  while( e.hasMoreElements() ) { 
             String att = e.nextElement();
		     Column col = getColumn(att);
		     PrintWriter out = null;
		     String cname=Utilities.normaliseName(col.getName());
		     // Writes one file per column, named <table>.<column> from the normalised names in
		     // expDir. An existing file is overwritten.
		     File expFile=new File(expDir.getAbsolutePath()+File.separator+tname+"."+cname);
		     try{
		       out = new PrintWriter(new BufferedWriter(new OutputStreamWriter( new FileOutputStream(expFile))),true);
		     }catch(Exception e1){
		       System.err.println("ValroNia Error: cannot write the column file: "+expFile);
		       return;
		     }
		     out.println("<column>");
		     // Every column name must also be an attribute of the table definition.
		     AType colType=(getTableDef().getAttribute(col.getName())).getType();
		     out.println("<type>"+colType.toString()+"</type>");
		     col.exportSample(out,nbElts);
		     out.println("</column>");
		     out.close();
		  }
	}


	/** Export the table sample (the data of the table)column by column
	 * 
	 * @param expDir  the directory where to export the data
	 * @param nbElts  the number of elements sampled/exported
	 * @param recIds   the row index set to extract if not null
	 */
	public void exportPerColumn(File expDir, int nbElts, Set<Integer> recIds)
	{

	  // A null recIds is replaced by an empty set.
	  if (recIds==null) recIds=new HashSet<Integer>();

	  System.out.println("Table:"+getName());
	  Enumeration<String> e = _Data.keys();
	  String tname = Utilities.normaliseName(getName());
	  while( e.hasMoreElements() ) { 
	    String att = e.nextElement();
        Column col = getColumn(att);
        PrintWriter out = null;
        String cname=Utilities.normaliseName(col.getName());
        File expFile=new File(expDir.getAbsolutePath()+File.separator+tname+"."+cname);
        try{
          out = new PrintWriter(new BufferedWriter(new OutputStreamWriter( new FileOutputStream(expFile))),true);
        }catch(Exception e1){
          System.err.println("ValroNia Error: cannot write the column file: "+expFile);
          return;
        }
        out.println("<column>");
        AType colType=(getTableDef().getAttribute(col.getName())).getType();
        out.println("<type>"+colType.toString()+"</type>");
        col.exportSample(out,nbElts,recIds);
        out.println("</column>");
        out.close();
	  }
	}

	/** Returns the set of BiToken types from a given table. The function
	 * works on the basis of a columnsnd their values. The results is a set of
	 * BiToken types: a pair of values.
	 * @param c1 the first column
	 * @param c2 the second column
	 * @return	a set of types of BiTokens that corresponds to pairs of values
	 */
	public Set<String> getBiTokenTypes(Column c1, Column c2)
	{
	  // bi-types to return
	  Set<String> biTypes = new HashSet<String>();
	  
	  // create the bi_tokens
	  String val1,val2,bitok;
	  // The row count comes from c1, so c2 must hold at least as many values.
	  int nbLines=c1.getNbElements();
	  for(int i=0;i<nbLines;i++){
	    val1=c1.getValue(i);
		val2=c2.getValue(i);
		bitok=val1+"@"+val2;// bi-token separator
		// The values "a" and "b" give "a@b". A row where both values are empty gives "@" and is
		// skipped, while "a@" is kept. Equal pairs collapse into one entry.
		if (!bitok.equals("@")) {
		  biTypes.add(bitok);
		}
	  }	  
	  return biTypes;
	}
   
}
