/*
 * Builds the application's main frame, which serves as the shared parent of the GUI. Its
 * constructor publishes itself in static fields, then lays out the constraint-set list and the
 * output directory row under a menu bar. Menu items open and save projects, run the conversion,
 * open the editing dialogs, show a table's rows and start an external viewer on the written
 * ontology. Static helpers give the sorted table names, centre windows, report errors and fill
 * combos with a table's attributes.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;
import valronia.converters.LCSCompare;
import valronia.converters.LocalConstraintSet;
import valronia.converters.ValroNiaConverter;
import valronia.dbmodel.Attribute;
import valronia.dbmodel.TableDef;
import valronia.utils.AttCompare;
import valronia.utils.SortedV;
import valronia.utils.Utilities;

/**
 * The main window: the project, conversion and ontology menus, the list of local constraint sets
 * and the output directory.
 */
public class R2OGui extends JFrame {

  public static R2OGui _Gui;
  public static LCSListPanel _LCSSection;
  public JTextField _OutDirField;

  public R2OGui(){
    super("ValroNia");
    // Both static references are set before the menus and panels are built, since showError and
    // the dialogs use _Gui as their parent window.
    _Gui = this;
    ValroNia._Gui = this;
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(700, 400);
    setJMenuBar(createMenuBar());

    Container content = getContentPane();
    content.setLayout(new BorderLayout());
    _LCSSection = new LCSListPanel();
    content.add(_LCSSection, BorderLayout.CENTER);
    content.add(createOutputSection(), BorderLayout.SOUTH);

    putInCenter(this);
    setVisible(true);
  }


