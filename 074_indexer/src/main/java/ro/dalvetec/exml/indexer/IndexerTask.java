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

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.keywords.KeywordsRepository;
import ro.dalvetec.exml.indexer.parser.SaxDocFileParser;
import ro.dalvetec.exml.indexer.score.ElementScoreProvider;
import ro.dalvetec.exml.indexer.score.IScoreProvider;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Ant task that indexes documents to create a JavaScript index.
 */
@SuppressWarnings("serial")
public class IndexerTask extends Task
{  

  /**
   * JS file name where we will store the keywords.
   */
  private static final String KEYWORDS_JS_NAME = "keywords.js";

  /**
   * On execution error.
   */
  private String txt_cannot_create_outputdir = "Cannot create output search directory.";  
  private String txt_no_html_files = "No HTML Files found in";
    
  /**
   * The directory where the property files are located.
   */
  private String propsDir = null;
  
  /**
   * The directory where the index will be written.
   */
  private String outputDir = null;
  
  /**
   * The indexer language.
   */
  private String indexerLanguage = "en";
  
  /**
   * HTML files extension.
   */
  private String htmlExtension = "html";

  
  /**
   * The File of the user dictionary.
   */
  private String userDictionary = null;
  
  /**
   * Toggler for the stemming service.
   */
  private boolean stem;

  /**
   * Set the fileset for search.
   */
  private FileSet fileSet;

  /**
   * Specifies which HTML elements must be indexed.
   */
  private IScoreProvider elementScoreProvider;
  private String doNotIndexElements;

  private boolean writeWordIndices = true;

  private IKeywordsRepository keywordsRepository = new KeywordsRepository();
  
  /**
   * Set the output dir.
   */
  public void setOutputDir(String newOutputDir)
  {
	  this.outputDir = newOutputDir;
  }

  
  /**
   * Set the property files dir.
   * 
   * @param propsDir The dir.
   */
  public void setPropsDir(String propsDir)
  {
	  this.propsDir = propsDir;
  }

  
  public void setUserDictionary(String userDictionary)
  {
	  this.userDictionary = userDictionary;
  }

  
  /**
   * Set the HTML extension.
   * 
   * @param htmlExtension HTML files extension.
   */
  public void setHtmlExtension(String htmlExtension)
  {
    this.htmlExtension = htmlExtension;
    // ".html" is stored as "html".
    if(this.htmlExtension.startsWith(".")){
      // Store the extension without the leading '.' char. 
      this.htmlExtension = this.htmlExtension.substring(1);
    }
  }      
  
  /**
   * Set the indexer language.
   * 
   * @param indexerLanguage The indexer language. 
   */
  public void setIndexerLanguage(String indexerLanguage){
    if(indexerLanguage == null){
      indexerLanguage = "";
    }
    
    // The region is cut off, e.g. "pt_BR" becomes "pt". A null value becomes "".
    if (!"".equals(indexerLanguage)) {
      // If a region is specified, cut off the region code.
      int temp = indexerLanguage.indexOf('_');
      if (temp != -1) {
        indexerLanguage = indexerLanguage.substring(0, temp);
      }
    }
    
    this.indexerLanguage = indexerLanguage;
  }
  
  /**
   * Run the task.
   * {@inheritDoc}
   */
  public void execute() throws BuildException {        
    // check initial conditions
    if(!this.initialized()){
      // An output directory that cannot be created stops the task without failing the build.
      return;
    }    
    
    elementScoreProvider = new ElementScoreProvider(propsDir);
    // The do-not-index elements are added after the score properties are loaded from propsDir.
    elementScoreProvider.addDoNotIndex(doNotIndexElements);
    ScoreRepository sr = new ScoreRepository(elementScoreProvider);
    sr.setWriteWordIndices(writeWordIndices);

    // One parser, score repository and keywords repository serve all files, so scores accumulate
    // across the whole fileset.
    SaxDocFileParser parser = new SaxDocFileParser(sr, indexerLanguage, userDictionary, stem, keywordsRepository);
    
    List<String> htmlFilesPathRel = new ArrayList<String>();
    List<IndexedFileInfo> filesDescription = new ArrayList<IndexedFileInfo>();
    Iterator<Resource> fsIterator = fileSet.iterator();
    // An empty fileset writes no output files at all.
    if (!fsIterator.hasNext()) {
      // File set is empty, skip indexing
      System.out.println(txt_no_html_files + " " + fileSet.getDir() + ".");
      return;
    }
    
    while(fsIterator.hasNext()){
      // A FileSet yields FileResource entries, which is what makes this cast hold.
      FileResource resource = (FileResource) fsIterator.next();     
      String fileRelPath = resource.getName();
      htmlFilesPathRel.add(fileRelPath);
      
      File htmlFile = resource.getFile();
      System.out.println("Parse HTML file: "+htmlFile);
      // filesDescription keeps the fileset's iteration order.
      IndexedFileInfo docFileInfoTemp = new IndexedFileInfo(parser.parseDocument(htmlFile, fileRelPath));
      filesDescription.add(docFileInfoTemp);
    }
        
    String htmlInfoListFile = "htmlFileInfoList.js";
    String indexName = ".js";
    // The files are written only after every document is parsed, because sr holds totals for the
    // whole set.
    WriteJSFiles.writeIndex(outputDir.concat(File.separator).concat(indexName), sr, indexerLanguage);
    WriteJSFiles.writeHTMLInfoList(outputDir.concat(File.separator).concat(htmlInfoListFile), filesDescription, stem);
    WriteJSFiles.writeKeywords(outputDir.concat(File.separator).concat(KEYWORDS_JS_NAME), keywordsRepository);
  }
  
  
  /**
   * Checks the initial conditions before executing the ant task.
   * @return true if initial conditions have been fullfiled.
   */
  private boolean initialized(){
		File tempfile = new File(this.outputDir);
		if(!tempfile.exists()){
			// mkdirs also creates any missing parent directories.
			boolean b = new File(this.outputDir).mkdirs();
			if(!b){
			  System.out.println(txt_cannot_create_outputdir +" "+ this.outputDir+ ".");
			  return false;
			}
		}
		return true;
  }
  
  public void setStem(boolean stem){
    this.stem = stem;
  }

  /**
   * Set elements to be not indexed.
   *
   * @param elements A comma separated list of elements to be ignored.
   */
  public void setDoNotIndex(String elements) {
    doNotIndexElements = elements;
  }
  
  /**
   * Set the file set.
   * 
   * @param fileSet The file set.
   */
  public void addConfiguredFileset(FileSet fileSet) {
    // Each call replaces the previous fileset, so only one fileset is indexed.
    this.fileSet = fileSet;
  }

  /**
   * Do not write the word indices but only the word scores to the output file.
   *
   * @param writeWordIndices Word indices will not be written if false.
   */
  public void setWriteWordIndices(boolean writeWordIndices) {
    this.writeWordIndices = writeWordIndices;
  }

  /**
   * Enable the autocomplete.
   */
  public void setEnableAutocomplete(boolean enableAutocomplete) {
    // This only toggles the keywords repository; keywords.js is written in either case.
    this.keywordsRepository.setEnableRepository(enableAutocomplete);
  }

}
