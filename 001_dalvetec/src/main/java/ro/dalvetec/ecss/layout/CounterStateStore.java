/*
 * Keeps snapshots of CSS counter stacks keyed by document element and finds the snapshot that
 * applies to an element. saveCounters stores a new stack holding clones of each counter in order.
 * findCounters climbs from the element through its ancestors; at each level it tries that node's
 * own snapshot, then the nearest earlier sibling's, and returns the first found, or null.
 */
package ro.dalvetec.ecss.layout;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CSSCounter;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Helper class to remember the counters state.
 */
public class CounterStateStore {
	
	private static final Logger log = LoggerFactory.getLogger(CounterStateStore.class.getName());
	
	/**
	 * Saving again for the same element replaces the earlier snapshot.
	 */
	HashMap<ContainerNode, Stack<CSSCounter>> countersByElement = 
	new HashMap<ContainerNode, Stack<CSSCounter>>();

	/**
	 * Save the counters state for the given element. 
	 *
	 */
	public void saveCounters(ContainerNode element, Stack<CSSCounter> counters) {
		
		countersByElement.put(element, cloneCounters(counters));
		
	}

	private Stack<CSSCounter> cloneCounters(Stack<CSSCounter> counters) {

		Stack<CSSCounter> ret = new Stack<CSSCounter>();

		// A counter that cannot be cloned ends the copy: the returned stack holds only the
		// counters cloned before it.
		try
		{
			for (CSSCounter current : counters)
			{
				ret.push(current.clone());
			}
		}
		catch (CloneNotSupportedException e)
		{
			if (log.isDebugEnabled())
			{
				log.debug(e.getMessage(), e);
			}
		}
		
		return ret;
	}

	public Stack<CSSCounter> findCounters(ContainerNode element) {
		
		Stack<CSSCounter> ret = null;
		
		ContainerNode current = element;
		
		while (current != null) { 
			
			// The stored stack itself is returned, not a copy, so a caller that pushes or pops on
			// it changes the saved snapshot.
			ret = countersByElement.get(current);
			if (ret != null) {
				break;
			}
			ret = findPrecedingSiblingCounters(current);
			if (ret != null) {
				break;
			}
			current = current.getParentElement();
		}
		
		return ret;
	}

	private Stack findPrecedingSiblingCounters(ContainerNode element) {

		Stack ret = null;
		
		ElementNode parent = element.getParentElement();
		if (parent != null) {
			int index = element.getIndexInParent();
			// Index 0 means there is no earlier sibling; the scan runs backward so the nearest
			// preceding sibling with a snapshot wins.
			if (index > 0) {
				List children = AuthorReferenceUtil.getChildNodes(parent);
				for (int i = index -1; i >= 0; i--) {
					AuthorNode authorNode = (AuthorNode) children.get(i);
					ret = countersByElement.get(authorNode);
					if (ret != null) {
						break;
					}
				}
			}
		}

		return ret;
	}
}
