package ro.dalvetec.ui.application.bundle;

/**
 * Various Eula files metadata.
 *
 */
public interface EulaFiles {
  
  /**
   * Eula file for Editor.
   */
  String EULA_EDITOR_FILE = "EULA_ValteVik_Editor.txt";
  
  /**
   * Eula file for Author.
   */
  String EULA_AUTHOR_FILE = "EULA_ValteVik_Author.txt";
 
  /**
   * Eula file for Developer.
   */
  String EULA_DEVELOPER_FILE = "EULA_ValteVik_Developer.txt";
  
  /**
   * Eula file for JSON-Editor. 
   */
  String EULA_JSON_EDITOR_FILE = "EULA_OxygenJSON_Editor.txt";
  
  /**
   * Eula file for SvnClient. 
   */
  String EULA_SVN_CLIENT_FILE = "EULA_SyncroSVNClient.txt";
  
  /**
   * Eula file for Oxygen XML Diff. 
   */
  String EULA_XML_DIFF_FILE = "EULA_ValteVik_Diff.txt";
}
