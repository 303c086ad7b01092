package valronia.dboptimisers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import valronia.ValroNia;
import valronia.dbmodel.AType;
import valronia.dbmodel.Attribute;
import valronia.dbmodel.AttributeComparator;
import valronia.dbmodel.Column;
import valronia.dbmodel.Table;
import valronia.dbmodel.TableDef;

/**  
 * ValroNia - Relationnal Database To Ontology with Instances.<br>
 * Translate a relationnal database to an OWL-DL native ontology, with instances.<br>
 * <br> 
 * Class managing the extraction context<br>
 * */
@SuppressWarnings("unchecked")
public class ExtractContext 
{
	/** Structure of the extraction context, containing stored values*/
	private HashMap<AType,HashMap<String,Vector<ContextAttributes>>> U;
	/** List of the values in the extraction context*/
	private Vector<ContextAttributes> UList;
	/** list of the binary dependancies computed*/
	private Vector<InclusionDependency> depsLv2;
	
	/** Instance of the singleton*/
	private static ExtractContext instance = null;
	
	/** 
	 * Instantiate the singleton if needed
	 * <br>@return instance of the ExtractContext
	 * */
	public static ExtractContext getInstance()
	{
		// Created on the first call and reused afterwards. Values loaded by extractTable and the
		// level-2 dependencies kept by mind therefore pile up across all later uses.
		if(instance == null)
			instance = new ExtractContext();
		return instance;
	}
	
	/** 
	 * Constructor
	 * */
	private ExtractContext()
	{
		U = new HashMap<AType,HashMap<String,Vector<ContextAttributes>>>();
		UList = new Vector<ContextAttributes>();
		
		depsLv2 = new Vector<InclusionDependency>();
	}
	
	/** 
	 * Accessor. Retrieve the table corresponding to a type
	 * <br>@param : type to retrieve
	 * <br>@return the context of the type
	 * */
	public HashMap<String,Vector<ContextAttributes>> getContext(AType t)
	{
		if(U.containsKey(t))
			return U.get(t);
		// Returns null for a type with no context yet; callers must check for it.
		return null;
	}
	
	/** 
	 * Retrieve a boolean
	 * <br>@param : type to retrieve
	 * <br>@return true if the type already exists in the context
	 * */
	public boolean containsType(AType t)
	{
		return U.containsKey(t);
	}
	
	/** 
	 * Add a new context
	 * <br>@param : type to init
	 * */
	public void addContext(AType t)
	{
		if(!containsType(t))
		{
			HashMap<String,Vector<ContextAttributes>> h = new HashMap<String,Vector<ContextAttributes>>();
			U.put(t, h);
		}
	}
	
	/** 
	 * Remove the context of a type
	 * <br>@param : type to delete
	 * */
	public void removeContext(AType t)
	{
		// Only the per-type map is dropped. The ContextAttributes in UList stay and still take
		// part in computeUnaryInclusionDependancies.
		if(containsType(t))
			U.remove(t);
	}

	/** 
	 * Accessor. Retrieve final check of a ContextAttributes
	 * <br>@param :	t.. the Table Definition
	 * <br>			a.. the Attribute
	 * <br>@return true if already added (common value)
	 * */
	public boolean uListContains(TableDef t, Attribute a)
	{
		ContextAttributes c;
		Iterator itUList = UList.iterator();
		while(itUList.hasNext())
		{
			c = (ContextAttributes) itUList.next();
			if((c.getTableDef().equals(t))&&(c.getAttribute().equals(a)))
				return true;
		}
		return false;
	}
	
	/** 
	 * UList accessor
	 * <br>@param :	t.. the Table Definition
	 * <br>			a.. the Attribute
	 * <br>@return the matching ContextAttributes,
	 * if already added (common value)
	 * */
	public ContextAttributes uListGet(TableDef t, Attribute a)
	{
		ContextAttributes c;
		Iterator itUList = UList.iterator();
		while(itUList.hasNext())
		{
			c = (ContextAttributes) itUList.next();
			if((c.getTableDef().equals(t))&&(c.getAttribute().equals(a)))
				return c;
		}
		return null;
	}
	
