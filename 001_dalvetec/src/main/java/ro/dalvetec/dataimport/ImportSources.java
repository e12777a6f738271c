package ro.dalvetec.dataimport;

/**
 * Where an import reads its data from: the source the user chose in the import's source panel.
 */
public interface ImportSources {

  /**
   * @return the URL of the data to import, or <code>null</code> when none valid is chosen.
   */
  Object getURL();
}
