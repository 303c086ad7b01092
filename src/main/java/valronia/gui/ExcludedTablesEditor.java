package valronia.gui;

import java.util.HashSet;

import valronia.ValroNia;
import valronia.converters.ValroNiaConverter;

/**
 * Modal dialog choosing the tables of the database that the user excludes from conversion.
 */
public class ExcludedTablesEditor extends ExcludedColumnsEditor{

  public ExcludedTablesEditor(){
    super("ValroNia - Excluded Tables", R2OGui.tableNames(), ValroNiaConverter._UserExcludedTables);
  }


  /**
   * The chosen tables replace the excluded ones, in the converter and in the open project
   */
  protected void apply(HashSet<String> sel){
    ValroNiaConverter._UserExcludedTables = sel;
    // Cleared first so the saved list holds only this selection. An empty selection leaves the key
    // absent rather than stored empty.
    ValroNia._PrjConf.clearTree("conversion.tablesToIgnore");
    if (!sel.isEmpty())
      ValroNia._PrjConf.addProperty("conversion.tablesToIgnore", sel);
  }

}
