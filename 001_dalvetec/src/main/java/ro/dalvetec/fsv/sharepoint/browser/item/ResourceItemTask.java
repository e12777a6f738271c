package ro.dalvetec.fsv.sharepoint.browser.item;

import ro.dalvetec.fsv.sharepoint.api.entity.IResourceItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FolderNode;
import ro.dalvetec.fsv.sharepoint.browser.task.ResourceItemTaskBase;

/**
 * Simple task executed on a resource item.
 * 
 *
 * @param <I> The generic IResourceItem type.
 */
public abstract class ResourceItemTask<I extends IResourceItem> extends ResourceItemTaskBase
{
	/**
	 * The item on which the task will be executed.
	 */
	private final I m_item;
	
	/**
	 * The item is fixed for the task's lifetime and is not checked for null; parent is handed to
	 * the base task.
	 */
	public ResourceItemTask(FolderNode parent, I item)
	{
		super(parent);
		m_item = item;
	}
	
	/**
	 * Getter for generic item.
	 * @return the generic item.
	 */
	public I getItem()
	{
		return m_item;
	}
	
	/**
	 * Executes the task.
	 */
	abstract public void execute();
}
