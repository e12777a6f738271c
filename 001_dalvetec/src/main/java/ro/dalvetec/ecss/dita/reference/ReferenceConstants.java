/*
 * Holds shared DITA reference attribute names, push conaction values, translated field labels, a
 * common lock object and view identifiers. As interface fields they are all static and final, and
 * the labels are translated once, when the interface is initialized.
 */
package ro.dalvetec.ecss.dita.reference;

import java.text.MessageFormat;

/**
 * Reference constants.
 */
public interface ReferenceConstants {
  /**
   * Keyref
   */
  String KEYREF = "keyref";

  /**
   * Conkeyref
   */
  String CONKEYREF = "conkeyref";

  /**
   * Push after value.
   */
  String PUSH_AFTER = "pushafter";
  /**
   * Push before value.
   */
  String PUSH_BEFORE = "pushbefore";
  /**
   * Push replace value.
   */
  String PUSH_REPLACE = "pushreplace";

  /**
   * Every label ends with a colon so it can sit directly before its field.
   */
  String REFERENCE_TO_LABEL = ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Reference_to") + ":";
	/**
	 * MessageFormat puts " (conrefend)" in place of the {0} placeholder, if the translated pattern
	 * has one.
	 */
	String RANGE_END_LABEL =
			MessageFormat.format(ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Reference_range_end"), " (conrefend)")
					+ ":";
	String FALLBACK_LABEL =
			MessageFormat.format(ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Fallback_to"), " (conref)") + ":";
	String REFERENCE_TO_CONREF_LABEL =
			ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Reference_to_conref") + ":";
		/**
		 * Uses the same translation key as REFERENCE_TO_LABEL, so both hold the same text.
		 */
		String REFERENCE_LABEL = ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Reference_to") + ":";

	/**
	 * Global lock for access references computing
	 */
	Object LOCK = new Object();
	
	/**
	 * References package
	 */
	String REFERENCES_PACKAGE = "com.valtevik.dita.references";

	/**
	 * References view id
	 */
	String REFERENCES_VIEW_ID = "DITAReferencesView";
}
