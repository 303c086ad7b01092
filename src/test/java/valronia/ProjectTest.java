/*
 * Tests the application's static entry points on the example project. Each test runs
 * ValroNia.init, opens examples/company.xml and points output at a fresh temporary directory. It
 * then checks the schema and settings read from the project, the OWL file a conversion writes, and
 * that saving and reopening give the same settings. All of this state sits in static fields of
 * ValroNia, ValroNiaConverter and AroundOneTable, so each test depends on @BeforeEach having reset
 * and reloaded it.
 */
package valronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.vocabulary.XSD;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valronia.converters.AroundOneTable;
import valronia.converters.AroundOneTableLCS;
import valronia.converters.LocalConstraintSet;
import valronia.converters.ValroNiaConverter;
import valronia.dbmodel.AType;
import valronia.dbmodel.TableDef;

/** Jobs 2, 3 and 4: open, convert and save the example project, as the main window does. */
class ProjectTest {

  /**
   * Namespace of the class, property and individual URIs the converter is expected to produce for
   * this project.
   */
  static final String NS = "http://www.valronia.org/ontology#";

  /**
   * JUnit gives each test its own empty directory, so OWL files and saved projects from one test
   * never meet those of another.
   */
  @TempDir
  File dir;

  @BeforeEach
  void open() throws Exception {
    ValroNia.init();
    assertTrue(ValroNia.openProject("examples/company.xml"));
    // Assigned after openProject, so any output directory that opening sets is replaced by the
    // temporary one.
    ValroNia._OutputDir = dir.getPath();
  }

  /** What the project says, in a form that can be compared. */
  static Map<String, String> projectState() {
    // A TreeMap keeps the keys sorted, so when the round-trip assertion fails both snapshots print
    // in the same order.
    Map<String, String> state = new TreeMap<String, String>();
    // One entry per constraint set, keyed by its table, with the active flag appended so that a
    // set differing only in that flag still changes the snapshot.
    for (LocalConstraintSet lcs : ValroNiaConverter._LocalConstraintSets.values())
      state.put("lcs " + lcs._Table, lcs + " active=" + lcs._Active);
    state.put("excluded", ValroNiaConverter._UserExcludedTables.toString());
    state.put("deps", ValroNia._DBOptimizer._incDeps.toString());
    // The four global switches joined into one value; the save test changes two of them before
    // taking its snapshot.
    state.put("flags", ValroNiaConverter._WithInverseProps + " " + AroundOneTable._WithInstances
        + " " + ValroNiaConverter._WithOptimisation + " " + AroundOneTable._SourceTabName);
    return state;
  }

  @Test
  void openReadsTheSchemaTheSetsTheExcludedTablesAndTheDependencies() {
    TableDef emp = ValroNia.getDatabase().getTableDef("EMP");
    // Column types come out as XSD types, for example SAL as double and HIREDATE as dateTime.
    assertEquals(AType.XSD_DOUBLE, emp.getAttribute("SAL").getType());
    assertEquals(AType.XSD_DATETIME, emp.getAttribute("HIREDATE").getType());
    assertEquals(AType.XSD_INT, emp.getAttribute("EMPNO").getType());
    assertEquals(AType.XSD_STRING, emp.getAttribute("ENAME").getType());
    assertEquals("EMPNO", emp.getPrimaryKey().getAttribute());
    assertEquals("DEPT", emp.getForeignKey("DEPTNO").getExternalTable().getName());
    assertTrue(emp.getAttribute("DEPTNO").isForeignKey());
    assertEquals(2, ValroNia.getDatabase().getTableDef("WORKS_ON").getForeignKeys().size());

    LocalConstraintSet empSet = ValroNiaConverter._LocalConstraintSets.get("EMP");
    assertEquals("Employee", empSet._ClassName);
    // The instance naming pattern as text: a quoted literal, a bare column, and a quoted ex: entry
    // naming DEPTNO, DEPT and DNAME.
    assertEquals("\"emp\",ENAME,\"ex:DEPTNO:DEPT:DNAME\"", empSet.toStringIN());
    assertEquals("[JOB]", empSet._ColumnsToIgnore.toString());
    assertEquals("A person employed by the company", ((AroundOneTableLCS) empSet)._Comment);
    assertFalse(ValroNiaConverter._LocalConstraintSets.get("PROJ")._Active);
    assertEquals("[EMP_NOTE]", ValroNiaConverter._UserExcludedTables.toString());
    // The inclusion dependencies match the two foreign keys checked above, one from EMP and one
    // from WORKS_ON.
    assertEquals("[EMP(DEPTNO) in DEPT(DEPTNO), WORKS_ON(EMPNO) in EMP(EMPNO)]",
        ValroNia._DBOptimizer._incDeps.toString());
    assertEquals("EMP", AroundOneTable._SourceTabName);
  }

