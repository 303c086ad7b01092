package valronia.converters;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.ResourceUtils;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.XSD;

import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import valronia.ValroNia;
import valronia.dbmodel.Attribute;
import valronia.dbmodel.ForeignKey;
import valronia.dbmodel.PrimaryKey;
import valronia.dbmodel.Row;
import valronia.dbmodel.Table;
import valronia.dbmodel.TableDef;
import valronia.dboptimisers.DbOptimizer;
import valronia.dboptimisers.InclusionDependency;

/**
 * A base class that provides basic (or template) methods for other
 * converters
 * 
 */

public class ValroNiaConverter {

	// ontology that will be built on the data of the database
	private OntModel _Onto;

	// possible optimisations
	public static boolean _WithOptimisation ;

	// if the converter has to generate inverse properties
	public static boolean _WithInverseProps;

	// if the converter has to take into account the local constraints part of
	// the config file
	public static boolean _WithLocalConstraints = true;
	public static Hashtable<String, LocalConstraintSet> _LocalConstraintSets;

	// tables that are explicityly excluded from conversion by the user
	public static HashSet<String> _UserExcludedTables;

	// tables that shouldn't be converted by the converter
	public static HashSet<String> _R2OExcludedTables;

	public static String _ClsPropSep = "-";
	
	//////////////////////////// Some counters ...//////////////////////

	
	// a counter for the names of the ontology individuals / instances
	public int i_num;

	// number of instances
	public int _TotNbInstances;

	// number of relation instances
	public int _TotNbRelInstances;

	// number of attributes / properties instances
	public int _TotNbDatatypeVals;

	//////////////////// Useful tables to reaccess the identifiers
	//////////////////// of the ontology items //////////////////////

	// table names to ontology classes
	public Hashtable<String, OntClass> _DBPartsToClasses;

	// ontology classes to table and column names
	public Hashtable<String, String> _ClassesToDBParts;

	// table and column names to datatype properties
	public Hashtable<String, DatatypeProperty> _DBPartsToDataTypeProps;

	// datatype properties to table and column names
	public Hashtable<String, String> _DataTypePropsDBParts;

	// table names to object properties
	public Hashtable<String, ObjectProperty> _DBPartsToObjectProps;

	// object properties to table names
	public Hashtable<String, String> _ObjectPropsToDBParts;

	// For each pair {Table@ForeignKeyCol} {Individuals, corresponding foreign attributs}
	public Hashtable<String, Hashtable<Individual, String>> _ForeignKeyValues;

	// For each class name {primary key value : corresponding individual}
	protected Hashtable<String, Hashtable<String, Individual>> _IndexedIndividuals;

	// ontology classes and property names already used
	public HashSet<String> _UsedClassRelNames;

	// ontology individuals names already used
	public HashSet<String> _UsedInstanceNames;

	// For each instance base name, the number that is appended
	// to that base name in order to build a unique name (first
	// number generally "2"
	public Hashtable<String, Integer> _INameNumPairs;

	///////////////////////////// Constructor ///////////////////////////

	public ValroNiaConverter() {
		initConverter();
	}

	//////////////////// Methods for manipulating the ontology
	////////////////////////////

	/**
	 * Returns the ontology onto
	 * 
	 * @return the onto
	 */
	public OntModel getOntology() {
		return _Onto;
	}

	/**
	 * Set the value of the ontology onto
	 * 
	 * @param onto
	 *            a given ontology model
	 */
	public void setOntology(OntModel onto) {
		_Onto = onto;
	}

	/**
	 * (Re-)initialises the counters, the correspondence tables and the
	 * ontology (a previous ontology is closed)
	 */
	public void initConverter() {
		i_num = 0;
		_TotNbInstances = 0;
		_TotNbRelInstances = 0;
		_TotNbDatatypeVals = 0;
		_DBPartsToClasses = new Hashtable<String, OntClass>();
		_DBPartsToDataTypeProps = new Hashtable<String, DatatypeProperty>();
		_DBPartsToObjectProps = new Hashtable<String, ObjectProperty>();
		_ClassesToDBParts = new Hashtable<String, String>();
		_DataTypePropsDBParts = new Hashtable<String, String>();
		_ObjectPropsToDBParts = new Hashtable<String, String>();
		_UsedClassRelNames = new HashSet<String>();
		_UsedInstanceNames = new HashSet<String>();
		_ForeignKeyValues = new Hashtable<String, Hashtable<Individual, String>>();
		_R2OExcludedTables = new HashSet<String>();
		// The previous model is closed before a new one replaces it.
		if (_Onto != null)
			_Onto.close();
		_Onto = ModelFactory.createOntologyModel();
		// The empty prefix maps to the default namespace in the written output.
		_Onto.setNsPrefix("", ValroNia._Default_NS);
	}

	//////////////////////// Methods for setting/saving configuration info
	////////////////////////

	// Configuration info is stored into the property files
	//
	// There are 3 different configuration files:
	//
	// 1. _R2OConf (the main configuration file, containing different
	// parameters) (read at ValroNia init.)
	// 2. _ConvConf (default configuration for the different converters
	// supported) (read at ValroNia init.)
	// 3. _PrjConf (configuration file for an input project) (generally saved at
	// different stages by the user, see below)
	//
	// The 3 configuration files have the same structure
	//
	// Different fields of the structure can be:
	// * read or written globally (e.g. read at start, write at finish)
	// * read or written by different available converters.
	// For each method below a brief note indicates to which extent it is
	// generic (or converter-specific)
	//
	// For reading in the configuration files, a specific function for processing
	// boolean properties is supplied (with a default value if no explicit value
	// is given in the file).

	/**
	 * Values concerned:
	 * 
	 * 1. "optimisation[@active]" (boolean value)
	 * 
	 * 2. "conversion[@withInverseProperties]" (boolean value)
	 * 
	 * Global initialisation
	 * 
	 * 
	 * @return true if it works ...
	 */
	public static boolean initConvConf() {
		// These global defaults are used as fallbacks when the project file is read in
		// initCommonConvProject.
		_WithOptimisation = ValroNia.booleanInit(ValroNia._R2OConf,
				"optimisation[@active]", false);
		_WithInverseProps = ValroNia.booleanInit(ValroNia._R2OConf,
				"conversion[@withInverseProperties]", false);
		return true;
	}

	/**
	 * Initialisation at new project creation (the config file is empty)
	 * 
	 * @return true if it works
	 */
	public static boolean initNewProject() {
		_UserExcludedTables = new HashSet<String>();
		_R2OExcludedTables = new HashSet<String>();
		ValroNia._DBOptimizer = new DbOptimizer();
		_LocalConstraintSets = new Hashtable<String, LocalConstraintSet>();
		return true;
	}

	/**
	 * 
	 * Values concerned:
	 * 
	 * 1. "optimisation[@active]" (boolean value)
	 * 
	 * 2. "conversion[@withInverseProperties]" (boolean value)
	 * 
	 * 3. "optimisation.inclusionDependencies" : two member collection indicating
	 * inclusion dependencies [optional]
	 * 
	 * 4. "conversion.tablesToIgnore" : table names collection [optional]
	 * 
	 * 5. "conversion.lcs.table" : table name [optional, if the lcs part is
	 * present]
	 * 
	 * 6. "conversion.lcs.instanceNaming" : list of strings and column names
	 * [optional]
	 * 
	 * 7. "conversion.lcs.className" : string [optional]
	 * 
	 * 8. "conversion.lcs.columnsToIgnore" : collection of column names
	 * [optional]
	 * 
	 * 
	 * 
	 * 
	 * Initialisation of a new conversion project
	 * 
	 * @return true if it works ...
	 */
	public static boolean initConvProject() {
		
		initCommonConvProject();
		
		readAllLCSs();
		
		return true;
	}

	/**
	 *  first part of initConvProject (common to all converter types)
	 */
	public static boolean initCommonConvProject() {

		// reads the (underlying) database tables schema
		boolean res = ValroNia.readSchema();
		if (!res)
			return false;
		
		// Project values override the global ones, and the global ones act as defaults.
		_WithInverseProps =  ValroNia.booleanInit(ValroNia._PrjConf,
				"conversion[@withInverseProperties]", _WithInverseProps);
		_WithOptimisation = ValroNia.booleanInit(ValroNia._PrjConf,
				"optimisation[@active]", _WithOptimisation);
		initOptimizer();
		

		// tables to ignore
		HashSet<String> noTabs = new HashSet<String>();

		// The set is replaced, not merged, so tables ignored by an earlier project are dropped.
		if (ValroNia._PrjConf.getProperty("conversion.tablesToIgnore") != null) {
			List usrITables = ValroNia._PrjConf
					.getList("conversion.tablesToIgnore");
			for (Object tblName : usrITables) {
				String tName = (String) tblName;
				noTabs.add(tName);
			}
		}
		_UserExcludedTables = noTabs;
		return true;
	}

