/*
 * Shows the project's local constraint sets in a scrolling list whose New button opens an editor
 * with no set, while Edit and Delete hand the list to their listeners.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * The list of the project's local constraint sets, with its New, Edit and Delete buttons.
 */
public class LCSListPanel extends JPanel {

  /**
   * Static so that other windows can refill it, as opening a project does; each new panel replaces
   * it.
   */
  public static JList _LCSList;

  public LCSListPanel(){
    setLayout(new BorderLayout());
    setBorder(new TitledBorder("Local constraint sets"));
    _LCSList = new JList();
    add(new JScrollPane(_LCSList), BorderLayout.CENTER);

    JPanel buttsP = new JPanel();
    buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));
    // The leading glue pushes the three buttons to the right edge, and the 5 by 5 rigid areas
    // space them apart.
    buttsP.add(Box.createHorizontalGlue());
    JButton newButt = new JButton("New");
    newButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	new LCSEditor(null);
      }
    });
    buttsP.add(newButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));
    JButton editButt = new JButton("Edit");
    editButt.addActionListener(new LCSEditListener(_LCSList));
    buttsP.add(editButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));
    JButton delButt = new JButton("Delete");
    delButt.addActionListener(new LCSDeleteListener(_LCSList));
    buttsP.add(delButt);
    add(buttsP, BorderLayout.SOUTH);
  }

}
