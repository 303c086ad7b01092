/*
 * Builds a small ontology in the extractor's TAO_NS namespace, extracts the part for a list of
 * class names, and reads back the subOnto.owl written into the directory given by the output.dir
 * system property. The checks show that named classes are kept, unknown names are skipped, classes
 * not named are left out, datatype properties keep their domain and range, and object properties
 * are dropped.
 */
package valronia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.XSD;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valronia.dbmodel.TableAndSystemTableTest;

/** Job 13: a part of an ontology, written to subOnto.owl in output.dir. */
class OntoPartExtractorTest {

  static final String NS = OntoPartExtractor.TAO_NS;

  @TempDir
  File dir;

  @Test
  void namedClassesAreExtractedWithTheirDatatypePropertiesOnly() throws Exception {
    OntModel src = ModelFactory.createOntologyModel();
    OntClass aircraft = src.createClass(NS + "Aircraft");
    OntClass engine = src.createClass(NS + "Engine");
    src.createClass(NS + "Spare");
    DatatypeProperty serial = src.createDatatypeProperty(NS + "serial");
    serial.setDomain(aircraft);
    serial.setRange(XSD.xstring);
    src.createObjectProperty(NS + "hasEngine").setDomain(aircraft);
    // Creating the same URI again returns the same property, so hasEngine gets both this range and
    // the domain above.
    src.createObjectProperty(NS + "hasEngine").setRange(engine);

    // The extractor takes its output directory from this system property, which stays set for the
    // rest of the JVM.
    System.setProperty("output.dir", dir.getPath());
    OntoPartExtractor.extractPartWithClasses(src, new String[] {"Aircraft", "Missing"});
    // No file in the output directory is left open once the extraction returns.
    assertEquals(0, TableAndSystemTableTest.openFilesIn(dir));

    OntModel part = ModelFactory.createOntologyModel();
    part.read(new File(dir, "subOnto.owl").toURI().toString());
    assertNotNull(part.getOntClass(NS + "Aircraft"));
    assertNull(part.getOntClass(NS + "Missing"));
    assertNull(part.getOntClass(NS + "Spare"));
    assertEquals(NS + "Aircraft", part.getDatatypeProperty(NS + "serial").getDomain().getURI());
    assertEquals(XSD.xstring, part.getDatatypeProperty(NS + "serial").getRange());
    assertNull(part.getObjectProperty(NS + "hasEngine"));
  }
}
