/*
 * Records templates reported by a scan while keeping the order of a given input list. The
 * constructor places each input template whose type isn't 2 at its own index. For each type-2
 * (file) template it leaves a null slot and remembers the file's absolute path. accept forwards
 * every scanned template to an optional delegate and fills the matching slot when the template's
 * path is one of those remembered. getTemplates removes the slots that are still null, so file
 * templates the scan never reported are left out.
 */
package ro.dalvetec.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.options.SerializableList;

/**
 * Collects templates. Templates are returned in the same order as they are
 * provided.
 *
 */
public class TemplateCollector implements TemplateCallback<AbstractTemplate> {

	private final TemplateCallback<AbstractTemplate> delegate;
	private final SerializableList<EditorTemplate> templates;
	private final List<EditorTemplate> inputTemplates;
	private final Set<String> fileLocations;

	public TemplateCollector(TemplateCallback<AbstractTemplate> delegate, List<EditorTemplate> inputTemplates) {
		this.delegate = delegate;
		// A null input list is treated as empty, so the collector then keeps nothing.
		this.inputTemplates = inputTemplates == null ? new ArrayList<>() : inputTemplates;
		templates = new SerializableList<EditorTemplate>(
				new ArrayList<EditorTemplate>(Collections.nCopies(this.inputTemplates.size(), null)));
		fileLocations = new HashSet<>();
		for (int i = 0; i < this.inputTemplates.size(); i++) {
			EditorTemplate t = this.inputTemplates.get(i);

			// file templates are filled in when they are scanned
			if (t.getTemplateType() != 2) {
				templates.set(i, t);
			} else {
				FileTemplate ft = (FileTemplate) t;
				fileLocations.add(ft.getLocation().getAbsolutePath());

			}
		}
	}

	@Override
	public void accept(AbstractTemplate result) {
		if (delegate != null) {
			delegate.accept(result);
		}
		String scannedTemplateLoc = result.getLocation().getAbsolutePath();
		if (fileLocations.contains(scannedTemplateLoc)) {
			// The first input template equal to the scanned one gets its slot replaced by the
			// scanned instance.
			int index = inputTemplates.indexOf(result);
			if (index != -1) {
				templates.set(index, result);
			}
		}
	}

	public SerializableList<EditorTemplate> getTemplates() {
		// The nulls are removed from the held list itself, and that same list is returned.
		templates.removeIf(Objects::isNull);
		return templates;
	}

	public List<EditorTemplate> getInputTemplates() {
		return inputTemplates;
	}
}
