/*
 * Leaf node that runs a wrapped Runnable until one run succeeds. It always reports COMPLETE, no
 * URL and zero children, so the pending placeholder added by BaseNode's constructor is never
 * counted.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

public class ActionNode extends BaseNode
{
  private Runnable action;
  private String title;
  private boolean executed = false;

  public ActionNode(Node2 parent, Runnable action, String title)
  {
    super(parent);
    this.action = action;
    this.title = title;
  }

  @Override
  public String getName()
  {
    return title;
  }

  @Override
  public NodeType getType()
  {
    return NodeType.ACTION_NODE;
  }

  @Override
  public URL getUrl()
  {
    return null;
  }

  public void execute()
  {
    if (!executed)
    {
      action.run();
      // Set only after run returns normally, so an action that throws runs again on the next
      // execute call.
      executed = true;
    }
  }

  @Override
  public NodeState getState()
  {
    return NodeState.COMPLETE;
  }
  
  @Override
  public int getChildCount(){
	  return 0;
  }
}
