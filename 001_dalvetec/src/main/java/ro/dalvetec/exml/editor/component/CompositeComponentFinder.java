/*
 * Combines several finders into one by merging their matcher classes and running all of their
 * initialisation hooks.
 */
package ro.dalvetec.exml.editor.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeComponentFinder extends ComponentFinder {

	private ComponentFinder[] componentTypes; 

	public CompositeComponentFinder(ComponentFinder[] componentTypes) {
		this.componentTypes = componentTypes;
	}

	@Override
	protected Class<? extends ComponentMatcher>[] getComponentClasses() {
		List<Class<? extends ComponentMatcher>> classList = new ArrayList<>();
		for (int i = 0; i < componentTypes.length; i++) {
			// Classes are appended in child order, and that order decides ties in
			// findBestComponent.
			classList.addAll(Arrays.asList(componentTypes[i].getComponentClasses()));
		}
		
		return classList.toArray(new Class[] {});
	}
	
	@Override
	protected void initComponent(final ComponentMatcher component) {
		for (int i = 0; i < componentTypes.length; i++) {
			// Every child's hook runs on every matcher, not only on matchers built from that
			// child's own classes.
			componentTypes[i].initComponent(component);
		}
	}
}
