/*
 * Tests ValroNiaConverter's rules for names, association tables and excluded columns and tables,
 * mostly on tables built in memory. Each test starts from ValroNia.init and uses the converter and
 * default namespace that init installs. The helpers build string-typed tables keyed on their first
 * column, link foreign keys to a target's primary key, and register constraint sets in the static
 * map the converter reads. The choose methods remember the names they have handed out, so the
 * order of the assertions within a test matters.
 */
package valronia.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valronia.ValroNia;
import valronia.dbmodel.AType;
import valronia.dbmodel.Attribute;
import valronia.dbmodel.ForeignKey;
import valronia.dbmodel.PrimaryKey;
import valronia.dbmodel.Row;
import valronia.dbmodel.TableDef;

/** The naming, association and exclusion rules that conversion rests on. */
class ConverterRulesTest {

  ValroNiaConverter conv;
  String ns;

  @BeforeEach
  void newProject() throws Exception {
    ValroNia.init();
    conv = ValroNia._Converter;
    ns = ValroNia._Default_NS;
  }

  /**
   * Every column is typed XSD_STRING and the first becomes the primary key, so at least one column
   * name must be given.
   */
  static TableDef table(String name, String... cols) {
    TableDef td = new TableDef(name);
    for (String col : cols)
      td.addAttribute(new Attribute(col, AType.XSD_STRING));
    td.setPrimaryKey(new PrimaryKey(cols[0]));
    return td;
  }

  static void addFKey(TableDef from, String col, TableDef to) {
    // The key references the whole primary key of the target table.
    from.addForeignKey(new ForeignKey(col, new Vector<PrimaryKey>(Arrays.asList(to.getPrimaryKey())), to));
  }

  static LocalConstraintSet set(String table, boolean active) {
    LocalConstraintSet lcs = new LocalConstraintSet(table);
    lcs._Active = active;
    // Put into the converter's static map, which is where the rules being tested look up a table's
    // set.
    ValroNiaConverter._LocalConstraintSets.put(table, lcs);
    return lcs;
  }

  @Test
  void namesAreNormalisedAndCollisionsAvoided() {
    // Outer spaces and the final dot are dropped, a run such as " - " becomes one underscore, and
    // an apostrophe or slash each become one.
    assertEquals("Order_line_s_item", conv.normaliseName("  Order - line's/item. "));
    // The ampersand is removed and no underscore takes its place.
    assertEquals("ab", conv.normaliseName("a&b"));
    assertEquals("EMP", conv.chooseClassName("EMP", null));
    // EMP is already taken by the line above, so the second request gets the c_ prefix.
    assertEquals("c_EMP", conv.chooseClassName("EMP", null));
    // A name that starts with a digit gets the c_ prefix, and the space becomes an underscore.
    assertEquals("c_2010_sales", conv.chooseClassName("2010 sales", null));
    set("DEPT", true).setClassName("Department");
    set("PROJ", false).setClassName("Project");
    // An active set's class name wins over the table name, but PROJ's inactive set is ignored.
    assertEquals("Department", conv.chooseClassName("DEPT", null));
    assertEquals("PROJ", conv.chooseClassName("PROJ", null));
    assertEquals("NAME", conv.chooseDataRelName("NAME", "EMP"));
    // NAME is already used, so the second data property is prefixed with its class name and a
    // hyphen.
    assertEquals("Department-NAME", conv.chooseDataRelName("NAME", "Department"));
    // A leading digit gets the p_ prefix for a data property.
    assertEquals("p_1st", conv.chooseDataRelName("1st", "EMP"));
    // An object property is named to plus the capitalised target, and a repeat of the same name
    // gets _2.
    assertEquals("toDept", conv.chooseObjRelName("DEPTNO", "EMP", "dept"));
    assertEquals("toDept_2", conv.chooseObjRelName("DEPTNO", "EMP", "dept"));
  }

