/*
 * Walks a directory tree and builds one TemplateCategoryBuilder per directory. Each regular file
 * is turned into a template according to its type and the flags bitmask; invalid ones are removed
 * and the rest are sorted by TemplateUtils.TEMPLATE_ORDER. Subdirectories are scanned recursively
 * into child categories, and empty children are dropped. Each template's metadata comes from a
 * sibling baseName.properties file. Every built template is passed to the listener as soon as it
 * is created, before validation, so the listener also sees templates later removed as invalid.
 * Subclasses change the read-only status, the DITA handling and how display names are read through
 * three protected hooks.
 */
package ro.dalvetec.template;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.ExceptCVSAndSVNFileFilter;
import ro.dalvetec.basic.io.FileComparator;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.options.SerializableLinkedHashMap;
import ro.dalvetec.template.TemplateCategory.TemplateCategoryBuilder;

/**
 * Scans a directory structure to find templates. For details see
 * {@link #findTemplate(File, List)}.
 *
 */
public class TemplateScanner {

	/**
	 * The logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TemplateScanner.class.getName());

	/**
	 * Bitmask checked in createTemplate: 2 allows file templates, 4 archives, 0x80 project
	 * archives, and 0x40 the DITA fallback for any other file. It is also passed to
	 * TemplateValidator.
	 */
	private int flags;

	/**
	 * Called by buildTemplate without a null check, so it must be set whenever a template can be
	 * built.
	 */
	private TemplateCallback<AbstractTemplate> listener;

	public TemplateScanner(int flags,
			TemplateCallback<AbstractTemplate> listener) {
		this.flags = flags;
		this.listener = listener;
	}

	/**
	 * Finds templates based on all the directories under the root directory. It
	 * also validates the templates. For any existing category, a template
	 * category is created. Content of the category is computed as following:
	 * <ul>
	 * <li>Valid templates are sorted and added.</li>
	 * <li>Child categories are computed recursively.</li>
	 * <li>Empty or null categories are removed.</li>
	 * </ul>
	 *
	 * @param rootDirectory the root directory
	 * @param categoryPath the category path
	 * @return the optional category
	 */
	public Optional<TemplateCategory> findTemplate(File rootDirectory, List<String> categoryPath) {
	
		Optional<TemplateCategory> result = Optional.empty();
		// A null root or one that isn't a directory gives an empty Optional instead of a category.
		if (rootDirectory != null && rootDirectory.isDirectory()) {
		   TemplateCategoryBuilder builder = scanDirectory(rootDirectory,
		            categoryPath);
		    result = Optional.of(builder.build());
		}
	    return result;
	}

	/**
	 * Scans a directory and builds the category.
	 * 
	 * @param directory
	 *            directory
	 * @param categoryPath
	 *            hierarchy down to current directory
	 * @return the category for current directory
	 */
	protected TemplateCategoryBuilder scanDirectory(File directory, List<String> categoryPath) {
		TemplateCategoryBuilder builder = new TemplateCategoryBuilder();

		// warning: 3 passes
		List<EditorTemplate> templates = new ArrayList<>();

		// The entries are listed once and walked twice: first the files become templates, then the
		// directories become child categories.
		List<File> files = listEntries(directory);
		for (File file : files) {
			if (file.isFile()) {
				EditorTemplate newTemplate = createTemplate(categoryPath, file);
				templates.add(newTemplate);
			}
		}
		// Templates are built, and already reported to the listener, before this check removes
		// those TemplateValidator rejects for the current flags.
		templates.removeIf(t -> {
			return TemplateValidator.isValidTemplate(t, flags) == false;
		});

		Collections.sort(templates, TemplateUtils.TEMPLATE_ORDER);
		builder.withTemplates(templates);

		List<TemplateCategory> children = new ArrayList<>();
		for (File subFile : files) {
			if (subFile.isDirectory()) {
				// For example, path [A] and subdirectory "B" give [A, B]. buildTemplate later
				// joins this into the category text "A / B".
				List<String> subPath = appendPath(categoryPath, subFile);
				TemplateCategoryBuilder childBuilder= scanDirectory(subFile, subPath);
				TemplateCategory child = childBuilder.build();
				children.add(child);
			}
		}
		children.removeIf(TemplateCategory::isEmpty);
		builder.withChildren(children);
		builder.withAdditionalInformation(directory.getAbsolutePath());

		// The category takes the last path element as its name, so categoryPath must not be empty
		// or get throws.
		builder.withName(categoryPath.get(categoryPath.size() - 1));
		return builder;
	}

	private static List<String> appendPath(List<String> current, File subFile) {
		return new ImmutableList.Builder<String>().addAll(current).add(subFile.getName()).build();
	}

	/**
	 * The type checks run in order, and a file that matches none of them falls through to the DITA
	 * branch when flag 0x40 is set. For example, a type-2 file with flags 0x40 but without bit 2
	 * is still built as a file template if the scanner is DITA-enabled or the file is detected as
	 * DITA. Otherwise the result is null.
	 */
	private AbstractTemplate createTemplate(List<String> categoryPath, File file) {

		AbstractTemplate result = null;
		// template types: 2 file, 3 archive, 4 project archive
		int type = AbstractTemplate.getTemplateType(file);	
		if (type == 2
				&& ((flags & 2) != 0)) {
			result = buildTemplate(file, 2, categoryPath);

		} else if (type == 3
				&& ((flags & 4) != 0)) {
			result = buildTemplate(file, 3, categoryPath);

		} else if (type == 4
				&& ((flags & 0x80) != 0)) {
			result = buildTemplate(file, 4, categoryPath);

		} else if ((flags & 0x40) != 0) {
			if (isDitaEnabled() 
					|| DitaContentDetector.isDitaDocument(file.getAbsolutePath())) {
				result = buildTemplate(file, 2, categoryPath);
			}
		}
		return result;
	}

