package valronia.dbmodel;

import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import valronia.utils.Utilities;

/**
 * SAX handler loading the rows of one table. Depth 0 is the root, 1 a row, 2 a column value.
 */
public class MSA_RDBDataHandler extends DefaultHandler {

	protected Database _Database;
	protected Table    _Table;
	protected String   _Cont;
	protected String   _TableName;
	protected Set<String> _DefAtts;       // attributes defined in the Table definition
	protected Vector<String>   _FoundAtts;  // attributes for which a value has been found in the contents of the table to be extracted  
	
	protected int _Depth;
	
	public MSA_RDBDataHandler(Database db, TableDef td){
		
		_TableName = td._Name;
		_Database  = db;		
		// The new table is registered in the database and linked both ways with its definition
		// before any row is read.
		_Table = new Table(td._Name);		
		_Database.addTable(_Table);
		td.setTable(_Table);
		_Table.setTableDef(td);
		_DefAtts = td.getAttributeNames();		
		_FoundAtts = new Vector<String>();
		// Starts at -1 so the root element's start brings it to 0.
		_Depth=-1;
		
	}
	
	// *****************	ContentHandler methods *************************************
	
	public void startDocument (){		
	}
	
	
	public void endDocument (){		
	}	
	
	
	public void startElement (String uri, String localName, String qname, Attributes attl) { 
		
		
		// Text is reset on every start, so _Cont holds only what follows the latest opened
		// element.
		_Cont="";
		_Depth++;
		
			
	}
	
	
	// for an attribute (and not a tuple), value of an XML element is other XML element
	// For example: <person><name>...</name></person>
	
	public void endElement (String uri, String localName, String qname) 
	{
		String colName = Utilities.normaliseName(localName);
		
		if (_Depth==1)
		{
			// Each defined column with no element in this row gets an empty value. This must run
			// before _FoundAtts is reset for the next row.
			addMissingValues();
			_FoundAtts = new Vector<String>();
		}
		
		else if (_Depth == 2) {  // an element for an attribute
			_Table.addValue(colName, _Cont);
			// A repeated column element in one row adds its value again.
			_FoundAtts.add(colName);
		}
		
		// Decrement after dispatch so the checks above see the closing element's own depth.
		_Depth--;
		
	}
	
	public void addMissingValues(){
		
		String noCont = "";
		
		for (String att : _DefAtts){
			
			if (!(_FoundAtts.contains(att)))
				_Table.addMissingValue(att,noCont);
		}
		
	}
	
	
	public void characters(char[] ch, int start, int length){
		
		int end = start + length;		
		// The parser may deliver one text node in several calls, so chunks are appended.
		for (int i=start;i<end;i++) _Cont = _Cont + ch[i];
		
	}
	
	// ErrorHandler methods	
	
	public void warning ( SAXParseException e) throws SAXException
	{
		System.err.println ("Warning ! line: "+ e.getLineNumber () + ", col : "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	
	public void error ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Error !  line: "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	public void fatalError ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Fatal Error  ! line: "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
}
