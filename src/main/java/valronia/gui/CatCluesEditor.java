/*
 * Modal dialog that edits the project's category clue words. The constructor copies the
 * "categoryClues.clue" values of ValroNia._PrjConf into a private vector, builds the list and word
 * sections, then shows itself; being modal, it blocks its caller until closed. Add and Remove
 * change only that copy. Ok replaces the project's clues with it, and Cancel drops it, leaving the
 * project as it was.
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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;

/**
 * Modal dialog editing the category clue words of the project ("categoryClues.clue").
 */
public class CatCluesEditor extends JDialog{

  public JTextField _Text;
  private JList _ClueList;
  /**
   * Working copy of the clues, shown by _ClueList and written back only by Ok.
   */
  private Vector<String> _Clues;

  public CatCluesEditor(){
    super (ValroNia._Gui, true);
    setTitle("ValroNia - Category Clues");
    setSize(450, 250);

    // Must be filled before createCoreSection, which builds the list from this vector.
    _Clues = new Vector<String>();
    for (Object clue : ValroNia._PrjConf.getList("categoryClues.clue"))
      _Clues.add(clue.toString());

    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(createCoreSection());
    JPanel sepP = new JPanel(new BorderLayout());
    sepP.add("Center", new DialogSeparator());
    content.add(sepP);
    content.add(createControlSection());

    R2OGui.putInCenter(this);
    // Shown last, after the content is built, because a modal dialog does not return from
    // setVisible until it is disposed.
    setVisible(true);
  }


  public JPanel createCoreSection(){
    JPanel contPanel = new JPanel();
    contPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;

    c.gridx = 0;
    c.gridy = 0;
    contPanel.add(new JLabel("Clues"), c);
    c.gridx = 1;
    _ClueList = new JList(_Clues);
    _ClueList.setVisibleRowCount(5);
    _ClueList.setFixedCellWidth(150);
    contPanel.add(new JScrollPane(_ClueList), c);
    c.gridx = 2;
    JButton remButt = new JButton("Remove");
    remButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	for (Object clue : _ClueList.getSelectedValues())
	  _Clues.remove(clue);
	// The list model is not told when the vector changes, so the data is set again to refresh the
	// view.
	_ClueList.setListData(_Clues);
      }
    });
    contPanel.add(remButt, c);

    c.gridx = 0;
    c.gridy = 1;
    contPanel.add(new JLabel("Word"), c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    _Text = new JTextField(15);
    contPanel.add(_Text, c);
    c.gridx = 2;
    JButton addButt = new JButton("Add");
    addButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	String word = _Text.getText().trim();
	// Blank words and words already present are skipped, so the clues stay unique; the field is
	// cleared either way.
	if (!word.equals("") && !_Clues.contains(word)){
	  _Clues.add(word);
	  _ClueList.setListData(_Clues);
	}
	_Text.setText("");
      }
    });
    contPanel.add(addButt, c);
    return contPanel;
  }


  public JPanel createControlSection(){
    JPanel ctrlPanel = new JPanel();
    ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.X_AXIS));
    ctrlPanel.add(Box.createHorizontalGlue());
    JPanel buttsP = new JPanel();
    buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));

    JButton okButt = new JButton("Ok");
    okButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// the clues are kept in the project, so they are saved with it
	ValroNia._PrjConf.clearTree("categoryClues");
	if (!_Clues.isEmpty())
	  ValroNia._PrjConf.addProperty("categoryClues.clue", _Clues);
	dispose();
      }
    });
    buttsP.add(okButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));

    JButton cancelButt = new JButton("Cancel");
    cancelButt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	dispose();
      }
    });
    buttsP.add(cancelButt);

    buttsP.setBorder(new EmptyBorder(10, 10, 10, 10));
    ctrlPanel.add(buttsP);
    return ctrlPanel;
  }

}
