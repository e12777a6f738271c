package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import com.valtevik.publishing.template.binding.Pattern;
import com.valtevik.publishing.template.binding.PublishingTemplate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Export processor for a template that resides on a Zip file.
 *  
 */
public class ZipTemplateProcessor extends ExportProcessor {
  /**
   * Translator for i18n messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ZipTemplateProcessor.class.getName());

  /**
   * The bundle that contains the export-templates descriptor and resources.
   */
  private ZipFile sourceZip;

  /**
   * Path of the descriptor inside the Zip file.
   */
  private Path descriptorPath;
	
	/**
	 * Constructor.
	 * 
	 * @param options Export options.
	 * @param context Run-time run context.
	 * @param tracker Progress tracker.
	 */
	public ZipTemplateProcessor(ExportOptions options, ExportContext context, ProgressTrackerInterface tracker) {
		super(options, context, tracker);
	}

  /**
   * Make sure that the template is well initialized.
   * 
   * @param template The template.
   * @return The processed template, or <code>null</code> if the Zip file cannot be read.
   */
	@Override
  protected PublishingTemplate processTemplate(
          PublishingTemplate template) {
    final File packageRoot = template.getPackageRoot();
    final String descriptorRelativePath = template.getDescriptorRelativePath();
    if (descriptorRelativePath != null) {
      // When set, descriptorPath makes resolveRelative and getPatternName work from the
      // descriptor's folder inside the Zip. When the template gives no descriptor path, the field
      // keeps whatever value it already had.
      descriptorPath = Paths.get(descriptorRelativePath);
    }
    // sourceZip is valid only while super.processTemplate runs. On exit, try-with-resources closes
    // the Zip and the finally block clears the field, so createResource must be reached from
    // inside that call.
    try (ZipFile zip = new ZipFile(packageRoot)) {
      sourceZip = zip;
      return super.processTemplate(template);
    } catch (IOException e) {
      final String message = messages.getString("Template_cannot_read_source_zip_file");
      final String path = packageRoot.getAbsolutePath();
      if (logger.isDebugEnabled()) {
        logger.debug(message + " " + path, e);
      }
      // The event is reported on every read failure. The stack trace is logged only at debug
      // level.
      reportEvent(new ExportEvent(message, path, e));
    } finally {
      // Cleared so that no later call reaches the closed ZipFile through the field.
      sourceZip = null;
    }
    // Reached only when the try block threw an IOException. A null result tells the caller that
    // the Zip could not be read.
    return null;
  }

  /**
	 * Creates a template resource for an entry of the Zip file.
	 * 
	 * @param source Source file.
	 * @param relativePathIn Relative path.
	 * @param isPatternProducer True if the resource is a pattern producer.
	 * @param jobFileProducer Job file producer.
	 * @return Resource.
	 */
	@Override
	protected ExportResource createResource(
	        final File source, 
	        final String relativePathIn, 
	        boolean isPatternProducer, 
	        final ContextPersistable jobFileProducer) {
	  
	  final String relativePath;
	  // Only pattern producers are resolved against the descriptor folder. Other paths are used as
	  // given.
	  if (isPatternProducer) {
      relativePath = resolveRelative(relativePathIn);
    } else {
      relativePath = relativePathIn;
    }
		return new ZipEntryResource(sourceZip, relativePath, jobFileProducer);
	}

  /**
   * Creates a {@link FileResource} with the path resolved relative to the template descriptor.
   */
  @Override
  protected FileResource createFileResource(File source, final String relativePathIn, ContextPersistable contextSupplier) {
    final String relativePath = resolveRelative(relativePathIn);
    return super.createFileResource(source, relativePath, contextSupplier);
  }

  @Override
  protected String resolvePath(String path) {
    // The base class resolves the path first, and the result is then placed next to the
    // descriptor.
    return resolveRelative(super.resolvePath(path));
  }

  @Override
  protected String getPatternName(Pattern patternElm) {
    String result = patternElm.getName();
    if (descriptorPath != null) {
      Path parent = descriptorPath.getParent();
      if (parent != null) {
        // Example: descriptor "a/b/d.opt" and pattern "p" give "a/b/p". Path.toString uses '\' on
        // Windows, so the separators are replaced with '/'. A descriptor at the Zip root leaves
        // the name unchanged.
        result = (parent.toString() + '/' + result).replace('\\', '/');
      }
    }
    return result;
  }

  /**
   * Resolves the path against the folder of the publishing template descriptor.
   * @param pathIn The path.
   * @return Resolved path.
   */
  private String resolveRelative(String pathIn) {
    String result = pathIn;
    if (descriptorPath != null) {
      // resolveSibling replaces the descriptor's file name, so descriptor "a/b/d.opt" and path
      // "css/x.css" give "a/b/css/x.css". A descriptor with no parent folder returns the path
      // unchanged.
      result = descriptorPath.resolveSibling(pathIn)
              .toString()
              .replace('\\', '/');
    }
    return result;
  }

	/**
	 * Returns an Ant file set.
	 * @return Ant file set.
	 */
	@Override
	protected AntFileSet createFileSet() {
		return new AntFileSet(true);
	}
}
