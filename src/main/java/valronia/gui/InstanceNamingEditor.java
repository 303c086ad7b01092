/*
 * Modal dialog for editing the ordered list of instance naming components kept in the static
 * BaseLCSEditPanel._InstanceNaming. Its grid lists the current components and lets the user remove
 * selected entries or append a table column from a combo box or a quoted text label, with at most
 * four entries kept. Every button copies the list model into a new Vector, edits the copy and
 * resets the list from it. Ok writes the final list back to _InstanceNaming and refreshes
 * BaseLCSEditPanel._InstField from it, while Cancel drops the edits.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;
import valronia.converters.LocalConstraintSet;
import valronia.dbmodel.Attribute;

public class InstanceNamingEditor extends JDialog{
  
  public JComboBox _ColSelector;
  public JTextField _Text;
  private JList _CompList;
  
  
  /**
   * The dialog is modal, so setVisible(true) blocks the caller until Ok or Cancel disposes it;
   * every section must be added and the dialog centred before that last call.
   */
  public InstanceNamingEditor(){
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
   * Three rows share one GridBagConstraints object that is changed as it goes: column 0 holds the
   * caption, column 1 the input and column 2 the button. Fill is set to HORIZONTAL on the second
   * row and never reset, so it also applies to the third.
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
    // The list starts from the shared naming value; edits stay local to this list until Ok copies
    // them back.
    _CompList.setListData(BaseLCSEditPanel._InstanceNaming);
    JScrollPane sc = new JScrollPane(_CompList);
    contPanel.add(sc, c);
    c.gridx = 2;
    JButton remButt = new JButton("Remove");
    ActionListener remAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// With nothing selected the array is empty, so nothing is removed and the list is reset to the
	// same entries. Each remove drops the first equal entry, so two identical selected labels
	// remove two copies.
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
    // Fills the combo box with the attributes of the table being edited, passing an empty set as
    // the third argument.
    R2OGui.initWithAtts(_ColSelector, BaseLCSEditPanel._TableName, new HashSet());
    contPanel.add(_ColSelector, c);
    c.gridx = 2;
    JButton addColButt = new JButton("Add");
    ActionListener addColAction = new ActionListener(){
       public void actionPerformed(ActionEvent e){
	 // A table with no columns leaves the combo box empty, and then the click does nothing.
	 if (_ColSelector.getItemCount() > 0){
	   Attribute selCol = (Attribute)_ColSelector.getSelectedItem();
	   ListModel lm = _CompList.getModel();
	   Vector elts = new Vector();
	   for (int i = 0; i < lm.getSize(); i++)
	     elts.add(lm.getElementAt(i));
	   // A column already listed is not added again, so the size stays the same and the list is
	   // only reset.
	   if (!elts.contains(selCol))
	     elts.add(selCol);
	   // The cap is checked after appending. With four entries and a new column the copy reaches
	   // 5, so the error is shown and the list keeps its four entries. Re-adding a listed column
	   // to a full list passes, because the size stays 4.
	   if (elts.size() <= 4)
	     _CompList.setListData(elts.toArray());
	   else JOptionPane.showMessageDialog(R2OGui._Gui, 
		       "No more than 4 components are allowed",
		       "- ValroNia - ", 
		       JOptionPane.ERROR_MESSAGE);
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
	 // Labels are not checked for duplicates, and the raw, untrimmed text is wrapped in double
	 // quotes. Typing abc stores the string "abc" with its quote marks, and typing " abc " keeps
	 // the spaces inside the quotes.
	 if (isValid(inText)){
	   ListModel lm = _CompList.getModel();
	   Vector elts = new Vector();
	   for (int i = 0; i < lm.getSize(); i++)
	     elts.add(lm.getElementAt(i));
	   elts.add("\"" + inText + "\"");
	   // Same post-append check as for columns: a fifth entry shows the error, and the copy
	   // holding it is discarded.
	   if (elts.size() <= 4)
	     _CompList.setListData(elts.toArray());
	   else JOptionPane.showMessageDialog(R2OGui._Gui, 
		       "No more than 4 components are allowed",
		       "- ValroNia - ", 
		       JOptionPane.ERROR_MESSAGE);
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
	// The shared field gets the new Vector built above, and the instance naming field then shows
	// LocalConstraintSet.serialiseIN of that value.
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
	// Closing without writing anything back leaves _InstanceNaming and _InstField as they were.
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
   * Returns true only for text with at least one non-whitespace character; null, "" and blank
   * input such as "   " return false. This one-argument method overloads, and does not replace,
   * the no-argument isValid inherited from Component.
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
