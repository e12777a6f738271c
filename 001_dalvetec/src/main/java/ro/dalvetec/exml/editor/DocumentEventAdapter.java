package ro.dalvetec.exml.editor;

/**
 * Listens to the changes of an editor and its pages, doing nothing by default: subclasses override
 * what they need. Page changes are allowed.
 */
public class DocumentEventAdapter implements EditorChangeListener, EditorLifecycleListener {

  @Override
  public boolean editorPageAboutToBeChangedVeto(String newPageID) {
    return true;
  }
}
