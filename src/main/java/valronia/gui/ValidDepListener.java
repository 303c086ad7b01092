package valronia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

import valronia.dbmodel.Attribute;
import valronia.dbmodel.TableDef;
import valronia.dboptimisers.InclusionDependency;

/**
 * This class listens and handles the actions that has to do with the
 * button that validate and saves an inclusion dependency.
 *
 */
public class ValidDepListener
  implements ActionListener {

    private IncDepsBuilder builder;
    // the specified list where to store the inclusion dependencies
    private JList deps;
    private JList attLeft;
    private JList attRight;
    private JComboBox left;
    private JComboBox right;
    private HashMap<String, TableDef> hashTab;
    private Vector<InclusionDependency> incDeps;

    /**
     * Builds an inclusion dependency from the two selected tables and the attribute lists, pairing
     * the left and right attributes by position, then appends it to the shared vector and
     * refreshes the shown list.
     */
    public void actionPerformed(ActionEvent e) {

        // to make a inclusion dependency the user should select both a table
        // to include and to be included and he should also select at least one
        // attribute from each list!
        if (left.getSelectedIndex() < 1)
            JOptionPane.showMessageDialog(builder,
                                          "The including table should be selected.",
                                          "ValroNia - Selection Error",
                                          JOptionPane.ERROR_MESSAGE);
        else if (right.getSelectedIndex() < 1)
            JOptionPane.showMessageDialog(builder,
                                          "The included table should be selected.",
                                          "ValroNia - Selection Error",
                                          JOptionPane.ERROR_MESSAGE);
        else {
            // if everything is correct create the inclusion dependency
            String tableLeftName = (String)left.getSelectedItem();
            String tableRightName = (String)right.getSelectedItem();

            TableDef leftTableDef = hashTab.get(tableLeftName);
            TableDef rightTableDef = hashTab.get(tableRightName);

            // An attribute list whose first element is the " " literal counts as empty; this uses
            // reference equality, so it only matches that same string instance.
            if ((String) attLeft.getModel().getElementAt(0) == " ")
                JOptionPane.showMessageDialog(builder,
                                              "No including attribute has been selected.",
                                              "ValroNia - Selection Error",
                                              JOptionPane.ERROR_MESSAGE);
            else if ((String)attRight.getModel().getElementAt(0) != " ") {

                InclusionDependency newDep = 
                    new InclusionDependency(leftTableDef,
                                            rightTableDef);
                
                String attributeName;
                // Pairs are taken by index over the shorter list, so an attribute left without a
                // partner on the other side is not paired.
                for (int i = 0; i < Math.min(attLeft.getModel().getSize(), attRight.getModel().getSize()); i++) {

                    attributeName = (String)attLeft.getModel().getElementAt(i);
                    Attribute attL = leftTableDef.getAttribute(attributeName);
                    attributeName = (String)attRight.getModel().getElementAt(i);
                    Attribute attR = rightTableDef.getAttribute(attributeName);
                    
                    // A pair that addAttribute rejects is only printed; the dependency is still
                    // added with the remaining pairs.
                    try {
                        newDep.addAttribute(attL, attR);
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                incDeps.add(newDep);

                // The list view is given the same vector the optimiser reads, so both see every
                // added dependency.
                deps.setListData(incDeps);

             }
             else
                 JOptionPane.showMessageDialog(builder,
                                               "No included attribute has been selected.",
                                               "ValroNia - Selection Error",
                                               JOptionPane.ERROR_MESSAGE);
        }

        // re-select the previously selected entries of the left/right table
        // list boxes
        int lidx = left.getSelectedIndex();
        int ridx = right.getSelectedIndex();

        // Setting each combo back to its own index fires its action listener again, which reloads
        // the attribute list and clears the chosen ones.
        left.setSelectedIndex(lidx);
        right.setSelectedIndex(ridx);
        
    }
    
    
    // when this event is fired, pass it the specified list to store
    // the dependencies and the vector where to store the inclusion
    // dependencies to use in the optimiser
    public ValidDepListener(IncDepsBuilder b, JList depList, JComboBox listTablesLeft, JComboBox listTablesRight, JList attributesLeft, JList attributesRight, HashMap<String, TableDef> hashTables, Vector<InclusionDependency> inclusionDependencies) {

        builder = b;
        deps = depList;
        incDeps = inclusionDependencies;
        left = listTablesLeft;
        right = listTablesRight;
        attLeft = attributesLeft;
        attRight = attributesRight;
        hashTab = hashTables;
    }
}
