/*
 * Finds the fields of a record whose values contain a search string and returns their descriptors.
 * search stores the record and options in fields, then walks the plausibility's topic tree as a
 * visitor. visitThemenbereich visits the fields, while visitTBFeld and handleDimension build a
 * descriptor for each field and each array index and visit the field's class. visitMerkmal then
 * tests the value read through the current descriptor. currentFeldDeskriptor carries the
 * descriptor of the field being visited down to visitMerkmal and is restored on the way back up.
 */
package de.welmetia.pleditor.generator.search;

import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Diese Klasse kapselt die Suche in den Werten eines SatzInterface.
 * Sie liefert im Erfolgsfall die FeldDeskriptorInterface der gefundenen Felder
 * und erlaubt damit den Zugriff auf die Meta-Informationen der Felder.
 * 
 */
public class SatzInterfaceSearch extends AbstractElementVisitor {

    private SatzInterface satz;
    private String searchString;
    private boolean caseSensitive;
    
    boolean regularExpression = false;
    boolean wholeWord = false;
    
    private List result;
    
    private TBFieldDescriptorFactory fieldDescriptorFactory;
    private FeldDeskriptorImpl currentFeldDeskriptor;

    /**
     * Synchronized because all per-search state lives in instance fields; a concurrent call would
     * overwrite the record, options and result list of the first.
     */
    public synchronized FeldDeskriptorInterface[] search(MetaCustomPlausibilisierung plausi,
    	SatzInterface satz,
    	String searchString,
		boolean caseSensitive,
    	boolean regularExpression,
		boolean wholeWord)
    {
        this.satz = satz;
        this.searchString = searchString;
        this.caseSensitive = caseSensitive;
        this.regularExpression = regularExpression;
        this.wholeWord = wholeWord;
        
        // Result list, factory and current descriptor are reset so that nothing carries over from
        // an earlier search.
        result = new ArrayList();
        fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
        currentFeldDeskriptor = null;

        plausi.rootThemenbereich().accept(this);
        
        return (FeldDeskriptorInterface[]) result.toArray(
        		new FeldDeskriptorInterface[result.size()]);
    }

    public void visitThemenbereich(MetaThemenbereich tb) {
        visitElements(tb.getFelder());
    }

