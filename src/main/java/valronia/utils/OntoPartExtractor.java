/*
 * Copies a chosen set of classes from a source ontology, each with its declared datatype
 * properties, into a new ontology under one namespace. It then writes that ontology as abbreviated
 * RDF/XML to subOnto.owl in the directory named by the output.dir system property. Class names are
 * local names appended to TAO_NS, and names not found in the source are skipped. Any exception
 * while writing is printed and swallowed.
 */
package valronia.utils;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.File;
import java.io.FileOutputStream;

public final class OntoPartExtractor {

    public static String TAO_NS = "http://www.tao-project.eu/ontologies/";

    public static void extractPartWithClasses(OntModel srcOnto, String[] classes) {
        System.out.println("Extracting a part of the ontology ... ");
        OntModel subOnto = ModelFactory.createOntologyModel();
        // The empty prefix makes TAO_NS the default namespace, so the written file abbreviates
        // names in it.
        subOnto.setNsPrefix("", TAO_NS);

        for (String cls : classes) {
            System.out.println("Trying class:" + cls + " ...");
            // search for the original class
            OntClass origCls = srcOnto.getOntClass(TAO_NS + cls);
            if (origCls != null) {
                // Created only after the lookup succeeds, so the subset holds only classes present
                // in the source.
                OntClass destCls = subOnto.createClass(TAO_NS + cls);
                // iterates over the original class properties
                System.out.println("class local name : " + origCls.getLocalName());
                ExtendedIterator propIt = origCls.listDeclaredProperties();
                while (propIt.hasNext()) {
                    OntProperty prop = (OntProperty) propIt.next();
                    // Object properties are skipped; only datatype properties are copied. A
                    // property declared on two requested classes maps to the same URI, and
                    // setDomain replaces the earlier domain, so the last class processed becomes
                    // its domain.
                    if (prop.isDatatypeProperty()) {
                        // create a similar datatypeproperty into subOnto.
                        OntProperty propBis = subOnto.createDatatypeProperty(
                                TAO_NS + prop.getLocalName(), false);
                        // copy
                        propBis.setDomain(destCls);
                        // The range reuses the source property's range resource as it is.
                        propBis.setRange(prop.getRange());
                    }
                }
            }
        }

        // write subOntology as an OWL file in the output directory
        try {
            // An unset output.dir yields null, which the concatenation turns into the text null at
            // the start of the path.
            String outdir = System.getProperty("output.dir");
            String baseDestFileName = outdir + File.separator + "subOnto";
            //OWL document
            String OWLdestFile = baseDestFileName + ".owl";
            System.out.println("saving part onto ...");
            FileOutputStream dstFile = new FileOutputStream(OWLdestFile);
            subOnto.write(dstFile, "RDF/XML-ABBREV");
            dstFile.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }


}
