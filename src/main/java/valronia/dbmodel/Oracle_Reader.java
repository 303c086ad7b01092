package valronia.dbmodel;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import oracle.jdbc.pool.OracleDataSource;

import valronia.ValroNia;

/**
 * Reads an Oracle schema and its table data over JDBC into the shared _Database model. The data
 * source, connection, statement and metadata are static, so every instance and the static methods
 * use whichever connection was opened last.
 */
public class Oracle_Reader extends DBReader
{
  // The drive class must be unique for each specific type of database
  /** Data source object within JDBC	 */
  private static OracleDataSource _Ds;
  /** Connection object.	 */
  private static Connection _Connection;
  /** Statement object	 */
  private static Statement _Statement;
  /** Database related information object	 */
  private static DatabaseMetaData _MetaData=null;

  /**
   * Constructor: fills in the fields and initiates action
   */
  public Oracle_Reader(String DBUrl, String user, String password)
      throws DBReaderException
  {
    super(DBUrl,user,password);

    // Creates the Oracle data source
    try {
      // The data source must exist before connectToDatabase, which sets its URL on it. If creation
      // fails, only a message is printed. On a first construction connectToDatabase then fails
      // inside its own catch and returns false.
      _Ds = new OracleDataSource();
    } catch (SQLException sql) {
      System.err.println("ValroNia Error: Problem while creating Oracle driver:");
    }	  

    // Calls the method to connect to the Database instance
    connectToDatabase();
  }

  /**
   * Reads the schema of an Oracle database and assigns it to the
   * database object
   *
   * @return boolean	true if the schema was successfully read,
   *			    and false otherwise
   */
  @Override
  public boolean readSchema()
  {
    // The constructor does not check connectToDatabase's result. A connection that was never
    // opened shows up here as a null _Connection.
    if (_Connection == null) return false;

    // Gets to a ResultSet and populates the DBDef object through its addTableDef() method
    ValroNia.lowPrintln("Reading database schema ...");
    boolean result = true;
    // Each call starts a fresh schema, so tables read before are not kept.
    _Database._DBSchema = new DBSchema();

    // Gets table metadata
    Vector<String> tableNames = getDatabaseTables();

    // Create tableDefs and fills them in
    Iterator iterator=tableNames.iterator();
    String tname;
    // Columns are added before the primary key because addPrimaryKey looks the key columns up as
    // attributes of td. result is overwritten for each table, so it reflects the last table read.
    while (iterator.hasNext()) {
      tname = (String) iterator.next();

      // Creates an empty TableDef object
      TableDef td = new TableDef(tname);

      // Adds its columns, one by one
      result = addColumns(td);

      // Adds its primary key
      addPrimaryKey(td);

      // Adds the newly built TableDef object to the DBDef object
      _Database.getDBSchema().addTableDef(td);
    }

    // Adds the foreign keys to all the tables.
    if (result) addForeignKeys();

    return result;
  }

  /* ********************************************************************************** */
  //****************   Schema Analyzer ***********************************************
  /* ********************************************************************************** */

  /**
   * addColumns:
   *	Adds column names to a TableDef
   *
   * @param td		The TableDef
   */
  public boolean addColumns(TableDef td)
  {
    // retrieves the names for the columns
    String query;

    try {   
      // executes a query on the whole table to get its ResultSet
      query = new StringBuilder("SELECT * FROM ").append(td._Name).toString();
      // The query is run only for its metadata, and no rows are read. The table name is appended
      // unquoted, exactly as getTables returned it.
      ResultSet rs = _Statement.executeQuery( query );

      // retrieves the column names through the ResultSet MetaData description
      ResultSetMetaData md = rs.getMetaData();
      // gets the number of columns
      int columns = md.getColumnCount();
      // Adds the names of all columns
      for (int i = 1; i <= columns; i++) {
        String colName = md.getColumnName(i);
        int colType = md.getColumnType(i);
        Attribute att = new Attribute(colName, toXSDType(colName,colType));
        td.addAttribute(att);	

        // adds information about primary keys
        if (md.isAutoIncrement(i)){   // the primary key retrieved is an auto increment!
          // An auto-increment column becomes a single-column key. addPrimaryKey keeps it when the
          // database reports no declared key and replaces it otherwise.
          PrimaryKey pkey = new PrimaryKey(colName);
          td.setPrimaryKey(pkey);
        }
      }
      rs.close();

      return true;

    } catch (SQLException sql) { 
      System.err.println("ValroNia Error: Problem while getting column definitions of table: " + td._Name);
      // Attributes added before the exception stay in td.
      return false;
    }
  }

