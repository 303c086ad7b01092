/*
 * Opens a CatCluesEditor when the action fires, but only if ValroNia reports a loaded database.
 * Otherwise it shows a "No database loaded" error dialog over R2OGui._Gui.
 */
package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import valronia.ValroNia;

/**
 * This class is used to view the Category Clues Specific UI
 *
 */
public class ViewCatCuesListener
  implements ActionListener {

  public void actionPerformed(ActionEvent e){

    if (ValroNia.getDatabase() == null)
      JOptionPane.showMessageDialog(R2OGui._Gui,
                                    "No database loaded",
                                    "ValroNia - No database",
                                    JOptionPane.ERROR_MESSAGE);
    else
      new CatCluesEditor();
  }
}
