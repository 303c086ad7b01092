package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import valronia.ValroNia;

/**
 * This class listens and handles the actions that has to do with the
 * button that shows the excluded tables specific UI.
 *
 */
public class ViewExclTabListener
  implements ActionListener {

  /**
   * Opens the excluded tables editor only when a database is loaded; unlike the column editor no
   * table selection is required.
   */
  public void actionPerformed(ActionEvent e){

    if (ValroNia.getDatabase() == null)
      JOptionPane.showMessageDialog(R2OGui._Gui,
                                    "No database loaded",
                                    "ValroNia - No database",
                                    JOptionPane.ERROR_MESSAGE);
    else
      new ExcludedTablesEditor();
  }

}