	////// methods used by initConvProject
	
	
	public static void initOptimizer(){
		// inclusion dependencies
				Vector<InclusionDependency> incDeps = ValroNia.readDependencies();
				ValroNia._DBOptimizer = new DbOptimizer();
				ValroNia._DBOptimizer.setDB(ValroNia.getDatabase());
				ValroNia._DBOptimizer.setIncDeps(incDeps);
	}

	/**
	 * Reads all the local constraint sets of a project configuration tree In
	 * the configuration file, two different forms are possible for the local
	 * constraint set definitions: either without number (case of the existence
	 * of only one single local constraint set), or with a number in parenthesis
	 * (several local constraint sets defined)
	 * 
	 */
	public static void readAllLCSs() {

		// database schema must already be loaded
		
		if (ValroNia.getDatabase() == null)
			ValroNia.readBase();

		_LocalConstraintSets = new Hashtable<String, LocalConstraintSet>();

		Object inputCatTables = ValroNia._PrjConf
				.getProperty("conversion.lcs.table");

		if (inputCatTables != null) {
			LocalConstraintSet cdef = null;
			// Several lcs entries come back as a collection and must be read one by one with the
			// "(i)" index. A single entry is read without an index.
			if (inputCatTables instanceof java.util.Collection) {
				for (int i = 0; i < ((Collection) inputCatTables).size(); i++) {
					String iter = "(" + i + ")";
					cdef = ValroNia._Converter.readLCS(iter);
					// Sets are keyed by table, so a later set for the same table replaces an
					// earlier one.
					if (cdef != null)
						_LocalConstraintSets.put(cdef._Table, cdef);
				}
			} else {
				cdef = ValroNia._Converter.readLCS("");
				if (cdef != null)
					_LocalConstraintSets.put(cdef._Table, cdef);
			}
		}
	}

	/**
	 * Reads the local constraint set i-th, or the single local constraint set
	 * if the parameter is equal to ""
	 * 
	 * @param iter
	 *            integer or ""
	 * @return the corresponding local constraint set (or null if there is an
	 *         error while reading the file)
	 */
	public LocalConstraintSet readLCS(String iter) {

		LocalConstraintSet cd = null;

		boolean convActive = ValroNia.booleanInit(ValroNia._PrjConf,
				"conversion.lcs" + iter + "[@active]", true);
		
		String tname = ValroNia._PrjConf.getString("conversion.lcs" + iter
				+ ".table");
		TableDef tdef = ValroNia.getDatabase().getTableDef(tname);
		if (tdef == null) {
			System.err
					.println("ValroNia: Error in input database configuration file(lcs): "
							+ "bad table name:" + tname);
			// An unknown table ends the process with a failure status.
			System.exit(1);
		}

		Vector namingPatts = null;
		if (ValroNia._PrjConf.getProperty("conversion.lcs" + iter
				+ ".instanceNaming") != null) {
			List patts = ValroNia._PrjConf.getList("conversion.lcs" + iter
					+ ".instanceNaming");
			namingPatts = new Vector();
			for (Object patt : patts) {
				// An entry starting with a double quote is a literal or an "ex:" reference. Any
				// other entry must name a column of the table.
				if (((String) patt).startsWith("\"")) {
					namingPatts.add(patt);
				} else {
					Attribute att = tdef.getAttribute((String) patt);
					if (att == null) {
						System.err
								.println("ValroNia: Error in input database configuration file (instanceNaming"
										+ tname + "): unknown attribute: "
										+ patt);
						System.exit(1);
					}
					namingPatts.add(att);
				}
			}
			// An empty pattern becomes null, so naming falls back to class-and-counter names.
			if (namingPatts.isEmpty())
				namingPatts = null;
		}

		String clsName = ValroNia._PrjConf.getString("conversion.lcs" + iter
				+ ".className");
		if (clsName == null) {
			// "-none-" marks that no class name was given. saveLCS and the class naming methods
			// test for it.
			clsName = "-none-";
		}

		// colonnes à ignorer

		HashSet<String> noCols = null;

		if (ValroNia._PrjConf.getProperty("conversion.lcs" + iter
				+ ".columnsToIgnore") != null) {
			List usrICols = ValroNia._PrjConf.getList("conversion.lcs" + iter
					+ ".columnsToIgnore");
			noCols = new HashSet<String>();
			for (Object colName : usrICols) {
				String cName = (String) colName;
				noCols.add(cName);
			}
		}

		cd = new LocalConstraintSet(tname);

		cd._Active = convActive;

		cd.setInstanceNamingPattern(namingPatts);
		cd.setClassName(clsName);
		cd.setColumnsToIgnore(noCols);
		return cd;
	}

	
	
	/**
	 * @return the set of tables that have local constraints
	 */
	public static Set<String> getTablesWithLCSs() {
		return _LocalConstraintSets.keySet();
	}

	
	////////////////////////////////////////////
	
	/**
	 * Saves all the input information provided by the user (before optimisation)
	 * Method generic of the converters
	 * 
	 * Values concerned
	 * 
	 * see initConvProject
	 * 
	 */
	public static void saveConvPartOfProject() {

		saveCommonConvPart();
		saveAllLCSs();
	}

	/**
	 * first part of saveConvPartOfProject
	 * 
	 */
	public static void saveCommonConvPart() {

		
		ValroNia.addBoolProperty(ValroNia._PrjConf,
				"conversion[@withInverseProperties]", _WithInverseProps);
		ValroNia.addBoolProperty(ValroNia._PrjConf,
				"optimisation[@active]", _WithOptimisation);

		ValroNia._PrjConf.addProperty("conversion.converter",
				ValroNia._ConverterType);
		
		if (!_UserExcludedTables.isEmpty())
			ValroNia._PrjConf.addProperty("conversion.tablesToIgnore",
					_UserExcludedTables);

		// save inclusion dependencies

		if (!ValroNia._DBOptimizer._incDeps.isEmpty()) {
			ValroNia.writeDependencies(ValroNia._DBOptimizer._incDeps);
		}

	}

	/**
	 * Saves all the local constraint sets
	 * 
	 */
	public static void saveAllLCSs() {
		for (String cdt : _LocalConstraintSets.keySet()) {
			ValroNia._Converter.saveLCS(_LocalConstraintSets.get(cdt));
		}
	}

	/**
	 * Saves a single local constraint set
	 * 
	 * @param cd
	 */
	public void saveLCS(LocalConstraintSet cd) {
		ValroNia.addBoolProperty(ValroNia._PrjConf,
				"conversion.lcs(-1)[@active]", cd._Active);
		
		
		ValroNia._PrjConf.addProperty("conversion.lcs.table", cd._Table);

		// The sentinel is never written back to the file.
		if (!cd._ClassName.equals("-none-"))
			ValroNia._PrjConf.addProperty("conversion.lcs.className",
					cd._ClassName);

		if (cd._InstanceNamingPattern != null
				&& !cd._InstanceNamingPattern.isEmpty())
			ValroNia._PrjConf.addProperty("conversion.lcs.instanceNaming",
					cd.toStringIN());

		if (cd._ColumnsToIgnore != null && !cd._ColumnsToIgnore.isEmpty())
			ValroNia._PrjConf.addProperty("conversion.lcs.columnsToIgnore",
					cd._ColumnsToIgnore);
	}

	
	
	//////////////////////////// Methods for the generic algorithm of conversion
	///////////////////////////

	/**
	 * Reads the data needed before the conversion (nothing to do here); it
	 * could be redefined by a language converter (if needed ...)
	 * 
	 * @return true if it works
	 */
	public boolean readNeededData() {
		return true;
	}

	/**
	 * This method should be overloaded by low-level converters
	 */
	public boolean convert() {
		System.err
				.println("ValroNia: Error - The method Convert should be overloaded ...");
		return false;
	}

	
	
	//////////////////////////// Methods for setting the excluded tables and
	//////////////////////////// the excluded columns
	///////////////////////////

