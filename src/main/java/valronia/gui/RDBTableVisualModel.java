/*
 * Adapts a database table to a Swing table model, with columns in sorted name order fixed at
 * construction and each cell read by column name and row index.
 */
package valronia.gui;

import javax.swing.table.AbstractTableModel;

import valronia.dbmodel.Table;
import valronia.utils.Utilities;

/**
 * The columns and rows of a database table, for a JTable.
 */
public class RDBTableVisualModel extends AbstractTableModel {

  private Table _Table;
  private Object[] _ColNames;

  public RDBTableVisualModel(Table tb){
    _Table = tb;
    _ColNames = Utilities.sortItems(tb.getData().keySet()).toArray();
  }

  public int getRowCount(){
    return _Table.getNbLines();
  }

  public int getColumnCount(){
    return _ColNames.length;
  }

  public String getColumnName(int col){
    return (String) _ColNames[col];
  }

  /**
   * The column is looked up by its name on each call.
   */
  public Object getValueAt(int row, int col){
    return _Table.getColumn(getColumnName(col)).getValue(row);
  }

}
