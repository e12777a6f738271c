package ro.dalvetec.exml.masterfiles;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.editor.EditorManager;

/**
 * Finds the XML master files that use a DTD, and reads them again when a DTD they use changes.
 */
public class DtdMasterFilesResolver extends ModuleMasterFilesResolver {

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public DtdMasterFilesResolver(EditorManager editorManager) {
    super(new XmlMasterFilesSupport(editorManager));
  }

  /**
   * Reads again the master files that use the modified DTDs.
   */
  @Override
  public boolean updateDependencies(List<String> modifiedDtds, MasterFilesCallback progressMonitor)
      throws StoppedByUserException {
    Set<String> users = new LinkedHashSet<>();
    for (String dtd : modifiedDtds) {
      users.addAll(getComponent().resolveFiles(dtd, AbstractMasterFilesModuleSupport.MASTER_FILES));
    }
    return !users.isEmpty() && super.updateDependencies(new ArrayList<>(users), progressMonitor);
  }
}