	/**
	 * Builds the list of excluded tables
	 * 
	 */
	public void buildExcludedTables() {

		_R2OExcludedTables = new HashSet<String>();

		Collection<TableDef> tables = ValroNia.getDatabase().getDBSchema().getTableDefs();

		for (TableDef table : tables) {

			String tname = table.getName();

			// tables whose name starts with R2OTMP are ignored
			if (tname.startsWith("R2OTMP"))
				_R2OExcludedTables.add(tname);
		}
		
		// Names from the project file are added to the user set without clearing it.
		List usrITables = ValroNia._PrjConf
			.getList("conversion.tablesToIgnore");
		for (Object tblName : usrITables) {
			String tName = (String) tblName;
			_UserExcludedTables.add(tName);
		}
		
	}

	
	/**
	 * returns true if tableName is in _R2OExcludedTables or in _UserExcludedTables
	 * 
	 * @param tableName
	 *            Name of a certain table
	 * @return true or false
	 */
	public static boolean isExcludedTable(String tableName) {
		if (_UserExcludedTables.contains(tableName)
				|| _R2OExcludedTables.contains(tableName))
			return true;
		return false;
	}

	/**
	 * Returns true if the column is not to be converted. Note that this
	 * information is determined from the information supplied by the
	 * user in the project configuration file
	 * ("conversion.lcs.columnsToIgnore")
	 * 
	 * @param tableName
	 * @param colName
	 * @return true or false
	 */
	public boolean isExcludedColumn(String tableName, String colName) {

		if (_WithLocalConstraints) {
			LocalConstraintSet cd = _LocalConstraintSets.get(tableName);
			// Columns are ignored only when constraints are on globally and the set is active. Its
			// column rule must also be active and have a list.
			if (cd != null && cd._Active && cd._ColsOutActive
					&& cd._ColumnsToIgnore != null) {
				return cd._ColumnsToIgnore.contains(colName);

			}
		}
		return false;
	}

	/**
	 * returns the number of columns of a table that are to be converted
	 * 
	 * @param td
	 *            a table definition
	 * @return nbCols
	 */
	protected int numberOfNonExcludedColumns(TableDef td) {
		int nbCols = 0;
		for (String colName : td.getAttributeNames())
			if (!isExcludedColumn(td.getName(), colName))
				nbCols ++;
		return nbCols;
	}

	/////////////////////////// Methods for the ontology structure (classes
	/////////////////////////// and properties) creation
	/////////////////////////// ////////////////////

	// Note. Class, datatype attributes properties, object properties names are
	// normalised
	// (they are cleaned from their unauthorised characters)

	/**
	 * creates a class corresponding with a particular db element used as a name
	 * (a table, a column, a value in a column,...)
	 * 
	 * @param tblName
	 *            name of the db part
	 * @return a new ontology class with a normalised name
	 */
	public OntClass createClass(String tblName, String prefix) {
		OntClass cls = null;
		String cln = chooseClassName(tblName, prefix);
		// The "" test compares references. An empty result is in fact null, because
		// chooseClassName returns null for empty names.
		if (cln != "" && cln != null) {
			String fullCname = ValroNia._Default_NS + cln;
			cls = _Onto.createClass(fullCname);
			ValroNia.medPrintln("Creating Class:" + cls.getLocalName());
		}
		return cls;
	}

	/**
	 * creates a class corresponding with a table
	 * 
	 * 
	 * @param tableDef
	 *            a table definition
	 * @return a new ontology class
	 */
	public OntClass createClass(TableDef tableDef, String prefix) {
		String tblName = tableDef.getName();
		OntClass cls = this.createClass(tblName, prefix);
		addDBPartClassLink(tableDef.getName(), null, null, cls);
		return cls;
	}

	

	
	/**
	 * creates a corresponding class to a table definition with attributes (note
	 * that for the moment no class hierarchy is created) excluding the given
	 * set of attributes exAtts (the datatype properties are generated -together
	 * with their names-, too)
	 * 
	 * @param tableDef
	 *            a table definition
	 * @param excludedAtts
	 *            a particular set of attributes that are to be excluded
	 */
	public OntClass createClassWithAttributes(TableDef tableDef,
			Set<String> excludedAtts, String prefix) {
		OntClass cls = this.createClass(tableDef, prefix);
		Set<String> attNames = tableDef.getAttributes().keySet();
		for (String attName : attNames) {

			Attribute att = tableDef.getAttribute(attName);
			// Foreign-key and ignored columns never get a datatype property. Types that match none
			// of the cases stay xsd:anyURI.
			if (!att.isForeignKey()
					&& !isExcludedColumn(tableDef.getName(), attName)) {
				if (excludedAtts == null || !excludedAtts.contains(attName)) {
					String relName = chooseDataRelName(attName, cls
							.getLocalName());
					DatatypeProperty prop = _Onto.createDatatypeProperty(
							ValroNia._Default_NS + relName, true);
					prop.setDomain(cls);

					Resource datatype = XSD.anyURI;

					switch (att.getType()) {
					case XSD_STRING:
						datatype = XSD.xstring;
						break;
					case XSD_INT:
						datatype = XSD.xint;
						break;
					case XSD_DOUBLE:
						datatype = XSD.xdouble;
						break;
					case XSD_BOOLEAN:
						datatype = XSD.xboolean;
						break;
					case XSD_DATETIME:
						datatype = XSD.dateTime;
						break;

					}

					prop.addRange(datatype);
					addDBAttributeDatatypePropLink(tableDef.getName(), att
							.getName(), prop);
				}
			}
		}
		return cls;
	}

	
	/**
	 * 
	 * creates a class only if none has already been created for this db element
	 * 
	 * @param srcElt
	 * @return
	 */
	public OntClass createClassIfNeeded(String srcElt, String prefix) {
		// The lookup key is the raw db part id, so this finds classes recorded with
		// addDBPartClassLink.
		OntClass cls = _DBPartsToClasses.get(srcElt);
		if (cls == null)
			cls = this.createClass(srcElt, prefix);
		return cls;
	}

	/**
	 * Keeps trace of the link between a table and a generated class and vice
	 * versa (this should be followed by a change in _UsedClassRelNames)
	 * 
	 * @param tableName
	 *            Name of a certain table
	 * @param cls
	 *            Ontology class
	 */
	public void addDBPartClassLink(String tableName, String attName,
			String attVal, OntClass cls) {
		String id = tableName;
		// Ids have the form "table", "table@att" or "table@att@val". A value is used only when an
		// attribute name is given.
		if (attName != null && !attName.equals("")) {
			id += "@" + attName;
			if (attVal != null && !attVal.equals(""))
				id += "@" + attVal;
		}

		_DBPartsToClasses.put(id, cls);
		_ClassesToDBParts.put(cls.getLocalName(), id);
	}

	/**
	 * Gets the link between a table and a generated class
	 * 
	 * @param tableName
	 *            Name of a certain table
	 * @return the generated class
	 */
	public OntClass getClassFromDBPart(String tableName, String attName,
			String attVal) {
		String id = tableName;
		if (attName != null && !attName.equals("")) {
			id += "@" + attName;
			if (attVal != null && !attVal.equals(""))
				id += "@" + attVal;
		}
		return _DBPartsToClasses.get(id);
	}

	/**
	 * Gets the link between a generated class and the corresponding db part
	 * (table...);
	 * 
	 * @param clsName
	 *            local class name
	 * @return the corresponding db part
	 */
	public String getDBPartFromClass(String clsName) {
		return _ClassesToDBParts.get(clsName);
	}

	/**
	 * Removes the link between a table and a generated class
	 * 
	 * @param tableName
	 *            Name of a certain table
	 */
	public void removeTableClassLink(String tableName, String attName,
			String attVal) {
		String id = tableName;
		if (attName != null && !attName.equals("")) {
			id += "@" + attName;
			if (attVal != null && !attVal.equals(""))
				id += "@" + attVal;
		} else {
			// Table-level links (no attribute name) are never removed by this method.
			return;
		}

		OntClass cls = _DBPartsToClasses.get(id);
		if (cls != null) {
			_DBPartsToClasses.remove(id);
			_ClassesToDBParts.remove(cls.getLocalName());
		}
	}

	/**
	 * Removes the link between a table and a generated class
	 * 
	 * @param cls
	 *            a given ontology class
	 */
	public void removeTableClassLink(OntClass cls) {
		String id = _ClassesToDBParts.get(cls.getLocalName());
		if (id != null) {
			_DBPartsToClasses.remove(id);
			_ClassesToDBParts.remove(cls.getLocalName());
			// Unlike the method above, this one also frees the class name for reuse.
			_UsedClassRelNames.remove(cls.getLocalName());
		}
	}

