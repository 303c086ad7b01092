/*
 * Button handler that deletes the constraint set selected in a given list from
 * ValroNiaConverter._LocalConstraintSets. It then redisplays the remaining sets, sorted, in
 * LCSListPanel's shared list, or shows an error when nothing is selected.
 */
package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JOptionPane;

import valronia.converters.LCSCompare;
import valronia.converters.LocalConstraintSet;
import valronia.converters.ValroNiaConverter;
import valronia.utils.SortedV;

public class LCSDeleteListener implements ActionListener{
  
  private JList _CDefList;
  
  public void actionPerformed(ActionEvent e){
    int selection = _CDefList.getSelectedIndex();
    // An index of -1 means no selection, which leads to the error dialog instead.
    if (selection >= 0){
      // Get the selected item and delete it
      LocalConstraintSet currCD = (LocalConstraintSet)_CDefList.getSelectedValue();
      // The map is keyed by table, so the deletion goes through currCD._Table. The shown list is
      // then rebuilt from all remaining values and sorted with LCSCompare.
      ValroNiaConverter._LocalConstraintSets.remove(currCD._Table);
      // update the list display
      SortedV<LocalConstraintSet> slcs = new SortedV(new LCSCompare());
      for (LocalConstraintSet lcs : ValroNiaConverter._LocalConstraintSets.values())
	slcs.add(lcs);
      slcs.sort();
      LCSListPanel._LCSList.setListData(slcs);
    }
    else
      JOptionPane.showMessageDialog(R2OGui._Gui,
      "No item selected",
      "ValroNia - No selection",
      JOptionPane.ERROR_MESSAGE);
  }
  
  
  public LCSDeleteListener(JList cdefList){
    _CDefList = cdefList;
  }
  
}
