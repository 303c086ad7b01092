/*
 * Modal dialog for choosing, from a list of names, which ones are selected. The public constructor
 * lists the columns of the table named by BaseLCSEditPanel._TableName and preselects
 * BaseLCSEditPanel._ColumnsToIgnore. The protected constructor takes any names and starting
 * selection, and apply decides where the choice goes. Ok passes the selected names to apply;
 * Cancel closes without changing anything.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;
import valronia.converters.LocalConstraintSet;
import valronia.utils.Utilities;

/**
 * Modal dialog choosing the columns of the edited table that are not converted: the columns of
 * BaseLCSEditPanel._TableName, the current BaseLCSEditPanel._ColumnsToIgnore selected.
 */
public class ExcludedColumnsEditor extends JDialog{

  protected JList _List;

  public ExcludedColumnsEditor(){
    // This needs a read database whose schema defines BaseLCSEditPanel._TableName.
    this("ValroNia - Excluded Columns",
         ValroNia.getDatabase().getTableDef(BaseLCSEditPanel._TableName).getAttributeNames(),
         BaseLCSEditPanel._ColumnsToIgnore);
  }


  /**
   * A dialog choosing among names
   * @param names	the names to choose from
   * @param selected	the names selected at first
   */
  protected ExcludedColumnsEditor(String title, Collection<String> names, Set<String> selected){
    super (ValroNia._Gui, true);
    setTitle(title);
    setSize(350, 300);

    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(createCoreSection(names, selected));
    JPanel sepP = new JPanel(new BorderLayout());
    sepP.add("Center", new DialogSeparator());
    content.add(sepP);
    content.add(createControlSection());

    R2OGui.putInCenter(this);
    setVisible(true);
  }


  public JPanel createCoreSection(Collection<String> names, Set<String> selected){
    JPanel contPanel = new JPanel(new BorderLayout());
    contPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    // The preselection below uses indexes into this sorted vector. For example, with items [A, B,
    // C] and selected holding B, only index 1 is selected. A null selected set selects nothing.
    Vector<String> items = Utilities.sortItems(names);
    _List = new JList(items);
    _List.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    for (int i = 0; i < items.size(); i++)
      if (selected != null && selected.contains(items.get(i)))
	_List.addSelectionInterval(i, i);
    contPanel.add(new JScrollPane(_List), BorderLayout.CENTER);
    return contPanel;
  }


  public JPanel createControlSection(){
    JPanel ctrlPanel = new JPanel();
    ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.X_AXIS));
    ctrlPanel.add(Box.createHorizontalGlue());
    JPanel buttsP = new JPanel();
    buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));

    JButton okButt = new JButton("Ok");
    okButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// A new set is built each time, so an empty selection yields an empty set rather than keeping
	// the previous one.
	HashSet<String> sel = new HashSet<String>();
	for (Object name : _List.getSelectedValues())
	  sel.add((String) name);
	apply(sel);
	dispose();
      }
    });
    buttsP.add(okButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));

    JButton cancelButt = new JButton("Cancel");
    cancelButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	dispose();
      }
    });
    buttsP.add(cancelButt);

    buttsP.setBorder(new EmptyBorder(10, 10, 10, 10));
    ctrlPanel.add(buttsP);
    return ctrlPanel;
  }


  /**
   * Keeps the chosen names: here the columns to ignore of the edited set
   */
  protected void apply(HashSet<String> sel){
    // The static set is replaced rather than changed in place. The panel's getValuesFromGui later
    // stores an empty set as null.
    BaseLCSEditPanel._ColumnsToIgnore = sel;
    BaseLCSEditPanel._ColsField.setText(LocalConstraintSet.serialiseIN(Utilities.sortItems(sel)));
  }

}