  @Test
  void reopeningClosesThePreviousConnectionAndSkipsKeysFromTablesOfOtherSchemas() throws Exception {
    // Second connection to the database the project opened, made with the URL from the project's
    // configuration.
    try (Connection con = DriverManager.getConnection(ValroNia._PrjConf.getString("database.url"), "SCOTT", "");
         Statement st = con.createStatement()) {
      // A table in another schema whose foreign key points into SCOTT.DEPT; reopening must read
      // EMP's key to DEPT as before and not be misled by this table.
      st.execute("CREATE TABLE PUBLIC.ASSIGN(DEPTNO INTEGER REFERENCES SCOTT.DEPT(DEPTNO))");
      try {
        assertTrue(ValroNia.openProject("examples/company.xml"));
        assertEquals("DEPT", ValroNia.getDatabase().getTableDef("EMP").getForeignKey("DEPTNO").getExternalTable().getName());
        // Two sessions means this test's connection plus the project's single current one, so
        // reopening closed the connection made in @BeforeEach.
        ResultSet sessions = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        sessions.next();
        assertEquals(2, sessions.getInt(1));
      } finally {
        // Dropped in finally so the shared database is back to its usual shape for later tests
        // even when an assertion fails.
        st.execute("DROP TABLE PUBLIC.ASSIGN");
      }
    }
  }

  @Test
  void convertWritesClassesPropertiesAndIndividuals() {
    assertTrue(ValroNia.convert());
    // The ontology file is named after the project file and written into the output directory, and
    // its path is kept in _OntoName.
    File owl = new File(dir, "company.owl");
    assertEquals(owl.getPath(), ValroNia._OntoName);
    OntModel onto = ModelFactory.createOntologyModel();
    // Read back from disk so the test checks what was written, not the converter's model in
    // memory.
    onto.read(owl.toURI().toString());

    OntClass emp = onto.getOntClass(NS + "Employee");
    assertEquals("A person employed by the company", emp.getComment(null));
    assertNotNull(onto.getOntClass(NS + "Department"));
    // the inactive set does not name PROJ; the excluded table and the association get no class
    assertNotNull(onto.getOntClass(NS + "PROJ"));
    assertNull(onto.getOntClass(NS + "Project"));
    assertNull(onto.getOntClass(NS + "EMP_NOTE"));
    assertNull(onto.getOntClass(NS + "WORKS_ON"));

    assertEquals(XSD.xdouble, onto.getDatatypeProperty(NS + "SAL").getRange());
    assertEquals(XSD.dateTime, onto.getDatatypeProperty(NS + "HIREDATE").getRange());
    assertEquals(emp, onto.getDatatypeProperty(NS + "ENAME").getDomain());
    assertNull(onto.getDatatypeProperty(NS + "JOB"));
    assertNull(onto.getDatatypeProperty(NS + "NOTE"));

    assertEquals(emp, onto.getObjectProperty(NS + "toDepartment").getDomain());
    // The inverse is expected as toEmployee_2, the suffixed form that chooseObjRelName gives for a
    // name already in use.
    assertEquals(NS + "toEmployee_2", onto.getObjectProperty(NS + "toDepartment").getInverseOf().getURI());
    assertEquals(NS + "PROJ", onto.getObjectProperty(NS + "toPROJ").getRange().getURI());

    // Five individuals of Employee are expected from the example EMP rows.
    assertEquals(5, emp.listInstances().toList().size());
    // Named by EMP's pattern: the literal emp, then ENAME, then the DNAME reached through DEPTNO,
    // joined with underscores.
    Individual scott = onto.getIndividual(NS + "emp_Scott_Research");
    // SAL is a double column, so 3000 is written as 3000.0.
    assertEquals("3000.0", scott.getPropertyValue(onto.getProperty(NS + "SAL")).toString());
    assertEquals(NS + "Research",
        scott.getPropertyResourceValue(onto.getProperty(NS + "toDepartment")).getURI());
    assertEquals(NS + "PROJ_2",
        scott.getPropertyResourceValue(onto.getProperty(NS + "toPROJ")).getURI());
    // The link is also stated in the other direction, from the department through the inverse
    // property.
    assertTrue(onto.getIndividual(NS + "Research")
        .hasProperty(onto.getProperty(NS + "toEmployee_2"), scott));
    assertNotNull(onto.getIndividual(NS + "emp_James_Sales"));
  }

