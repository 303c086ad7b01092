/*
 * Runs small XML documents shaped like MS Access exports through a SAX parser with this package's
 * handlers and checks what they write into an in-memory Database. The data handler fills rows, the
 * relation handler sets primary and foreign keys, and the form handler pairs the labels of report
 * HTML with the fields they describe, using each span's TOP and LEFT position. Each test builds a
 * fresh Database with DEPT and EMP, all columns strings and no keys, so any key found after
 * parsing comes from the relation handler.
 */
package valronia.dbmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.helpers.DefaultHandler;

/** Job 12: the MS Access export handlers, each run by a SAX parser. */
class MSAHandlersTest {

  Database db;
  TableDef dept, emp;

  static void parse(String xml, DefaultHandler handler) throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    // The text is encoded as UTF-8 and handed to the parser as a byte stream.
    factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
  }

  /**
   * Unlike the helper in ConverterRulesTest, this one sets no primary key.
   */
  static TableDef table(String name, String... cols) {
    TableDef td = new TableDef(name);
    for (String col : cols)
      td.addAttribute(new Attribute(col, AType.XSD_STRING));
    return td;
  }

  @BeforeEach
  void schema() {
    db = new Database();
    dept = table("DEPT", "DEPTNO", "DNAME", "LOC");
    emp = table("EMP", "EMPNO", "ENAME", "JOB", "DEPTNO");
    db.getDBSchema().addTableDef(dept);
    db.getDBSchema().addTableDef(emp);
  }

  @Test
  void dataHandlerLoadsTheRowsWithEmptyValuesForMissingColumns() throws Exception {
    parse("<dataroot>\n <DEPT><DEPTNO>10</DEPTNO><DNAME>Accounting</DNAME><LOC>New York</LOC></DEPT>\n"
        + " <DEPT><DEPTNO>20</DEPTNO><DNAME>Research</DNAME></DEPT>\n</dataroot>",
        new MSA_RDBDataHandler(db, dept));
    Table table = db.getTable("DEPT");
    // The loaded table is reached from the database and is also attached to its TableDef.
    assertEquals(dept.getTable(), table);
    assertEquals(2, table.getNbLines());
    assertEquals("Research", table.getRow(1).getVal("DNAME"));
    // The second DEPT has no LOC element, so its LOC reads as an empty string, not null.
    assertEquals("", table.getRow(1).getVal("LOC"));
    assertEquals("New York", table.getRow(0).getVal("LOC"));
  }

  @Test
  void relationHandlerMakesKeysAndSkipsUnknownTables() throws Exception {
    parse("<root>"
        + "<R2OTMPRelations><Name>deptEmp</Name><Main_Table>DEPT</Main_Table><Main_Field>DEPTNO</Main_Field>"
        + "<Foreign_Table>EMP</Foreign_Table><Foreign_Field>DEPTNO</Foreign_Field></R2OTMPRelations>"
        + "<R2OTMPRelations><Name>other</Name><Main_Table>BONUS</Main_Table><Main_Field>ID</Main_Field>"
        + "<Foreign_Table>EMP</Foreign_Table><Foreign_Field>EMPNO</Foreign_Field></R2OTMPRelations>"
        + "</root>", new MSA_RDBRelationHandler(db.getDBSchema()));
    // The main field of the relation becomes DEPT's primary key, and its attribute is flagged as
    // one.
    assertEquals("DEPTNO", dept.getPrimaryKey().getAttribute());
    assertTrue(dept.getAttribute("DEPTNO")._IsPrimaryKey);
    // The second relation names BONUS, which is not in the schema, so it adds nothing and EMP
    // keeps a single foreign key.
    assertEquals(1, emp.getForeignKeys().size());
    assertEquals(dept, emp.getForeignKey("DEPTNO").getExternalTable());
    assertTrue(emp.getAttribute("DEPTNO").isForeignKey());
    assertFalse(emp.getAttribute("EMPNO").isForeignKey());
  }

  /**
   * Wraps content in a span whose style gives its TOP and LEFT in centimetres, the positions the
   * form handler compares.
   */
  static String span(String top, String left, String content) {
    return "<span style=\"TOP:" + top + ";LEFT:" + left + "\">" + content + "</span>";
  }

  @Test
  void formHandlerPairsLabelsWithFieldsInBothLayouts() throws Exception {
    // form layout: each label on the line of its field, the field to its right
    parse("<html><body><variable select=\"EMP\">"
        + span("1.00cm", "0.50cm", "Name :") + span("1.00cm", "3.00cm", " \n ")
        + span("1.00cm", "4.00cm", "<value-of select=\"ENAME\"/>")
        + span("2.00cm", "0.50cm", "Job") + span("2.02cm", "4.00cm", "<value-of select=\"JOB\"/>")
        + span("2.00cm", "9.00cm", "Far") + "</variable></body></html>",
        new MSA_RDBFormHandler(db.getDBSchema()));
    // "Name :" loses its colon and spaces, and the whitespace-only span between it and the field
    // is not taken as a label.
    assertEquals(Arrays.asList("Name"), emp.getAttribute("ENAME")._FriendlyNames);
    // Job at TOP 2.00cm pairs with the field at 2.02cm, so a small vertical offset still counts as
    // the same line, and Far, to the right of the field, is not used.
    assertEquals(Arrays.asList("Job"), emp.getAttribute("JOB")._FriendlyNames);

    // tabular layout: the labels in a header line, each above the nearest field
    parse("<html><body>"
        + span("0.50cm", "1.00cm", "Number") + span("0.50cm", "5.00cm", "Place")
        + span("1.50cm", "5.20cm", "<value-of select=\"LOC\"/>")
        + span("1.50cm", "1.10cm", "<value-of select=\"DEPTNO\"/>") + "</body></html>",
        new MSA_RDBFormHandler(db.getDBSchema()));
    // With no variable element, names go into the schema-wide map by column: Number at LEFT 1.00cm
    // goes with DEPTNO at 1.10cm and Place at 5.00cm with LOC at 5.20cm, even though the fields
    // come in the other order.
    assertEquals("Number", db.getDBSchema()._FriendlyNames.get("DEPTNO"));
    assertEquals("Place", db.getDBSchema()._FriendlyNames.get("LOC"));

    // tabular layout on a table, its fields given by expressions
    parse("<html><body><variable select=\"EMP\">"
        + span("0.50cm", "1.00cm", "Number") + span("1.50cm", "1.10cm", "<value-of select=\"fx:Nz(CStr(Field('EMPNO')))\"/>")
        + "</variable></body></html>", new MSA_RDBFormHandler(db.getDBSchema()));
    // The column is taken from the Field('EMPNO') call inside the expression.
    assertEquals(Arrays.asList("Number"), emp.getAttribute("EMPNO")._FriendlyNames);

    // form layout whose only label beside a field is the first one
    parse("<html><body><variable select=\"DEPT\">"
        + span("1.00cm", "0.50cm", "Name") + span("1.00cm", "4.00cm", "<value-of select=\"DNAME\"/>")
        + span("3.00cm", "0.50cm", "Place") + span("4.00cm", "0.50cm", "<value-of select=\"LOC\"/>")
        + "</variable></body></html>", new MSA_RDBFormHandler(db.getDBSchema()));
    // Only DNAME is checked: Name shares its TOP of 1.00cm, while Place at 3.00cm and LOC at
    // 4.00cm are on different lines.
    assertEquals(Arrays.asList("Name"), dept.getAttribute("DNAME")._FriendlyNames);
  }
}
