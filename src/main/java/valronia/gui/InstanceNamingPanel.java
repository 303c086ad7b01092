/*
 * Modal dialog that edits the instance naming components stored in the static
 * BaseLCSEditPanel._InstanceNaming. It offers the same grid as InstanceNamingEditor: a list of
 * current components, a Remove button, a column combo box and a text label field, each with its
 * own button. Here the add actions apply no size limit and show no error dialog. Each action
 * rebuilds the list from a copy of its model. Ok stores the copy in _InstanceNaming and updates
 * BaseLCSEditPanel._InstField, while Cancel only closes the dialog.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;
import valronia.converters.LocalConstraintSet;
import valronia.dbmodel.Attribute;

public class InstanceNamingPanel extends JDialog{
  
  public JComboBox _ColSelector;
  public JTextField _Text;
  private JList _CompList;
  
  
  /**
   * Modal: setVisible(true) returns only after Ok or Cancel calls dispose, so construction and
   * centring come first.
   */
  public InstanceNamingPanel(){
    super (ValroNia._Gui, true);
    setTitle("ValroNia - Instance Naming");
    setSize(500, 250);
    
    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    
    // Creating the section panel
    content.add(createCoreSection());
    
    // separation
    JPanel sepP = new JPanel(new BorderLayout());
    sepP.add("Center", new DialogSeparator());
    content.add(sepP);
    
    // creating control panel
    content.add(createControlSection());
    
    R2OGui.putInCenter(this);
    setVisible(true);
  }
  
  
  /**
   * One constraints object is reused for all three rows; columns 0, 1 and 2 take the caption, the
   * input and the button. Fill becomes HORIZONTAL on row 1 and stays so for row 2.
   */
  public JPanel createCoreSection(){
    JPanel contPanel = new JPanel();
    contPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    
    // general coonstraints
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;

        
    // creating naming list fields
    c.gridx = 0;
    c.gridy = 0;
    JLabel lbl0 = new JLabel("Naming elements");
    contPanel.add(lbl0, c);
    c.gridx = 1;
    _CompList = new JList();
    _CompList.setVisibleRowCount(3);
    _CompList.setPreferredSize(new Dimension(200, 100));
    // Starts from the shared naming value; changes are local until Ok.
    _CompList.setListData(BaseLCSEditPanel._InstanceNaming);
    JScrollPane sc = new JScrollPane(_CompList);
    contPanel.add(sc, c);
    c.gridx = 2;
    JButton remButt = new JButton("Remove");
    ActionListener remAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// An empty selection yields an empty array and leaves the list unchanged. Each selected value
	// removes its first equal entry from the copy.
	Object[] selVals = _CompList.getSelectedValues();
	if (selVals != null){
	  ListModel lm = _CompList.getModel();
	  Vector elts = new Vector();
	  for (int i = 0; i < lm.getSize(); i++)
	    elts.add(lm.getElementAt(i));
	  for (Object aVal : selVals)
	    elts.remove(aVal);
	  _CompList.setListData(elts.toArray());
	}
      }
    };
    remButt.addActionListener(remAction);
    contPanel.add(remButt, c);
        
    // Creating column choice field
    JLabel lbl1 = new JLabel("Column");
    c.gridx = 0;
    c.gridy = 1;
    contPanel.add(lbl1, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    _ColSelector = new JComboBox();
    // The combo box is filled with the attributes of BaseLCSEditPanel._TableName, with an empty
    // set as the third argument.
    R2OGui.initWithAtts(_ColSelector, BaseLCSEditPanel._TableName, new HashSet());
    contPanel.add(_ColSelector, c);
    c.gridx = 2;
    JButton addColButt = new JButton("Add");
    ActionListener addColAction = new ActionListener(){
       public void actionPerformed(ActionEvent e){
	 // Clicks are ignored while the table offers no columns.
	 if (_ColSelector.getItemCount() > 0){
	   Attribute selCol = (Attribute)_ColSelector.getSelectedItem();
	   ListModel lm = _CompList.getModel();
	   Vector elts = new Vector();
	   for (int i = 0; i < lm.getSize(); i++)
	     elts.add(lm.getElementAt(i));
	   // Columns are kept unique: adding one that is already listed leaves the entries as they
	   // were.
	   if (!elts.contains(selCol))
	     elts.add(selCol);
	   // Every distinct column is appended, with no check on how many entries the list holds.
	   _CompList.setListData(elts.toArray());
  	 }
       }
    };
    addColButt.addActionListener(addColAction);
    contPanel.add(addColButt, c);
    
    
    // creating the text field
    JLabel lbl2 = new JLabel("Label");
    c.gridx = 0;
    c.gridy = 2;
    contPanel.add(lbl2, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    _Text = new JTextField();
    contPanel.add(_Text, c);
    c.gridx = 2;
    JButton addTextButt = new JButton("Add");
    ActionListener addTextAction = new ActionListener(){
       public void actionPerformed(ActionEvent e){
	 String inText = _Text.getText();
	 // Only text with a non-whitespace character is added; it goes in untrimmed and wrapped in
	 // double quotes, so abc is stored as "abc" with the quote marks. The same label can be added
	 // more than once.
	 if (isValid(inText)){
	   ListModel lm = _CompList.getModel();
	   Vector elts = new Vector();
	   for (int i = 0; i < lm.getSize(); i++)
	     elts.add(lm.getElementAt(i));
	   elts.add("\"" + inText + "\"");
	   _CompList.setListData(elts.toArray());
	 }
       }
    };
    addTextButt.addActionListener(addTextAction);
    contPanel.add(addTextButt, c);
    
    return contPanel;
  }
  
  
  public JPanel createControlSection(){
    JPanel ctrlPanel = new JPanel();
    ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.X_AXIS));
    ctrlPanel.add(Box.createHorizontalGlue());
    JPanel buttsP = new JPanel();
    buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));
    
    // Creating the ok button
    JButton okButt = new JButton("Ok");
    ActionListener okAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // Retrieve the naming specifications
	ListModel lm = _CompList.getModel();
	Vector elts = new Vector();
	for (int i = 0; i < lm.getSize(); i++)
	  elts.add(lm.getElementAt(i));
	// The list is copied into a new Vector, which becomes the shared value, and the field then
	// shows the serialiseIN form of it.
	BaseLCSEditPanel._InstanceNaming = elts;
	BaseLCSEditPanel._InstField.setText(LocalConstraintSet.serialiseIN(BaseLCSEditPanel._InstanceNaming));
	dispose();
      }
    };
    okButt.addActionListener(okAction);
    buttsP.add(okButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));
    
    // Creating the cancel button
    JButton cancelButt = new JButton("Cancel");
    ActionListener cancelAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// Closing only, so the shared naming value keeps what it held before the dialog opened.
	dispose();
      }
    };
    cancelButt.addActionListener(cancelAction);
    buttsP.add(cancelButt);
    
    buttsP.setBorder(new EmptyBorder(10, 10, 10, 10));
    ctrlPanel.add(buttsP);
    return ctrlPanel;
  }
  
  
  /**
   * Rejects null, empty and whitespace-only text, for example "  ", and accepts anything else. It
   * overloads the inherited no-argument Component.isValid rather than overriding it.
   */
  public boolean isValid(String inText){
    if (inText == null || inText.equals(""))
      return false;
    String inTextCleaned = inText.trim();
    if (inTextCleaned.equals(""))
      return false;
    return true;
  }

}
