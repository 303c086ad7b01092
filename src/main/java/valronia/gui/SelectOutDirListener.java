package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import valronia.ValroNia;

/**
 * This class listens and handles the actions that has to do with the
 * selection of the output directory.
 *
 */
public class SelectOutDirListener
  implements ActionListener {

  /**
   * Shows a directory-only chooser seeded with the current output field, and on approval writes
   * the chosen existing path to both the field and ValroNia._OutputDir so they stay in step.
   */
  public void actionPerformed(ActionEvent e) {
    JFileChooser dbChooser = new JFileChooser();
    dbChooser.setDialogTitle("RDBTonto - " + "select output directory");
    String openText = "Open";
    dbChooser.setApproveButtonText(openText);
    dbChooser.setApproveButtonMnemonic('o');
    String openTip = " selected the directory";
    dbChooser.setApproveButtonToolTipText(openTip);
    dbChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    dbChooser.setMultiSelectionEnabled(false);

    File currDB = null;
    try {
      currDB = new File(ValroNia._Gui._OutDirField.getText());
    } catch (Exception e1){}

    if (currDB != null)
      dbChooser.setSelectedFile(currDB);
    int result = dbChooser.showOpenDialog(ValroNia._Gui);
    if (result == JFileChooser.APPROVE_OPTION) {
      File dbFile = dbChooser.getSelectedFile();
      // A path that does not exist on disk is ignored, leaving the field and the stored output
      // directory unchanged.
      if (dbFile != null && dbFile.exists()) {
		String dname = dbFile.getAbsolutePath();
        ValroNia._Gui._OutDirField.setText(dname);
        ValroNia._OutputDir = dname;
	  }
    }
  }
}
