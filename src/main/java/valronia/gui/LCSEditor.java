/*
 * Modal dialog for editing one local constraint set, stacking an Active checkbox, an edit panel
 * and Ok/Cancel buttons. The edit panel is a BaseLCSEditPanel chosen by reflection from
 * ValroNia._ConverterType, with the base class as fallback. The constructor builds every section,
 * then has displayInitValues fill them before setVisible blocks until disposal. Ok accepts the
 * panel's values only if it reports success. It then stores the set in
 * ValroNiaConverter._LocalConstraintSets under its table and refreshes LCSListPanel's shared list.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import valronia.ValroNia;
import valronia.converters.LCSCompare;
import valronia.converters.LocalConstraintSet;
import valronia.converters.ValroNiaConverter;
import valronia.utils.SortedV;

public class LCSEditor extends JDialog{
  
  /**
   * Static, so the set under edit is reachable without an editor reference. Each new editor
   * overwrites it, and Ok replaces it with the panel's set.
   */
  public static LocalConstraintSet _CurrDef;
  private JCheckBox _ActSwitch;
  private BaseLCSEditPanel _CdefPanel;
  
  public LCSEditor(LocalConstraintSet lcs){
    super (R2OGui._Gui, true);
    _CurrDef = lcs;
    setTitle("Local Conversion Constraints");
    setSize(500, 370);
    
    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    
    // Creating the active switch section
    content.add(createActiveSection());
    
    // separation
    JPanel sepP = new JPanel(new BorderLayout());
    sepP.add("Center", new DialogSeparator());
    content.add(sepP);
    
    content.add(createLCSEditSection(lcs));
    
    // separation
    JPanel sepPbis = new JPanel(new BorderLayout());
    sepPbis.add("Center", new DialogSeparator());
    content.add(sepPbis);

    // creating control panel
    content.add(createControlSection());
    
    R2OGui.putInCenter(this);
    // Must run after both sections exist, since it reads _ActSwitch and _CdefPanel, and before
    // setVisible, which blocks.
    displayInitValues();
    
    setVisible(true);
  }
  
  
  public JPanel createActiveSection(){
    JPanel actPanel = new JPanel();
    actPanel.setLayout(new BoxLayout(actPanel, BoxLayout.X_AXIS));
    actPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    actPanel.add(Box.createHorizontalGlue());
    _ActSwitch = new JCheckBox("Active");
    actPanel.add(_ActSwitch);
    return actPanel;
  }
  
  
  public JPanel createLCSEditSection(LocalConstraintSet lcs){
    String converterName = ValroNia._ConverterType;
    // Looks for a class named after the converter type plus "Gui_LCSEditPanel". For example, type
    // X leads to valronia.gui.XGui_LCSEditPanel, which needs a public constructor taking a
    // LocalConstraintSet.
    String convSection = "valronia.gui." + converterName + "Gui_LCSEditPanel";
    _CdefPanel = null;
    Class[] proto = new Class[1];
    proto[0] = LocalConstraintSet.class;
    Object[] params = new Object[1];
    params[0] = lcs;
    // Only a missing class falls back to the base panel. A class that is found but lacks the
    // constructor, fails to instantiate, or is not a BaseLCSEditPanel prints the error and ends
    // the program with status 0.
    try{
      Class c = Class.forName(convSection);
      try{
	Constructor ct = c.getConstructor(proto);
	_CdefPanel = (BaseLCSEditPanel)ct.newInstance(params);
      } catch (Exception e){
	System.err.println("ValroNia: Error - Failed to initialize GUI component:" + convSection);
	System.err.println(e);
	e.printStackTrace();
	System.exit(0);
      }
    } catch (ClassNotFoundException e){
      // no converter-specific panel: use the base one
      _CdefPanel = new BaseLCSEditPanel(lcs);
    }
    return _CdefPanel;
  }
  
    
  public JPanel createControlSection(){
    JPanel ctrlPanel = new JPanel();
    ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.X_AXIS));
    ctrlPanel.add(Box.createHorizontalGlue());
    JPanel buttsP = new JPanel();
    buttsP.setLayout(new BoxLayout(buttsP, BoxLayout.X_AXIS));
    
    // Creating the ok button
    JButton okButt = new JButton("Ok");
    ActionListener okAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// A false result keeps the dialog open and writes nothing, so the user can correct the input.
	boolean res = _CdefPanel.getValuesFromGui();
	if (res){
	  // Modify the Local Constraint Set in the converter
	  _CurrDef = _CdefPanel._LCS;
	  _CurrDef._Active = _ActSwitch.isSelected();
	  // The map is keyed by table, so this replaces any set already stored for the same table. The
	  // list is then rebuilt from all values, sorted with LCSCompare.
	  ValroNiaConverter._LocalConstraintSets.put(_CurrDef._Table, _CurrDef);
	  SortedV<LocalConstraintSet> slcs = new SortedV(new LCSCompare());
	  for (LocalConstraintSet lcs : ValroNiaConverter._LocalConstraintSets.values())
	    slcs.add(lcs);
	  slcs.sort();
	  LCSListPanel._LCSList.setListData(slcs);
	  dispose();
	}
      }
    };
    okButt.addActionListener(okAction);
    buttsP.add(okButt);
    buttsP.add(Box.createRigidArea(new Dimension(5,5)));
    
    // Creating the cancel button
    JButton cancelButt = new JButton("Cancel");
    ActionListener cancelAction = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	// Cancel closes the dialog without touching the map or the list.
	dispose();
      }
    };
    cancelButt.addActionListener(cancelAction);
    buttsP.add(cancelButt);
    
    buttsP.setBorder(new EmptyBorder(10, 10, 10, 10));
    ctrlPanel.add(buttsP);
    return ctrlPanel;
  }
  
  
  public void displayInitValues(){
    // With no set the checkbox starts selected; otherwise it mirrors the set's _Active flag before
    // the panel shows its own values.
    if (_CurrDef == null)
      _ActSwitch.setSelected(true);
    else _ActSwitch.setSelected(_CurrDef._Active);    
    _CdefPanel.displayInitValues();
  }
  
}