    /**
     * Expands multidimensional fields recursively: indices holds the indices chosen so far and its
     * length picks the dimension to iterate. For dimensions {2,3} the calls produce
     * [0,0],[0,1],[0,2],[1,0],[1,1],[1,2], and the class is visited only once all indices are set.
     */
    private void handleDimension(FeldDeskriptorImpl parentFeldDeskriptor,
    		MetaTBFeld feld, int[] dimensions, int[] indices)
    {
    	try {
			FeldDeskriptorImpl feldDeskriptor =
				fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, parentFeldDeskriptor);
			
			int numOfDimension = 0;
			if (indices != null)
				numOfDimension = indices.length;
			
			int size = dimensions[numOfDimension];
			if (size < 0)
				// Wert von DIM in Einschränkungssprache gegeben, daher
				// Maximum im zu durchsuchenden Satz ermittelen.
				size = satz.getLaenge(feldDeskriptor, indices);

			for (int i = 0; i < size; i++) {
				// A fresh array per iteration copies the outer indices and appends i, so each
				// descriptor keeps its own index path.
				int[] currentIndices = new int[numOfDimension + 1];
				if (numOfDimension > 0)
					for (int j = 0; j < indices.length; j++)
						currentIndices[j] = indices[j];
				currentIndices[currentIndices.length - 1] = i;

				currentFeldDeskriptor =
					fieldDescriptorFactory.getFieldDecriptor(feld.getName(), currentIndices, parentFeldDeskriptor);

				if (currentIndices.length == dimensions.length) {
					feld.getKlasse().accept(this);
				} else {
					handleDimension(parentFeldDeskriptor, feld, dimensions, currentIndices);
				}
			}
		} catch (NoSuchFieldException e) {
			// The checked exception is wrapped because the visitor methods do not declare it,
			// which ends the whole search.
			throw new RuntimeException(e);
		}
    }    

    public void visitTBFeld(MetaTBFeld feld) {
        // Saved so that nested fields get this descriptor as parent and it can be restored once
        // the field's subtree is done.
        FeldDeskriptorImpl previousFeldDeskriptor = currentFeldDeskriptor;
        
        int[] dimensions = ((MetaCustomTBFeld) feld).dimensions();
        if (dimensions != null && dimensions.length > 0) {
        	handleDimension(previousFeldDeskriptor, feld, dimensions, null);
        } else {
			try {
				currentFeldDeskriptor =
					fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, previousFeldDeskriptor);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
			feld.getKlasse().accept(this);
        }
        
        currentFeldDeskriptor = previousFeldDeskriptor;
    }

    public void visitMerkmal(MetaMerkmal merkmal) {
        try {
            // Any failure while reading or matching is swallowed, so an unreadable field is simply
            // left out of the result; only an invalid search pattern is passed on to the caller.
            Value value = currentFeldDeskriptor.getValueFrom(satz);
            if (value != null) {
            	if (matches(value.asString()))
            		result.add(currentFeldDeskriptor);
            }
        } catch (PatternSyntaxException e) {
            throw e;
        } catch (Exception e) {
            // Ignore
        }
    }
    
	/**
	 * With regularExpression the search string is a regex that must be found in the value, as a
	 * whole word between whitespace if wholeWord is set. Otherwise a plain substring search unless
	 * wholeWord is set; without caseSensitive both strings are lowercased first.
	 */
	protected boolean matches(String value) {
		if (regularExpression) {
			String regex = wholeWord ? "(?<!\\S)(?:" + searchString + ")(?!\\S)" : searchString;
			return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
					.matcher(value).find();
		}

		boolean find = false;
		
		String valueConverted;
		String searchStringConverted;
		if (caseSensitive) { 
			valueConverted = value;
			searchStringConverted = searchString;
		} else {
			valueConverted = value.toLowerCase();
			searchStringConverted = searchString.toLowerCase();
		}
		
		boolean done = false;
		int lastIndex = 0;
		while (!done) {
			int index = valueConverted.indexOf(searchStringConverted, lastIndex);
			
			if (index >= 0) {
				// Der Suchstring steckt vollständig im Feldwert.
				if (wholeWord) {
					// Es soll das Wort gesucht werden, der Suchstring muss von
					// Whitespace-Zeichen umgeben sein.
					char preChar = ' ';
					// Start and end of the value count as whitespace because both characters
					// default to a space. Searching "ab" in "cab ab": the hit at 1 fails on 'c',
					// the search resumes at 2, and the hit at 4 has a space before and the end
					// after, so it matches.
					char postChar = ' ';
					if (index == 0) {
						// Es gibt kein vorderes Whitespace-Zeichen. Teste, ob das Ende des Wertes erreich ist.
						if (valueConverted.length() > index + searchStringConverted.length())
							postChar = valueConverted.charAt(index + searchStringConverted.length());
					} else {
						preChar = valueConverted.charAt(index - 1);
						// Teste, ob das Ende des Wertes erreich ist.
						if (valueConverted.length() > index + searchStringConverted.length())
							postChar = valueConverted.charAt(index + searchStringConverted.length());
					}

					// Wenn beide Zeichen Whitespace-Zeichen sind, wurde das Wort gefunden.
					if (Character.isWhitespace(preChar) && Character.isWhitespace(postChar)) {
						find = true;
						done = true;
					} else {
						// Ab der nächsten Position weitersuchen.
						lastIndex = index + 1;
						// Past the end the loop stops; otherwise indexOf returns -1 on the next
						// round and ends it.
						done = lastIndex > valueConverted.length();
					}

				} else {
					find = true;
					done = true;
				}
			} else {
				done = true;
			}
		}
		
		return find;
	}
}
