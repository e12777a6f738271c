package ro.dalvetec.exml.indexer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileResource;
import org.apache.tools.ant.util.StringUtils;

import ro.dalvetec.exml.indexer.js.JsFilesBuilder;
import ro.dalvetec.exml.indexer.js.WebHelpClassicJsFilesBuilder;
import ro.dalvetec.exml.indexer.js.WebHelpResponsiveJsFilesBuilder;
import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.keywords.KeywordsRepository;
import ro.dalvetec.exml.indexer.parser.SaxDocFileParser;
import ro.dalvetec.exml.indexer.score.ElementScoreProvider;
import ro.dalvetec.exml.indexer.score.IScoreProvider;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * The Doc Indexer Ant Task. Indexes the HTML output files
 * and creates an index for searching.
 */
public class IndexerTask extends Task {
    /**
     * The name for the 'keywords.js' file.
     */
    private static final String KEYWORDS_JS_NAME = "keywords.js";

    /**
     * Message "Cannot create the output search directory".
     */
    private String txt_cannot_create_outputdir = "Cannot create output search directory.";
    
    /**
     * No HTML files found message.
     */
    private String txt_no_html_files = "No HTML Files found in";
	
    /**
     * Path to file containing the scores.
     */
    private String propsDir = null;
    
    /**
     * Output directory for the generated index files.
     */
    private String outputDir = null;

    /**
     * The 2-letter language code.
     */
    private String indexerLanguage = "en";

    /**
     * The extension for HTML files.
     */
    private String htmlExtension = "html";

    /**
     * The user dictionary to be used by the japanese analyzer.
     */
    private String userDictionary = null;
    
    /** Use stemmer */
    private boolean stem;

    /**
     * Web Help files to be indexed.
     */
    private FileSet fileSet;
    
    /**
     * The external-scores-provider element.
     */
    private IScoreProvider elementScoreProvider;
   
    /** The element names to not use in indexing, element names are comma separated*/
    private String doNotIndexElements;
    
    /**
     * The element names to not index. Element names are comma separated.
     * Will be appended to {@link #doNotIndexElements} after it is initialized.
     */
    private String searchIndexElementsToExclude;
    
    /** The interface parameter for writing the word indices*/
    private boolean writeWordIndices = true;
    
    /**
     * The keywords provider.
     */
    private IKeywordsRepository keywordsRepository = new KeywordsRepository();
    private OutputType outputType;

    private String stopWordsExclude;

    private String stopWordsInclude;

    private File tempDir;
    
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	
	public void setTempDir(File tempDir) {
		this.tempDir = tempDir;
	}

    public void setPropsDir(String propsDir) {
		this.propsDir = propsDir;
	}

    /**
     * Set the stop words to exclude from default stop words lists
     * 
     * @param stopWordsExclude String containing stop words in the <code>exclude</code>
     *  list, separated by comma. 
     */
    public void setStopWordsExclude(String stopWordsExclude) {
    	this.stopWordsExclude = stopWordsExclude;
    }


    /**
     * Set the stop words to include in the default stop words list.
     * 
     * @param stopWordsInclude String containing the stop words that need to be added
     * to the stop words list, separated by comma. 
     */
    public void setStopWordsInclude(String stopWordsInclude) {
    	this.stopWordsInclude = stopWordsInclude;
    }
    
  /**
   * Sets the Japanese user dictionary
   * 
   * @param userDictionary
   *          the user dictionary file path.
   */
  public void setUserDictionary(String userDictionary) {
    this.userDictionary = userDictionary;
    // The keywords repository also receives the dictionary path, so both it and the element
    // indexer see the same setting.
    if (keywordsRepository != null) {
      keywordsRepository.setUserDictionary(userDictionary);
    }
  }
  
    /**
     * Set HTML file extension.
     * Usually this is html or htm. Html files in the input folder have
     * to have this extension.
     * 
     * @param htmlExtension The extension. The dot will be removed if present
     * at the beginning of the extension.
     */
    public void setHtmlExtension(String htmlExtension) {
      this.htmlExtension = htmlExtension;
      // Only one leading dot is removed, e.g. ".html" becomes "html".
      if (this.htmlExtension.startsWith(".")) {
          this.htmlExtension = this.htmlExtension.substring(1);
      }
    }    

    /**
     * Elements containing text to be excluded from search results.
     */
    public void setSearchIndexElementsToExclude(String searchIndexElementsToExclude) {
      this.searchIndexElementsToExclude = searchIndexElementsToExclude;
    }

