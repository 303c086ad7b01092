/*
 * Drives the real main window through its menus, buttons and modal dialogs, checking what each
 * action changes in the converted ontology, the constraint-set list and the saved project. Every
 * test starts from a fresh frame with the example company project open and output going to a
 * per-test temporary folder, and ends by disposing all windows. Components are found by walking
 * the window tree. Each interaction is posted to the Swing event thread, either waited for or,
 * when it may open a modal dialog, queued and followed by a polling lookup of that dialog.
 */
package valronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valronia.dbmodel.DBReader;
import valronia.gui.BaseLCSEditPanel;
import valronia.gui.LCSListPanel;
import valronia.gui.R2OGui;

/**
 * Jobs 2, 4 and 5 to 11 from the main window: its menus, buttons and modal dialogs driven from
 * the event thread.
 */
class MainWindowTest {

  /**
   * The ontology namespace shared with ProjectTest, prefixed to the expected class, individual and
   * property names.
   */
  static final String NS = ProjectTest.NS;

  @TempDir
  File dir;

  R2OGui gui;

  @BeforeEach
  void openExample() throws Exception {
    // The frame must exist before openProject, which fills the list the frame creates.
    ValroNia.init();
    edt(() -> gui = new R2OGui());
    edt(() -> gui.openProject("examples/company.xml"));
    // Set after opening, so it is the value in force when the tests convert.
    ValroNia._OutputDir = dir.getPath();
  }

