package valronia.gui;

import java.util.HashSet;

import valronia.ValroNia;
import valronia.converters.ValroNiaConverter;
import valronia.dbmodel.TableDef;

/**
 * Modal dialog choosing the tables of the database that the user excludes from conversion.
 */
public class ExcludedTablesEditor extends ExcludedColumnsEditor{

  public ExcludedTablesEditor(){
    super("ValroNia - Excluded Tables", tableNames(), ValroNiaConverter._UserExcludedTables);
  }


  private static HashSet<String> tableNames(){
    HashSet<String> names = new HashSet<String>();
    for (TableDef td : ValroNia.getDatabase().getDBSchema().getTableDefs())
      names.add(td.getName());
    return names;
  }


  /**
   * The chosen tables replace the excluded ones, in the converter and in the open project
   */
  protected void apply(HashSet<String> sel){
    ValroNiaConverter._UserExcludedTables = sel;
    ValroNia._PrjConf.clearTree("conversion.tablesToIgnore");
    if (!sel.isEmpty())
      ValroNia._PrjConf.addProperty("conversion.tablesToIgnore", sel);
  }

}
