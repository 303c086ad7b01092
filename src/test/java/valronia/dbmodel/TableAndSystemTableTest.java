/*
 * Tests Table's export of one file per column and its pairing of two columns into bi-tokens on the
 * example DEPT data. It also tests how Oracle_Reader builds a System table from an ATA code table
 * in an in-memory H2 database. openFilesIn is shared with OntoPartExtractorTest and counts this
 * process's open files under a directory, to show that the writers close what they open.
 */
package valronia.dbmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valronia.ValroNia;

/** Job 15: column exports, bi-token types, and the system table of an MRO database. */
public class TableAndSystemTableTest {

  @TempDir
  File dir;

  static List<String> lines(File f) throws Exception {
    return Files.readAllLines(f.toPath());
  }

  /** How many files in dir this process holds open. */
  public static long openFilesIn(File dir) throws Exception {
    // Resolved to its real path so it compares with the link targets, which are real paths even
    // when the temporary directory lies behind a symlink.
    Path real = dir.toPath().toRealPath();
    // Each entry of /proc/self/fd is a symbolic link to a file this process has open, so the count
    // works only on systems that have /proc.
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.filter(fd -> {
        try {
          return Files.readSymbolicLink(fd).startsWith(real);
        } catch (Exception e) {
          // An entry that is not a path link, or that closes while being listed, is not counted.
          return false;
        }
      }).count();
    }
  }

  @Test
  void columnsAreExportedWithTypeAndSampleAndPairedIntoBiTokens() throws Exception {
    ValroNia.init();
    ValroNia.openProject("examples/company.xml");
    TableDef dept = ValroNia.getDatabase().getTableDef("DEPT");
    Table table = ValroNia.ensureDataLoaded(dept);
    // The row index of the row with id 20, used below to choose which rows are exported.
    int research = table.getRank("20");
    Table empty = new Table("DEPT");
    empty.setTableDef(dept);
    // A table with no rows gives -1 for any id.
    assertEquals(-1, empty.getRank("20"));

    // The directory does not exist, and neither call writes anything or creates it.
    table.exportPerColumn(new File(dir, "missing"), 2);
    table.exportPerColumn(new File(dir, "missing"), 2, null);
    assertEquals(0, dir.list().length);
    table.exportPerColumn(dir, 2);
    assertEquals(0, openFilesIn(dir));
    // One file per column of DEPT, named table.column.
    assertEquals(3, dir.list().length);
    List<String> dname = lines(new File(dir, "DEPT.DNAME"));
    assertEquals(Arrays.asList("<column>", "<type>XSD_STRING</type>"), dname.subList(0, 2));
    // With 2 as the second argument, DNAME has five lines, which leaves two between its type line
    // and </column>.
    assertEquals(5, dname.size());
    assertEquals("<type>XSD_INT</type>", lines(new File(dir, "DEPT.DEPTNO")).get(1));

    table.exportPerColumn(dir, 5, new HashSet<Integer>(Arrays.asList(research)));
    assertEquals(0, openFilesIn(dir));
    assertEquals(Arrays.asList("<column>", "<type>XSD_STRING</type>", "<value>Dallas</value>", "</column>"),
        lines(new File(dir, "DEPT.LOC")));
    table.exportPerColumn(dir, 5, null);
    // With null as the set, LOC is written with three lines.
    assertEquals(3, lines(new File(dir, "DEPT.LOC")).size());

    Column a = new Column("A");
    Column b = new Column("B");
    for (String[] pair : new String[][] {{"x", "1"}, {"", ""}, {"x", "1"}, {"y", ""}}) {
      a.addValue(pair[0]);
      b.addValue(pair[1]);
    }
    // Pairs are joined with @, a repeated pair is kept once, the pair of two empty values is
    // dropped, and an empty second value still gives y@.
    assertEquals(new HashSet<String>(Arrays.asList("x@1", "y@")), table.getBiTokenTypes(a, b));
    // Releases the data loaded by ensureDataLoaded.
    ValroNia.unloadData(dept);
  }

  @Test
  void systemTableIsMadeFromTheAtaCodes() throws Exception {
    // H2 in-memory database with identifiers kept in their given case; INIT creates and selects
    // schema MRO, and the escaped semicolon separates its two commands.
    String url = "jdbc:h2:mem:mro;DATABASE_TO_UPPER=FALSE;INIT=CREATE SCHEMA IF NOT EXISTS MRO\\;SET SCHEMA MRO";
    try (Connection con = DriverManager.getConnection(url, "MRO", "");
         Statement st = con.createStatement()) {
      st.execute("CREATE TABLE AC_ATA_id(ATA_ID INTEGER PRIMARY KEY, ATA_NUM VARCHAR(10), TITLE VARCHAR(40))");
      st.execute("INSERT INTO AC_ATA_id VALUES (1, '21', 'Air conditioning'), (2, '32', 'Landing gear'),"
          + " (3, '21', 'Cooling')");
      Oracle_Reader reader = new Oracle_Reader(url, "MRO", "");
      assertTrue(reader.readSchema());
      TableDef ata = DBReader.getDatabase().getTableDef("AC_ATA_id");
      // Creating the system table also turns ATA_NUM into a foreign key to System.
      assertTrue(reader.createSystemTable());
      assertEquals("System", ata.getForeignKey("ATA_NUM").getExternalTable().getName());

      // The ATA rows must be loaded before the system table can be filled from them.
      assertTrue(reader.readDataTable(ata));
      assertTrue(reader.populateSysTable(ata.getTable()));
      Table sys = DBReader.getDatabase().getTable("System");
      // Three rows but only two distinct ATA_NUM values, 21 and 32, so System gets two lines.
      assertEquals(2, sys.getNbLines());
      assertEquals("TDC", sys.getRowFromId("32").getVal("description"));
      assertEquals("21", sys.getRow(0).getVal("sys_SNS"));
    }
  }
}