  /**
   * type conversion from an sql type to an xsd type.
   * Translates SQL type in XSD one [per convention]
   * @param col  the column name (for display macro needs)
   * @param sqlType	the sql type	 
   * @return      XSD_DATETIME, XSD_BOOLEAN, XSD_INT, XSD_DOUBLE, XSD_STRING
   */
  public AType toXSDType(String col, int sqlType)
  {
    // get the type
    AType atype=null;
    // Only DOUBLE, INTEGER, BOOLEAN and DATE get their own type. Every other code, e.g. NUMERIC or
    // TIMESTAMP, becomes XSD_STRING. col does not affect the result.
    if (sqlType==java.sql.Types.DOUBLE) atype=AType.XSD_DOUBLE;
    else if (sqlType==java.sql.Types.INTEGER) atype=AType.XSD_INT;
    else if (sqlType==java.sql.Types.BOOLEAN) atype=AType.XSD_BOOLEAN;
    else if (sqlType==java.sql.Types.DATE) atype=AType.XSD_DATETIME;
    else atype=AType.XSD_STRING;

    return atype;
  }

  /**
   * initiates the primary keys of tables. Adds primay keys for all the database tables
   * @return a boolean result for the whole operation (true or false)
   */
  @SuppressWarnings("unchecked")
  public boolean addPrimaryKeys()
  {
    // iterate over tables in database to get their primary key (attributes)
    try{
      String keyName;
      PrimaryKey pkey;
      for (TableDef td:getDatabase().getDBSchema().getTableDefs()){
        keyName=null;
        Vector<String> keyAtts=new Vector<String>();

        // Only unique indexes are listed. Column 6 is INDEX_NAME and column 9 is COLUMN_NAME, and
        // only an index named "PrimaryKey" (ignoring case) counts. A failure stops the loop, so
        // tables already handled keep their keys.
        ResultSet rset=_MetaData.getIndexInfo(null,null,td._Name, true,true);
        while (rset.next()){
          String idx=rset.getString(6);
          if ((idx!=null)){
            if((idx.equalsIgnoreCase("PrimaryKey"))){
              keyName=rset.getString(9);
              keyAtts.add(keyName);
            }
          }
        }
        rset.close();

        // assign primary keys to tables
        if(!keyAtts.isEmpty()){
          pkey = new PrimaryKey(keyAtts);
          td.setPrimaryKey(pkey);
          // declare the attributes that are primary keys
          for (String keyAtt:keyAtts){
            // Each key column must already be an attribute of td under exactly this name.
            td.getAttribute(keyAtt).setIsPrimaryKey(true);
          }
        }
      }

      return true;

    } catch(SQLException sql) {
      System.err.println("ValroNia Error: Problem while trying to get primary " +
      "key definitions from the database");
      return false;
    }
  }

  /** Get the primary key of a table and all its component for
   * the current table 
   * @param td    table definition
   * @return      true if a primary key is found and added, false otherwise
   */
  @SuppressWarnings("unchecked")
  public boolean addPrimaryKey(TableDef td)
  {
    // get the primary key column(s) of the table
    try{
      Vector<String> keyAtts;
      PrimaryKey pkey;

      // Column 4 is COLUMN_NAME. JDBC orders these rows by column name, so keyAtts follows name
      // order rather than key sequence.
      ResultSet rs1=_MetaData.getPrimaryKeys(null,null, td._Name);
      keyAtts=new Vector<String>();
      while (rs1.next()){
        String colName= rs1.getString(4); 
        keyAtts.add(colName);
      }
      rs1.close();
      // assign primary keys to the table
      if(keyAtts.isEmpty()) return false;          //no primary key found
      // Reached only with at least one key column. A table without a declared key returns false
      // above and keeps any key set by addColumns.
      pkey = new PrimaryKey(keyAtts);
      td.setPrimaryKey(pkey);

      // declare the attributes that are primary keys
      for (String keyAtt:keyAtts){
        // Each key column must already be an attribute of td under exactly this name.
        td.getAttribute(keyAtt).setIsPrimaryKey(true);
      }

    } catch(SQLException sql) {
      System.err.println("Could not retrieve primary keys for table:"+td._Name);
      return false;
    }

    return true;
  }

