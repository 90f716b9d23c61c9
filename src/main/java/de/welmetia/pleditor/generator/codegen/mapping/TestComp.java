/*
 * Orders dotted path strings by how many '.' characters they contain and, at equal count,
 * lexically. The main method sorts two sample arrays with it and prints each before and after.
 * compare relies on depth alone, while depthCompare walks both strings in one pass and mixes dot
 * counts with character differences.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Raw Comparator, so any Object can arrive; only pairs of Strings are actually compared.
 */
public class TestComp implements Comparator {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {

        // Kept as the result when either argument is not a String, so such pairs always report
        // "less than".
        int erg = -1;
        
        if (o1 instanceof String && o2 instanceof String) {

            String pathAndName1 = (String)o1;
            String pathAndName2 = (String)o2;
            
            int depth1 = depth(pathAndName1);
            int depth2 = depth(pathAndName2);
            
            // Example: "zfEF2" has 0 dots and "G.fEF5" has 1, so 0 - 1 = -1 and "zfEF2" sorts
            // first; only equal depths fall back to String.compareTo.
            if (depth1 == depth2) {
                erg = pathAndName1.compareTo(pathAndName2);
            } else {
                erg = depth1 - depth2;
            }
        }
        
        
        return erg;
    }
    
    public int compareXXX(Object o1, Object o2) {

        int erg = -1;
        
        if (o1 instanceof String && o2 instanceof String) {

            String pathAndName1 = (String)o1;
            String pathAndName2 = (String)o2;
            erg = pathAndName1.compareTo(pathAndName2);
        }
        
        return erg;
    }
    
    /**
     * Counts '.' characters; a null path yields 0, the same as a path without dots.
     */
    protected int depth(String path) {
        
        int depth = 0;
        
        if (path != null) {
    
            for (int i = 0; i < path.length(); i++) {
                if (path.charAt(i) == '.')
                    depth += 1;
            }
            return depth;
        } else {
            return depth;
        }
    }
    
    /**
     * Returns -1 when either path is null.
     */
    protected int depthCompare(String path1, String path2) {
        
        int erg = -1;
        
        if (path1 != null && path2 != null) {
            
            int length1 = path1.length();
            int length2 = path2.length();
            
            int max = length1 > length2 ? length1 : length2;
            int compareErg = -1;
            int eqalIndex = -1;
            boolean searchEqalIndex = true;
            int depth1 = 0;
            int depth2 = 0;
            
            for (int i = 0; i < max; i++) {
                
                boolean inRange1 = false;
                boolean inRange2 = false;
                
                if (i < length1) {
                    inRange1 = true;
                    
                    if (path1.charAt(i) == '.')
                        depth1 += 1;
                }
                
                if (i < length2) {
                    inRange2 = true;
                    
                    if (path2.charAt(i) == '.')
                        depth2 += 1;
                }
                
                if (searchEqalIndex && inRange1 && inRange2) {
                    char c1 = path1.charAt(i);
                    char c2 = path2.charAt(i);
                    
                    if (c1 == c2) {
                        eqalIndex = i;
                    } else {
                        compareErg = c1 - c2;
                    }
                    
                }  else {
                    searchEqalIndex = false;
                }
            }
            
            if (eqalIndex >= 0) {
                
            } else {
                // Reached only when no position within the shorter length held equal characters;
                // then the dot-count difference decides, or the difference of the last mismatching
                // character pair if the counts match.
                if (depth1 != depth2)
                    erg = depth1 - depth2;
                else
                    erg = compareErg;
            }
        }
        
        return erg;
    }

    
    /**
     * Sorts the array in place with this comparator, printing index and entry before and after.
     */
    public void sort(String[] list, String title) {
        System.out.println(title+" -----------------------------");
        for (int i = 0; i < list.length; i++)
            System.out.println(    i + " " + list[i]);
        
        Arrays.sort(list, this);
        
        for (int i = 0; i < list.length; i++)
            System.out.println(    i + " " + list[i]);
        
    }
    
    public static void main(String[] args) {
        
        
        TestComp testComp = new TestComp();
        
        // Expected order: zfEF2, G.fEF5, G.W.fEF6, G.W.H.P, G.W.H.fEF20, G.W.H.fEF7,
        // G.W.H.P.fEF17, G.W.H.P.fEF8, G.W.H.TB2.fEF34; 'P' precedes 'f' and '2' precedes '7' in
        // character order.
        String[] test1 = { "zfEF2", "G.W.fEF6", "G.fEF5",
                "G.W.H.P", "G.W.H.fEF20", "G.W.H.fEF7",
                "G.W.H.P.fEF8", "G.W.H.P.fEF17", "G.W.H.TB2.fEF34" };
        
        testComp.sort(test1, "Test 1");
        
        
        String[] test2 = {
                "G.W.H.P.fEF17",
                "G.W.H.TB2.fEF34",
                "G.W.H.fEF20",
                "G.fEF5",
                "G.W.H.P",
                "G.W.H.fEF7",
                "G.W.H.P.fEF8",
                "fEF2",
                "G.W.fEF6" };
        
        testComp.sort(test2, "Test 2");
    }

}