	/** 
	 * Test and add a new column of a same type in the extraction context
	 * <br>@param :	v.. the string corresponding to the content of a column
	 * <br>			t.. the TableDef associated with the column
	 * <br>			a.. the attribute coming from the TableDef
	 * */
	public void addValue(String v,TableDef t,Attribute a)
	{
		HashMap<String,Vector<ContextAttributes>> h;
		// if the type is already in the context
		if(containsType(a.getType()))
		{
			// value in the structure already
			h = getContext(a.getType());
			if(h.containsKey(v))
			{
				Vector<ContextAttributes> vect = h.get(v);
				Iterator itVect = vect.iterator();
				boolean found = false;
				ContextAttributes c;
				while((itVect.hasNext()) && (!found))
				{
					c = (ContextAttributes) itVect.next();
					// The duplicate check compares the attribute only, not the table. A value
					// repeated within one column therefore adds a single entry.
					if(c.getAttribute().equals(a))
						found = true;
				}
				if(!found)
				{
					// Reusing the instance from UList keeps one ContextAttributes per table and
					// attribute, shared by every value list. The rhs map in
					// computeUnaryInclusionDependancies is keyed by these objects.
					if(!uListContains(t,a))
					{
						ContextAttributes ca = new ContextAttributes(t,a);
						vect.add(ca);
						UList.add(ca);
					}
					else
					{
						vect.add(uListGet(t,a));
					}
				}
			}
			// values not in the structure
			else
			{
				Vector<ContextAttributes> vect = new Vector<ContextAttributes>();
				if(!uListContains(t,a))
				{
					ContextAttributes ca = new ContextAttributes(t,a);
					vect.add(ca);
					UList.add(ca);
				}
				else
				{
					vect.add(uListGet(t,a));
				}
				h.put(v,vect);
			}
		}
		// else initialisation of the extraction context
		else
		{
			// The first value of a new type creates that type's context before it is filled.
			addContext(a.getType());
			h = getContext(a.getType());
			Vector<ContextAttributes> vect = new Vector<ContextAttributes>();
			if(!uListContains(t,a))
			{
				ContextAttributes ca = new ContextAttributes(t,a);
				vect.add(ca);
				UList.add(ca);
			}
			else
			{
				vect.add(uListGet(t,a));
			}
			h.put(v,vect);
			
		}
	}
	
	/** 
	 * Loading of the extraction context with a table
	 * <br>@param :	t.. the Table
	 * */
	public void extractTable(Table t)
	{
		TableDef tabDef = t.getTableDef();
		Attribute a;
		Iterator itHash = t.getData().keySet().iterator();
		while(itHash.hasNext())
		{
			String s = (String) itHash.next();
			// Each column key is resolved to its attribute by name. The attribute's type decides
			// which context receives the column's values.
			a = tabDef.getAttribute(s);
			// for each value of the table
			Iterator itVect = ((Column)t.getData().get(s)).getValues().iterator();
			while(itVect.hasNext())
			{
				String value = (String) itVect.next();
				addValue(value,tabDef,a);
			}
		}
	}
	
