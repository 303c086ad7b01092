package valronia.dbmodel;

/**
 * The XSD types that database columns are translated to.
 */
public enum AType {
	/**
	 * Constant order fixes ordinal() and compareTo. Add new types at the end to keep them.
	 */
	XSD_STRING,
	XSD_INT,
	XSD_DOUBLE,
	XSD_BOOLEAN,
	XSD_DATETIME;
}
