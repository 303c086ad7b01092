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
    JFileChooser dirChooser = new JFileChooser();
    dirChooser.setDialogTitle("RDBTonto - " + "select output directory");
    String openText = "Open";
    dirChooser.setApproveButtonText(openText);
    dirChooser.setApproveButtonMnemonic('o');
    String openTip = " selected the directory";
    dirChooser.setApproveButtonToolTipText(openTip);
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    dirChooser.setMultiSelectionEnabled(false);

    File currDir = null;
    try {
      currDir = new File(ValroNia._Gui._OutDirField.getText());
    } catch (Exception e1){}

    if (currDir != null)
      dirChooser.setSelectedFile(currDir);
    int result = dirChooser.showOpenDialog(ValroNia._Gui);
    if (result == JFileChooser.APPROVE_OPTION) {
      File dirFile = dirChooser.getSelectedFile();
      // A path that does not exist on disk is ignored, leaving the field and the stored output
      // directory unchanged.
      if (dirFile != null && dirFile.exists()) {
		String dname = dirFile.getAbsolutePath();
        ValroNia._Gui._OutDirField.setText(dname);
        ValroNia._OutputDir = dname;
	  }
    }
  }
}
