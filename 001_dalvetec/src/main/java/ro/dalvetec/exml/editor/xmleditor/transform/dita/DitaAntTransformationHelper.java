package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;

/**
 * Runs the ANT scenarios of the documents of a DITA document type: they are ANT builds, run as
 * the other ANT scenarios are.
 */
public class DitaAntTransformationHelper extends AntTransformer {
}
