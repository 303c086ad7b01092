/*
 * Reads a form layout with SAX, pairs each visible label with the data field it describes, and
 * stores the label texts as friendly names. While parsing, styled spans are sorted into fields,
 * which hold a value-of, and label texts, which hold plain text. Each is kept as a map of its
 * style properties. At endDocument the layout is judged tabular or form-like, and labels are
 * matched to fields by position. The chosen texts go to the attributes of the table the form names
 * or, when none was found, to the schema itself.
 */
package valronia.dbmodel;

import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MSA_RDBFormHandler extends DefaultHandler {

	protected DBSchema       _DBSchema;
	protected String _CurrEltName;
	protected String _LastElt;
	protected TableDef _CurrTable;
	protected String _Cont;
	/**
	 * Style properties of the span being read. It is set to null once the span turns out to hold a
	 * field, which keeps endElement from also recording it as a label.
	 */
	protected Hashtable <String,String> _GraphAtts;
	protected FormDetails _FormDetails;
	/**
	 * Maps a field name to the style map of the label chosen for it; the "textfield" entry holds
	 * the label text.
	 */
	protected Hashtable<String,Hashtable<String,String>> _FriendlyNames;
	
	
	public MSA_RDBFormHandler(DBSchema rdbs){
		_DBSchema = rdbs;
	}
	
	
	public DBSchema getRDBSchema(){		
		return _DBSchema;		
	}
	
	// ContentHandler methods
	
	public void startDocument(){
		_FormDetails = new FormDetails();
		_FriendlyNames = new Hashtable<String,Hashtable<String,String>>();
		// Holds the previous start tag, not the parent, so "variable right after body" and
		// "value-of right after span" depend on tag order.
		_LastElt = "";
	}
	
	public void endDocument(){
		
		
		// Tabular layouts pair labels with fields by horizontal position only; form layouts also
		// require the same row.
		if (isTabularPresentation()) extractTabularAssociations();
		else extractFormAssociations();
		
		
		addALLFriendlyNames();
		
	}
	
	public boolean isTabularPresentation(){
		
		// Any label sharing a row with a field means labels sit beside their fields, so the layout
		// is not tabular.
		if (hasAlignedTextsAndFields()) return false;
		
		String prevTop = _FormDetails._FieldTexts.elementAt(0).get("TOP");
		
		int nbAligned = 1;
		for (int i=1;i<_FormDetails._FieldTexts.size();i++){
			
			String currTop = _FormDetails._FieldTexts.elementAt(i).get("TOP");
			
			if (currTop.equals(prevTop)) nbAligned++;
			
		}
		
		// Tabular when all labels, or all but one, share the first label's TOP string. Example:
		// five labels with four matching, the first included, gives 4 > 3.
		if (nbAligned > _FormDetails._FieldTexts.size()-2) return true;
		 
		return false;
	}
	
	public boolean hasAlignedTextsAndFields(){
		
		String currTTop,currFTop;
		
		for (int i=0;i<_FormDetails._FieldTexts.size();i++){
			
			currTTop = _FormDetails._FieldTexts.elementAt(i).get("TOP");
			double currTTop_ = getNumValueOfAtt(currTTop);
			
			for (int j=0;j<_FormDetails._Fields.size();j++){
				
				currFTop = _FormDetails._Fields.elementAt(j).get("TOP");
				double currFTop_ = getNumValueOfAtt(currFTop);
				if (areClose(currTTop_, currFTop_)) return true;
			}
		}			
		return false;
	}
	
	public void extractTabularAssociations(){
		
		String leftAtt;
		
		for (Hashtable<String,String> spanAtts : _FormDetails._FieldTexts){
			
			leftAtt = spanAtts.get("LEFT");
			String closestField = getHClosest(leftAtt);
			if (closestField!="") _FriendlyNames.put(extractFieldName(closestField), spanAtts); 
		}
		
	}
	
	/**
	 * Returns the field whose LEFT is nearest to the given LEFT and removes it, so each field is
	 * taken by at most one label. On equal distance the earlier field wins, and an empty string is
	 * returned when no field lies within 1000. Example: LEFT 2.0 against fields at 1.0 and 2.4
	 * picks 2.4.
	 */
	public String getHClosest(String leftAtt){
		String closestField = "";
		// The last two characters are dropped before parsing, as in getNumValueOfAtt.
		double left_Att = Double.parseDouble(leftAtt.substring(0,leftAtt.length()-2));
		
		String curr_left_str;
		
		
		double curr_left=0.0;
		double maxDelta=1000.0;
		double delta=1000;
		Hashtable<String,String> closestAtts = null; 
		
		for (Hashtable<String,String> spanAtts : _FormDetails._Fields){
			
			curr_left_str = spanAtts.get("LEFT");
			curr_left_str = curr_left_str.substring(0,curr_left_str.length()-2);
			curr_left = Double.parseDouble(curr_left_str);
			
			delta = left_Att - curr_left;
			if (delta<0) delta=-delta;
			
			if (delta<maxDelta) {
				closestField = spanAtts.get("field");				
				maxDelta = delta;
				closestAtts = spanAtts;				
			}
			
		}
		// remove closestSpan from _FormDetails._Fields
		if (closestAtts!=null) _FormDetails._Fields.remove(closestAtts);
			
		return closestField;
	}
	
	public Vector<Hashtable<String,String>> getSpansWithV(double top){
		
		Vector<Hashtable<String,String>> spans = new Vector<Hashtable<String,String>>();
		for (Hashtable<String,String> spanAtts : _FormDetails._Fields){
			
			String top_cour = spanAtts.get("TOP");
			double curr_top = getNumValueOfAtt(top_cour);
			if (areClose(top, curr_top)) spans.add(spanAtts);
		}
		return spans;		
	}
	
	
	/**
	 * Considers only fields on the label's row (TOP within 0.05) that lie strictly to its right,
	 * and returns the nearest, or null if there is none. Example: a label at 1.0 with fields at
	 * 0.5, 2.0 and 3.5 yields the field at 2.0. Nothing is removed here, so two labels may pick
	 * the same field, and updateFriendlyName settles that case.
	 */
	public Hashtable<String,String> getHClosestOnSameV(String leftText,String topText){
		double left_Text = getNumValueOfAtt(leftText);
		double left_Field=0.0;
		String left_Field_str;
		
		
		
		double maxDelta=1000.0;
		double delta=1000;
		double top_Text=getNumValueOfAtt(topText);
		Hashtable<String,String> closestAtts=null;
		Vector<Hashtable<String,String>> spans=getSpansWithV(top_Text);
		
		for (Hashtable<String,String> spanAtts : spans){
			
			left_Field_str = spanAtts.get("LEFT");
			left_Field = getNumValueOfAtt(left_Field_str);
			
			delta = left_Field - left_Text;
			
			// only fields located to the right of the text are considered
			if ((delta>0) && (delta<maxDelta)) {
				maxDelta = delta;
				closestAtts = spanAtts;
				
			}
			
		}
		
		return closestAtts;
	}	
	
	public boolean areClose(double top1,double top2){
		
		// Positions differing by at most 0.05 count as the same row: 1.00 and 1.04 match, 1.00 and
		// 1.06 do not.
		double threshold = 0.05;
		double gap = top1 - top2;
		if (gap<0) gap=-gap;
		if (gap<=threshold) return true;
		return false;
	}
	
	public void extractFormAssociations(){
		
		String topAtt,leftAtt;
		
		for (Hashtable<String,String> spanAtts : _FormDetails._FieldTexts){
			
			leftAtt = spanAtts.get("LEFT");
			topAtt = spanAtts.get("TOP");
			Hashtable<String,String> closestFieldSpan = getHClosestOnSameV(leftAtt,topAtt);
			if (closestFieldSpan != null) updateFriendlyName(closestFieldSpan,spanAtts);  
		}
		
		
	}
	
	/**
	 * When a field already has a label, the new one replaces it only if its LEFT is strictly
	 * nearer to the field's LEFT; ties keep the existing label.
	 */
	public void updateFriendlyName(Hashtable<String,String> fieldAtts,Hashtable<String,String> nameAtts){
		
		
		String fieldExpr = fieldAtts.get("field");
		String field = extractFieldName(fieldExpr);
		Hashtable<String,String> existingName = _FriendlyNames.get(field);
		if (existingName==null) _FriendlyNames.put(field, nameAtts);
		else{			
			
			double delta1, delta2,currLeft, fieldLeft, existingLeft;
			fieldLeft = getNumValueOfAtt(fieldAtts.get("LEFT"));
			existingLeft = getNumValueOfAtt(existingName.get("LEFT"));
			currLeft = getNumValueOfAtt(nameAtts.get("LEFT"));
			
			delta1 = fieldLeft - existingLeft;
			if (delta1<0) delta1=-delta1;
			delta2 = fieldLeft - currLeft;
			if (delta2<0) delta2=-delta2;
			
			if (delta2<delta1) _FriendlyNames.put(field, nameAtts);
			
		}			
		
	}
	
	
	public String extractFieldName(String fieldExpr){
		
		// Expressions starting with "fx:" carry the field name from a fixed offset up to the next
		// single quote; any other expression is used as the name itself.
		if (fieldExpr.startsWith("fx:")){
			
			String field="";
			int pos = 18;
			char carcour = fieldExpr.charAt(pos);
			while (carcour!='\''){
				field = field + carcour;
				pos++;carcour = fieldExpr.charAt(pos);
			}
			return field; 
		}		
		else return fieldExpr;		
	}
	
	public double getNumValueOfAtt(String numStr){
		
		// Drops the trailing two characters before parsing, so "2.5" followed by any two-character
		// suffix gives 2.5.
		numStr=numStr.substring(0,numStr.length()-2);
		double num = Double.parseDouble(numStr);
		return num;
		
	}	
	
	
	
	
	public void addALLFriendlyNames(){
		Set<String> keys = _FriendlyNames.keySet();
		
		// No variable after body named a table, so the names are recorded on the schema instead of
		// on attributes.
		if (_CurrTable==null) {
			for (String field : keys) 
				_DBSchema.addFriendlyName(field,_FriendlyNames.get(field).get("textfield"));
			return;
		} 
		
		for (String field : keys) {
			Attribute att = _CurrTable.getAttribute(field);
			att.addFriendlyName(_FriendlyNames.get(field).get("textfield"));
		}
		
		
	}	


	public void startElement (String uri, String localName, String qname, Attributes attl) { 
		
		
		_Cont = "";
		
		// A variable tag directly after body names the table the form shows; its select value is
		// looked up in the schema.
		if (_LastElt.equals("body") && localName.equals("variable")) {
			
			String select = attl.getValue("select");
			_CurrTable = _DBSchema.getTableDef(select);
		}	
		
		if (localName.equals("span")){
			String style = attl.getValue("style");
			_GraphAtts = getGraphAtts(style);
		}	
		
		else if (_LastElt.equals("span") && localName.equals("value-of")){
			// The span just opened holds a data field, so its style map becomes a field entry
			// keyed by the selected expression.
			_GraphAtts.put("field",attl.getValue("select"));
			_FormDetails._Fields.add(_GraphAtts);
			
			_GraphAtts = null;
			
		}
		
		_LastElt = localName;
		
		
	}
	
	public Hashtable<String,String> getGraphAtts(String style){
		
		Hashtable<String,String> attvals = new Hashtable<String,String>();
		String attval;
		// Splits a style such as "TOP:1;LEFT:2" into TOP→1 and LEFT→2; keys keep their case, and
		// only the first two ':'-separated parts of each pair are used.
		StringTokenizer atts = new StringTokenizer(style,";");
		while(atts.hasMoreElements()){
			attval = atts.nextToken();
			StringTokenizer toks = new StringTokenizer(attval,":");
			attvals.put(toks.nextToken().trim(),toks.nextToken().trim());
		}
		return attvals;		
	}
	
	
	public void endElement (String uri, String localName, String qname) 
	{	
		
		// Only spans that still hold a style map (not already taken as fields) and have non-blank
		// text become labels.
		if (localName.equals("span") && (_GraphAtts != null) && !_Cont.trim().equals("")){
			_Cont = _Cont.trim();
			
			// A trailing colon is dropped, so "Name :" is stored as "Name".
			if (_Cont.endsWith(":")) {
				_Cont = _Cont.substring(0,_Cont.length()-1); // remove last ':' char;
				_Cont = _Cont.trim();
			}
			
			_GraphAtts.put("textfield",_Cont);
			_FormDetails._FieldTexts.add(_GraphAtts);
		}				
		
		
			
	}
	
	
	public void characters(char[] ch, int start, int length){
		
		int end = start + length;		
		// SAX may deliver an element's text in several chunks; they are joined here and reset at
		// each start tag.
		for (int i=start;i<end;i++) _Cont = _Cont + ch[i];
		
	}
	

	// ErrorHandler methods	
	
	public void warning ( SAXParseException e) throws SAXException
	{
		System.err.println ("Warning: line : "+ e.getLineNumber () + ", col : "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	
	public void error ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Error !  line : "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
	public void fatalError ( SAXParseException e) throws SAXException	
	{
		System.err.println ("Fatal Error ! line : "+ e.getLineNumber () + ", col "  + e.getColumnNumber ()+" : " + e.getMessage());
	}
	
}
