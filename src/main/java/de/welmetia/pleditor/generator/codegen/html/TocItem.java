/*
 * A node of a table of contents: a number, a title, a link target, a style class, a
 * Verwendungskontext value and an ordered list of child nodes. The fields are fixed when the node
 * is built; only children can be added later.
 */
package de.welmetia.pleditor.generator.codegen.html;

import java.util.ArrayList;
import java.util.List;

public class TocItem
{
    private final String     number;

    private final String     title;

    private final String     href;

    private final String     styleClass;

    private final String     verwendungskontext;

    /**
     * Children keep the order in which addChild was called.
     */
    private final List<TocItem> children         = new ArrayList<TocItem>();

    public TocItem(String number, String title, String href, String styleClass, String verwendungskontext)
    {
        this.number = number;
        this.title = title;
        this.href = href;
        this.styleClass = styleClass;
        this.verwendungskontext = verwendungskontext;
    }

    public void addChild(TocItem child)
    {
        this.children.add(child);
    }

    public String getNumber()
    {
        return this.number;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getHref()
    {
        return this.href;
    }

    public String getStyleClass()
    {
        return this.styleClass;
    }

    public String getVerwendungskontext()
    {
        return this.verwendungskontext;
    }

    /**
     * Returns the live list, so changes made by the caller change this node.
     */
    public List<TocItem> getChildren()
    {
        return this.children;
    }
}
