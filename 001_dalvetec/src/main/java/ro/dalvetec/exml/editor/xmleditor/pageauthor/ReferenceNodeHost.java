/*
 * Contract for an object that supplies reference nodes and is told which ones passed validation.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.Set;

import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

public interface ReferenceNodeHost {
  
  public Set<AuthorReferenceNode> getReferenceNodes();
  
  public void markNodeValid(AuthorReferenceNode node);

}
