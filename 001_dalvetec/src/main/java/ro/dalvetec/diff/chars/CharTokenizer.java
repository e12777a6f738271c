package ro.dalvetec.diff.chars;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffEngine;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Build char tokens out of a document.
 *
 *
 */
public class CharTokenizer implements DiffEngine {
    
    private SyntaxDocumentBase document;
    private DiffInfo diffInfo;

    /**
     * Initialize the charTokenizer.
     * 
     * 
     * @param document The current doc to be tokenized.
     * @param diffInfo The diff info.
     */
    @Override
    public void initialize(SyntaxDocumentBase document, DiffInfo diffInfo) {
        this.document = document;
        this.diffInfo = diffInfo;
    }

    /**
     * Build char tokens out off a document.
     * @return the char tokens of the document.
     * @throws DiffException
     */
    @Override
    public List<DiffBlock> computeBlocks() throws DiffException {
        int currentOffset = 0;
        List<DiffBlock> blocks = null;
        
        int length = document.getLength();
        // Capacity is one token per document character.
        blocks = new ArrayList<DiffBlock>(length);
        DocumentReader reader = new DocumentReader(document);
        int readChar = reader.read();
        while(readChar != -1) {
            // Offsets count characters read from 0, matching document positions as long as the
            // reader yields one char per position. diffInfo must be non-null here.
            blocks.add(new CharToken((char)readChar, currentOffset++, diffInfo.ignoreWhitespaces));
            readChar = reader.read();
        }
        reader.close();
        return blocks;
    }
}