  @Test
  void instanceNamesFollowThePatternWithTheirFallbacks() {
    TableDef td = table("EMP", "EMPNO", "ENAME");
    OntClass cls = conv.getOntology().createClass(ns + "Employee");
    // Fresh naming tables and counter, which giveInstanceName reads and updates.
    conv._INameNumPairs = new Hashtable<String, Integer>();
    conv._IndexedIndividuals = new Hashtable<String, Hashtable<String, Individual>>();
    conv.i_num = 1;
    // The pattern is the literal emp followed by the ENAME column, which gives emp_Bob for ENAME
    // Bob.
    Vector patt = new Vector(Arrays.asList("\"emp\"", td.getAttribute("ENAME")));
    Hashtable<String, String> vals = new Hashtable<String, String>();
    vals.put("ENAME", "Bob");
    String first = conv.giveInstanceName(td, new Row(vals), cls, patt);
    assertEquals(ns + "emp_Bob", first);
    conv.getOntology().createIndividual(first, cls);
    // a second Bob renames the first
    assertEquals(ns + "emp_Bob_2", conv.giveInstanceName(td, new Row(vals), cls, patt));
    // The first Bob has been renamed emp_Bob_1, so every Bob now carries a number.
    assertNotNull(conv.getOntology().getIndividual(ns + "emp_Bob_1"));
    assertEquals(ns + "emp_Bob_3", conv.giveInstanceName(td, new Row(vals), cls, patt));

    Vector onlyName = new Vector(Arrays.asList(td.getAttribute("ENAME")));
    vals.put("ENAME", "");
    // An empty value falls back to the class name and the counter, starting at Employee_1.
    assertEquals(ns + "Employee_1", conv.giveInstanceName(td, new Row(vals), cls, onlyName));
    vals.put("ENAME", "3 x");
    // A name that starts with a digit gets the i_ prefix, and the space becomes an underscore.
    assertEquals(ns + "i_3_x", conv.giveInstanceName(td, new Row(vals), cls, onlyName));
    // With no pattern at all the counter fallback goes on, giving Employee_2.
    assertEquals(ns + "Employee_2", conv.giveInstanceName(td, new Row(vals), cls, null));
  }

  @Test
  void associationTablesHaveTwoForeignKeysAndNoOtherConvertedColumn() {
    TableDef emp = table("EMP", "EMPNO");
    TableDef proj = table("PROJ", "PROJNO");
    TableDef worksOn = table("WORKS_ON", "EMPNO", "PROJNO", "HOURS");
    addFKey(worksOn, "EMPNO", emp);
    // One foreign key is not enough.
    assertFalse(conv.isAssociation(worksOn));
    addFKey(worksOn, "PROJNO", proj);
    // Two foreign keys, but HOURS would still be converted, so WORKS_ON is not yet an association.
    assertFalse(conv.isAssociation(worksOn));
    LocalConstraintSet lcs = set("WORKS_ON", true);
    lcs.setColumnsToIgnore(new HashSet<String>(Arrays.asList("HOURS")));
    // Once HOURS is ignored, only the two key columns remain and the table counts as an
    // association.
    assertTrue(conv.isAssociation(worksOn));
    // Switching _ColsOutActive off stops the ignore list from applying, so HOURS counts again.
    lcs._ColsOutActive = false;
    assertFalse(conv.isAssociation(worksOn));
  }

  @Test
  void ignoredColumnsAndTablesAreLeftOut() throws Exception {
    LocalConstraintSet lcs = set("EMP", true);
    lcs.setColumnsToIgnore(new HashSet<String>(Arrays.asList("JOB")));
    assertTrue(conv.isExcludedColumn("EMP", "JOB"));
    assertFalse(conv.isExcludedColumn("EMP", "ENAME"));
    // A set's ignore list applies only to its own table.
    assertFalse(conv.isExcludedColumn("DEPT", "JOB"));
    lcs._Active = false;
    // An inactive set ignores nothing.
    assertFalse(conv.isExcludedColumn("EMP", "JOB"));

    assertTrue(ValroNia.openProject("examples/company.xml"));
    // Adds a table named R2OTMPRelations to the schema of the project just opened.
    ValroNia.getDatabase().getDBSchema().addTableDef(table("R2OTMPRelations", "Name"));
    // Rebuilt after the schema change, so the exclusion check sees the new table.
    ValroNia._Converter.buildExcludedTables();
    assertTrue(ValroNiaConverter.isExcludedTable("R2OTMPRelations"));
    // EMP_NOTE is excluded by the project itself, while R2OTMPRelations is excluded by its name.
    assertTrue(ValroNiaConverter.isExcludedTable("EMP_NOTE"));
    assertFalse(ValroNiaConverter.isExcludedTable("EMP"));
  }
}
