package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.ui.ranges.RangeList;

/**
 * The ranges of the validation problems of a text: the text areas mark them and the validation
 * status panel lists them.
 */
public class XmlValidator extends RangeList {}
