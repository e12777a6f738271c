package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;

/**
 * Runs the DITA map scenarios: a DITA map scenario ({@link DITAScenario}) is an ANT scenario
 * whose build is the DITA-OT's, run as the other ANT scenarios are.
 */
public class DitaMapTransformationHelper extends AntTransformer {
}
