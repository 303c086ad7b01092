package valronia.dbmodel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The graphical details gathered from an exported form: the label texts and the fields, each
 * with its style attributes.
 */
public class FormDetails
{
	/**
	 * Each Hashtable holds one label's or field's style attributes by name. Both vectors start
	 * empty.
	 */
	public Vector<Hashtable<String,String>> _FieldTexts = new Vector<Hashtable<String,String>>();
	public Vector<Hashtable<String,String>> _Fields = new Vector<Hashtable<String,String>>();
}