  @AfterEach
  void closeAll() throws Exception {
    edt(() -> {
      // Disposing every window, including dialogs a failed test left open, keeps later lookups
      // from finding them, since they check isShowing.
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  // ---- driving the windows ----

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks without waiting: the click may open a modal dialog. */
  static void click(JButton b) throws Exception {
    // invokeAndWait on the button would hang once a modal dialog opens; posting the click and then
    // waiting for an empty task queued after it returns once the click has run, or once the modal
    // dialog's own event loop reaches that task.
    SwingUtilities.invokeLater(b::doClick);
    edt(() -> {});
  }

  void menu(String text) throws Exception {
    // Searches every menu of the bar in order and clicks the first item with exactly this text, in
    // the same way as click, failing when none matches.
    for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++)
      for (int i = 0; i < gui.getJMenuBar().getMenu(m).getItemCount(); i++) {
        JMenuItem item = gui.getJMenuBar().getMenu(m).getItem(i);
        if (item.getText().equals(text)) {
          SwingUtilities.invokeLater(item::doClick);
          edt(() -> {});
          return;
        }
      }
    throw new AssertionError("no menu item " + text);
  }

  static JDialog dialog(String title) throws Exception {
    // Polls up to 200 times at 25 ms, about five seconds, for a showing dialog with exactly this
    // title.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      Thread.sleep(25);
    }
    throw new AssertionError("no dialog " + title);
  }

  static JFileChooser chooser() throws Exception {
    for (int i = 0; i < 200; i++) {
      // Any showing window holding a JFileChooser counts, as the chooser sits inside the dialog
      // that showOpenDialog or showSaveDialog opens.
      for (Window w : Window.getWindows())
        if (w.isShowing() && !all((Container) w, JFileChooser.class).isEmpty())
          return all((Container) w, JFileChooser.class).get(0);
      Thread.sleep(25);
    }
    throw new AssertionError("no file chooser");
  }

  static void choose(File file) throws Exception {
    JFileChooser fc = chooser();
    SwingUtilities.invokeLater(() -> {
      fc.setSelectedFile(file);
      // approveSelection closes the chooser as its approve button would, so the waiting
      // showOpenDialog or showSaveDialog returns APPROVE_OPTION.
      fc.approveSelection();
    });
    edt(() -> {});
  }

  /**
   * Depth-first in component order, a parent before its children, so indices such as lists.get(4)
   * depend on how each dialog lays out its parts.
   */
  static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(all((Container) child, type));
    }
    return found;
  }

  static JButton button(Container c, String text, int n) {
    List<JButton> found = new ArrayList<JButton>();
    for (JButton b : all(c, JButton.class))
      if (text.equals(b.getText()))
        found.add(b);
    // n counts only the buttons with this text, in the same depth-first order; a missing one
    // throws IndexOutOfBoundsException.
    return found.get(n);
  }

  /** The message of the error dialog with that title, which is then closed. */
  static String error(String title) throws Exception {
    JDialog d = dialog(title);
    // The message is read before OK is clicked, while the option pane is still in the dialog.
    String msg = (String) all(d, JOptionPane.class).get(0).getMessage();
    click(button(d, "OK", 0));
    return msg;
  }

  static OntModel convertedOntology() {
    assertTrue(ValroNia.convert());
    OntModel onto = ModelFactory.createOntologyModel();
    // Reads the file that convert wrote, named by ValroNia._OntoName, into a Jena ontology model
    // through its file URI.
    onto.read(new File(ValroNia._OntoName).toURI().toString());
    return onto;
  }

  Map<String, String> savedAndReopened() {
    File saved = new File(dir, "saved.xml");
    // Saving and reopening shows that a change survives in the project file, not only in memory.
    assertTrue(ValroNia.saveProject(saved.getPath()));
    assertTrue(ValroNia.openProject(saved.getPath()));
    return ProjectTest.projectState();
  }

  static List<Object> listed() {
    List<Object> items = new ArrayList<Object>();
    for (int i = 0; i < LCSListPanel._LCSList.getModel().getSize(); i++)
      items.add(LCSListPanel._LCSList.getModel().getElementAt(i));
    return items;
  }

  // ---- the jobs ----

  @Test
  void projectOpenAndSaveFromTheMenusKeepTheProject() throws Exception {
    // The list is emptied first, so three entries afterwards show that the Open menu refilled it.
    edt(() -> LCSListPanel._LCSList.setListData(new Object[0]));
    menu("Open...");
    choose(new File("examples/company.xml").getAbsoluteFile());
    assertEquals(3, listed().size());
    Map<String, String> before = ProjectTest.projectState();
    File saved = new File(dir, "fromMenu.xml");
    menu("Save...");
    choose(saved);
    assertTrue(ValroNia.openProject(saved.getPath()));
    assertEquals(before, ProjectTest.projectState());
  }

  @Test
  void newSetIsMadeWithItsDialogsAndFollowedByConversionAndSaving() throws Exception {
    click(button(gui, "New", 0));
    JDialog d = dialog("Local Conversion Constraints");
    click(button(d, "Ok", 0));
    assertEquals("No table selected", error("ValroNia - Selection Error"));
    // An Ok with no table reports the error and leaves the editor open.
    assertTrue(d.isShowing());

    List<JTextField> fields = all(d, JTextField.class);
    edt(() -> {
      all(d, JComboBox.class).get(0).setSelectedItem("PROJ");
      fields.get(0).setText("Project");
    });

    click(button(d, "...", 0));
    JDialog naming = dialog("ValroNia - Instance Naming");
    JTextField label = all(naming, JTextField.class).get(0);
    JComboBox cols = all(naming, JComboBox.class).get(0);
    // Three labels p, x and y plus the column PNAME make four components, the most allowed, so the
    // fifth Add with z is refused; removing indices 1 and 2 drops x and y, leaving "p",PNAME.
    for (String text : Arrays.asList("p", "x", "y")) {
      edt(() -> label.setText(text));
      click(button(naming, "Add", 1));
    }
    // The column is selected as the PROJ table's PNAME attribute object, not as a string.
    edt(() -> cols.setSelectedItem(ValroNia.getDatabase().getTableDef("PROJ").getAttribute("PNAME")));
    click(button(naming, "Add", 0));
    edt(() -> label.setText("z"));
    click(button(naming, "Add", 1));
    assertEquals("No more than 4 components are allowed", error("- ValroNia - "));
    JList comps = all(naming, JList.class).get(0);
    edt(() -> comps.setSelectedIndices(new int[] {1, 2}));
    click(button(naming, "Remove", 0));
    click(button(naming, "Ok", 0));
    assertEquals("\"p\",PNAME", BaseLCSEditPanel._InstField.getText());

    click(button(d, "...", 1));
    JDialog excl = dialog("ValroNia - Excluded Columns");
    JList colList = all(excl, JList.class).get(0);
    edt(() -> colList.setSelectedValue("PROJNO", false));
    click(button(excl, "Ok", 0));
    assertEquals("PROJNO", BaseLCSEditPanel._ColsField.getText());
    click(button(d, "Ok", 0));
    assertFalse(d.isShowing());
    assertTrue(listed().get(2).toString().contains("<b>Class: </b>Project"));

    OntModel onto = convertedOntology();
    assertNotNull(onto.getOntClass(NS + "Project"));
    // The naming gives the Payroll project the individual p_Payroll, and the excluded PROJNO
    // column yields no datatype property.
    assertNotNull(onto.getIndividual(NS + "p_Payroll"));
    assertNull(onto.getDatatypeProperty(NS + "PROJNO"));

    String saved = savedAndReopened().get("lcs PROJ");
    assertTrue(saved.contains("<b>Class: </b>Project, <b>Naming: </b>\"p\",PNAME, <b>Ignored: </b>[PROJNO]"));
    assertTrue(saved.endsWith("active=true"));
  }

  @Test
  void setsAreEditedWithTheirActiveSwitchAndDeleted() throws Exception {
    // Index 1 is renamed to class Worker; index 2 opens with its active box cleared and is
    // confirmed unchanged, so it stays inactive after reopening.
    edt(() -> LCSListPanel._LCSList.setSelectedIndex(1));
    click(button(gui, "Edit", 0));
    JDialog d = dialog("Local Conversion Constraints");
    assertTrue(all(d, JCheckBox.class).get(0).isSelected());
    edt(() -> all(d, JTextField.class).get(0).setText("Worker"));
    click(button(d, "Ok", 0));
    assertTrue(listed().get(1).toString().contains("<b>Class: </b>Worker"));

    edt(() -> LCSListPanel._LCSList.setSelectedIndex(2));
    click(button(gui, "Edit", 0));
    JDialog proj = dialog("Local Conversion Constraints");
    assertFalse(all(proj, JCheckBox.class).get(0).isSelected());
    click(button(proj, "Ok", 0));

    // With nothing selected Delete reports an error; deleting index 0 then leaves two sets, and
    // the saved state shows it was the DEPT one.
    edt(() -> LCSListPanel._LCSList.clearSelection());
    click(button(gui, "Delete", 0));
    assertEquals("No item selected", error("ValroNia - No selection"));
    edt(() -> LCSListPanel._LCSList.setSelectedIndex(0));
    click(button(gui, "Delete", 0));
    assertEquals(2, listed().size());

    assertNotNull(convertedOntology().getOntClass(NS + "Worker"));
    Map<String, String> saved = savedAndReopened();
    assertNull(saved.get("lcs DEPT"));
    assertTrue(saved.get("lcs EMP").contains("Worker"));
    assertTrue(saved.get("lcs PROJ").endsWith("active=false"));
  }

  @Test
  void excludedTablesDialogChangesWhatIsConvertedAndSaved() throws Exception {
    menu("Excluded tables...");
    JDialog d = dialog("ValroNia - Excluded Tables");
    JList tables = all(d, JList.class).get(0);
    assertEquals(5, tables.getModel().getSize());
    assertEquals(Arrays.asList("EMP_NOTE"), tables.getSelectedValuesList());
    // setSelectedValue replaces the preselected EMP_NOTE, so after Ok only PROJ is excluded: PROJ
    // gets no class while EMP_NOTE now does.
    edt(() -> tables.setSelectedValue("PROJ", false));
    click(button(d, "Ok", 0));

    OntModel onto = convertedOntology();
    assertNull(onto.getOntClass(NS + "PROJ"));
    assertNotNull(onto.getOntClass(NS + "EMP_NOTE"));
    assertEquals("[PROJ]", savedAndReopened().get("excluded"));
  }

  @Test
  void inclusionDependencyIsBuiltValidatedAndSaved() throws Exception {
    menu("Inclusion dependencies...");
    JDialog d = dialog("ValroNia - Inclusion Dependencies");
    List<JComboBox> combos = all(d, JComboBox.class);
    List<JList> lists = all(d, JList.class);
    JButton validate = button(d, "Validate", 0);

    // Each Validate click reports the next missing piece in turn: including table, included table,
    // including attribute, included attribute.
    click(validate);
    assertEquals("The including table should be selected.", error("ValroNia - Selection Error"));
    edt(() -> combos.get(0).setSelectedItem("PROJ"));
    click(validate);
    assertEquals("The included table should be selected.", error("ValroNia - Selection Error"));
    edt(() -> combos.get(1).setSelectedItem("EMP"));
    click(validate);
    assertEquals("No including attribute has been selected.", error("ValroNia - Selection Error"));
    edt(() -> lists.get(0).setSelectedValue("LEADER", false));
    click(button(d, "Add", 0));
    click(validate);
    assertEquals("No included attribute has been selected.", error("ValroNia - Selection Error"));

    for (String att : Arrays.asList("LEADER", "PNAME")) {
      edt(() -> lists.get(0).setSelectedValue(att, false));
      click(button(d, "Add", 0));
    }
    // Lists 0 and 2 are the attribute lists of the left and right sides, Add buttons 0 and 1
    // belong to those sides, and list 4 is the dependency list.
    edt(() -> lists.get(2).setSelectedValue("EMPNO", false));
    click(button(d, "Add", 1));
    click(validate);
    // The new dependency is entry 2, after those the project already held, and it is the last one
    // saved.
    assertEquals("PROJ(LEADER) in EMP(EMPNO)", lists.get(4).getModel().getElementAt(2).toString());
    click(button(d, "Close", 0));
    assertTrue(savedAndReopened().get("deps").endsWith(", PROJ(LEADER) in EMP(EMPNO)]"));
  }

  @Test
  void categoryCluesAreAddedRemovedAndSaved() throws Exception {
    menu("Category clues...");
    JDialog d = dialog("ValroNia - Category Clues");
    JList clues = all(d, JList.class).get(0);
    assertEquals("type", clues.getModel().getElementAt(0));
    // Adding kind and then removing entry 0, the type clue, leaves kind as the only clue after
    // saving and reopening.
    edt(() -> all(d, JTextField.class).get(0).setText("kind"));
    click(button(d, "Add", 0));
    edt(() -> clues.setSelectedIndex(0));
    click(button(d, "Remove", 0));
    click(button(d, "Ok", 0));
    savedAndReopened();
    assertEquals(Arrays.asList("kind"), ValroNia._PrjConf.getList("categoryClues.clue"));
  }

  @Test
  void tableDataShowsTheChosenTablesRows() throws Exception {
    menu("Table data...");
    JDialog choice = dialog("ValroNia - Table data");
    // showInputDialog with an array of choices shows them in a combo box, so the table is chosen
    // there before OK.
    edt(() -> all(choice, JComboBox.class).get(0).setSelectedItem("DEPT"));
    click(button(choice, "OK", 0));
    JTable rows = all(dialog("ValroNia - DEPT"), JTable.class).get(0);
    // Columns are sorted by name, so DNAME is column 1; row 1 is the second DEPT row.
    assertEquals(3, rows.getRowCount());
    assertEquals("DNAME", rows.getColumnName(1));
    assertEquals("Research", rows.getValueAt(1, 1));
  }

  @Test
  void outputDirectoryChooserSetsWhereTheOntologyIsWritten() throws Exception {
    File out = new File(dir, "out");
    out.mkdir();
    click(button(gui, "...", 0));
    choose(out);
    assertEquals(out.getAbsolutePath(), gui._OutDirField.getText());
    menu("Convert");
    JDialog info = dialog("ValroNia - Conversion");
    // The ontology is written as company.owl inside the chosen directory.
    assertEquals("Ontology written in: " + new File(out, "company.owl").getPath(),
        all(info, JOptionPane.class).get(0).getMessage());
    click(button(info, "OK", 0));
    assertTrue(new File(out, "company.owl").exists());
  }

  @Test
  void viewerIsSetThenRunOnTheWrittenOntology() throws Exception {
    File marker = new File(dir, "viewed");
    File viewer = new File(dir, "viewer");
    // The viewer is a shell script that writes its first argument to the marker file, so this test
    // needs /bin/sh.
    Files.write(viewer.toPath(), ("#!/bin/sh\necho \"$1\" > " + marker + "\n").getBytes());
    viewer.setExecutable(true);

    menu("Viewer...");
    JDialog d = dialog("ValroNia - Viewer");
    List<JTextField> fields = all(d, JTextField.class);
    edt(() -> fields.get(1).setText("no/such/viewer"));
    // A command path that does not exist is refused with an error before the valid name and
    // command are entered.
    click(button(d, "Ok", 0));
    assertEquals("The specified command to run the viewer is not valid", error("- ValroNia - "));
    edt(() -> {
      fields.get(0).setText("Stub");
      fields.get(1).setText(viewer.getPath());
    });
    click(button(d, "Ok", 0));
    click(button(d, "Cancel", 0));
    assertEquals("Stub", ValroNia._ViewerName);
    assertEquals(viewer.getPath(), ValroNia._ViewerCmd);

    assertTrue(ValroNia.convert());
    menu("View");
    // The viewer runs in its own process, so the test polls about five seconds for the marker and
    // then waits 100 ms more for the echo to finish writing.
    for (int i = 0; i < 200 && !marker.exists(); i++)
      Thread.sleep(25);
    Thread.sleep(100);
    assertEquals(ValroNia._OntoName + "\n", new String(Files.readAllBytes(marker.toPath())));
  }

  @Test
  void dialogsNeedADatabase() throws Exception {
    // Reflection clears DBReader's static _Database field, after which each dialog entry point
    // reports No database loaded.
    Field db = DBReader.class.getDeclaredField("_Database");
    db.setAccessible(true);
    db.set(null, null);
    menu("Excluded tables...");
    assertEquals("No database loaded", error("ValroNia - No database"));
    menu("Category clues...");
    assertEquals("No database loaded", error("ValroNia - No database"));
    click(button(gui, "New", 0));
    JDialog d = dialog("Local Conversion Constraints");
    click(button(d, "...", 0));
    assertEquals("No database loaded", error("ValroNia - No database"));
    click(button(d, "...", 1));
    assertEquals("No database loaded", error("ValroNia - No database"));
  }
}
