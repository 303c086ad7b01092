/*
 * Extends a per-table constraint set with an optional class comment, where "-none-" means no
 * comment, and shows that comment in the HTML summary text.
 */
package valronia.converters;

public class AroundOneTableLCS extends LocalConstraintSet{

	public String  _Comment;
	public boolean _CommAllowed;
	
	public AroundOneTableLCS(String tbl){
		
		super(tbl);
		
		_Comment     = "-none-";
		_CommAllowed = true;
	}
	
	/**
	 * Copies the table, active switch, naming pattern, class name and ignored columns. The comment
	 * is reset rather than copied.
	 */
	public AroundOneTableLCS(LocalConstraintSet cd){
		
		super(cd._Table);
		
		_Active                = cd._Active;
		_InstanceNamingPattern = cd._InstanceNamingPattern;
		_ClassName             = cd._ClassName;
		_ColumnsToIgnore       = cd._ColumnsToIgnore;
		
		_CommAllowed = true; 
		_Comment     = "-none-";
	}
	
	public boolean allActive(){
		
		// True when the base constraints are all active and the comment is either allowed or
		// absent.
		if ( super.allActive() && ( _CommAllowed || _Comment.equals("-none-") )  )	return true;
		else return false;
	}
	
	public String toStringOpen(){
		
		String text = super.toStringOpen();
		
		if (!_Comment.equals("-none-")) {
			
			String comm; 
			
			// Comments longer than 20 characters are cut to their first 20 plus " ...", so a
			// 25-character comment shows only 20.
			if (_Comment.length() <= 20) comm = _Comment;
			else comm = _Comment.substring(0,20)+" ...";
			text = text +", <b>Comment: </b><i>"+comm+"</i>";
			
		}
				
		return text;
	}
	
	public String toString(){
		
		// toStringOpen returns the text without its closing bracket; this adds it.
		String text = toStringOpen()+"]";
		
		return text;
	}
	
	
}