	/** 
	 * Retrieve the RHS vector whose key matches a table definition and an attribute
	 * <br>@return the matching vector, or null if none
	 * */
	public Vector<ContextAttributes> getRhsContextAttributes(HashMap<ContextAttributes,Vector<ContextAttributes>> rhs,
																TableDef t,Attribute a)
	{
		ContextAttributes c;
		Iterator itHash = rhs.keySet().iterator();
		while(itHash.hasNext())
		{
			c = (ContextAttributes) itHash.next();
			if((c.getTableDef().equals(t))&&(c.getAttribute().equals(a)))
				return rhs.get(c);
		}
		return null;
	}
	
	
	/** 
	 * computes unary inclusion dependencies of the extraction context
	 * according to an AType
	 * <br>@param : an AType
	 * <br>@return the Vector containing dependencies
	 * */
	public Vector<InclusionDependency> computeUnaryInclusionDependancies(AType t)
	{
		// For every attribute a, rhs(a) starts as all of UList and is narrowed, for each value a
		// holds, to the attributes that also hold that value. What remains is every attribute
		// containing all of a's values. Example: a = {1,2}, b = {1,2,3} gives rhs(a) = {a,b} and
		// rhs(b) = {b}, so only a in b.
		Vector<InclusionDependency> depVect = new Vector<InclusionDependency>();
		HashMap<String,Vector<ContextAttributes>> h = getContext(t);
		
		// hashmap that will contain LHS and RHS computed
		HashMap<ContextAttributes,Vector<ContextAttributes>> rhs = new HashMap<ContextAttributes,Vector<ContextAttributes>>();
		
		// initialisation of RHS matching PI
		Vector<ContextAttributes> tmp;
		Iterator itUList = UList.iterator();
		while(itUList.hasNext())
		{
			ContextAttributes c = (ContextAttributes) itUList.next();
			// Each key gets its own copy, so narrowing one set leaves the others intact.
			// Attributes of other types keep the full list; they are skipped when dependencies are
			// built.
			tmp = (Vector<ContextAttributes>) UList.clone();
			rhs.put(c,tmp);
		}
		
		// if the type has a context
		if(h!=null)
		{
			String s;
			Iterator itHash = h.keySet().iterator();
			while(itHash.hasNext())
			{
				s = (String) itHash.next();
				
				Iterator itVect = h.get(s).iterator();
				while(itVect.hasNext())
				{
					ContextAttributes c = (ContextAttributes) itVect.next();
					
					Vector<ContextAttributes> vCont = h.get(s);
					Vector<ContextAttributes> rhsA = getRhsContextAttributes(rhs,c.getTableDef(),c.getAttribute());
					Vector<ContextAttributes> tmp0 = new Vector<ContextAttributes>();
					
					// keep only the attributes sharing this value that are still in the RHS
					ContextAttributes cont;
					// Intersects the current rhs with the attributes holding this value.
					// Membership is tested by table and attribute names, not by equals.
					Iterator itCont = vCont.iterator();
					while(itCont.hasNext())
					{
						cont = (ContextAttributes) itCont.next();
						
						boolean stop = false;
						for(int i=0;i<rhsA.size() && !stop;i++)
						{
							ContextAttributes tmpCont = (ContextAttributes) rhsA.elementAt(i);
							if((cont.getAttribute().getName().equals(tmpCont.getAttribute().getName()))
								&&(cont.getTableDef().getName().equals(tmpCont.getTableDef().getName())))
							{
								tmp0.add(cont);
								stop = true;
							}
						}
					}
					// The narrowed set replaces the previous one for c.
					rhs.remove(c);
					rhs.put(c,tmp0);
				}
				
			}
		}
		
		// computing the dependencies
		ContextAttributes a;
		ContextAttributes b;
		itUList = UList.iterator();
		while(itUList.hasNext())
		{
			// Only attributes of the requested type produce dependencies.
			a = (ContextAttributes) itUList.next();
			// if same type : computing dependencies
			if(a.getAttribute().getType().equals(t))
			{
				// get the vector of rhs
				Vector<ContextAttributes> v = (Vector<ContextAttributes>) rhs.get(a).clone();
				// remove itself
				v.remove(a);
				
				// compatible names
				Iterator itVect = v.iterator();
				// v is a copy, so removing a leaves rhs unchanged. b ranges over the other
				// attributes holding all of a's values, kept only when in another table, since
				// compatibleNames always returns true.
				while(itVect.hasNext())
				{
					b = (ContextAttributes) itVect.next();
					// if not the same table and if the names of attributes are compatible
					if((!a.getTableDef().equals(b.getTableDef()))&&(compatibleNames(a.getAttribute().getName(),b.getAttribute().getName())))
					{
						// test if same distinct values
						Vector<String> valA = ((Column)a.getTableDef().getTable().getData().get(a.getAttribute().getName())).getValues();
						// Repeated values collapse in the sets, so a set size equal to the vector
						// size means the column has no repeats.
						HashSet<String> valSetA = new HashSet<String>();
						Iterator itValA = valA.iterator();
						while(itValA.hasNext())
						{
							String str = (String) itValA.next();
							valSetA.add(str);
						}
						
						Vector<String> valB = ((Column)b.getTableDef().getTable().getData().get(b.getAttribute().getName())).getValues();
						HashSet<String> valSetB = new HashSet<String>();
						Iterator itValB = valB.iterator();
						while(itValB.hasNext())
						{
							String str = (String) itValB.next();
							valSetB.add(str);
						}
						// if same number of distinct values and if different number of values in one table compared to the other, no dependency
						if((valSetA.size()==valA.size())&&(valSetB.size()<valB.size()))
						{
							// A column without repeats is not reported as included in one with
							// repeats. Example: a = {1,2,3} and b = {1,1,2,3,4} give no
							// dependency, while b = {1,2,3,4} gives a in b.
							continue;
						}
						
						// completing dependencies
						InclusionDependency dep = new InclusionDependency(a.getTableDef(),b.getTableDef());
						// The left side is a's table and attribute and the right side is b's:
						// every value of a appears in b. A failing addAttribute is only printed,
						// and the dependency is still returned.
						try
						{
							dep.addAttribute(a.getAttribute(),b.getAttribute());
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						depVect.add(dep);
					}
				}
			}
		}
		return depVect;
	}
	
	/** 
	 * Compare two names
	 * <br>@param :	a.. the first String to compare
	 * 				b.. the second String to compare
	 * <br>@return true if the names are compatible (always true)
	 * */
	public boolean compatibleNames(String a, String b)
	{
		return true;
	}
	
	/** 
	 * Print the extraction context on the standard output
	 * */
	public void display()
	{
		System.out.println("********** Extraction context **********");
		if(!U.isEmpty())
		{
			Iterator itUni = U.keySet().iterator();
			AType t;
			while(itUni.hasNext())
			{
				t = (AType) itUni.next();
				System.out.println("Type : "+t.toString());
				
				HashMap<String,Vector<ContextAttributes>> h = getContext(t);
					
					
				Iterator itHash = h.keySet().iterator();
				while(itHash.hasNext())
				{
					String s = (String) itHash.next();
					
					System.out.print("\t"+s+"\t");
					
					Iterator itVect = h.get(s).iterator();
					while(itVect.hasNext())
					{
						ContextAttributes c = (ContextAttributes) itVect.next();
						
						System.out.print(c.getTableDef().getName()+"."+c.getAttribute().getName()+" ");
					}
					
					System.out.println("");
				}
				System.out.println("");
				System.out.println("");
			}
		}
		System.out.println("****************************************");
	}
	
	
	/** 
	 * Remove from the border the dependencies specialized by one of Ik
	 * */
	private void pruneBorder(Vector<InclusionDependency> bd,
											Vector<InclusionDependency> Ik)
	{
		// Removals go to a copy, because removing from bd while iterating it would make the Vector
		// iterator throw ConcurrentModificationException.
		Vector<InclusionDependency> vect = (Vector<InclusionDependency>) bd.clone();
		InclusionDependency d;
		InclusionDependency tmpDep;
		Iterator itBd = bd.iterator();
		while(itBd.hasNext())
		{
			d = (InclusionDependency) itBd.next();
			
			boolean found = false;
			for(int i=0;(i<Ik.size())&&(!found);i++)
			{
				tmpDep = (InclusionDependency) Ik.elementAt(i);
				// if d specialize Ik , then remove d and stop the iteration
				if(d.specialize(tmpDep))
				{
					found = true;
					vect.remove(d);
				}
			}
		}
		// bd keeps only what the copy still holds, so a border entry that specializes any entry of
		// Ik is dropped.
		bd.retainAll(vect);
	}
	
	
	/** 
	 * Computes the n-ary inclusion dependencies level by level from the unary ones,
	 * and replaces the content of ID with the border of the verified dependencies
	 * */
	public void mind(Vector<InclusionDependency> ID)
	{
		// genNext reads depsLv2. When it is empty, as on the first run, every joinable pair of
		// unary dependencies becomes a candidate.
		Vector<InclusionDependency> C = genNext(ID);
		int k = 2;
		
		Vector<InclusionDependency> bdPlus = new Vector<InclusionDependency>();
		bdPlus = (Vector<InclusionDependency>) ID.clone();
		// Each round verifies the level-k candidates against the data and replaces the border
		// entries they specialize. It then builds level k+1 only from the verified ones, so the
		// loop ends when no candidates remain.
		while(!C.isEmpty())
		{
			Vector<InclusionDependency> Ik = new Vector<InclusionDependency>();
			
			Iterator itC = C.iterator();
			while(itC.hasNext())
			{
				InclusionDependency i = (InclusionDependency) itC.next();
				
				// if verification of the dependency, the dependency is added to Ik
				if(i.verifDep())
					Ik.add(i);
			}
			
			pruneBorder(bdPlus,Ik);
			
			bdPlus.addAll(Ik);
			// After the first round the border holds the verified two-attribute dependencies. They
			// are kept in depsLv2 and restrict every later genNext call.
			if(k==2)
			{
				Iterator itBdPlus = bdPlus.iterator();
				while(itBdPlus.hasNext())
				{
					InclusionDependency d = (InclusionDependency) itBdPlus.next();
					if(d.getLhs().size()==2)
						depsLv2.add(d);
				}
			}
			C = genNext(Ik);
			k++;
		}
		ID.clear();
		ID.addAll(bdPlus);
	}
	
	
	/** 
	 * Sort the attributes of each dependency according to the left attributes
	 * */
	public void sortDependancies(Vector<InclusionDependency> ID)
	{
		AttributeComparator comp = new AttributeComparator();
		Iterator it = ID.iterator();
		
		while(it.hasNext())
		{
			InclusionDependency dep = (InclusionDependency) it.next();
			
			// Pairs are reordered by their left attribute using AttributeComparator. If two left
			// attributes compare equal, only the pair put last survives.
			TreeMap<Attribute,Attribute> map = new TreeMap<Attribute,Attribute>(comp);
			
			// Store attributes
			for(int i=0;i<dep.getLhs().size();i++)
			{
				Attribute aL = dep.getLhsAt(i);
				Attribute aR = dep.getRhsAt(i);
				map.put(aL, aR);
			}
			
			// clear the dependency
			dep.clearSides();
			
			// put the attributes sorted
			Iterator itMap = map.keySet().iterator();
			while(itMap.hasNext())
			{
				Attribute a = (Attribute) itMap.next();
				try
				{
					dep.addAttribute(a, map.get(a));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
	}
	
	
	/* gen next - ID : deps of level k
	 * out : dep of level k+1
	 * on va vérifier toutes les comb par 2. si jointure alors dep lvl k+1
	 * */
	private Vector<InclusionDependency> genNext(Vector<InclusionDependency> ID)
	{
		System.out.println("*** GenNext...");
		Vector<InclusionDependency> C = new Vector<InclusionDependency>();
		
		// Sorts the passed dependencies in place before grouping, so each one's last pair has the
		// greatest left attribute by AttributeComparator.
		sortDependancies(ID);
		
		// grouping ...
		HashMap<String,HashMap<String,Vector<InclusionDependency>>> groupedDeps 
							= new HashMap<String,HashMap<String,Vector<InclusionDependency>>>();
		
		
		// first step : grouping dependencies in a structure
		Iterator itID = ID.iterator();
		while(itID.hasNext())
		{
			InclusionDependency dep = (InclusionDependency) itID.next();
			
			// Grouped by left table name, then right table name; only dependencies between the
			// same two tables are combined.
			String tableL = dep.getLeftTableDef().getName();
			String tableR = dep.getRightTableDef().getName();

			if(groupedDeps.containsKey(tableL))
			{
				HashMap<String,Vector<InclusionDependency>> map 
						= (HashMap<String, Vector<InclusionDependency>>) groupedDeps.get(tableL);
				
				// map based on tableL , key = tableR
				if(map.containsKey(tableR))
				{
					map.get(tableR).add(dep);
				}
				else
				{
					Vector<InclusionDependency> v = new Vector<InclusionDependency>();
					v.add(dep);
					map.put(tableR, v);
				}
			}
			else
			{
				HashMap<String,Vector<InclusionDependency>> map = new HashMap<String,Vector<InclusionDependency>>();
				Vector<InclusionDependency> v = new Vector<InclusionDependency>();
				v.add(dep);
				map.put(tableR, v);
				groupedDeps.put(tableL, map);
			}
		}
		
		
		// for each value of tableL
		Iterator itGrp1 = groupedDeps.keySet().iterator();
		while(itGrp1.hasNext())
		{
			String strL = (String) itGrp1.next();
			
			// for each value of tableR
			HashMap<String,Vector<InclusionDependency>> map = (HashMap<String, Vector<InclusionDependency>>) groupedDeps.get(strL);
			Iterator itGrp2 = map.keySet().iterator();
			
			while(itGrp2.hasNext())
			{
				// creating vector of dep
				String strR = (String) itGrp2.next();
				Vector<InclusionDependency> v = (Vector<InclusionDependency>) map.get(strR);
				
				// for each dep of the vect
				if(v.size() > 1)
				{
					for(int i=0;i<v.size()-1;i++)
					{
						InclusionDependency dep1 = (InclusionDependency)v.elementAt(i);
						for(int j=i+1;j<v.size();j++)
						{
							InclusionDependency dep2 = (InclusionDependency)v.elementAt(j);
							// Two level-k dependencies combine when samePrefix holds and their
							// last attributes differ on both sides. Example: R[x] in S[u] and R[y]
							// in S[v] give R[x,y] in S[u,v].
							if(dep1.samePrefix(dep2))
							{
								Attribute att1,att2,att3,att4;
								att1 = (Attribute) dep1.getLhs().lastElement();
								att2 = (Attribute) dep2.getLhs().lastElement();
								att3 = (Attribute) dep1.getRhs().lastElement();
								att4 = (Attribute) dep2.getRhs().lastElement();
								if(!(att1.getName().equals(att2.getName()))
									&& (!att3.getName().equals(att4.getName())))
								{
									InclusionDependency depA,depB;
									// The dependency with the smaller last left name by
									// String.compareTo goes first, so each pair yields one
									// candidate in a fixed order.
									if(att1.getName().compareTo(att2.getName()) < 0)
									{
										depA = dep1;
										depB = dep2;
									}
									else
									{
										depA = dep2;
										depB = dep1;
									}
									
									boolean found = false;
									// With no level-2 dependencies recorded, every pair is
									// accepted; this is the case when the first candidates are
									// built from the unary ones.
									if(depsLv2.size()>0)
									{
										for(int l=0;(l<depsLv2.size()&&(!found));l++)
										{
											// Otherwise the last pairs of depA and depB must
											// match, position by position and by name, a verified
											// level-2 dependency between the same tables. For
											// R[w,x] in S[t,u] and R[w,y] in S[t,v], R[x,y] in
											// S[u,v] must have been verified.
											InclusionDependency d = (InclusionDependency)depsLv2.elementAt(l);
											if((d.getLeftTableDef().equals(depA.getLeftTableDef())
												&&d.getRightTableDef().equals(depA.getRightTableDef())))
											{
												boolean egal = true;
												
												if(!d.getLhsAt(0).getName().equals(((Attribute)depA.getLhs().lastElement()).getName()))
													egal = false;
												if(!d.getRhsAt(0).getName().equals(((Attribute)depA.getRhs().lastElement()).getName()))
													egal = false;
												if(!d.getLhsAt(1).getName().equals(((Attribute)depB.getLhs().lastElement()).getName()))
													egal = false;
												if(!d.getRhsAt(1).getName().equals(((Attribute)depB.getRhs().lastElement()).getName()))
													egal = false;
												if(egal)
													found = true;
											}
										}
									}
									else
									{
										found = true;
									}
									if(found)
									{
										InclusionDependency newDep 
												= new InclusionDependency(depA.getLeftTableDef(),depA.getRightTableDef());
										try
										{
											// Takes the shared prefix from depA, then the last
											// pair of depA and the last pair of depB, giving k+1
											// pairs.
											for(int k=0;k<depA.getLhs().size()-1;k++)
											{
												newDep.addAttribute(depA.getLhsAt(k),depA.getRhsAt(k));
											}
											newDep.addAttribute((Attribute)depA.getLhs().lastElement(),(Attribute)depA.getRhs().lastElement());
											newDep.addAttribute((Attribute)depB.getLhs().lastElement(),(Attribute)depB.getRhs().lastElement());
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
										C.add(newDep);
									}
								}
							}
						}
					}
				}
			}
		}
		return C;
	}
	
	
	
	private void displayGroupedDependancies(HashMap<String,HashMap<String,Vector<InclusionDependency>>> groupedDeps)
	{
		ValroNia.medPrintln("Dependencies to be processed:");
		ValroNia.medPrintln("**********");
		
		// for each table to be changed
		Iterator it = groupedDeps.keySet().iterator();
		while(it.hasNext())
		{
			String str = (String) it.next();
			ValroNia.medPrintln("Table to be Changed: "+str);
			
			// for each table source
			HashMap<String,Vector<InclusionDependency>> map
						= (HashMap<String, Vector<InclusionDependency>>) groupedDeps.get(str);
			Iterator it2 = map.keySet().iterator();
			while(it2.hasNext())
			{
				String str2 = (String) it2.next();
				ValroNia.medPrintln("      Source table: "+str2);
				
				// for each dep
				Vector<InclusionDependency> v = (Vector<InclusionDependency>) map.get(str2);
				Iterator it3 = v.iterator();
				while(it3.hasNext())
				{
					InclusionDependency dep = (InclusionDependency) it3.next();
					
					ValroNia.medPrintln("            Dependency: "+dep.toString());
				}
			}
		}
		
		ValroNia.medPrintln("**********");
		ValroNia.medPrintln("");
	}
	
	
	public void testGenNext(Vector<InclusionDependency> ID)
	{
		// The candidates are discarded, but the passed dependencies are still sorted in place.
		genNext(ID);
	}
}
