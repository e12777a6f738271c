package ro.dalvetec.exml.project;

import java.util.List;

import ro.dalvetec.exml.workspace.api.standalone.project.ProjectRendererCustomizer;

/**
 * Offers utility methods that can be used for making the project
 * renderer customizable.
 */
public interface ProjectCustomizerProvider {
	/**
	 * Get the list of project renderer customizers.
	 * @return The list of the current available renderer customizers.
	 */
	List<ProjectRendererCustomizer> getRendererCustomizers();
}