  public JMenuBar createMenuBar(){
    JMenuBar bar = new JMenuBar();

    JMenu prj = new JMenu("Project");
    addItem(prj, "Open...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	JFileChooser chooser = new JFileChooser(".");
	// The chooser starts in the working directory; cancelling leaves the project unchanged.
	if (chooser.showOpenDialog(_Gui) == JFileChooser.APPROVE_OPTION)
	  openProject(chooser.getSelectedFile().getPath());
      }
    });
    addItem(prj, "Save...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	JFileChooser chooser = new JFileChooser(".");
	// The && short-circuits, so a cancelled chooser neither saves nor reports anything; only a
	// failed save shows the error.
	if (chooser.showSaveDialog(_Gui) == JFileChooser.APPROVE_OPTION
	    && !ValroNia.saveProject(chooser.getSelectedFile().getPath()))
	  showError("The project could not be saved");
      }
    });
    addItem(prj, "Quit", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	System.exit(0);
      }
    });
    bar.add(prj);

    JMenu conv = new JMenu("Conversion");
    addItem(conv, "Convert", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	if (ValroNia.convert())
	  JOptionPane.showMessageDialog(_Gui, "Ontology written in: " + ValroNia._OntoName,
	                                "ValroNia - Conversion", JOptionPane.INFORMATION_MESSAGE);
	else showError("The conversion failed");
      }
    });
    addItem(conv, "Excluded tables...", new ViewExclTabListener());
    addItem(conv, "Category clues...", new ViewCatCuesListener());
    addItem(conv, "Inclusion dependencies...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	new IncDepsBuilder();
      }
    });
    addItem(conv, "Table data...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	showTableData();
      }
    });
    bar.add(conv);

    JMenu onto = new JMenu("Ontology");
    addItem(onto, "View", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	try {
	  // The viewer gets the ontology file name as its only argument and is started without waiting
	  // for it; a command that cannot be started throws, and the message is shown as an error.
	  new ProcessBuilder(ValroNia._ViewerCmd, ValroNia._OntoName).inheritIO().start();
	} catch (Exception e1){
	  showError("The viewer could not be run: " + e1.getMessage());
	}
      }
    });
    addItem(onto, "Viewer...", new ActionListener(){
      public void actionPerformed(ActionEvent e){
	new ViewerEditor();
      }
    });
    bar.add(onto);
    return bar;
  }


  private void addItem(JMenu menu, String text, ActionListener action){
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(action);
    menu.add(item);
  }


  public JPanel createOutputSection(){
    JPanel outPanel = new JPanel();
    outPanel.setLayout(new BoxLayout(outPanel, BoxLayout.X_AXIS));
    outPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    outPanel.add(new JLabel("Output directory  "));
    _OutDirField = new JTextField(ValroNia._OutputDir);
    // A JTextField fires its action on Enter, so typed text reaches ValroNia._OutputDir only once
    // Enter is pressed.
    _OutDirField.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	ValroNia._OutputDir = _OutDirField.getText();
      }
    });
    outPanel.add(_OutDirField);
    JButton outButt = new JButton("...");
    outButt.addActionListener(new SelectOutDirListener());
    outPanel.add(outButt);
    return outPanel;
  }


  /**
   * Opens a project and lists its local constraint sets
   */
  public void openProject(String file){
    // The list and title are refreshed even when opening fails, from whatever sets the converter
    // then holds; the sets are copied into a SortedV and ordered with LCSCompare.
    if (!ValroNia.openProject(file))
      showError("The project could not be opened: " + file);
    SortedV<LocalConstraintSet> slcs = new SortedV(new LCSCompare());
    slcs.addAll(ValroNiaConverter._LocalConstraintSets.values());
    slcs.sort();
    LCSListPanel._LCSList.setListData(slcs);
    setTitle("ValroNia - " + file);
  }


  /**
   * Shows the rows of a table chosen by the user
   */
  public void showTableData(){
    if (ValroNia.getDatabase() == null){
      showError("No database loaded");
      return;
    }
    Object[] tables = tableNames().toArray();
    // With no tables there is nothing to offer, so it returns without a message.
    if (tables.length == 0) return;
    Object choice = JOptionPane.showInputDialog(this, "Table", "ValroNia - Table data",
                                                JOptionPane.QUESTION_MESSAGE, null, tables, tables[0]);
    // The input dialog returns null when cancelled and otherwise the chosen name, whose rows are
    // loaded if needed before a modal dialog shows them.
    if (choice != null){
      TableDef td = ValroNia.getDatabase().getTableDef((String) choice);
      JDialog dlg = new JDialog(this, "ValroNia - " + choice, true);
      dlg.getContentPane().add(new TableView(ValroNia.ensureDataLoaded(td)));
      // pack sizes the dialog before putInCenter, which relies on that size.
      dlg.pack();
      putInCenter(dlg);
      dlg.setVisible(true);
    }
  }


  /**
   * The names of the database's tables, sorted; none when no database is loaded
   */
  public static SortedV<String> tableNames(){
    // The set drops duplicate names before sorting.
    HashSet<String> names = new HashSet<String>();
    if (ValroNia.getDatabase() != null)
      for (TableDef td : ValroNia.getDatabase().getDBSchema().getTableDefs())
	names.add(td.getName());
    return Utilities.sortItems(names);
  }


  public static void showError(String msg){
    JOptionPane.showMessageDialog(_Gui, msg, "ValroNia - Error", JOptionPane.ERROR_MESSAGE);
  }


  public static void putInCenter(Window w){
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // For a 1920 by 1080 screen and a 700 by 400 frame the corner lands at (610, 340); a window
    // larger than the screen gets negative coordinates.
    w.setLocation((screen.width - w.getWidth()) / 2, (screen.height - w.getHeight()) / 2);
  }


  /**
   * Fills the combo with the attributes of a table sorted by name, but the excluded ones
   */
  public static void initWithAtts(JComboBox combo, String tableName, HashSet excludedNames){
    // A database must be loaded and the table must exist, since neither is checked for null;
    // excludedNames must not be null either.
    TableDef td = ValroNia.getDatabase().getTableDef(tableName);
    SortedV<Attribute> atts = new SortedV(new AttCompare());
    for (Attribute att : td.getAttributes().values())
      if (!excludedNames.contains(att.getName()))
	atts.add(att);
    atts.sort();
    // The combo receives Attribute objects, not names, so its selections are those objects.
    for (Attribute att : atts)
      combo.addItem(att);
  }

}
