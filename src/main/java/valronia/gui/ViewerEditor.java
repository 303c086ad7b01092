/*
 * Lets the user edit the ontology viewer's name and run command, which are held in the static
 * fields ValroNia._ViewerName and ValroNia._ViewerCmd. The constructor builds a core grid, a
 * separator and a button row, then shows the modal dialog. The core grid fills both text fields
 * from ValroNia, and a combo box of preset names can overwrite the name field. Ok writes the
 * fields back only if the command names an existing file, and writes the name only if it is not
 * blank. Cancel disposes the dialog.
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
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;

/**
 * Dialog to set the name and the run command of the ontology viewer.
 */
public class ViewerEditor
        extends JDialog {
    
    public JComboBox _Viewers;
    public JTextField _ViewerName;
    public JTextField _ViewerCmd;
    
    public ViewerEditor() {
        
        // The dialog is modal and owned by the main window, so setVisible(true) at the end of this
        // constructor blocks the caller until the dialog is disposed.
        super(ValroNia._Gui, true);
        setTitle("ValroNia - Viewer");
        setSize(500, 150);
        Container content = getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        
        content.add(createCoreSection());
        JPanel sepP = new JPanel(new BorderLayout());
        sepP.add( BorderLayout.CENTER, new DialogSeparator());
        content.add(sepP);
        
        content.add(createControlSection());
        R2OGui.putInCenter(this);
        setVisible(true);
    }
    
    /**
     * Lays out a grid with the viewer name and a preset picker on row 0 and the run command on row
     * 1, both prefilled from ValroNia.
     */
    public JPanel createCoreSection() {
        
        JPanel contPanel = new JPanel();
        contPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        
        c.gridx = 0;
        c.gridy = 0;
        JLabel lbl2 = new JLabel("Name");
        contPanel.add(lbl2, c);
        
        // One constraints object is reused for every cell, so this horizontal fill also applies to
        // the combo box, the second-row label and the command field added later.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        _ViewerName = new JTextField();
        _ViewerName.setText(ValroNia._ViewerName);
        contPanel.add(_ViewerName, c);
        
        c.gridx = 2;
        _Viewers = new JComboBox();
        _Viewers.addItem("Protégé");
        _Viewers.addItem("SWOOP");
        // This listener is registered only after both items are added, so a selection the combo
        // box makes while it is being filled does not overwrite the name taken from ValroNia.
        ActionListener viewersAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _ViewerName.setText((String) _Viewers.getSelectedItem());
            }
        };
        _Viewers.addActionListener(viewersAction);
        contPanel.add(_Viewers, c);
        
        JLabel lbl3 = new JLabel("Run Command");
        c.gridx = 0;
        // The column must go back to 0 here because the combo box left it at 2.
        c.gridy = 1;
        contPanel.add(lbl3, c);
        
        c.gridx = 1;
        _ViewerCmd = new JTextField();
        _ViewerCmd.setText(ValroNia._ViewerCmd);
        contPanel.add(_ViewerCmd, c);
        return contPanel;
    }
    
    public JPanel createControlSection() {
        
        JPanel ctrlPanel = new JPanel();
        ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.X_AXIS));
        ctrlPanel.add(Box.createHorizontalGlue());
        JPanel buttsP = new JPanel();
        buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));
        JButton okButt = new JButton("Ok");
        ActionListener okAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String vname = _ViewerName.getText();
                String vcmd  = _ViewerCmd.getText();
                
                File vcmdFile = new File(vcmd);
                
                // A command that does not name an existing file is rejected with an error, and
                // neither field is saved.
                if(!vcmdFile.exists()) {
                    JOptionPane.showMessageDialog(
                            R2OGui._Gui,
                            "The specified command to run the viewer is not valid",
                            "- ValroNia - ", JOptionPane.ERROR_MESSAGE);
                } else {
                    // The command is stored before the name is checked, so a valid command with a
                    // blank name such as "  " updates only the command and keeps the previous
                    // viewer name. The dialog stays open after Ok; only Cancel calls dispose.
                    ValroNia._ViewerCmd = vcmd;
                    if ( isValid(vname) ) {
                        ValroNia._ViewerName = vname;
                    }
                }
            }
        };
        okButt.addActionListener(okAction);
        buttsP.add(okButt);
        buttsP.add(Box.createRigidArea(new Dimension(5, 5)));
        JButton cancelButt = new JButton("Cancel");
        ActionListener cancelAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        cancelButt.addActionListener(cancelAction);
        buttsP.add(cancelButt);
        buttsP.setBorder(new EmptyBorder(10, 10, 10, 10));
        ctrlPanel.add(buttsP);
        
        return ctrlPanel;
    }
    
    // a text is valid if it is not null, empty or only blanks
    public boolean isValid(String inText) {
        if (inText == null)
            return false;
        if (inText.equals(""))
            return false;
        
        // Trimming catches input made only of blanks: "   " trims to "" and fails, while " SWOOP "
        // trims to "SWOOP" and passes.
        String inTextCleaned = inText.trim();
        if (inTextCleaned.equals(""))
            return false;
        
        return true;
    }
}
