package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * NoOp handler, skips title resolution of DITA topicrefs.
 */
final class NoOpHandler implements MapTreeController {
  /**
   * Every method does nothing. resolveNodeWithFilter is not overridden, so the interface default
   * applies.
   */
  @Override
  public void reset() {
    //Not needed

  }

  @Override
  public void updateNode(final AuthorNode node, final String url) {
    //Not needed

  }

  @Override
  public void selectNodes(final AuthorNode[] nodes) {
    //Not needed

  }

  @Override
  public void refresh() {
    //Not needed
  }

  /**
   * A null result means no target; a wrapping UsageTrackingHandler still records the call.
   */
  @Override
  public TargetInfo resolveNode(final AuthorNode node, final String url) {
    // Not needed
    return null;
  }

  @Override
  public void applyState(final AuthorDocumentImpl document, final WorkspaceOptions state) {
    //Not needed
  }

  @Override
  public void clearSelection() {
    //Not needed
  }

}
