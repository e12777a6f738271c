package ro.dalvetec.ecss.dita.reference.mediatab.workingset;

import ro.dalvetec.exml.editor.finders.WorkingSetModelBase;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetPOFactory;
import ro.dalvetec.exml.options.Options;

/**
 * Model for the media working sets stored in the options.
 */
public final class MediaWorkingSetModel extends WorkingSetModelBase {

  /**
   * The shared instance.
   */
  private static MediaWorkingSetModel instance;
  
  /**
   * Singleton pattern.
   * 
   * @return The shared instance.
   */
  public static MediaWorkingSetModel getInstance() {
    // Created lazily on first use. Later calls return the same instance.
    if (instance == null) {
      instance = new MediaWorkingSetModel();
    }
    return instance;
  }
  
  /**
   * Private constructor.
   */
  private MediaWorkingSetModel() {
    // Nothing
  }

  @Override
  public String getHelpPageID() {
    return "dita-reusable-components-view";
  }
  
  /**
   * If the model has any active Media working set setted.
   * 
   * @return <code>true</code> if there is an active set.
   */
  public boolean hasActiveWorkingSet() {
    // Active names are read from the options, not from this model's own state.
    String[] values = MediaWorkingSetUtil.getActiveSetNames();    
    return super.findWorkingSet(values) != null;
  }

  @Override
  public WorkingSetPO[] getWorkingSets() {
    Options options = Options.getInstance();
    return (WorkingSetPO[]) options.getObjectArrayProperty("key.media.tab.defined.working.sets", WorkingSetPO.class);
  }
  
  @Override
  public void saveWorkingSets(
      String[] activeWorkingSets,
      WorkingSetPO ... workingSet) {
    // Active flags and ${pdu}-relative entries are applied to the given sets before they are
    // written under the shared options key.
    MediaWorkingSetPO[] tempSets = MediaWorkingSetUtil.applyActiveStateAndRelativize(
        activeWorkingSets, getProjectUrl(), workingSet);
    Options options = Options.getInstance();
    options.setObjectArrayProperty("key.media.tab.defined.working.sets", tempSets);
  }
  
  @Override
  public WorkingSetPOFactory createFactory() {
    // Relies on the public no-argument constructor of MediaWorkingSetPO.
    return MediaWorkingSetPO::new;
  }
}