	/**
	 * Keeps trace of the link between an attribute of a table and a generated
	 * datatype property (in both directions)
	 * 
	 * @param tableName
	 *            name of the table
	 * @param attName
	 *            name of the (converted) attribute
	 * @param prop
	 *            the corresponding attribute to datatype property
	 */
	public void addDBAttributeDatatypePropLink(String tableName, String attName,
			DatatypeProperty prop) {
		String id = tableName + "@" + attName;
		_DBPartsToDataTypeProps.put(id, prop);
		_DataTypePropsDBParts.put(prop.getLocalName(), id);
	}

	/**
	 * returns a given attribute converted to a datatype property
	 * 
	 * @param tableName
	 *            name of the table
	 * @param attName
	 *            name of the attribute
	 * @return the corresponding datatype property
	 */
	public DatatypeProperty getDatatypePropFromDBAtt(String tableName,
			String attName) {
		String id = tableName + "@" + attName;
		return _DBPartsToDataTypeProps.get(id);
	}

	/**
	 * returns the attribute of a table corresponding to a datatype property;
	 * 
	 * @param p
	 *            an ontology datatype property
	 * @return the corresponding attribute
	 */
	public String getDBAttFromDatatypeProp(DatatypeProperty p) {
		return _DataTypePropsDBParts.get(p.getLocalName());
	}

	
	
	/**
	 * Keeps trace of the link between db part in a particular schema and a
	 * generated object property (in both directions)
	 * 
	 * @param tableName
	 *            name of the table
	 * @param prop
	 *            the corresponding db part to object property
	 */
	public void addDBPartObjectPropLink(String tableName, String attName,
			ObjectProperty prop) {
		String id = tableName;
		if (attName != null && !attName.equals(""))
			id += "@" + attName;
		_DBPartsToObjectProps.put(id, prop);
		_ObjectPropsToDBParts.put(prop.getLocalName(), id);
	}

	/**
	 * if there is a property between the two classes returns true
	 * 
	 * @param cls1
	 *            a first class
	 * @param cls2
	 *            a second class
	 * @return true if there exists a property linking them
	 */
	public boolean classesLinked(OntClass cls1, OntClass cls2) {
		ExtendedIterator it = _Onto.listObjectProperties();
		while (it.hasNext()) {
			ObjectProperty oprop = (ObjectProperty) it.next();
			OntResource domain = oprop.getDomain();
			// Every object property is expected to have a domain and a range set.
			// createObjectProperty always sets both.
			if (domain.getURI().equals(cls1.getURI())) {
				OntResource range = oprop.getRange();
				if (range.getURI().equals(cls2.getURI()))
					return true;
			}
		}
		return false;
	}

	
	
	/**
	 * removes all the links corresponding to the (generated) datatype property
	 * of an attribute (in both directions)
	 * 
	 * @param tableDef
	 *            the table definition
	 * @param att
	 *            the (converted) attribute
	 */
	public void removeDBAttDatatypePropLink(TableDef tableDef, Attribute att) {
		String id = tableDef.getName() + "@" + att.getName();
		OntProperty prop = _DBPartsToDataTypeProps.get(id);
		_DBPartsToDataTypeProps.remove(id);
		// This assumes a property is recorded for the id, otherwise getLocalName throws.
		_DataTypePropsDBParts.remove(prop.getLocalName());
	}

	/**
	 * removes all the links corresponding to the (generated) datatype
	 * property (in both directions) if the attribute property is
	 * already known
	 * 
	 * @param prop
	 *            an attribute (already known)
	 */
	public void removeDBAttDatatypePropLink(OntProperty prop) {
		String id = _DataTypePropsDBParts.get(prop.getLocalName());
		_DBPartsToDataTypeProps.remove(id);
		_DataTypePropsDBParts.remove(prop.getLocalName());
	}

	/**
	 * removes all the links corresponding to the (generated) object property
	 * of an attribute (in both directions)
	 * 
	 * @param tableDef
	 *            the table definition
	 * @param name
	 *            name of the (converted) attribute
	 */
	public void removeDBAttObjectPropLink(TableDef tableDef, String name) {
		String id = tableDef.getName() + "@" + name;
		OntProperty prop = _DBPartsToObjectProps.get(id);
		_DBPartsToObjectProps.remove(id);
		_ObjectPropsToDBParts.remove(prop.getLocalName());
	}


	/**
	 * removes all the links corresponding to the (generated) object
	 * property (in both directions) if the property is already known
	 * 
	 * @param prop
	 *            an object property (already known)
	 */
	public void removeDBAttObjectPropLink(OntProperty prop) {
		String id = _ObjectPropsToDBParts.get(prop.getLocalName());
		// An inverse property has no db element of its own.
		if (id != null)
			_DBPartsToObjectProps.remove(id);
		_ObjectPropsToDBParts.remove(prop.getLocalName());
	}

	
	/*
	 * Names management:
	 * 
	 * Two sets are kept: one with the names associated to classes and
	 * properties already created, and another one with the created ontology
	 * instance names. We need in several circumstances to know if any name (be
	 * it class, attribute or instance name) is already in use. That's why we
	 * also add here a method to check all the possible names.
	 * 
	 * These sets store only ontological names, not couples
	 * (dbPartName,ontoPartName).
	 */

	/**
	 * Checks if the name has already been used in an ontology relation or even
	 * an instance name.
	 * 
	 * @param name
	 *            the name that we want to check
	 * @return true if it's already used
	 */
	public boolean isAlreadyUsedName(String name) {
		if (!isAlreadyUsedClassPropName(name)
				&& !isAlreadyUsedInstanceName(name)) {
			return false;
		} else
			return true;
	}

	/**
	 * Checks if the name has already been used in an ontology relation
	 * 
	 * @param name
	 *            the name that we want to check
	 * @return true if it's already used
	 */
	public boolean isAlreadyUsedClassPropName(String name) {
		return _UsedClassRelNames.contains(name);
	}

	/**
	 * Checks if the name has already been used as an ontology instance name.
	 * 
	 * 
	 * @param name
	 *            the name that we want to check
	 * @return true if it's already used
	 */
	public boolean isAlreadyUsedInstanceName(String name) {
		return _UsedInstanceNames.contains(name);
	}

	/**
	 * adds the name to the used class and property names list.
	 * 
	 * @param name
	 *            the name that we want to add
	 */
	public void addUsedClassPropName(String name) {
		_UsedClassRelNames.add(name);
	}

	/**
	 * adds the name to the used (ontology) instance names list.
	 * 
	 * @param name
	 *            the name that we want to add
	 */
	public void addUsedInstanceName(String name) {
		_UsedInstanceNames.add(name);
	}