  /**
   * Adds foreign keys to the database tables
   */
  public boolean addForeignKeys()
  {
    // Must run after every TableDef is in the schema, because the referencing table is looked up
    // by name. One failing table stops the remaining ones.
    for (TableDef ptab:_Database.getDBSchema().getTableDefs()) {
      try {
        // Exported keys are the foreign keys of other tables that point at ptab. There is one row
        // per referencing column, and each becomes its own ForeignKey on ptab's whole primary key.
        ResultSet rs2 = _MetaData.getExportedKeys(_Connection.getCatalog(), null, ptab._Name);
        while (rs2.next()) {
          String fkTableName = rs2.getString("FKTABLE_NAME");
          String fkColumnName = rs2.getString("FKCOLUMN_NAME");

          // find the table associated with the foreign key
          TableDef ftab = getDatabase().getTableDef(fkTableName);
          // A referencing table of another schema was not read, and gets no key.
          if (ftab==null) continue;

          // get the primary key reference and make a vector out of it for the foreign key's constructor
          PrimaryKey pkey = ptab.getPrimaryKey();
          Vector<PrimaryKey> pkeys = new Vector<PrimaryKey>();
          pkeys.add(pkey);
   
          // get the attribute that is the foreign key
          Attribute fatt = ftab.getAttribute(fkColumnName);
          // The metadata may spell the column in another case than addColumns stored. On a
          // case-insensitive match the stored spelling is used for the key.
          if (fatt==null){
            fatt=lookForAttIgnoreCase(fkColumnName,ftab);
            if (fatt!=null) fkColumnName=fatt.getName();
          }
          if (fatt!=null){
            // construct the foreign key and add it to the table
	          ForeignKey fkey = new ForeignKey(fkColumnName, pkeys, ptab);
	          ftab.addForeignKey( fkey );
  
	          // declare the attribute to be a foreign key
	          fatt.setIsForeignKey(true);
          }
        }
        rs2.close();
      } catch( SQLException sqle ){
        System.err.println("ValroNia Error: Problem while trying to get foreign key " +
        "definitions from the Oracle database");
        return false;
      }
    }

    return true;
  }

