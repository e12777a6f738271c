package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;

/**
 * The dita map transformation helper: the transformations of a DITA map are ANT builds of the
 * DITA publishing engine, run as the other ANT scenarios are.
 */
public class DitaMapTransformationHelper extends AntTransformer {
}