	/**
	 * Normalises a name (changes a space in an underscore,
	 * deletes invalid characters) (used for normalising table colum names,
	 * instance names, class names, attribute names ) Note that this method
	 * shouldn't generally renforce the uniqueness of a name. It just cleans it
	 * from characters that cannot occur in ontology element names. So if the
	 * same string is normalised two times, it normalises to the same thing ...
	 * 
	 * @param name
	 *            a string that will be used for naming a given ontology element
	 * @return a normalised name
	 */
	public String normaliseName(String name) {
		// An empty name returns early, before trim. A name made only of spaces or of dropped
		// characters still yields "", and callers test for that. A null name throws here.
		if (name.equals("")) {
			return "";
		}

		String newName = "";

		name = name.trim();

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Only letters, digits and the five separators survive. The separators are all turned
			// into '_' below, so the result holds only letters, digits and underscores.
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-'
					|| c == '_' || c ==  '\'' ||  c == '/')
				newName += c;
		}

		newName = newName.replace(' ', '_');
		newName = newName.replace('.', '_');
		newName = newName.replace('-', '_');
		newName = newName.replace('\'', '_');
		newName = newName.replace('/', '_');

		// The two passes collapse runs of up to four underscores into one. For example, "a - b"
		// keeps "a - b", becomes "a___b" after the replacements, then "a__b", then "a_b". A run of
		// five would still leave "__".
		newName = newName.replaceAll("__", "_");
		newName = newName.replaceAll("__", "_");

		// Only one trailing underscore is cut. The collapse above runs first, so a trailing "__"
		// has usually already become "_".
		if (newName.endsWith("_")) {
			newName = newName.substring(0, newName.length() -1);
		}
		return newName;
	}

	/**
	 * finds a suitable name to a class created for the table tableName in a
	 * given schema. The naming function prefers the name given by the user in
	 * the project database conf. It selects a new normalised class name
	 * according to two steps: 1. Avoids a numeric start of a name; 2. It adds
	 * "c_" in front of a name already used (at most 10 times)
	 * 
	 * @param tableName
	 *            the original name of a table
	 * @return a (normalised) suitable name
	 */
	public String chooseClassName(String tableName, String prefix) {

		if (_WithLocalConstraints) {
			
			LocalConstraintSet cd = _LocalConstraintSets.get(tableName);
			if (cd != null && cd._Active) {
				if (cd._ClassNameActive) {
					String prefName = cd._ClassName;
					if (!prefName.equals("-none-"))
						tableName = prefName;
				}
			}
		}

		
		if (prefix != null)
			tableName = prefix + " _" + tableName;
		
		String normName = normaliseName(tableName);

		if (!(normName == null) && !normName.equals("")) {
			
			// The prefix is added at most ten times. After that the name is returned even if it is
			// still in use.
			normName = generateNewName(normName, "c_");

			addUsedClassPropName(normName);

			return normName;
		}
		return null;
	}

	/**
	 * builds a base name for a generated ontology class name from a DB
	 * element (mostly a concept) Note that the base name is not made unique
	 * here
	 * 
	 * @param tableName
	 *            the original name of a table
	 * @return a (normalised) suitable name
	 */
	public String makeBaseClassName(String tableName, String prefix) {

		if (_WithLocalConstraints) {
			LocalConstraintSet cd = _LocalConstraintSets.get(tableName);
			if (cd != null && cd._Active) {
				if (cd._ClassNameActive) {
					String prefName = cd._ClassName;
					if (!prefName.equals("-none-"))
						tableName = prefName;
				}
			}
		}

		if (prefix != null)
			tableName = prefix + " _" + tableName;

		String normName = normaliseName(tableName);

		if (!(normName == null) && !normName.equals("")) {
			
			addUsedClassPropName(normName);

			return normName;
		}
		return null;
	}

	/**
	 * selects a new normalised name according to two steps: 1. Avoids a numeric
	 * start of a name; 2. It adds the prefix in front of a name already used
	 * (at most 10 times)
	 * 
	 * @param normName
	 *            a normalised name
	 * @param pref
	 *            the prefix to add
	 * @return a (normalised) suitable name
	 */
	private String generateNewName(String normName, String pref) {

		// normName must be non-empty here. chooseClassName only calls this after its own empty
		// check.
		char fst = normName.charAt(0);

		if (fst >= '0' && fst <= '9') {
			normName = pref + normName;
		}

		int cpt = 0;

		while (isAlreadyUsedName(normName) && cpt < 10) {
			normName =pref + normName;
			cpt++;
		}

		return normName;
	}

	/**
	 * returns a suitable name for a data property Note that prefixing a class
	 * name does not guarantee that the name will be unique.
	 * 
	 * @param relName
	 *            the original name of the relation
	 * @param className
	 *            the name of the (domain) class the attribute belongs to
	 * @return a (normalised) suitable name
	 */
	public String chooseDataRelName(String relName, String className) {

		String normName = normaliseName(relName);

		// relName must normalise to a non-empty string, otherwise charAt throws.
		char fst = normName.charAt(0);

		if (fst >= '0' && fst <= '9') {
			normName = "p_" + normName;
		}

		// Only one attempt is made. "className-name" is not checked again, so it can still
		// collide.
		if (isAlreadyUsedName(normName)) {
			String pref = className + _ClsPropSep;
			normName = pref + normName;

		}

		addUsedClassPropName(normName);

		return normName;
	}

	/**
	 * returns a suitable name for an object property (a relation between two
	 * classes; a literal to instance relation is represented in ValroNia by a
	 * datatype attribute). The name is "to" followed by the range class name;
	 * a desambiguisation method adding numbers is applied if necessary.
	 * 
	 * @param relName
	 *            the original name of the relation
	 * @param className1
	 *            the name of the domain class the object property relies on
	 * @param className2
	 *            the name of the range class the object property relies on
	 * @return a (normalised) suitable name
	 */
	public String chooseObjRelName(String relName, String className1,
			String className2) {

		// The name is built only from the range class. className2 must be non-empty. For example,
		// "person" gives "toPerson".
		String coreName = className2.substring(0, 1).toUpperCase()
				+ className2.substring(1, className2.length());

		String baseName = "to" + coreName;

		baseName = normaliseName(baseName);

		// If "toPerson" is taken, this gives "toPerson_2", then "toPerson_3", and so on.
		baseName = desambNameWithNumber(baseName);

		addUsedClassPropName(baseName);

		return baseName;
	}

	/**
	 * desambiguisation method adding a number as suffix
	 * 
	 * @param name
	 *            the original name of a to-be-desambiguised name
	 * @return a non-ambiguised name
	 */
	public String desambNameWithNumber(String name) {
		int suff = 2;
		String dname = name;
		// The loop always ends, because each pass tries a new numeric suffix.
		while (isAlreadyUsedName(dname)) {
			dname = name + "_" + suff;
			suff++;
		}
		return dname;
	}

	
	
	/////////////////////////// Methods for the processing of tables
	
	/**
	 * Identifies the object properties between the classes
	 * 
	 */
	public void identifyClassToClassProperties() {

		ValroNia.medPrintln("Generating object property definitions ...");

		identifyTableBasedAssociations();
		IdentifyFKeyBasedAssociations();

	}

	/**
	 * Identifies the object properties between the classes that are
	 * represented by an association table (more precisely the number of
	 * columns in the table is equal to the number of non-ignored columns
	 * 
	 * 
	 */
	public void identifyTableBasedAssociations() {
		// for each table in the schema
		Collection<TableDef> tables = ValroNia.getDatabase().getDBSchema().getTableDefs();

		for (TableDef table : tables) {
			// Tables that already became classes are not treated as associations.
			if (!_DBPartsToClasses.containsKey(table.getName())
					&& isAssociation(table)) {
				Vector<ForeignKey> fkeys = table.getForeignKeys();
				// isAssociation guarantees exactly two foreign keys, so indexes 0 and 1 exist.
				ForeignKey fkey1 = fkeys.get(0);
				ForeignKey fkey2 = fkeys.get(1);
				TableDef tab1 = fkey1.getExternalTable();
				TableDef tab2 = fkey2.getExternalTable();
				OntClass cls1 = _DBPartsToClasses.get(tab1.getName());
				OntClass cls2 = _DBPartsToClasses.get(tab2.getName());
				if (cls1 != null && cls2 != null) {
					ObjectProperty prop = createObjectProperty(cls1, table
							.getName(), cls2, _WithInverseProps, false);

					addDBPartObjectPropLink(table.getName(), null, prop);

				}
			}
		}
	}

	/**
	 * Returns true if the table has no attribute except the two foreign keys,
	 * more exactly, the number of columns in the table is equal to the number of
	 * non-ignored columns
	 * 
	 * @param table
	 * @return true or false
	 */
	public boolean isAssociation(TableDef table) {
		Vector<ForeignKey> fkeys = table.getForeignKeys();
		// A table counts as an association only with exactly two foreign keys and exactly two
		// converted columns. Extra columns that are ignored by a local constraint set do not stop
		// it from qualifying.
		if (fkeys.size() == 2 && numberOfNonExcludedColumns(table) == 2)
			return true;
		return false;
	}

	/**
	 * Identifies the object properties between the classes that are
	 * represented by foreign keys
	 * 
	 */
	public void IdentifyFKeyBasedAssociations() {
		// for each table in the schema
		Collection<TableDef> tables = ValroNia.getDatabase().getDBSchema().getTableDefs();

		for (TableDef table : tables) {
			// Association tables are skipped here, because they are handled by
			// identifyTableBasedAssociations.
			if (!isAssociation(table)) {
				for (ForeignKey fkey : table.getForeignKeys()) {
					// Composite foreign keys get no object property.
					if (!fkey.isCompositeKey()) {
						TableDef destTab = fkey.getExternalTable();
						if (!isExcludedTable(table.getName()) &&
								!isExcludedTable(destTab.getName())) {
							OntClass destCls = _DBPartsToClasses.get(destTab
									.getName());
							OntClass origCls = _DBPartsToClasses.get(table.getName());
							// If the two classes are already linked in this direction by some
							// property, no second property is created.
							if (origCls != null && destCls != null
									&& !classesLinked(origCls, destCls)) {
								ObjectProperty prop = createObjectProperty(
										origCls, fkey.getAttribute(), destCls,
										_WithInverseProps, true);
								addDBPartObjectPropLink(table.getName(), fkey
										.getAttribute(), prop);
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * creates an object property which goes from a domain class originally
	 * linked to a db element whose name is given by name, to a range class
	 * originally linked to this name. The name of the generated object property
	 * is chosen accordingly through chooseObjRelName
	 * 
	 * depending on the flag withInverse an inverse property can also be added
	 * to the ontology
	 * 
	 * @param cls1
	 *            the domain class
	 * @param name
	 *            an old DB element name
	 * @param cls2
	 *            the range class
	 * 
	 * @return The corresponding object property
	 */
	public ObjectProperty createObjectProperty(OntClass cls1, String name,
			OntClass cls2, boolean withInverse, boolean withInvFunctional) {
		String relName = chooseObjRelName(name, cls1.getLocalName(), cls2
				.getLocalName());
		ObjectProperty prop = _Onto.createObjectProperty(
				ValroNia._Default_NS + relName);
		prop.setDomain(cls1);
		prop.setRange(cls2);
		ValroNia.medPrintln("Creation of Object Property:" + prop.getLocalName());
		ValroNia.medPrintln("\t-Domain class:" + prop.getDomain().getLocalName());
		ValroNia.medPrintln("\t-Range class:" + prop.getRange().getLocalName());

		if (withInverse) {
			String relNameInv = chooseObjRelName(name, cls2.getLocalName(),
					cls1.getLocalName());
			ObjectProperty inverseProp;
			// For a foreign-key link, each referencing row holds one key value. So each
			// referencing individual is reached from at most one referenced individual, and the
			// inverse is made inverse functional.
			if (withInvFunctional) {
				inverseProp = _Onto
						.createInverseFunctionalProperty(ValroNia._Default_NS
								+ relNameInv);
			} else
				inverseProp = _Onto.createObjectProperty(ValroNia._Default_NS
						+ relNameInv);
			inverseProp.setDomain(cls2);
			inverseProp.setRange(cls1);

			// The inverse property is named like a forward one, "to" plus the class it points to.
			prop.setInverseOf(inverseProp);

			ValroNia.medPrintln("Creation of Inverse Object Property:"
					+ inverseProp.getLocalName());
		}
		return prop;
	}


	//////////////////////////// File saving ///////////////////////////////

	/**
	 * Saves the generated ontology in the file named _OntoName, in the
	 * output format _OutputFormat
	 * 
	 * 
	 * @return true or false
	 */
	public boolean saveOntology() {

		String OWLdestFile = ValroNia._OntoName;
		ValroNia.medPrintln("Saving in file (" + ValroNia._OutputFormat
				+ " format):" + OWLdestFile + " ...");
		try {
			FileOutputStream dstFile = new FileOutputStream(OWLdestFile);
			_Onto.write(dstFile, ValroNia._OutputFormat);
			// The stream is closed only on success. Any failure is reported and gives false.
			dstFile.close();
			return true;
		} catch (Exception e) {
			System.err
					.println("ValroNia: Problem while saving the generated ontology:"
							+ e);
			return false;
		}
	}

	/////////////////////////// An utility for some converters

	/**
	 * removes recursively all the (subclasses, instances, properties) relations
	 * of a table
	 * 
	 * @param cls
	 *            an ontology class to remove physically from the ontology
	 */
	public void removeHierarchy(OntClass cls) {

		ExtendedIterator subIt = cls.listSubClasses();
		// The subclasses, instances and properties are copied before they are removed, because
		// removing them while iterating the live iterator would change it.
		Set<OntClass> subs = subIt.toSet();
		for (OntClass cl : subs) {
			removeHierarchy(cl);
		}

		Iterator instIt = cls.listInstances().toList().iterator();
		while (instIt.hasNext()) {
			Individual ind = (Individual) instIt.next();
			ind.remove();
		}

		Iterator propIt = cls.listDeclaredProperties().toList().iterator();
		while (propIt.hasNext()) {
			OntProperty aProp = (OntProperty) propIt.next();
			if (aProp.isDatatypeProperty())
				removeDBAttDatatypePropLink(aProp);
			else
				removeDBAttObjectPropLink(aProp);
			// The table links are removed before the property itself, while its local name is
			// still readable.
			aProp.remove();
		}
		removeTableClassLink(cls);
		cls.remove();
	}

	/////////////////////////// Methods for the ontology structure population

	/**
	 * populates the (already created) classes with the data of the
	 * corresponding database tables
	 * 
	 */
	public void populateClasses() {
		ValroNia.lowPrintln("Populating classes ... ");

		_IndexedIndividuals = new Hashtable<String, Hashtable<String,Individual>>();
		_INameNumPairs = new Hashtable<String, Integer>();

		Collection<TableDef> tables = ValroNia.getDatabase().getDBSchema().getTableDefs();
		for (TableDef table : tables) {
			populateClassFromTable(table);

		}
		// populates the object properties (one instance may have several
		// classes)
		populateObjectProperties();

	}

	/**
	 * populates the (already created) class corresponding to
	 * a table def with individuals built from the rows of the corresponding
	 * database table
	 * 
	 * 
	 */
	public void populateClassFromTable(TableDef tdef) {
		// The instance counter restarts for each table, so fallback names are unique only because
		// each one includes the class name.
		i_num = 1;
		OntClass cls = _DBPartsToClasses.get(tdef.getName());
		if (cls != null) {
			ValroNia.medPrintln("Populating class: "
					+ cls.getLocalName() + " ... ");
			int nbInstances = 0;

			Vector namePatt = null;

			if (_WithLocalConstraints) {
				LocalConstraintSet cd = _LocalConstraintSets.get(tdef.getName());
				if (cd != null && cd._Active && cd._INamingActive) {
					namePatt = cd._InstanceNamingPattern;
				}
			}

			// The table data is loaded for this pass only and is released again at the end.
			Table table = ValroNia.ensureDataLoaded(tdef);

			int nbRows = table.getNbLines();
			HashSet<String> fcols = tdef.getForeignColNames();

			// for each row in the table
			for (int i_row = 0; i_row < nbRows; i_row++) {
				Row currRow = table.getRow(i_row);
				// create the corresponding individual
				createIndividualFromRow(tdef, currRow, cls, namePatt, fcols);

				nbInstances++;
			}
			_TotNbInstances += nbInstances;
			ValroNia.medPrintln("(" + nbInstances + " instances added)");
	
			ValroNia.unloadData(tdef);
		}
	}

	/**
	 * creates an individual from a given row in the corresponding table. Note
	 * that in this case the individual should not have any type already (as
	 * classes are "exclusive" in this case)
	 * 
	 * @param tdef
	 *            the table def of the converted table
	 * @param row
	 *            the row in table to be converted
	 * @param cls
	 *            the given class that should be hold by the new individual
	 * @param namePattern
	 *            a non-empty naming pattern in case specified by a local
	 *            constraint set, or a null vector otherwise
	 * @param foreignCols
	 *            a set of already marked foreign columns that, in that case,
	 *            are not to be converted to a datatype property
	 * @return the new individual
	 */
	public Individual createIndividualFromRow(TableDef tdef, Row row,
			OntClass cls, Vector namePattern, HashSet<String> foreignCols) {

		String iname = giveInstanceName(tdef, row, cls, namePattern);

		Individual ind = _Onto.createIndividual(iname, cls);

		Set<String> attNames = row.getAttVals().keySet();

		// for each column in the table to convert
		for (String attName : attNames) {
			// foreign key values are kept for the object properties
			if (foreignCols.contains(attName)) {
				keepTrackOfForeignValue(tdef, attName, ind, row.getVal(attName));
			} else
				createIndividualDataProperty(ind, tdef.getName(), attName, row.getVal(attName));
		}

		// The individual is indexed after creation so that populateObjectProperties can find it by
		// primary key.
		keepTrackOfIndividual(tdef, row, cls, ind);
		return ind;
	}

	
	/**
	 * this ontology supports class hierarchy
	 * the created individual should also be associated to the superclasses in the hierarchy 
	 * 
	 * @param ind 
	 * 			just created ontology individual
	 * @param cls 
	 * 			the class of the individual
	 */
	public void addToSuperClasses(Individual ind, OntClass cls) {

		OntClass currCls = cls;
		OntClass supClass = currCls.getSuperClass();

		String domNs = currCls.getNameSpace();
		String currNs = domNs;

		// The climb stops at the top, at a superclass in another namespace, or at a class named as
		// its own superclass. That last case prevents an endless loop.
		while (currCls.hasSuperClass() && domNs.equals(currNs) 
			&& !currCls.getLocalName().equals(supClass.getLocalName())) {
			
			ind.addRDFType(supClass);
			currCls = supClass;
			supClass = currCls.getSuperClass();
			currNs = supClass.getNameSpace();
		}

	}
	
	/**
	 * adds the value of an attribute of the data being imported as an
	 * instance of the corresponding datatype property
	 * 
	 * @param ind
	 *            the individual to which the datatype property instance is
	 *            added
	 * @param tableName
	 *            the name of the table
	 * @param att
	 *            the attribute name which generates the property
	 * @param val
	 *            the attribute value
	 */
	public void createIndividualDataProperty(Individual ind, String tableName, String att, String val) {
		// Empty values add no statement. val must not be null.
		if (!val.equals("")) {
			String propId = tableName + "@" + att;
			OntProperty prop = _DBPartsToDataTypeProps.get(propId);
			if (prop != null) {
				_TotNbDatatypeVals++;
				ind.addProperty(prop, cleanData(val));
			}
		}
	}

	// removes the control characters
	public String cleanData(String st) {
		String cst = "";
		for (int i = 0; i < st.length(); i++) {
			// Control characters are dropped from literal values. All other characters are kept
			// unchanged.
			if (Character.getType(st.charAt(i)) != Character.CONTROL) {
				cst += st.charAt(i);
			}
		}
		return cst;
	}
	
	
	
	
	/**
	 * Keeps recording the values of the foreign key in a particular table so as
	 * to generate later on the instance-instance relations
	 * 
	 * @param tdef
	 *            the table def of the table treated
	 * @param fcol
	 *            the current foreign key
	 * @param ind
	 *            the individual just created from the row containing the
	 *            foreign key
	 * @param fkeyVal
	 *            the value of the foreign key for this row
	 */
	public void keepTrackOfForeignValue(TableDef tdef, String fcol,
			Individual ind, String fkeyVal) {

		String id = tdef.getName() + "@" + fcol;
		Hashtable<Individual, String> indsVals = _ForeignKeyValues.get(id);
		if (indsVals == null) {
			indsVals = new Hashtable<Individual, String>();
			_ForeignKeyValues.put(id, indsVals);
		}

		// One value is kept per individual and column. A later put for the same individual
		// overwrites the earlier one.
		indsVals.put(ind, fkeyVal);
	}

	/**
	 * Keeps trace of the new inserted instance in an indexed
	 * table, for future instance relation building through referential
	 * integrity constraints
	 * 
	 * @param tdef
	 *            the table def of the table treated
	 * @param row
	 *            a tuple from the current table
	 * @param cls
	 *            the corresponding class of the individual newly created
	 * @param ind
	 *            the individual just created from the row
	 */
	public void keepTrackOfIndividual(TableDef tdef, Row row, OntClass cls,
			Individual ind) {
		PrimaryKey pKey = tdef.getPrimaryKey();
		if (pKey != null) {
			String keyAttName = pKey.getAttribute();
			String keyValue = row.getVal(keyAttName);

			Hashtable<String, Individual> indsIdx = _IndexedIndividuals
					.get(cls.getLocalName());
			if (indsIdx == null) {
				indsIdx = new Hashtable<String, Individual>();
				_IndexedIndividuals.put(cls.getLocalName(), indsIdx);
			}
			// With a duplicate primary key value, the later individual replaces the earlier one in
			// the index.
			indsIdx.put(keyValue, ind);

			// An individual is also indexed under its superclass and its super-superclass, but
			// only within the same namespace. This lets a lookup by a parent range class find it.
			// Higher levels are not indexed.
			OntClass supCls = cls.getSuperClass();
			if (supCls != null
					&& supCls.getNameSpace().equals(cls.getNameSpace())) {
				Hashtable<String, Individual> indsIdxOfSup = _IndexedIndividuals
						.get(supCls.getLocalName());
				if (indsIdxOfSup == null) {
					indsIdxOfSup = new Hashtable<String, Individual>();
					_IndexedIndividuals.put(supCls.getLocalName(), indsIdxOfSup);
				}
				indsIdxOfSup.put(keyValue, ind);

				OntClass ssupCls = supCls.getSuperClass();
				if (ssupCls != null
						&& ssupCls.getNameSpace().equals(cls.getNameSpace())) {
					Hashtable<String, Individual> indsIdxOfSsup = _IndexedIndividuals
							.get(ssupCls.getLocalName());
					if (indsIdxOfSsup == null) {
						indsIdxOfSsup = new Hashtable<String, Individual>();
						_IndexedIndividuals
								.put(ssupCls.getLocalName(), indsIdxOfSsup);
					}
					indsIdxOfSsup.put(keyValue, ind);
				}
			}
		}
	}

	/**
	 * Gets the individual (if any) of a class whose primary key value is
	 * given by idx.
	 * 
	 * @param cls
	 *            class of the searched individual
	 * @param idx
	 *            primary key value of the row the individual was built from
	 * @return an ontology instance (or null if none has been found...)
	 */
	public Individual getIndexedInstance(OntClass cls, String idx) {
		Individual ind = null;
		Hashtable<String, Individual> indsIdx = _IndexedIndividuals.get(cls
				.getLocalName());
		if (indsIdx != null) {
			ind = indsIdx.get(idx);
		}
		return ind;
	}

	private void displayIdxInstances() {
		Set<String> fcolsIdx = _IndexedIndividuals.keySet();
		for (String fidx : fcolsIdx) {
			System.out.println("fidx=" + fidx + "["
					+ _IndexedIndividuals.get(fidx).size() + "] "
					+ _IndexedIndividuals.get(fidx));
		}
	}

	/**
	 * attributes a new name for a given individual of an ontology class
	 * 
	 * @param tdef
	 *            the table def of the db element which should correspond with
	 *            the new individual
	 * @param rowInstance
	 *            the row of the individual in the table def in case the
	 *            individual comes from a particular value in a row
	 * @param cls
	 *            the ontology class this individual is a member of
	 * @param namePattern
	 *            a vector which contains the naming pattern that the individual
	 *            must follow (created by a local constraint set)
	 * @return URI of the created instance +localname
	 */

	public String giveInstanceName(TableDef tdef, Row rowInstance, OntClass cls, Vector namePattern) {

		String baseName = "";
		// A pattern element is either a quoted literal (String), an external "ex:" reference
		// (String), or an Attribute whose row value is used. Each part is followed by "_", and
		// normaliseName then strips the last one.
		if (namePattern != null && !namePattern.isEmpty()) {
			for (Object patt : namePattern) {
				if (patt instanceof String) {
					String spatt = (String) patt;
					if (spatt.startsWith("\"ex:")) {
						String val = getExternalValueFromPatt(tdef, rowInstance,
								spatt);
						if (!val.equals(""))
							baseName += val + "_";
					} else {
						baseName += spatt + "_";
					}
				} else {
					String part = rowInstance.getVal(((Attribute) patt).getName());
					// Empty or null column values are skipped, so they leave no "__" gap in the
					// name.
					if (part == null || part.equals(""))
						continue;
					baseName += part + "_";
				}
			}
			baseName = normaliseName(baseName);

			// If nothing usable came out of the pattern, the name falls back to the
			// class-and-counter form. "i_" is added in front until the name is unused.
			if (baseName.equals("") || baseName.equals("_")) {
				baseName = cls.getLocalName() + "_" + i_num;
				i_num++;

				while (isAlreadyUsedName(baseName)) {
					baseName = "i_" + baseName;
				}
			} else {
				char fst = baseName.charAt(0);
				// A name must not start with a digit or '_'. So "3a" becomes "i_3a" and "_x"
				// becomes "i_x".
				if (fst >= '0' && fst <= '9' || fst == '_') {
					if (fst != '_')
						baseName = "_" + baseName;
					baseName = "i" + baseName;
				}

				if (isAlreadyUsedName(baseName)) {
					String baseName0 = baseName;
					// The number to append for this base name is already known. For example, with
					// stored 3, "Bob" becomes "Bob_3" and the stored value becomes 4. If "Bob_3"
					// is also used, the instance total is appended as well.
					if (_INameNumPairs.containsKey(baseName)) {
						Integer currNum = _INameNumPairs.get(baseName);
						baseName += "_" + currNum;
						currNum++;
						_INameNumPairs.put(baseName0, currNum);
						if (isAlreadyUsedName(baseName)) {
							baseName += "_" + _TotNbInstances;
						}
					} else {
						Integer currNum = 1;
						// the name is already used by a generated individual
						// or
						// it also derives from a regular URI
						if (isAlreadyUsedInstanceName(baseName)) {
							String fstInstanceName = ValroNia._Default_NS + baseName;
							Individual fstInstance = _Onto.getIndividual(fstInstanceName);
							if (fstInstance != null) {
								String newName = ValroNia._Default_NS + baseName + "_1";
								// change the first instance to
								// something * else, and point the index and the kept foreign
								// key values at the renamed individual
								ResourceUtils.renameResource(fstInstance, newName);
								Individual renamed = _Onto.getIndividual(newName);
								for (Hashtable<String, Individual> indsIdx : _IndexedIndividuals.values())
									for (Map.Entry<String, Individual> idxEntry : indsIdx.entrySet())
										if (idxEntry.getValue().equals(fstInstance))
											idxEntry.setValue(renamed);
								for (Hashtable<Individual, String> indsVals : _ForeignKeyValues.values())
									if (indsVals.containsKey(fstInstance))
										indsVals.put(renamed, indsVals.remove(fstInstance));
								this.addUsedInstanceName(baseName + "_1");
								currNum = 2;
							}
						}
						baseName += "_" + currNum;
						currNum++;
						_INameNumPairs.put(baseName0, currNum);
					}
				}
			}
		} else {
			// Without a pattern, names are "<class>_<n>", with n starting at 1 for each table (see
			// populateClassFromTable).
			baseName = cls.getLocalName() + "_" + i_num;
			i_num++;
		}
		String name = ValroNia._Default_NS + baseName;
		// Every returned name is recorded, so later class, property and instance names avoid it.
		this.addUsedInstanceName(baseName);
		return name;
	}

	/**
	 * gets the value used in an instance name according to external
	 * information (a pattern "ex:fkeyAtt:table:att")
	 * 
	 * @param tdef
	 *            the table def of the db element which should correspond with
	 *            the new individual
	 * @param rowInstance
	 *            the row of the individual in the table def
	 * @param patt
	 *            the external naming pattern
	 * @return the exernal value
	 * @see giveInstanceName
	 */
	public String getExternalValueFromPatt(TableDef tdef, Row rowInstance,
			String patt) {
		// For the pattern "\"ex:fk:tab:att\"", the parts are ["\"ex", "fk", "tab", "att\""]. The
		// substring below strips the closing quote from the last part.
		String[] pattElts = patt.split(":");
		String fkeyAtt = pattElts[1];
		String dstTabName = pattElts[2];
		String dstAttName = pattElts[3].substring(0, pattElts[3].length() - 1);
		if (!tdef.hasAttribute(fkeyAtt)) {
			System.err
					.println("ValroNia: Error in input database configuration file (instanceNaming for table "
							+ tdef.getName()
							+ "): unknown attribute: "
							+ fkeyAtt);
			// A bad pattern ends the whole process with a failure status.
			System.exit(1);
		}
		TableDef dsttab = ValroNia.getDatabase().getTableDef(dstTabName);
		if (dsttab == null) {
			System.err
					.println("ValroNia: Error in input database configuration file (instanceNaming for table "
							+ tdef.getName()
							+ "): unknown table: "
							+ dstTabName);
			System.exit(1);
		}

		if (!dsttab.hasAttribute(dstAttName)) {
			System.err
					.println("ValroNia: Error in input database configuration file (instanceNaming for table "
							+ tdef.getName()
							+ "): unknown attribute: "
							+ dstAttName + "of table " + dstTabName);
			System.exit(1);
		}

		String id = rowInstance.getVal(fkeyAtt);
		Table dstTab = ValroNia.getDatabase().getTable(dstTabName);
		String val = "";
		// If no destination row matches the key, the result is "" and giveInstanceName adds
		// nothing for this element.
		Row dstRow = dstTab.getRowFromId(id);
		if (dstRow != null) {
			val = dstRow.getVal(dstAttName);
			if (val == null)
				val = "";
		}
		return val;
	}

	/**
	 * populates all the object properties of the ontology
	 * 
	 * @return true if it works
	 */
	public boolean populateObjectProperties() {

		System.out.println("Populating object properties ...");

		// for each object property (previously created property)
		Set<String> opropNames = _ObjectPropsToDBParts.keySet();
		for (String opropName : opropNames) {

			// Object properties are looked up by the default namespace plus the stored local name.
			ObjectProperty oprop = _Onto.getObjectProperty(ValroNia._Default_NS + opropName);
			// if it corresponds to a foreign key (attribute to object property)
			String dbsrc = _ObjectPropsToDBParts.get(opropName);
			// Foreign-key properties are recorded as "table@column", which is never a table name.
			// Association-table properties are recorded under the plain table name, so this test
			// tells the two kinds apart.
			if (ValroNia.getDatabase().getDBSchema().getTableDef(dbsrc) == null) {
				populateFKeyBasedOProperty(oprop, dbsrc);
				// if it corresponds to a binary source table
			} else {
				populateTableBasedOProperty(oprop,dbsrc);
			}
		}
		return true;
	}

	/**
	 * populates a particular object property corresponding to a foreign key of
	 * an attribute of a class
	 * 
	 * @param prop
	 *            the object property to be populated
	 * @param dbsrc
	 *            the table and attribute name that support this foreign key
	 */
	public void populateFKeyBasedOProperty(ObjectProperty prop, String dbsrc) {
		ObjectProperty invProp = null;
		if (_WithInverseProps)
			invProp = (ObjectProperty) prop.getInverseOf();
		OntResource res = prop.getDomain();
		OntClass dom = res.asClass();
		res = prop.getRange();
		OntClass rangeClass = res.asClass();
		Hashtable<Individual, String> indsToKeys = _ForeignKeyValues
				.get(dbsrc);
		ValroNia.medPrint("Populating object property: " + prop.getLocalName() + " ... ");
		ExtendedIterator instIt = dom.listInstances();
		List<Individual> instances = instIt.toList();
		int nbRelInstances = 0;
		for (Individual domInd : instances) {
			if (domInd != null) {
				// indsToKeys must be non-null here. It is filled by populateClassFromTable for
				// every foreign column of a row.
				String fkeyValue = indsToKeys.get(domInd);
				if (fkeyValue != null) {
					Individual rngInd = this.getIndexedInstance(rangeClass,
							fkeyValue);
					if (rngInd != null) {
						domInd.addProperty(prop, rngInd);
						nbRelInstances++;
						if (invProp != null) {
							rngInd.addProperty(invProp, domInd);
						}
					}
				}
			}
		}
		_TotNbRelInstances += nbRelInstances;
		ValroNia.medPrintln("(" + nbRelInstances + " property instances added)");
	}

	
	/**
	 * populates a particular object property corresponding to the association
	 * table that supports it
	 * 
	 * @param prop
	 *            the object property to be populated
	 * @param dbsrc
	 *            the table name that support this foreign key
	 */
	public void populateTableBasedOProperty(ObjectProperty prop, String dbsrc) {

		// The inverse is read whatever _WithInverseProps says. It is null when none was set.
		ObjectProperty invProp = (ObjectProperty) prop.getInverseOf();
		OntResource res;
		res = prop.getDomain();
		OntClass domClass = res.asClass();
		res = prop.getRange();
		OntClass rngClass = res.asClass();
		ValroNia.medPrint("Populating object property: " + prop.getLocalName() + " ... ");

		TableDef relTd = ValroNia.getDatabase().getDBSchema().getTableDef(dbsrc);
		Table relTable = ValroNia.ensureDataLoaded(relTd);

		Vector<ForeignKey> fkeys = relTd.getForeignKeys();

		String domAtt, rngAtt;
		// the class of the table referenced by the first foreign key
		OntClass cls1 = _DBPartsToClasses.get(fkeys.get(0).getExternalTable().getName());
		// The property's domain decides which foreign-key column gives the subject and which gives
		// the object.
		if (domClass.equals(cls1)) {
			domAtt = fkeys.get(0).getAttribute();
			rngAtt = fkeys.get(1).getAttribute();
		} else {
			domAtt = fkeys.get(1).getAttribute();
			rngAtt = fkeys.get(0).getAttribute();
		}

		int nbRows = relTable.getNbLines();
		int nbRelInstances = 0;
		for (int i_row = 0; i_row < nbRows; i_row++) {
			Row currRow = relTable.getRow(i_row);
			Individual domInd = this.getIndexedInstance(domClass, currRow
					.getVal(domAtt));
			// Rows whose key matches no indexed individual add nothing.
			if (domInd != null) {
				// Note null is a possible value to get if certain
				// individuals were left out (for not being in the right point
				// of view).
				Individual rngInd = this.getIndexedInstance(rngClass,
						currRow.getVal(rngAtt));
				if (rngInd != null) {
					domInd.addProperty(prop, rngInd);
					if (invProp != null)
						rngInd.addProperty(invProp, domInd);
					nbRelInstances++;
				}
			}
		}
		_TotNbRelInstances += nbRelInstances;
		ValroNia.medPrintln("(" + nbRelInstances + " property instances added)");
	}



}
