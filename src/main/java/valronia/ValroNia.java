package valronia;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.configuration.XMLConfiguration;

import valronia.converters.ValroNiaConverter;
import valronia.dbmodel.Attribute;
import valronia.dbmodel.DBReader;
import valronia.dbmodel.Database;
import valronia.dbmodel.Oracle_Reader;
import valronia.dbmodel.Table;
import valronia.dbmodel.TableDef;
import valronia.dboptimisers.DbOptimizer;
import valronia.dboptimisers.InclusionDependency;
import valronia.gui.R2OGui;
import valronia.utils.Level;
import valronia.utils.Utilities;

/**
 * ValroNia - Relational Database To Ontology with Instances: the start of the program, its
 * configurations and the generic algorithm of conversion.
 */
public class ValroNia {

	/** The main configuration. */
	public static XMLConfiguration _R2OConf;

	/** The open project (empty until one is opened). */
	public static XMLConfiguration _PrjConf;

	/** Namespace of the generated ontology. */
	public static String _Default_NS;

	/** Simple class name of the converter, and the converter itself. */
	public static String _ConverterType;
	/**
	 * Created by setConverter from the class valronia.converters plus _ConverterType, and replaced
	 * each time a project is opened.
	 */
	public static ValroNiaConverter _Converter;

	public static DbOptimizer _DBOptimizer;

	/** The main window. */
	public static R2OGui _Gui;

	/** Output directory, ontology file, its format, and the ontology viewer. */
	public static String _OutputDir;
	public static String _OntoName;
	public static String _OutputFormat;
	public static String _ViewerName;
	public static String _ViewerCmd;

	/** Messages above this level are not printed. */
	private static Level _TraceLevel = Level.medium;

	/** The reader of the project's database. */
	private static DBReader _Reader;

	/////////////////////////// Configuration values ///////////////////////////

	public static boolean booleanInit(XMLConfiguration conf, String key, boolean defVal) {
		return conf.getBoolean(key, defVal);
	}

	public static void addBoolProperty(XMLConfiguration conf, String key, boolean val) {
		// addProperty appends, so a key that is already present gets a second value instead of
		// being replaced.
		conf.addProperty(key, Boolean.valueOf(val));
	}

	public static String initProp(XMLConfiguration conf, String key, String defVal) {
		return conf.getString(key, defVal);
	}

	/////////////////////////// Traces ///////////////////////////

	private static boolean traced(Level level) {
		// Enum order of Level: a message is printed when its level is declared no later than
		// _TraceLevel.
		return level.compareTo(_TraceLevel) <= 0;
	}

	public static void lowPrintln(String msg) {
		if (traced(Level.low)) System.out.println(msg);
	}

	public static void medPrintln(String msg) {
		if (traced(Level.medium)) System.out.println(msg);
	}

	public static void medPrint(String msg) {
		if (traced(Level.medium)) System.out.print(msg);
	}

	public static void highPrintln(String msg) {
		if (traced(Level.high)) System.out.println(msg);
	}

	/////////////////////////// Database ///////////////////////////

	/**
	 * Opens the project's database and reads its schema
	 * @return false when that fails
	 */
	public static boolean readSchema() {
		try {
			// Building a reader replaces the Database shared by DBReader, so the schema and rows
			// of the previous project are dropped here. The password is "" when the project has
			// none.
			_Reader = new Oracle_Reader(_PrjConf.getString("database.url"),
					_PrjConf.getString("database.user"), _PrjConf.getString("database.password", ""));
		} catch (Exception e) {
			System.err.println("ValroNia Error: cannot read the database: " + e);
			return false;
		}
		return _Reader.readSchema();
	}

	public static void readBase() {
		readSchema();
	}

	/** The last reader's database, null before any */
	public static Database getDatabase() {
		return DBReader.getDatabase();
	}

	/** Returns the rows of a table, reading them if they are not loaded */
	public static Table ensureDataLoaded(TableDef td) {
		// Without a reader nothing is read, and a table that is not loaded gives null.
		if (td.getTable() == null && _Reader != null)
			_Reader.readDataTable(td);
		return td.getTable();
	}

	public static void unloadData(TableDef td) {
		// Both references are cleared, so the next ensureDataLoaded reads the rows again.
		getDatabase().removeTable(td.getName());
		td.setTable(null);
	}

	/**
	 * Reads the project's inclusion dependencies: two members each, left then right, as
	 * TABLE:att1[:att2...]
	 */
	public static Vector<InclusionDependency> readDependencies() {
		Vector<InclusionDependency> deps = new Vector<InclusionDependency>();
		List sides = _PrjConf.getList("optimisation.inclusionDependencies");
		// Entries are taken two at a time, and an odd last entry is ignored. E.g. "EMP:DEPTNO",
		// "DEPT:DEPTNO" gives EMP(DEPTNO) in DEPT(DEPTNO).
		for (int i = 0; i + 1 < sides.size(); i += 2) {
			String[] left = ((String) sides.get(i)).split(":");
			String[] right = ((String) sides.get(i + 1)).split(":");
			TableDef ltd = getDatabase().getTableDef(left[0]);
			TableDef rtd = getDatabase().getTableDef(right[0]);
			// Sides with different attribute counts cannot be paired. Such a pair is skipped and
			// the remaining pairs are still read.
			if (ltd == null || rtd == null || left.length != right.length) {
				System.err.println("ValroNia Error: bad inclusion dependency: " + sides.get(i) + " in " + sides.get(i + 1));
				continue;
			}
			InclusionDependency dep = new InclusionDependency(ltd, rtd);
			try {
				// Index 0 is the table name, so attributes start at 1.
				for (int j = 1; j < left.length; j++)
					dep.addAttribute(ltd.getAttribute(left[j]), rtd.getAttribute(right[j]));
				// Added only when every attribute was found; a partly built dependency is dropped.
				deps.add(dep);
			} catch (Exception e) {
				System.err.println("ValroNia Error: bad inclusion dependency: " + e.getMessage());
			}
		}
		return deps;
	}

