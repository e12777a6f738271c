package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.feedback.ui;

/**
 * The oxygen feedback po.
 */
public interface OxygenFeedbackPO {

  /**
   * Returns the feedback fragment.
   */
  String getFeedbackFragment();
}
