package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * Delegates all calls to another controller and records whether a resolve method was called.
 */
class UsageTrackingHandler implements MapTreeController{
  /**
   * Only the two resolve methods set the flag; other calls pass straight through. The flag is
   * never cleared, so each instance tracks one use.
   */
  private MapTreeController delegate;
  private boolean used = false;

  /**
   * Create a new UsageTrackingHandler delegating to the given Handler.
   * @param delegate Delegate handler.
   */
  UsageTrackingHandler(final MapTreeController delegate){
    this.delegate = delegate;
  }

  @Override
  public TargetInfo resolveNode(AuthorNode sNode, String address) {
    // Set before delegating, so the call counts even when the delegate returns null or throws.
    used = true;
    return delegate.resolveNode(sNode, address);
  }

  @Override
  public TargetInfo resolveNodeWithFilter(AuthorNode sNode, String address, ContextKeyManager keys, ElementFilter filter) {
    used = true;
    return delegate.resolveNodeWithFilter(sNode, address, keys, filter);
  }

  @Override
  public void updateNode(AuthorNode sNode, String newAddress) {
    delegate.updateNode(sNode, newAddress);
  }

  @Override
  public void refresh(){
    delegate.refresh();
  }

  @Override
  public void clearSelection() {
    delegate.clearSelection();
  }

  @Override
  public void selectNodes(AuthorNode[] nodes) {
    delegate.selectNodes(nodes);
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public void applyState(AuthorDocumentImpl document, WorkspaceOptions state) {
    delegate.applyState(document, state);
  }

  /**
   * Signals whether the delegate controller has been used.
   * @return True if a resolve method was called. False otherwise.
   */
  boolean wasResolved() {
    return used;
  }
}
