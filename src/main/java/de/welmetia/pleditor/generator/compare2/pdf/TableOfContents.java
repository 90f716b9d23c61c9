/*
 * Node of a table of contents tree: each holds a title, a page string, an optional local link name
 * and its child nodes in the order they were added. PdfGenerator walks the tree depth-first
 * through getElementIterator to print one row per node.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableOfContents {
    private String title;
    private String site;
    /**
     * Name of the destination the title jumps to; stays null until setLocalGoto is called.
     */
    private String localGoto;

    /**
     * Children in insertion order; the list starts empty, so a new node has an empty iterator.
     */
    private List subElemente;

    public TableOfContents(String title, String site) {
        this.title = title;
        this.site = site;
        this.subElemente = new ArrayList();
    }

    public void add(TableOfContents subElement) {
        subElemente.add(subElement);
    }

    public Iterator getElementIterator() {
        return subElemente.iterator();
    }

    public String getSite() {
        return site;
    }

    public String getTitel() {
        return title;
    }

    public String getLocalGoto() {
        return localGoto;
    }

    public void setLocalGoto(String localGoto) {
        this.localGoto = localGoto;
    }

}
