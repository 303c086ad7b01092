package valronia.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valronia.converters.LocalConstraintSet;
import valronia.utils.Utilities;

/**
 * The fields of a local constraint set common to all converters: table, class name, instance
 * naming and ignored columns. The naming and column dialogs share the static values.
 */
public class BaseLCSEditPanel extends JPanel {

  public LocalConstraintSet _LCS;

  /** The chosen table, "-none-" until one is chosen. */
  public static String _TableName = "-none-";
  /**
   * Static so the naming and column dialogs reach them without the panel. A second panel
   * overwrites them, so only one set is edited at a time.
   */
  public static Vector _InstanceNaming;
  public static JTextField _InstField;
  public static HashSet<String> _ColumnsToIgnore;
  public static JTextField _ColsField;

  protected JComboBox _TableSelector;
  protected JTextField _ClassField;

  public BaseLCSEditPanel(LocalConstraintSet lcs){
    _LCS = lcs;
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    // table: chosen only for a new set
    _TableSelector = new JComboBox();
    // An existing set keeps its table, so the selector is fixed.
    if (lcs != null){
      _TableSelector.addItem(lcs._Table);
      _TableSelector.setEnabled(false);
    } else {
      _TableSelector.addItem("-none-");
      for (String name : R2OGui.tableNames())
	_TableSelector.addItem(name);
      _TableSelector.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  // the naming and the columns of another table do not apply
	  _TableName = (String) _TableSelector.getSelectedItem();
	  // New collections instead of clearing, so collections already handed to a set are left as
	  // they are.
	  _InstanceNaming = new Vector();
	  _InstField.setText("");
	  _ColumnsToIgnore = new HashSet<String>();
	  _ColsField.setText("");
	}
      });
    }
    addRow(0, "Table", _TableSelector, null, c);

    _ClassField = new JTextField(20);
    addRow(1, "Class name", _ClassField, null, c);

    // The static field now points at this panel's field.
    _InstField = new JTextField();
    // Not editable: changed only through the "..." dialogs.
    _InstField.setEditable(false);
    addRow(2, "Instance naming", _InstField, new ViewINamingListener(), c);

    _ColsField = new JTextField();
    _ColsField.setEditable(false);
    addRow(3, "Ignored columns", _ColsField, new ViewExclColListener(), c);
  }


  /**
   * Label in column 0, the field taking the extra width in column 1, and an optional "..." button
   * in column 2. c is shared and changed by each row.
   */
  private void addRow(int row, String label, JComponent field, ActionListener action, GridBagConstraints c){
    c.gridy = row;
    c.gridx = 0;
    c.weightx = 0;
    add(new JLabel(label), c);
    c.gridx = 1;
    c.weightx = 1;
    add(field, c);
    if (action != null){
      c.gridx = 2;
      c.weightx = 0;
      JButton butt = new JButton("...");
      butt.addActionListener(action);
      add(butt, c);
    }
  }


  /**
   * Shows the values of the set, or empty ones for a new set
   */
  public void displayInitValues(){
    // The statics start from copies of the set, so the set changes only in getValuesFromGui.
    _TableName = "-none-";
    _InstanceNaming = new Vector();
    _ColumnsToIgnore = new HashSet<String>();
    if (_LCS != null){
      _TableName = _LCS._Table;
      // "-none-" is shown as an empty field.
      if (!_LCS._ClassName.equals("-none-"))
	_ClassField.setText(_LCS._ClassName);
      if (_LCS._InstanceNamingPattern != null)
	_InstanceNaming.addAll(_LCS._InstanceNamingPattern);
      if (_LCS._ColumnsToIgnore != null)
	_ColumnsToIgnore.addAll(_LCS._ColumnsToIgnore);
    }
    _InstField.setText(LocalConstraintSet.serialiseIN(_InstanceNaming));
    // Sorted so the columns show in name order.
    _ColsField.setText(LocalConstraintSet.serialiseIN(Utilities.sortItems(_ColumnsToIgnore)));
  }


  /**
   * Copies the shown values into the set, created if new
   * @return false when no table is chosen
   */
  public boolean getValuesFromGui(){
    if (_TableName.equals("-none-")){
      JOptionPane.showMessageDialog(R2OGui._Gui,
                                    "No table selected",
                                    "ValroNia - Selection Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // A new set is created only here, with the chosen table.
    if (_LCS == null)
      _LCS = new LocalConstraintSet(_TableName);
    String clsName = _ClassField.getText().trim();
    // A blank name is stored as "-none-".
    _LCS.setClassName(clsName.equals("") ? "-none-" : clsName);
    // Empty becomes null, as the set expects for none. The set keeps these very collections, not
    // copies, so changing the statics in place also changes the set.
    _LCS.setInstanceNamingPattern(_InstanceNaming.isEmpty() ? null : _InstanceNaming);
    _LCS.setColumnsToIgnore(_ColumnsToIgnore.isEmpty() ? null : _ColumnsToIgnore);
    return true;
  }

}