	/**
	 * Gets the entries of the given directory. Hidden entries, CVS and .svn
	 * entries are skipped.
	 *
	 * @return The sorted list of entries
	 */
	private static List<File> listEntries(File directory) {
		List<File> files = new ArrayList<>();
		// listFiles returns null when the path isn't a readable directory; that case is treated as
		// having no entries.
		File[] tempFiles = directory.listFiles(new ExceptCVSAndSVNFileFilter());
		if (tempFiles == null) {
			tempFiles = new File[0];
		}
		for (int i = 0; i < tempFiles.length; i++) {
			if (tempFiles[i].isHidden()) {
				continue;
			}
			if (!tempFiles[i].isFile()) {
				if (tempFiles[i].isDirectory()) {
					files.add(tempFiles[i]);
				}
			} else if (TemplateValidator.isSupportedResource(tempFiles[i].getName()) == false) {
				files.add(tempFiles[i]);
			}
		}
		// sort files
		Collections.sort(files, new FileComparator());
		return files;
	}

	private AbstractTemplate buildTemplate(File file, int type, List<String> categoryPath) {
		AbstractTemplate result = null;

		// The properties file shares the template's base name, so "report.xml" reads
		// "report.properties" and "a.xml.bin" reads "a.properties".
		String baseName = TemplateUtils.getBaseName(file);
		File templateDir = file.getParentFile();
		File propertiesFile = new File(templateDir, baseName + ".properties");
		Properties properties = loadProperties(propertiesFile);

		// Known keys are removed as they are read, so only the remaining keys are copied as other
		// properties for file templates.
		String smallIcon = popProperty(properties, "smallIcon");
		String bigIcon = popProperty(properties, "bigIcon");
		String newDocumentType = popProperty(properties, "type");
		String newTargetNamePrefix = popProperty(properties, "filenamePrefix");
		String newTargetNameSuffix = popProperty(properties, "filenameSuffix");
		String description = getDisplayName(properties);
		String expandIncludeFilter = popProperty(properties, "expandEditorVariablesIncludeFilter");
		String expandExcludeFilter = popProperty(properties, "expandEditorVariablesExcludeFilter");
		// getDisplayName only reads displayName, so it is removed here to keep it out of the other
		// properties.
		properties.remove("displayName");

		boolean readOnly = isReadOnly();
		// For example, [Framework, DITA] becomes "Framework / DITA".
		String category = Joiner.on(" / ").join(categoryPath);

		if (2 == type) {
			result = new FileTemplate(file, category, readOnly);
			SerializableLinkedHashMap<String, String> propsMap = new SerializableLinkedHashMap<>();
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				propsMap.put((String) entry.getKey(), (String) entry.getValue());
			}
			((FileTemplate) result).setOtherProperties(propsMap);
		} else if (4 == type) {
			result = new ProjectArchiveTemplate(file, category, readOnly, expandIncludeFilter, expandExcludeFilter);
		} else {
			result = new ArchiveTemplate(file, category, readOnly);
		}

		result.setMainProperties(smallIcon, bigIcon, newDocumentType, newTargetNamePrefix, newTargetNameSuffix,
				description);

		// This key is not removed, so for file templates it is also among the other properties
		// copied above.
		String longDescriptionReference = properties.getProperty("longDescriptionReference");
		if (longDescriptionReference != null) {
			result.setLongDescriptionProvider(new FileUrlTemplate(longDescriptionReference, file), result);
		}
		listener.accept(result);
		return result;
	}
	

	private static String popProperty(Properties properties, String name) {
		String value =  properties.getProperty(name);		
		properties.remove(name);
		return value;		
	}

	/**
	 * Loads properties from given file.
	 *
	 * @param file
	 *            properties file
	 * @return the properties loaded
	 */
	static Properties loadProperties(File file) {
	    // A missing file or a read error gives empty Properties (errors are logged at debug
	    // level), so callers never get null.
	    Properties result = new Properties();
	    boolean load = file.isFile();
	    if (load) {
	      try (FileInputStream inputStream = new FileInputStream(file)) {
	        result.load(inputStream);
	      } catch (IOException e) {
	        // ignored
	        if (logger.isDebugEnabled())
	        	logger.debug(e.toString(), e);
	      } 
	    }
	    return result;
	}

	/**
	 * Hook overridden by DocumentTypeTemplateScanner to mark framework templates read-only; the
	 * base scanner allows editing.
	 */
	protected boolean isReadOnly() {
		return false;
	}
	
	/**
	 * When false, the DITA branch of createTemplate builds a template only for files
	 * DitaContentDetector recognizes.
	 */
	protected boolean isDitaEnabled() {
		return false;
	}
	
	/**
	 * Returns the raw displayName value; subclasses may resolve it before it becomes the template
	 * description.
	 */
	protected String getDisplayName(Properties props) {
	    return props.getProperty("displayName");
	}

}
