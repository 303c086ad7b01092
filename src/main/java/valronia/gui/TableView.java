/*
 * Wraps a JTable in a scroll pane, with an RDBTableVisualModel built from the given Table as the
 * table's model, placed inside a BorderLayout panel and given a 500 by 300 preferred size.
 */
package valronia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import valronia.dbmodel.Table;

public class TableView
	extends JScrollPane {
	
	JTable _Table;
	RDBTableVisualModel _Model;
	
	TableView(Table tb) {
		
		_Model = new RDBTableVisualModel(tb);
		_Table = new JTable(_Model);
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(_Table, BorderLayout.CENTER);
		this.setPreferredSize(new Dimension(500, 300));
		this.getViewport().add(pane);
		
	}
	
	
}