    /**
     * Sets the indexer language. According to this, the text in documents will
     * be index using a language-specific tokenizer And, the search engine will
     * perform the operation using the same language
     * 
     * @param indexerLanguage
     *          Java locale code of the language (ex: en_US, or en).
     */
    public void setIndexerLanguage(String indexerLanguage) {
      // A null language becomes empty; the empty code falls through to the non-CJK analyzer branch
      // during indexing.
      if (indexerLanguage == null) {
        indexerLanguage = "";
      }
      // If the '_' character is contained, keep only the part before it
      if (!"".equals(indexerLanguage)) {
        // extracting only the main tag
        int temp = indexerLanguage.indexOf('_');
        if (temp != -1) {
          // we have the tag i.e. fr_CA
          indexerLanguage = indexerLanguage.substring(0, temp);
        }
      }
      // Lowercased so the exact comparisons with "zh", "ko" and "ja" match input such as "JA".
      this.indexerLanguage = indexerLanguage.toLowerCase();
      if (keywordsRepository != null) {
        keywordsRepository.setLanguageCode(this.indexerLanguage);
      }
     }
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException 
    {		
		if (! initialized()) {
			return;
		}
	    
	    // Runs after initialized(), so the extra exclusions are appended once per execute. If
	    // doNotIndex was never set, this produces the string "null,..." from the null field.
	    if (StringUtils.trimToNull(searchIndexElementsToExclude) != null) {
	      StringBuilder stringBuilder = new StringBuilder();
	      stringBuilder.append(doNotIndexElements);
	      stringBuilder.append(',');
	      stringBuilder.append(searchIndexElementsToExclude);
	      doNotIndexElements = stringBuilder.toString();
	    }


	    elementScoreProvider = new ElementScoreProvider(propsDir);
	    // The same list is given to both the score provider and the parser, so the exclusions must
	    // be final before this point.
	    elementScoreProvider.addDoNotIndex(doNotIndexElements);
	    ScoreRepository sr = new ScoreRepository(elementScoreProvider);
	    
	    sr.setWriteWordIndices(writeWordIndices);

	    StopWordsPreferences stopWordsPreferences =
	    	new StopWordsPreferences(stopWordsExclude, stopWordsInclude);

	    // One parser and one score repository are shared by all files, so word scores build up
	    // across the whole fileset.
	    SaxDocFileParser spe = new SaxDocFileParser(sr, indexerLanguage,
	        userDictionary, stem, keywordsRepository, stopWordsPreferences);
	    spe.setElementsNotToIndex(doNotIndexElements);

	    String fileRelPath;
		List<String> htmlFilesPathRel = new ArrayList<String>();
	    List<IndexedFileInfo> filesDescription =  new ArrayList<IndexedFileInfo>();
		
    	Iterator<Resource> fsIterator = fileSet.iterator();
		// An empty fileset stops the task before any output file is written. Because fileSet is
		// only set through addConfiguredFileset, a task without a fileset fails here.
		if (! fsIterator.hasNext()) {
			System.out.println(txt_no_html_files+" "+fileSet.getDir()+".");
			return;
		}
    	while (fsIterator.hasNext()) {
			// The cast assumes every resource in the fileset is file-based.
			FileResource resource = (FileResource) fsIterator.next();
			fileRelPath = resource.getName();
			htmlFilesPathRel.add(fileRelPath);
    		File htmlFile = resource.getFile();
    		System.out.println("Parse HTML file: "+htmlFile);
    		// Files are described in iteration order, and filesDescription keeps that order for
    		// the info list and the parent links.
    		IndexedFileInfo docFileInfoTemp = new IndexedFileInfo(spe.parseDocument(htmlFile, fileRelPath));
    		filesDescription.add(docFileInfoTemp);
		}

        String htmlInfoListFile = "htmlFileInfoList.js";

        // The index file name is just ".js", joined to outputDir with the platform separator.
        String indexName = ".js";
        JsFilesBuilder jsFilesBuilder;
        // Any output type other than WH_RESPONSIVE, including unset (null), gets the classic
        // builder.
        if (outputType == OutputType.WH_RESPONSIVE) {
            jsFilesBuilder = new WebHelpResponsiveJsFilesBuilder();
        } else {
            jsFilesBuilder = new WebHelpClassicJsFilesBuilder();
        }
        jsFilesBuilder.writeIndex(outputDir.concat(File.separator).concat(indexName), sr, indexerLanguage);

        jsFilesBuilder.writeHTMLInfoList(outputDir.concat(File.separator).concat(htmlInfoListFile), filesDescription, stem);

        String linkToParentFile = "link-to-parent.js";

        jsFilesBuilder.writeLinkToParent(new File(outputDir, linkToParentFile), filesDescription, tempDir);

        // The keywords repository is the one that collected data during parsing and received the
        // language and dictionary from the setters.
        jsFilesBuilder.writeKeywords(outputDir.concat(File.separator).concat(KEYWORDS_JS_NAME), keywordsRepository);

        return;

    } // execute()

    /**
     * <p> Check if destination directory exists.
     * If not the task attempts to create it.</p>
     * @return <code>true</code> if the destination
     * directory exists. <code>false</code>, otherwise.
     */
    private boolean initialized() 
    {
      File tempfile = new File(outputDir);
      if (! tempfile.exists()) 
      {
        // mkdirs also creates any missing parent directories; if creation fails the task ends
        // without indexing.
        boolean b = (new File(outputDir)).mkdirs();
        if (!b)
        {
          System.out.println(txt_cannot_create_outputdir+" "+outputDir+".");
          return false;
        }
      }
      return true;
    }

    /** Set the stem flag. This flag controls if stemming will be used for indexing.
     * @param stem a <code>boolean</code> value.
     */
    public void setStem(boolean stem) {
      this.stem = stem;
    }
    
    /**
     * The indexer will not index the elements contained in this string.
     * @param elements Comma separated elements names  
     */
    public void setDoNotIndex(String elements) {
      doNotIndexElements = elements;
    }
    
// -------------------------- ANT TASK - methods ----------------------------------------------------------------------------------------------   
    /**
     * Sets the fileset of HTML files to be indexed
     * 
     * @param fileSet
     *          FileSet of files to index
     */
    public void addConfiguredFileset(FileSet fileSet) {
      this.fileSet = fileSet;
    }

    /**
     * @param writeWordIndices - the wordIndices to set
     */
    public void setWriteWordIndices(boolean writeWordIndices) {
      this.writeWordIndices = writeWordIndices;
    }

    public void setEnableAutocomplete(boolean enableAutocomplete) {
      this.keywordsRepository.setEnableRepository(enableAutocomplete);
    }

	public void setOutputType(OutputType type) {
		this.outputType = type;
		
	}
}
