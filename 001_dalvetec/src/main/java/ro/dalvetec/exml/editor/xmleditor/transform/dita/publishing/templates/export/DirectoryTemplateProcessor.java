package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.File;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Export processor for a template that resides on the file system.
 *  
 */
public class DirectoryTemplateProcessor extends ExportProcessor {
	
	/**
	 * Constructor.
	 * 
	 * @param options Export options.
	 * @param context Run-time run context.
	 * @param tracker Progress tracker.
	 */
	public DirectoryTemplateProcessor(ExportOptions options, ExportContext context, ProgressTrackerInterface tracker) {
		super(options, context, tracker);
	}

	/**
	 * Creates a template resource for a provided {@link File}.
	 * 
	 * @param source Source folder.
	 * @param relativePath Relative path.
	 * @param isPatternProducer True if the resource is a pattern producer.
	 * @param jobFileProducer Job file producer.
	 * @return Resource.
	 */
	@Override
	protected ExportResource createResource(File source, String relativePath, boolean isPatternProducer, ContextPersistable jobFileProducer) {
		// The resource is the file at relativePath under source. isPatternProducer is ignored
		// here, while the Zip processor resolves pattern producers against the descriptor folder.
		return new FileResource(new File(source, relativePath), relativePath, jobFileProducer);
	}

	/**
	 * Returns an Ant file set that will fetch resources from the file system.
	 * @return Ant file set.
	 */
	@Override
	protected AntFileSet createFileSet() {
		return new AntFileSet(false);
	}
}
