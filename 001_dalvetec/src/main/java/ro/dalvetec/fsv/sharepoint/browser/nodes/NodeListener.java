/*
 * Callback for a node being renamed and for a list switching to another view.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection.ViewInfo2;

public interface NodeListener
{
  void nodeNameChanged(Node2 node, String newName);

  void listViewChanged(ListNode listNode, ViewInfo2 newView);
}
