/*
 * Button handler that opens a modal LCSEditor on the constraint set selected in a given list, or
 * shows an error dialog when nothing is selected.
 */
package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JOptionPane;

import valronia.converters.LocalConstraintSet;

public class LCSEditListener implements ActionListener{
  
  private JList _CDefList;
  
  public void actionPerformed(ActionEvent e){
    int selection = _CDefList.getSelectedIndex();
    if (selection >= 0){
      // Get the selected item and launch the editor
      LocalConstraintSet currCD = (LocalConstraintSet)_CDefList.getSelectedValue();
      // LCSEditor is modal and makes itself visible in its constructor, so this call returns only
      // after the editor is closed.
      new LCSEditor(currCD);
    }
    else JOptionPane.showMessageDialog(R2OGui._Gui,
       "No item selected",
       "ValroNia - No selection",
       JOptionPane.ERROR_MESSAGE);
  }
  
  
  public LCSEditListener(JList cdefList){
    _CDefList = cdefList;
  }
  
}