  @Test
  void individualsRenamedForASharedNameKeepTheirLinksAndTheHierarchyIsRemovable() {
    // With only the literal in the pattern, all five employees ask for the same name, so they end
    // up as emp_1 to emp_5.
    ValroNiaConverter._LocalConstraintSets.get("EMP").setInstanceNamingPattern(new Vector(Arrays.asList("\"emp\"")));
    assertTrue(ValroNia.convert());
    OntModel onto = ValroNia._Converter.getOntology();
    for (int i = 1; i <= 5; i++)
      assertNotNull(onto.getIndividual(NS + "emp_" + i).getPropertyResourceValue(onto.getProperty(NS + "toDepartment")));
    // After the renaming, the bare emp resource is left with no statements as subject.
    assertFalse(onto.listStatements(onto.getResource(NS + "emp"), null, (RDFNode) null).hasNext());

    // Removing the class also removes its individuals, as the check on Research shows.
    ValroNia._Converter.removeHierarchy(onto.getOntClass(NS + "Department"));
    assertNull(onto.getOntClass(NS + "Department"));
    assertNull(onto.getIndividual(NS + "Research"));
  }

  /** A project naming an unknown table stops the program with a failure status. */
  @Test
  void unknownTableInASetEndsTheProgramWithAFailure() throws Exception {
    File prj = new File(dir, "badtable.xml");
    String text = new String(Files.readAllBytes(new File("examples/company.xml").toPath()), "UTF-8");
    Files.write(prj.toPath(), text.replace("<table>DEPT</table>", "<table>NODEPT</table>").getBytes("UTF-8"));
    // Runs the program in a child JVM with the same classpath, so the failure status ends that
    // process and not the test runner.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "valronia.ValroNia", prj.getPath()).inheritIO().start();
    // An exit status of 1 is the failure expected for an unknown table.
    assertEquals(1, p.waitFor());
  }

  @Test
  void convertFailsWithTheConvertersErrorWhenTheSourceTableIsUnset() throws Exception {
    File prj = new File(dir, "nosource.xml");
    String text = new String(Files.readAllBytes(new File("examples/company.xml").toPath()), "UTF-8");
    // Deleting the sourceTable element leaves the project with no source table.
    Files.write(prj.toPath(), text.replace("<sourceTable>EMP</sourceTable>", "").getBytes("UTF-8"));
    assertTrue(ValroNia.openProject(prj.getPath()));
    assertFalse(ValroNia.convert());
    // A failed conversion leaves no OWL file, here nosource.owl, named after the project.
    assertFalse(new File(dir, "nosource.owl").exists());
  }

  @Test
  void saveWritesEverythingBackAndOpensTheSame() {
    // Both switches are changed before the snapshot, so the round trip must carry these values
    // through the saved file.
    ValroNiaConverter._WithOptimisation = true;
    AroundOneTable._WithInstances = false;
    Map<String, String> before = projectState();
    File saved = new File(dir, "saved.xml");
    assertTrue(ValroNia.saveProject(saved.getPath()));
    assertTrue(ValroNia.openProject(saved.getPath()));
    assertEquals(before, projectState());
    // The category clue is read back from the configuration of the reopened file.
    assertEquals("type", ValroNia._PrjConf.getString("categoryClues.clue"));
  }
}
