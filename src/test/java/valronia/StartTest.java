/*
 * Checks that starting the program with a project path builds the main window, publishes it in
 * both R2OGui._Gui and ValroNia._Gui, selects the AroundOneTable converter, and lists the
 * project's constraint sets.
 */
package valronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import valronia.gui.LCSListPanel;
import valronia.gui.R2OGui;

/** Job 1: the start opens the main window, and the project given as argument. */
class StartTest {

  @Test
  void startOpensMainWindowWithItsMenusAndTheProjectsSets() throws Exception {
    ValroNia.main(new String[] {"examples/company.xml"});
    R2OGui gui = R2OGui._Gui;
    try {
      assertSame(gui, ValroNia._Gui);
      assertEquals("AroundOneTable", ValroNia._ConverterType);
      JMenuBar bar = gui.getJMenuBar();
      List<String> items = new ArrayList<String>();
      // Menus are flattened into Menu>Item strings, so a single assertEquals checks the order of
      // the menus and of their items.
      for (int m = 0; m < bar.getMenuCount(); m++) {
        JMenu menu = bar.getMenu(m);
        for (int i = 0; i < menu.getItemCount(); i++)
          items.add(menu.getText() + ">" + menu.getItem(i).getText());
      }
      assertEquals(Arrays.asList("Project>Open...", "Project>Save...", "Project>Quit",
          "Conversion>Convert", "Conversion>Excluded tables...", "Conversion>Category clues...",
          "Conversion>Inclusion dependencies...", "Conversion>Table data...",
          "Ontology>View", "Ontology>Viewer..."), items);
      // The list panel shows the three constraint sets of the example project, DEPT first.
      assertEquals(3, LCSListPanel._LCSList.getModel().getSize());
      assertEquals("DEPT", ((valronia.converters.LocalConstraintSet)
          LCSListPanel._LCSList.getModel().getElementAt(0))._Table);
    } finally {
      // Disposed in finally so the window does not outlive the test when an assertion fails.
      gui.dispose();
    }
  }
}
