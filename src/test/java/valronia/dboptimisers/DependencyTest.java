/*
 * Checks FunctionalDependency.verifDep on the EMP rows of the example project, before and after a
 * row is added, and checks that DepItem gives one column's values and type. Rows are loaded with
 * ensureDataLoaded and released with unloadData at the end.
 */
package valronia.dboptimisers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import valronia.ValroNia;
import valronia.dbmodel.Table;
import valronia.dbmodel.TableDef;

/** Job 14: functional dependencies and dependency items on the loaded example data. */
class DependencyTest {

  @Test
  void functionalDependencyHoldsUntilARowBreaksItAndItemsGiveTheirValues() throws Exception {
    ValroNia.init();
    ValroNia.openProject("examples/company.xml");
    TableDef emp = ValroNia.getDatabase().getTableDef("EMP");
    Table table = ValroNia.ensureDataLoaded(emp);

    FunctionalDependency dep = new FunctionalDependency(emp);
    dep.addLeftAttribute(emp.getAttribute("DEPTNO"));
    dep.addRightAttribute(emp.getAttribute("ENAME"));
    assertFalse(dep.verifDep());

    dep = new FunctionalDependency(emp);
    dep.addLeftAttribute(emp.getAttribute("ENAME"));
    dep.addRightAttribute(emp.getAttribute("SAL"));
    dep.addRightAttribute(ValroNia.getDatabase().getTableDef("DEPT").getAttribute("LOC"));
    // Only SAL is listed, not LOC, which belongs to DEPT and not to EMP.
    assertEquals("ENAME  ->  SAL ", dep.toString());
    assertTrue(dep.verifDep());
    Hashtable<String, String> row = new Hashtable<String, String>();
    row.put("ENAME", "Scott");
    row.put("SAL", "1.0");
    // A second Scott with a different SAL breaks ENAME -> SAL.
    table.addRow(row);
    assertFalse(dep.verifDep());

    DepItem item = new DepItem(emp, emp.getAttribute("ENAME"));
    // Six values: the example rows plus the one just added, which comes last at index 5.
    assertEquals(6, item.getAttributeValues().size());
    assertEquals("Scott", item.getAttributeValues().get(5));
    assertEquals("XSD_STRING", item.getType());
    // Items compare by type, so JOB matches ENAME as a string column and SAL does not.
    assertTrue(item.isSameTypeOf(new DepItem(emp, emp.getAttribute("JOB"))));
    assertFalse(item.isSameTypeOf(new DepItem(emp, emp.getAttribute("SAL"))));
    ValroNia.unloadData(emp);
  }
}
