package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import valronia.ValroNia;

/**
 * This class listens and handles the actions that has to do with the
 * button that shows the naming of instances specific UI.
 *
 */
public class ViewINamingListener
  implements ActionListener {

  /**
   * The instance naming editor works on one table, so both a loaded database and a table other
   * than "-none-" are required before it opens.
   */
  public void actionPerformed(ActionEvent e){

    if (ValroNia.getDatabase() == null)
      JOptionPane.showMessageDialog(R2OGui._Gui,
                                    "No database loaded",
                                    "ValroNia - No database",
                                    JOptionPane.ERROR_MESSAGE);
    else if (BaseLCSEditPanel._TableName.equals("-none-"))
      JOptionPane.showMessageDialog(R2OGui._Gui,
                                    "No table selected",
                                    "ValroNia - Selection Error",
                                    JOptionPane.ERROR_MESSAGE);
    else
      new InstanceNamingEditor();
  }

}
