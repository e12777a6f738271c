package ro.dalvetec.contentcompletion.nvdl;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Provides content completion values for NVDL mode names.
 */
public class NvdlModeValueProvider extends AttributeValueCompletion {
	  /**
	   * NVDL structure namespace.
	   */
	  private static final String  NVDL_NAMESPACE = "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0";

	/**
	 * Returns null for elements outside the NVDL namespace and for attributes other than the three
	 * handled here.
	 */
	@Override
	public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
		if (NVDL_NAMESPACE.equals(context.getParentElement().getNamespace())) {
			if ("mode".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
					&& "name".equals(context.getAttributeName())) {
				// A mode/@name gets the modes referenced through rules/@startMode or any @useMode
				// but not yet declared, so a missing definition can be filled in.
				return evaluateXPath(context, "(/nvdl:rules/@startMode, //@useMode) [not(. = //nvdl:mode/@name)]");
			} 
			// Both useMode and startMode (of the rules element) can get the list of modes
			else if ("useMode".equals(context.getAttributeName())
					|| "startMode".equals(context.getAttributeName())) {
				return evaluateXPath(context, "//nvdl:mode/@name");
			}
		}
		return null;
	}

	/**
	 * Execute the given XPATH expression and return the list of available string values for it. The prefix 'nvdl'
	 * is assigned for the NVDL schema
	 * 
	 * @param context The completion context.
	 * @param xPath XPath expression.
	 * @return The list of possible values to complete at current position.
	 */
	protected CIValue[] evaluateXPath(WhatPossibleValuesHasAttributeContext context, String xPath) {
		// The 'nvdl' prefix is bound here, so the expressions work whatever prefix the edited
		// document uses.
		return CIValue.getCIValues(context.executeXPath(xPath, new String[] { "nvdl", NVDL_NAMESPACE }));
	}
}