  /* ********************************************************************************** */
  //****************  Data Extracter ****************
  /* ********************************************************************************** */
  /**
   * Reads the data of a table into a Table object
   *
   * @param td		The table definition object
   * @return boolean	true for successful extraction of data,
   *			false otherwise
   */
  @Override
  public boolean readDataTable(TableDef td)
  {
    // extracts the data for the table
    String qry = makeTableDataQuery(td);
    // execute a query for the table
    ValroNia.highPrintln("Reading table data:"+td._Name+"...");
    try	{
      ResultSet data = _Statement.executeQuery(qry);
      ResultSetMetaData md = data.getMetaData();
      int colCount = md.getColumnCount();

      // create a table in the database
      Table table = new Table(td._Name);
      // The table is registered before any row is read, so a failure leaves a partly filled table
      // in the database.
      _Database.addTable(table);

      // link table and tabledef
      td.setTable(table);
      table.setTableDef(td);

      // populate the table: adds columns and assigns their values
      Set<String> colNames = td.getAttributeNames();
      while( data.next() ) {
        // Column i of the result matches the i-th name of colNames only because makeTableDataQuery
        // walked the same unchanged key set in the same order.
        int colIdx=1;
        for ( String cname:colNames){
          String val = data.getString(colIdx);
          // SQL NULL is stored as an empty string, so it cannot be told apart from an empty value.
          if (val==null) val="";

          //Adds the value to the column
          table.addValue(cname, val);
          colIdx++;
        }
      }
      ValroNia.highPrintln(" ("+table.getNbLines()+"  lines)");

    } catch( SQLException sqle ){
      System.err.println("ValroNia Error: Problem while getting data from table:" +
      td._Name);
      return false;
    }
    return true;
  }
  /* ********************************************************************************** */
  //****************  others ****************
  /* ********************************************************************************** */
  /**
   * Connects to the database and returns the "Connection" result
   *
   * @return  a boolean, true if connected, false otherwise
   */
  public boolean connectToDatabase()
  {
    // gets the user and password for the database
    if ((_User == null)||(_User.equals(""))) {
      // A null or empty user stops the connection before any JDBC call.
      System.err.println("ValroNia Error:  Reader for Oracle. Problem while connecting to the database. You should fill \"user\" field (probably with the name of the database)");
      return false;
    }
    try {
      // proceeds to connect
      _Ds.setURL( _Loc );
      // The connection of a previous reader is closed once the new one is open.
      Connection previous = _Connection;
      _Connection = _Ds.getConnection(_User, _Password);
      if (previous!=null) try{ previous.close(); } catch(SQLException sq){}
      // The user name serves as the database name. getDatabaseTables likewise lists only the
      // tables of the schema named by the user.
      _Database.setName(_User);
      ValroNia.medPrintln("Connected to: "+_Loc);
    } catch (Exception ex) {
      System.err.println("ValroNia: Failed Connexion to Oracle database: " +
      _Loc + ", " + _User);
      return false;
    }

    try {
      // create a Statement object to execute the query with
      _MetaData = _Connection.getMetaData();
      _Statement = _Connection.createStatement();
    } catch (SQLException conne){
      System.err.println("ValroNia: Problem occurred while trying to get metadata " +
      "from the database:" + conne.getMessage());
      try{
        _Connection.close();
      } catch(SQLException sq){}
      return false;
    }

    return true;
  }

  /**
   * Retrieves the list of tables from an Oracle Database
   *
   * @return Vector			The list of tables
   */
  public Vector<String> getDatabaseTables()
  {
    Vector<String> tables=new Vector<String>();
    // Then get the result meta data ...
    try{
      // Order ResultSet to retrieve all tables
      String[] tableType = { "TABLE" };
      // The schema pattern is the connected user, so only that user's tables are listed. "%"
      // matches every table name.
      ResultSet rs=_MetaData.getTables(null,_MetaData.getUserName(),"%",tableType);
      String tableName;
      while (rs.next()) {
        // Column 3 of getTables is TABLE_NAME.
        tableName = rs.getString(3);
        //Do not add the tables in the recycle bin which have names that begin with "BIN$"
        if(!tableName.startsWith("BIN$")) tables.addElement(tableName );
      }
      rs.close();   
    }catch(SQLException sq){
      System.err.println("ValroNia: Unable get the database table definitions");
      // An empty list makes readSchema build a schema without tables.
      return new Vector<String>();
    }

    return tables;
  }

  /** Get the columns of a table
   *
   * @param tableName		The table name
   * @return Vector		The list of columns
   */
  public static Vector<String> getTableCols(String tableName)
  {
    // retrieves the names of the colums
    Vector<String> columnNames = null;    
    // Uses the shared static statement. Returns null when the query fails, and the names gathered
    // so far when reading the metadata fails later.
    try {   
      // executes a query on the whole table to get its ResultSet
      String query = new StringBuilder("SELECT * FROM ").append(tableName).toString();   
      ResultSet rs = _Statement.executeQuery( query );
      // retrieves the column names through the ResultSet MetaData description
      ResultSetMetaData mdt = rs.getMetaData();
      // gets the number of columns
      int columns = mdt.getColumnCount();
      columnNames = new Vector<String>(columns);   
      // Adds the names of all columns
      for ( int i = 1; i <= columns; i++ ){
        columnNames.addElement(mdt.getColumnName(i));
      }
      rs.close();
      return columnNames;
		   
    } catch (SQLException sql) {   
      System.err.println("ValroNia Error: Unable get Column definitions for table: " +
      tableName);
    }      
    return columnNames;   
  }

