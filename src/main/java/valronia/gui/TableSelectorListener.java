package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

import valronia.dbmodel.TableDef;

/**
 * This class listens and handles the actions that has to do with the
 * table selectors - the combo boxes that show the list of tables
 *
 */
public class TableSelectorListener
  implements ActionListener {

  // the list of all attributes of the table selected
  private JList _listAttributes;

  private JList attLeft;
  private JList attRight;

  // hash containing all the table definitions
  private HashMap<String, TableDef> _hashTables;

  /**
   * Fills the attribute list for the table picked in the combo; index 0 is treated as "no table"
   * and yields the empty list.
   */
  public void actionPerformed(ActionEvent e){
    JComboBox combo = (JComboBox)e.getSource();
	Vector<String> values = null;
	if (combo.getSelectedIndex() > 0){
	  String selectedTableName =(String) combo.getSelectedItem();
	  TableDef selectedTable = _hashTables.get(selectedTableName);
	  values = new Vector<String>(selectedTable.getAttributeNames());
	}
	else
	  values = IncDepsBuilder.emptyList;
	// Attributes are shown sorted by name; this sorts the vector in place, including the shared
	// empty list on the else branch.
	Collections.sort(values);
	_listAttributes.setListData(values);
    // Changing the table clears both chosen-attribute lists, so a half-built dependency never
    // mixes attributes from two tables.
    attLeft.setListData(IncDepsBuilder.emptyList);
    attRight.setListData(IncDepsBuilder.emptyList);
  }

  // when the event is created, the list of all the attributes is passed
  public TableSelectorListener(JList listAttributes,
                               HashMap<String, TableDef> hashTables,
							   JList attributesLeft,
							   JList attributesRight) {
    _listAttributes = listAttributes;
	_hashTables = hashTables;
	attLeft = attributesLeft;
	attRight = attributesRight;
  }

}