	public static void writeDependencies(Vector<InclusionDependency> deps) {
		// A list given to addProperty becomes separate values, so each dependency is two
		// consecutive entries, as readDependencies expects. Values are appended, so the key must
		// be cleared first, as saveProject does.
		for (InclusionDependency dep : deps)
			_PrjConf.addProperty("optimisation.inclusionDependencies",
					Arrays.asList(depSide(dep.getLeftTableDef(), dep.getLhs()),
							depSide(dep.getRightTableDef(), dep.getRhs())));
	}

	private static String depSide(TableDef td, Vector<Attribute> atts) {
		// E.g. EMP with DEPTNO and MGR gives "EMP:DEPTNO:MGR".
		String side = td.getName();
		for (Attribute att : atts)
			side += ":" + att.getName();
		return side;
	}

	/////////////////////////// The program's steps ///////////////////////////

	/** Calls a static method of the converter's class (static methods are hidden, not overridden) */
	private static boolean callConverter(String method) {
		try {
			Method m = _Converter.getClass().getMethod(method);
			// invoke(null) works only for a static, parameterless, public method. Any other method
			// throws, and the call then counts as a failure.
			Object res = m.invoke(null);
			// A void method (null result) succeeds. Otherwise only Boolean.TRUE succeeds.
			return res == null || Boolean.TRUE.equals(res);
		} catch (Exception e) {
			System.err.println("ValroNia Error: converter " + _ConverterType + ", " + method + ": " + e);
			e.printStackTrace();
			return false;
		}
	}

	private static void setConverter(String type) throws Exception {
		_ConverterType = type;
		// The class must be in valronia.converters and have a public no-argument constructor.
		_Converter = (ValroNiaConverter) Class.forName("valronia.converters." + type).newInstance();
	}

	/**
	 * Reads the main configuration, sets the statics and creates the converter for a new project
	 */
	public static void init() throws Exception {
		_R2OConf = new XMLConfiguration("ValroNia.xml");
		// valueOf throws on a name that is not a Level constant, which stops init.
		_TraceLevel = Level.valueOf(initProp(_R2OConf, "trace.level", "medium"));
		_Default_NS = initProp(_R2OConf, "ontology.namespace", "http://www.valronia.org/ontology#");
		_OutputDir = initProp(_R2OConf, "output.dir", ".");
		_OutputFormat = initProp(_R2OConf, "output.format", "RDF/XML-ABBREV");
		_ViewerName = initProp(_R2OConf, "viewer.name", "");
		_ViewerCmd = initProp(_R2OConf, "viewer.command", "");
		// An empty project, so _PrjConf is never null before a project is opened.
		_PrjConf = new XMLConfiguration();
		setConverter(initProp(_R2OConf, "conversion.converter", "AroundOneTable"));
		callConverter("initConvConf");
		callConverter("initNewProject");
	}

	/**
	 * Opens a project file: its converter, database, local constraint sets and dependencies
	 * @return false when the project cannot be read
	 */
	public static boolean openProject(String file) {
		try {
			// If the file cannot be loaded, _PrjConf keeps the previous project. If only the
			// converter fails, the new file is already in _PrjConf.
			_PrjConf = new XMLConfiguration(file);
			// The project's converter, else the main configuration's, else AroundOneTable.
			setConverter(initProp(_PrjConf, "conversion.converter",
					initProp(_R2OConf, "conversion.converter", "AroundOneTable")));
		} catch (Exception e) {
			System.err.println("ValroNia Error: cannot open project " + file + ": " + e);
			return false;
		}
		medPrintln("Opening project: " + file);
		// initConvProject is not called when initConvConf fails.
		return callConverter("initConvConf") && callConverter("initConvProject");
	}

	/**
	 * The generic algorithm of conversion; the ontology is saved in the output directory
	 */
	public static boolean convert() {
		if (getDatabase() == null) {
			System.err.println("ValroNia Error: no database loaded");
			return false;
		}
		// The steps run in this order. A failing step ends the conversion and nothing is saved.
		_Converter.initConverter();
		if (!_Converter.readNeededData())
			return false;
		_Converter.buildExcludedTables();
		if (!_Converter.convert())
			return false;
		// An unsaved project has no file name, so the ontology is named from "ontology".
		String prj = _PrjConf.getFileName() == null ? "ontology" : _PrjConf.getFileName();
		_OntoName = _OutputDir + File.separator
				+ Utilities.addExtension(Utilities.getBaseName(prj), "owl");
		return _Converter.saveOntology();
	}

	/**
	 * Writes the project, with the converter's part written anew, into file
	 */
	public static boolean saveProject(String file) {
		// Cleared first because addProperty appends. Without this, each save would duplicate the
		// converter's entries.
		_PrjConf.clearTree("conversion");
		_PrjConf.clearTree("optimisation");
		callConverter("saveConvPartOfProject");
		try {
			// If saving fails, the rewritten tree stays in memory.
			_PrjConf.save(file);
		} catch (Exception e) {
			System.err.println("ValroNia Error: cannot save project " + file + ": " + e);
			return false;
		}
		medPrintln("Project saved: " + file);
		return true;
	}

	public static void main(String[] args) throws Exception {
		init();
		new R2OGui();
		// An optional first argument is a project file to open at start.
		if (args.length > 0)
			_Gui.openProject(args[0]);
	}
}