  /** Makes an SQL query for grabbing data from a table,
   * selecting all the attributes of its table definition.
   *
   * @param td		The table definition object
   * @return String	The query
   */
  public static String makeTableDataQuery(TableDef td)
  {
    // Attributes {ID, NAME} of table EMP give "SELECT ID, NAME FROM EMP". The column order is the
    // attribute set's iteration order, which readDataTable depends on.
    String sqy = "";
    for (String col:td.getAttributeNames()){
      if (sqy.equals(""))
        sqy = col;
      else
        sqy = sqy + ", " + col;
    }
		 
    sqy = "SELECT " + sqy + " FROM " + td._Name;
    return sqy;
  }

  /* ********************************************************************************** */
  //**** Connection closing                               ****
  /* ********************************************************************************** */
  public static void close() {
    ValroNia.highPrintln("Closing Database Connection");
    try{
      // Closes the static statement and connection shared by every reader. The statement is closed
      // first.
      _Statement.close();
      _Connection.close();
    }catch(SQLException sql){
      System.err.println("Maybe no reliably disconnected from the database");
    }
  }

  /* ********************************************************************************** */ 
  //****** MRO systems and light interface methods***********
  /* ********************************************************************************** */
  /** Creates the System table definition and links the AC_ATA_id table
   * to it through a foreign key
   */
  public boolean createSystemTable(){

    // The AC_ATA_id definition must already be in the schema, as it is dereferenced below.
    TableDef tsys = new TableDef("System");
    _Database.getDBSchema().addTableDef(tsys); 

    //Add SNS attribute
    Attribute ssns=new Attribute("sys_SNS",AType.XSD_INT);
    tsys.addAttribute(ssns);

    //Mark SNS attribute as the primary key
    PrimaryKey pkey=new PrimaryKey(ssns.getName());
    ssns.setIsPrimaryKey(true); 
    tsys.setPrimaryKey(pkey);

    //add description
    Attribute descr=new Attribute("description",AType.XSD_STRING);
    tsys.addAttribute(descr);

    //Create foreign key from AC_ATA_id table to System table
    Vector<PrimaryKey> pkeys=new Vector<PrimaryKey>(); pkeys.add(pkey);
    // The key makes AC_ATA_id.ATA_NUM refer to System.sys_SNS.
    ForeignKey fkey=new ForeignKey("ATA_NUM",pkeys,tsys);
    TableDef ataid=_Database.getTableDef("AC_ATA_id");
    ataid.addForeignKey(fkey);

    //System table done
    return true;
  }

  /**Populate the system table from the associated AC_ATA_id table 
   * @param ataTab   the AC_ATA_id table
   */
  public boolean populateSysTable(Table ataTab){
    //create table system
    TableDef td=_Database.getTableDef("System");
    // createSystemTable must have run first, since its definition and primary key are used here.
    Table sysTab=new Table("System");
    _Database.addTable(sysTab);
    td.setTable(sysTab);
    sysTab.setTableDef(td);

    //Add columns to table system
    sysTab.addColumn("sys_SNS");
    sysTab.addColumn("description");

    //Retrieve the ATA_NUM values and register them as system codes
    for(int i=0;i<ataTab.getNbLines();i++){
      Row aRow=ataTab.getRow(i); 

      //get ATA_NUM value for the row
      String ssns=aRow.getVal("ATA_NUM");
      System.out.println("ATANUM="+ssns);

      //get the sys table entry for this value
      //(get row from table where sys_SNS=ATA_NUM)
      Row aSysRow=sysTab.getRowFromId(ssns);
      System.out.println("row sys="+aSysRow);
      if(aSysRow==null){
        Hashtable<String,String> atts=new Hashtable<String,String>();
        // Hashtable rejects null values, so every ataTab row needs an ATA_NUM value. Rows from
        // readDataTable have one, since NULL became an empty string.
        atts.put("sys_SNS",ssns);
        atts.put("description","TDC");

        //add the ATA_NUM value to sys_SNS attribute of System table (if not already there)
        sysTab.addRow(atts);      
      }
    }
 
    return true;
  }
}
