/*
 * Reads a list of table relationships with SAX and adds the keys it describes to an existing
 * schema. Each R2OTMPRelations element gives a relation's name, main table and field, and foreign
 * table and field. When that element closes, the main field becomes the main table's primary key,
 * and the foreign field becomes a foreign key in the foreign table that points to the main table.
 * Relations naming a table the schema does not define are skipped.
 */
package valronia.dbmodel;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import valronia.utils.Utilities;

public class MSA_RDBRelationHandler extends DefaultHandler {

	protected DBSchema       _RDBSchema;
	protected String 		 _CurrEltName;
	protected String 		 _LastElt;
	protected String         _Cont;
	
	/**
	 * Set at the start of each relation record and cleared once the record names an unknown table;
	 * elements before the first record are ignored.
	 */
	protected boolean   _IsRelevant;
	
	protected String _Name;
	protected String _MainTable;
	protected String _MainField;
	protected String _ForeignTable;
	protected String _ForeignField;
	
	public MSA_RDBRelationHandler(DBSchema rdbs){
		
		_RDBSchema = rdbs;
		
	}
	
	
	public DBSchema getDBSchema(){		
		return _RDBSchema;		
	}
		
	// *****************	ContentHandler methods *************************************
	
	public void startDocument (){	
		
		
	}
	
	
	public void endDocument (){		
		
	}
	
	public void startElement (String uri, String localName, String qname, Attributes attl) { 
		
			
		_Cont = "";
		
		if (localName.equals("R2OTMPRelations")) _IsRelevant = true;
		

	}
	
	public void endElement (String uri, String localName, String qname) 
	{		
		
		if (_IsRelevant){
			
			// Every value is normalised before use, so the table lookups below and the key names
			// use the same form.
			if (localName.equals("Name")) _Name = Utilities.normaliseName(_Cont);
			
			else if (localName.equals("Main_Table")) {
				_MainTable = Utilities.normaliseName(_Cont);
				// Once cleared, the flag stays false for the rest of this record, so its later
				// fields and its closing step are skipped.
				if (!_RDBSchema.isDefined(_MainTable)) _IsRelevant = false;
			}
			
			else if (localName.equals("Main_Field")) _MainField = Utilities.normaliseName(_Cont);
			
			else if (localName.equals("Foreign_Table")) {
				_ForeignTable = Utilities.normaliseName(_Cont);
				if (!_RDBSchema.isDefined(_ForeignTable)) _IsRelevant = false;
			}
			
			else if (localName.equals("Foreign_Field")) _ForeignField = Utilities.normaliseName(_Cont);
			
			else if (localName.equals("R2OTMPRelations") && (_IsRelevant)){

				TableDef maintab    = _RDBSchema.getTableDef(_MainTable);
				TableDef fortab = _RDBSchema.getTableDef(_ForeignTable);
				
				PrimaryKey pkey = new PrimaryKey(_MainField);				
				// The main field is both flagged on its attribute and set as the table's primary
				// key.
				maintab.getAttribute(_MainField).setIsPrimaryKey(true);
				maintab.setPrimaryKey(pkey);

				Vector<PrimaryKey> pkeys = new Vector<PrimaryKey>();
				pkeys.add(pkey);
				Attribute fatt = fortab.getAttribute(_ForeignField);
				fatt.setIsForeignKey(true);
				// The foreign key refers to the primary key built just above, wrapped in a
				// one-element list.
				ForeignKey fkey = new ForeignKey(_ForeignField, pkeys, maintab);
				fortab.addForeignKey(fkey);
			}
		}					
	}
	
	public void characters(char[] ch, int start, int length){
		
		int end = start + length;		
		// Text may arrive in several chunks; _Cont gathers them and is reset at each start tag, so
		// each leaf element sees only its own text.
		for (int i=start;i<end;i++) _Cont = _Cont + ch[i];
		
	}

	
	// ErrorHandler methods
	public void warning ( SAXParseException e) throws SAXException
	{
		System.err.println ("Warning - line : "+ e.getLineNumber () + ", col : "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	public void error ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Error - line: "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	public void fatalError ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Fatal Error - line: "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}	
	
}
