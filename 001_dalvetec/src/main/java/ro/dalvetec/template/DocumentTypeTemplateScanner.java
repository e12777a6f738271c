/*
 * Scans the template directories configured for one document type and turns each one into a
 * TemplateCategory tree, tagging every category with the type's store location and id.
 * loadTemplates finds the existing directories and gives each a default category path.
 * buildTemplateTree lets a category.properties file replace that path, runs the inherited
 * recursive scan, and then wraps the result in one parent category per leading path segment.
 * Display names from template properties are resolved through the framework's resource bundle, and
 * every template built here is marked read-only.
 */
package ro.dalvetec.template;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.extensions.PluginResourceBundleImpl;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.FrameworkResourceBundles;
import ro.dalvetec.template.TemplateCategory.TemplateCategoryBuilder;
import ro.dalvetec.util.LocationUtil;

public class DocumentTypeTemplateScanner extends TemplateScanner {
  

  private static final Logger logger= LoggerFactory.getLogger(DocumentTypeTemplateScanner.class.getName());

    private DocumentTypePO documentType;
    /**
     * Bundle cache keyed by document type; computeIfAbsent stores nothing when getBundle returns
     * null, so a missing bundle is looked up again for each template.
     */
    private Map<DocumentTypePO, PluginResourceBundleImpl> bundles = new HashMap<>();

    public DocumentTypeTemplateScanner(DocumentTypePO documentType, int flags,
                                       TemplateCallback<AbstractTemplate> listener) {
        super(flags, listener);
        this.documentType = documentType;
    }

  
	/**
	 * With one directory the path is just the type name; with several, each directory gets its own
	 * level. For example, type "T" with directories "a" and "b" yields the paths [T, a] and [T,
	 * b]. Empty categories are dropped.
	 */
	public List<TemplateCategory> loadTemplates() {
        List<File> dirs = listTemplateDirs(documentType);
        List<TemplateCategory> categories = new ArrayList<TemplateCategory>();

        for (File dir : dirs) {
            List<String> categoryPath;
            if (dirs.size() == 1) {
                categoryPath = ImmutableList.of(documentType.getName());
            } else {
                categoryPath = ImmutableList.of(documentType.getName(), dir.getName());
            }
            TemplateCategory category = buildTemplateTree(dir, categoryPath);
            if (!category.isEmpty()) {
                categories.add(category);
            }
        }
        return categories;
    }

  
	@VisibleForTesting
    TemplateCategory buildTemplateTree(File rootTemplateDirectory, List<String> names) {
  
		// A null result means there is no category.properties file or it has no categoryPath key,
		// so the default names stay.
		List<String> categoryPath = readCategoryPath(rootTemplateDirectory);
        if (categoryPath != null) {
            // user has defined a category path, it overrides the default path
            names = categoryPath;
        }

        TemplateCategoryBuilder builder = scanDirectory(rootTemplateDirectory, names);
        TemplateCategory existingCategory = builder.build();
        if (!existingCategory.isEmpty()) {
            // scanDirectory names the scanned category after the last path element, so the loop
            // adds the remaining levels from the inside out. For [A, B, C] the scan gives C, i=1
            // wraps it in B, and i=0 wraps that in A, giving A > B > C. An empty category is
            // returned unwrapped and is filtered by the caller.
            for (int i = names.size() - 2; i >= 0; i--) {
                builder = new TemplateCategoryBuilder().withName(names.get(i)).withAdditionalInformation(documentType.getStoreLocation()).withFrameworkId(documentType.getId())
                         .withChildren(ImmutableList.of(existingCategory));
    
				existingCategory = builder.build();
            }
        }
		return existingCategory;
    }

  
	@Override
    protected TemplateCategoryBuilder scanDirectory(File directory, List<String> names) {
        // Applied after the base scan, which had set the directory's absolute path. Because the
        // base class recurses through this overridden method, child categories are tagged the same
        // way.
        return super.scanDirectory(directory, names).withAdditionalInformation(documentType.getStoreLocation()).withFrameworkId(documentType
                .getId());
    }

  
	/**
	 * loadProperties returns empty Properties for a missing file, so this yields null and the
	 * default path is kept.
	 */
	private static List<String> readCategoryPath(File directory) {
        Properties props = loadProperties(new File(directory, "category.properties"));
        String categoryPath = props.getProperty("categoryPath");
        List<String> result = null;
        if (categoryPath != null) {
            result = parseCategoryPath(categoryPath);
        }
        return result;
    }

  
	@VisibleForTesting
    static List<String> parseCategoryPath(String categoryPath) {
        List<String> names;
        if (categoryPath.contains("\\")) {
            names = new ArrayList<>();
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < categoryPath.length(); i++) {
                if (categoryPath.charAt(i) == '/') {
                    names.add(name.toString());
                    name.setLength(0);
                  
				} else if (categoryPath.charAt(i) == '\\') {
                    // A lone backslash at the very end is dropped without adding anything.
                    if (i < categoryPath.length() - 1) {
                        i++;
                        name.append(categoryPath.charAt(i));
                      
						}
                  
					} else {
                    name.append(categoryPath.charAt(i));
                  
				}
            }
          
			names.add(name.toString());
        } else {
            // simple case
            names = new ArrayList<String>(Arrays.asList(categoryPath.split("/")));
          
		}
        // Removes empty segments from leading, doubled or trailing slashes, so "/x//y/" gives [x,
        // y].
        names.removeIf(String::isEmpty);
        return names;
    }

  
	@Override
    protected boolean isDitaEnabled() {
        return DitaElementUtil.isDitaFramework(documentType.getName());
    }

  
	@Override
    protected String getDisplayName(Properties props) {
        String displayName = props.getProperty("displayName");
        if (displayName != null && !displayName.isEmpty()) {
            // A non-empty displayName is used as input to the bundle's composeMessage; with no
            // bundle it is returned unchanged.
            AuthorResourceBundle bundle = bundles.computeIfAbsent(documentType, FrameworkResourceBundles::getBundle);
            if (bundle != null) {

				displayName = bundle.composeMessage(displayName);
              
			}
        }
        return displayName;
    }

  
	@Override
    protected boolean isReadOnly() {
        return true;
    }

  
	private static List<File> listTemplateDirs(DocumentTypePO documentType2) {
        // Non-existent locations are logged at debug level and skipped; locations the security
        // manager refuses are logged as warnings and skipped.
        String[] locations = LocationUtil.expandLocations(documentType2.getTemplatesLocations());
        List<File> dirs = new ArrayList<File>();
        for (int i = 0; i < locations.length; i++) {
            String location = locations[i];
            File directory = new File(location);
            try {
                if (directory.exists()) {
                	dirs.add(directory);
                } else {
                	logger.debug("Templates directory cannot be found: " + location + "."
                			+ "The framework name is: " + documentType2.getName());
                }
            } catch (AccessControlException e) {
            	logger.warn("Templates directory cannot be accessed: " + location, e);
            }
        }
        return dirs;
    }
}
