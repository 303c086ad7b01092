/*
 * Builds an OWL model around one chosen source table. The static init methods load configuration
 * and project settings into static fields that every later step reads, so initConvConf and
 * initConvProject must run before convert(). convert() then gathers the source table and its
 * direct neighbours, turns those that are neither association nor excluded tables into classes,
 * links the classes, and optionally adds instances. Per-table constraint sets of type
 * AroundOneTableLCS can attach a comment to each generated class.
 */
package valronia.converters;

import com.hp.hpl.jena.ontology.OntClass;

import java.util.HashSet;
import java.util.Vector;

import valronia.ValroNia;
import valronia.dbmodel.ForeignKey;
import valronia.dbmodel.TableDef;

public class AroundOneTable extends ValroNiaConverter{
	
	/**
	 * When false, convert() stops after classes and class-to-class properties, and no instances
	 * are populated.
	 */
	public static boolean _WithInstances;
	/**
	 * "-none-" means no source table is set; convert() refuses to run while it holds.
	 */
	public static String _SourceTabName;
	

	public static boolean initConvConf(){		
 		ValroNiaConverter.initConvConf();
 		
 		// Global default, true when the setting is missing; initConvProject can override it per
 		// project.
 		_WithInstances =  ValroNia.booleanInit(ValroNia._R2OConf, "conversion[@withInstances]", true);
 		return true;
	}	
	
	
	public static boolean initNewProject(){
		
		boolean res = ValroNiaConverter.initNewProject();
		if (!res) return false;
		
		_SourceTabName = "-none-";
		
		return true;
	}
	
	
	public static boolean initConvProject(){
		
		boolean res = ValroNiaConverter.initCommonConvProject();
		if (!res) return false;
		
		
		// Falls back to the value read by initConvConf, so the project setting wins only when it
		// is present.
		_WithInstances = ValroNia.booleanInit(ValroNia._PrjConf,"conversion[@withInstances]",_WithInstances);
		
		_SourceTabName = ValroNia.initProp(ValroNia._PrjConf, "conversion.sourceTable", "-none-");
		
		// Constraint sets are read last, after the common project settings are in place.
		readAllLCSs();
		
		return true;
		
	}
				
	
	// conversion	
	public boolean convert() {

		ValroNia.medPrintln(" Applying AroundOneTable Converter - Conversion to OWL ...");
		
		// Checked before the schema lookup because the sentinel is not a table name.
		if (_SourceTabName.equals("-none-")) {
			System.err.println("ValroNia Error: AroundOneTable converter: no source table provided");
			return false;
		}
		
		TableDef srcTable = ValroNia.getDatabase().getDBSchema().getTableDef(_SourceTabName);
		
		identifyClassesFromSourceTable(srcTable);
		identifyClassToClassProperties();
		if (_WithInstances) populateClasses();
		
		return true;
	}
			
	public void identifyClassesFromSourceTable(TableDef srcTable){
		
		ValroNia.lowPrintln("Generating classes ...");
		HashSet<TableDef> concernedTables=findConcernedTables(srcTable);
		ValroNia.medPrintln("Number of concerned tables:"+concernedTables.size());
		
		// Association tables and excluded tables are left out of class creation.
		for (TableDef table : concernedTables){
			
			if (! isAssociation(table) && ! isExcludedTable(table.getName())){
				
				OntClass cls = createClassWithAttributes(table, null, null);
				setComment(table.getName(),cls);
			}
		}
		
	}
	
		
	/**
	 * Collects a one-hop neighbourhood: the source table, every table its foreign keys point to,
	 * and every table with a foreign key pointing back at it. Example: if A references B, C
	 * references A and D references C, source A yields {A, B, C}, and D is not reached. Tables are
	 * matched by identity, and the set drops duplicates when a table both references and is
	 * referenced by the source.
	 */
	public HashSet<TableDef> findConcernedTables(TableDef srcTable){
		
		HashSet<TableDef> concernedTables = new HashSet<TableDef>();
		concernedTables.add(srcTable);
		
		for (TableDef td : ValroNia.getDatabase().getDBSchema().getTableDefs()){
			
			
			Vector<ForeignKey> fkeys = td.getForeignKeys();
			if (td == srcTable){ // add all tables referenced by this source table
				for (ForeignKey fkey : fkeys){  // for each such table
					concernedTables.add(fkey.getExternalTable());
				}
			}
			else { // see if the table references the source table
				boolean srcFound=false; 
				// Stops at the first foreign key to the source, since one match is enough to
				// include the table.
				for (int i=0;(i<fkeys.size() && (!srcFound));i++){
					TableDef ftab = fkeys.elementAt(i).getExternalTable();
					if (srcTable == ftab) { // the table references the source table
						srcFound = true;
						concernedTables.add(td);
					}						
				}
			}
		}
				
		return concernedTables;
	}

	
	
	public void setComment(String tabName, OntClass cls){
		
		LocalConstraintSet cd;
		
		// A comment is added only when local constraints are on and the table has an active
		// AroundOneTableLCS whose comment is not the "-none-" sentinel.
		if (_WithLocalConstraints){
			
			cd=_LocalConstraintSets.get(tabName);
			
			if (cd!=null)
				if (cd._Active)
					if (cd instanceof AroundOneTableLCS) {
						
						String comment = ((AroundOneTableLCS)cd)._Comment;
						if (!comment.equals("-none-"))
							cls.addComment(comment, null);
					}
		}	
		
	}
	
	// project conf
	public static void saveConvPartOfProject(){
		
		// The common settings are written first, then the instances flag and the source table,
		// then the per-table constraint sets.
		saveCommonConvPart();
		ValroNia.addBoolProperty(ValroNia._PrjConf, "conversion[@withInstances]", _WithInstances);
			
		ValroNia._PrjConf.addProperty("conversion.sourceTable", _SourceTabName);

		saveAllLCSs();
	}

	
	public AroundOneTableLCS readLCS(String iter){
		
		LocalConstraintSet cd = super.readLCS(iter);
		// The base set is wrapped so the returned object also carries the comment field.
		AroundOneTableLCS tcd = new AroundOneTableLCS(cd);
		
		String comm= ValroNia._PrjConf.getString("conversion.lcs"+iter+".comment");
		// A missing comment maps to the sentinel, which setComment and saveLCS treat as no
		// comment.
		if (comm==null) comm = "-none-";
		tcd._Comment = comm;
		
		return tcd;
	}
	
	
	public void saveLCS(LocalConstraintSet cd){
		
		super.saveLCS(cd);
		
		AroundOneTableLCS aotcd;
		
		// A plain set is wrapped, so it reads as having no comment and nothing extra is written
		// for it.
		if (cd instanceof AroundOneTableLCS) aotcd = (AroundOneTableLCS)cd;
		else aotcd = new AroundOneTableLCS(cd);
				
		
		
		if (!aotcd._Comment.equals("-none-")) ValroNia._PrjConf.addProperty("conversion.lcs.comment", aotcd._Comment);
		
	}
	
	
	
}
