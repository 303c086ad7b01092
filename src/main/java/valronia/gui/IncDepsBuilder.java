/*
 * Lets the user pick, on each of two sides, a table from the loaded schema and an ordered list of
 * its attributes, then hands both sides to a Validate listener that also receives the optimiser's
 * shared list of inclusion dependencies, which the dialog displays. The constructor fills a
 * name-to-table map once, builds the two side panels and the dependency list over that map, and
 * then shows itself. Being modal, it blocks the caller until Close disposes it. A one-element
 * placeholder vector stands for an empty attribute list and is recognised by identity.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import valronia.ValroNia;
import valronia.dbmodel.TableDef;
import valronia.utils.Utilities;

/**
 * Modal dialog building inclusion dependencies: a table and its chosen attributes on each side,
 * the dependency added to the optimiser's list when validated.
 */
public class IncDepsBuilder extends JDialog{

  /** The content of an attribute list with nothing chosen. */
  public static Vector<String> emptyList = new Vector<String>();
  static {
    // The single blank entry gives an empty list a visible row; code compares against this very
    // String object with !=, so an equal string held elsewhere would not count as the placeholder.
    emptyList.add(" ");
  }

  /**
   * Built once when the dialog opens; it stays empty when no database is loaded, which leaves both
   * combos with only their blank entry.
   */
  private HashMap<String, TableDef> _TablesByName;

  public IncDepsBuilder(){
    super (ValroNia._Gui, true);
    setTitle("ValroNia - Inclusion Dependencies");
    setSize(600, 450);

    _TablesByName = new HashMap<String, TableDef>();
    if (ValroNia.getDatabase() != null)
      for (TableDef td : ValroNia.getDatabase().getDBSchema().getTableDefs())
	_TablesByName.put(td.getName(), td);

    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(createCoreSection());
    JPanel sepP = new JPanel(new BorderLayout());
    sepP.add("Center", new DialogSeparator());
    content.add(sepP);
    content.add(createControlSection());

    R2OGui.putInCenter(this);
    // setSize and putInCenter come first because centering uses the current size, and since the
    // dialog is modal this call returns only after the dialog is disposed.
    setVisible(true);
  }


  public JPanel createCoreSection(){
    JPanel contPanel = new JPanel(new BorderLayout());
    contPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    JList attLeft = new JList(emptyList);
    JList attRight = new JList(emptyList);
    JComboBox leftCombo = new JComboBox();
    JComboBox rightCombo = new JComboBox();
    JPanel sidesP = new JPanel(new GridLayout(1, 2, 10, 0));
    // Each side gets its own chosen list to display, and both chosen lists are passed to that
    // side's table listener.
    sidesP.add(createSide("Including table", leftCombo, attLeft, attLeft, attRight));
    sidesP.add(createSide("Included table", rightCombo, attRight, attLeft, attRight));
    contPanel.add(sidesP, BorderLayout.CENTER);

    JPanel depsP = new JPanel(new BorderLayout());
    depsP.setBorder(new TitledBorder("Inclusion dependencies"));
    // The list is built on the optimiser's dependency vector itself, the same object given to the
    // Validate listener.
    JList depList = new JList(ValroNia._DBOptimizer._incDeps);
    depList.setVisibleRowCount(4);
    depsP.add(new JScrollPane(depList), BorderLayout.CENTER);
    JButton validButt = new JButton("Validate");
    validButt.addActionListener(new ValidDepListener(this, depList, leftCombo, rightCombo,
                                                     attLeft, attRight, _TablesByName,
                                                     ValroNia._DBOptimizer._incDeps));
    depsP.add(validButt, BorderLayout.EAST);
    contPanel.add(depsP, BorderLayout.SOUTH);
    return contPanel;
  }


  /**
   * One side: the table, its attributes and the attributes chosen with Add
   */
  private JPanel createSide(String title, JComboBox combo, final JList chosen, JList attLeft, JList attRight){
    JPanel sideP = new JPanel(new BorderLayout());
    sideP.setBorder(new TitledBorder(title));
    combo.addItem("");
    for (String name : Utilities.sortItems(_TablesByName.keySet()))
      combo.addItem(name);
    final JList atts = new JList(emptyList);
    combo.addActionListener(new TableSelectorListener(atts, _TablesByName, attLeft, attRight));
    sideP.add(combo, BorderLayout.NORTH);

    JPanel listsP = new JPanel(new GridLayout(1, 2, 5, 0));
    listsP.add(new JScrollPane(atts));
    listsP.add(new JScrollPane(chosen));
    sideP.add(listsP, BorderLayout.CENTER);

    JButton addButt = new JButton("Add");
    addButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	Object att = atts.getSelectedValue();
	// Nothing happens when no attribute is selected or when the selected row is the placeholder.
	if (att != null && att != emptyList.get(0)){
	  // A new vector is built rather than the model edited, because the lists may still be backed
	  // by the shared placeholder vector; the placeholder is dropped and the attribute appended,
	  // so adding A then B gives [A, B], and adding A twice gives [A, A].
	  Vector<Object> elts = new Vector<Object>();
	  for (int i = 0; i < chosen.getModel().getSize(); i++)
	    if (chosen.getModel().getElementAt(i) != emptyList.get(0))
	      elts.add(chosen.getModel().getElementAt(i));
	  elts.add(att);
	  chosen.setListData(elts);
	}
      }
    });
    sideP.add(addButt, BorderLayout.SOUTH);
    return sideP;
  }


  public JPanel createControlSection(){
    JPanel ctrlPanel = new JPanel(new BorderLayout());
    ctrlPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    JButton closeButt = new JButton("Close");
    closeButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// Disposing ends the modal wait, so the constructor that showed the dialog returns.
	dispose();
      }
    });
    ctrlPanel.add(closeButt, BorderLayout.EAST);
    return ctrlPanel;
  }

}
