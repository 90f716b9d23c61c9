/*
 * Converts a parsed program's element tree into a Swing tree of DefaultMutableTreeNode objects for
 * display, by acting as a visitor over the meta elements. Each visit method creates one node
 * holding the visited element as its user object. It then makes each sub-element accept this same
 * visitor, pops the node that visit pushed and attaches it as a child, and finally pushes its own
 * node. Every visit method here pushes exactly one node, so the shared stack lets a parent collect
 * its children in visiting order. build starts the walk at a root element and pops the single node
 * left over, and createTree wraps that root in a DefaultTreeModel for a JTree.
 */
package de.welmetia.pleditor.generator.test.inspector;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRange;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.util.Iterator;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * The element visitor can be used to inspect a parse tree.
 */
public class TreeBuilder extends AbstractElementVisitor
{
    /**
     * The 'stack' of tree elements to build the full tree.
     */
    private Stack nodeStack = new Stack();

    /**
     * Build the tree.
     */
    public DefaultMutableTreeNode build(MetaElement syntax)
    {
        // The visit pushes exactly one node for the root, with all sub-elements already attached
        // beneath it. Every child pop inside the visit balances its push, so the stack ends one
        // deeper than before the call.
        syntax.accept(this);
        // Popping the root returns the stack to its starting depth, so the same builder can run
        // another build afterwards. Example: for a program holding a sequence with one single
        // assignment, pushes and pops nest as program, sequence, assignment, left and right nodes,
        // and only the program node remains to pop here.
        return (DefaultMutableTreeNode) nodeStack.pop();
    }

    /**
     * Build and return a tree model.
     */
    public static TreeModel createTree(MetaElement syntax)
    {
        // A fresh builder per call gives each tree its own stack, so nodes from different builds
        // never mix.
        TreeBuilder builder = new TreeBuilder();
        // DefaultTreeModel wraps the root node. A JTree shows each node through its user object's
        // toString, so the meta elements' own text and the string labels used below become the
        // displayed labels.
        return new DefaultTreeModel(builder.build(syntax));
    }

    /**
     * Visit a number element.
     */
    public void visitNumber(MetaNumber aNumber)
    {
        // Numbers are leaves: passing false for allowsChildren makes the node refuse children, so
        // calling add on it would throw IllegalStateException.
        DefaultMutableTreeNode numberNode = new DefaultMutableTreeNode(aNumber, false);
        nodeStack.push( numberNode);
    }

    /**
     * Visit a string element.
     */
    public void visitString(MetaString aString)
    {
        // Strings have no sub-elements and are pushed as leaves that refuse children.
        DefaultMutableTreeNode stringNode = new DefaultMutableTreeNode( aString, false);
        nodeStack.push( stringNode);
    }

    /**
     * Visit an identifier element.
     */
    public void visitIdentifier(MetaIdentifier anIdentifier)
    {
        // Identifiers are leaves like the other literal elements.
        DefaultMutableTreeNode idNode = new DefaultMutableTreeNode( anIdentifier, false);
        nodeStack.push( idNode);
    }

    /**
     * Visit a date specification element.
     */
    public void visitDate(MetaDate aDate)
    {
        // Unlike the other literals, a date gets a child node for its specification. The date node
        // is created before the visit, and the specification node becomes its only child.
        DefaultMutableTreeNode dateNode = new DefaultMutableTreeNode(aDate,true);

        aDate.specification().accept(this);
        // This pops exactly the node the specification's visit pushed.
        dateNode.add( (MutableTreeNode) nodeStack.pop());

        nodeStack.push( dateNode);
    }

    /**
     * Visit a novalue element.
     */
    public void visitNoValue(MetaNoValue value)
    {
        // A no-value element is a leaf that refuses children.
        DefaultMutableTreeNode novalueNode = new DefaultMutableTreeNode(value, false);
        nodeStack.push( novalueNode);
    }

    /**
     * Visit a field access element.
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess)
    {
        // The accessed field is visited and its node popped before the access node exists. The
        // resulting shape, an access node with the field as its only child, matches what creating
        // the parent first would give.
        aFieldAccess.accessedField().accept(this);
        DefaultMutableTreeNode idNode = (DefaultMutableTreeNode) nodeStack.pop();
        DefaultMutableTreeNode accessNode = new DefaultMutableTreeNode(aFieldAccess, true);
        accessNode.add( idNode);

        nodeStack.push( accessNode);
    }

    /**
     * Self access has no sub-elements to visit, so it is pushed as a leaf that refuses children.
     */
    @Override
    public void visitSelfAccess(MetaSelfAccess aSelfAccess)
    {
        DefaultMutableTreeNode aSelfAccesNode = new DefaultMutableTreeNode(aSelfAccess, false);
        nodeStack.push( aSelfAccesNode);
    }

    /**
     * Visit a literal access element.
     */
    public void visitLiteralAccess(MetaLiteralAccess anAccess)
    {
        // Same pattern as field access: the literal node is built first and becomes the access
        // node's single child.
        anAccess.accessedLiteral().accept(this);
        DefaultMutableTreeNode literalNode = (DefaultMutableTreeNode) nodeStack.pop();
        DefaultMutableTreeNode accessNode = new DefaultMutableTreeNode(anAccess, true);
        accessNode.add( literalNode);

        nodeStack.push( accessNode);
    }

    /**
     * Visit a reference to a classification.
     */
    public void visitClassificationReference(MetaClassificationReference aReference)
    {
        // This constructor leaves allowsChildren at its default of true. Each level becomes a
        // child in the order the iterator returns them, and with no levels the node stays
        // childless.
        DefaultMutableTreeNode refNode = new DefaultMutableTreeNode(aReference);
        Iterator it = aReference.levels();

        while (it.hasNext())
        {
            ((MetaElement)it.next()).accept(this);
            refNode.add( (MutableTreeNode) nodeStack.pop());
        }

        nodeStack.push( refNode);
    }

    /**
     * Visit a series of ranges.
     */
    public void visitRangeSeries(MetaRangeSeries aRangeSeries)
    {
        // Each range in the series becomes one child, in iterator order; an empty series gives a
        // node with no children.
        DefaultMutableTreeNode seriesNode = new DefaultMutableTreeNode(aRangeSeries, true);
        Iterator it = aRangeSeries.ranges();
        while (it.hasNext())
        {
            ((MetaElement) it.next()).accept(this);
            seriesNode.add((MutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( seriesNode);
    }

    /**
     * Visit a single value range.
     */
    public void visitSingleValueRange(MetaSingleValueRange aRange)
    {
        DefaultMutableTreeNode rangeNode = new DefaultMutableTreeNode(aRange, true);
        // The single value becomes the range node's only child.
        aRange.value().accept(this);
        rangeNode.add((MutableTreeNode) nodeStack.pop());
        nodeStack.push( rangeNode);
    }

    /**
     * Visit a sequence range.
     */
    public void visitSequence(MetaSequence aSequence)
    {
        // Children are added as first, second and last in that fixed order, so child indices 0, 1
        // and 2 map to those parts.
        DefaultMutableTreeNode sequenceNode = new DefaultMutableTreeNode(aSequence, true);

        aSequence.first().accept( this);
        sequenceNode.add((MutableTreeNode) nodeStack.pop());

        aSequence.second().accept( this);
        sequenceNode.add((MutableTreeNode) nodeStack.pop());

        aSequence.last().accept( this);
        sequenceNode.add((MutableTreeNode) nodeStack.pop());

        nodeStack.push( sequenceNode);
    }

    /**
     * Visit an interval range.
     */
    public void visitInterval(MetaInterval anInterval)
    {
        // An interval gets two children: first at index 0 and last at index 1.
        DefaultMutableTreeNode intervalNode = new DefaultMutableTreeNode(anInterval, true);

        anInterval.first().accept( this);
        intervalNode.add((MutableTreeNode) nodeStack.pop());

        anInterval.last().accept( this);
        intervalNode.add((MutableTreeNode) nodeStack.pop());

        nodeStack.push( intervalNode);
    }

    /**
     * Each index yields one child in iterator order. A null index is not visited; it is shown as a
     * node labelled with the string ALLE, which keeps the child count equal to the number of
     * indices. Example: indices [i, null] give children [node for i, ALLE].
     */
    @Override
    public void visitArrayAccess(MetaArrayAccess anArrayAccess)
    {
        DefaultMutableTreeNode arrayNode = new DefaultMutableTreeNode( anArrayAccess, true);

        Iterator it = anArrayAccess.indices();
        while( it.hasNext())
        {
            MetaElement index = (MetaElement) it.next();
            if (index != null)
            {
                index.accept( this);
                arrayNode.add((MutableTreeNode) nodeStack.pop());
            }
            else
            {
                arrayNode.add( new DefaultMutableTreeNode( "ALLE", true));
            }
        }
        nodeStack.push( arrayNode);
    }

    /**
     * The structure access node gets two children: the accessed structure expression first, then
     * the selected element.
     */
    @Override
    public void visitStructureAccess( MetaStructureAccess aStructureAccess)
    {
        DefaultMutableTreeNode strucNode = new DefaultMutableTreeNode(aStructureAccess, true);

        aStructureAccess.structureAccess().accept( this);
        strucNode.add((MutableTreeNode) nodeStack.pop());

        aStructureAccess.selectedElement().accept( this);
        strucNode.add((MutableTreeNode) nodeStack.pop());

        nodeStack.push( strucNode);
    }

    /**
     * The material is the first child. Selected fields and selection conditions then go under two
     * string-labelled grouping nodes, Fields and Conditions. Both groups are added even when their
     * iterators are empty, so this node always has exactly three children.
     */
    @Override
    public void visitMaterialAccess(MetaMaterialAccess anAccess)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode( anAccess, true);

        anAccess.material().accept(this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());

        DefaultMutableTreeNode fieldsNode = new DefaultMutableTreeNode("Fields", true);
        // Each field node is popped right after its own visit, before the next field is visited,
        // so the stack never holds more than one pending field.
        Iterator it = anAccess.selectedFields();
        while (it.hasNext())
        {
            ((MetaElement) it.next()).accept(this);
            fieldsNode.add( (MutableTreeNode) nodeStack.pop());
        }
        stmntNode.add(fieldsNode);

        DefaultMutableTreeNode condNode = new DefaultMutableTreeNode("Conditions", true);
        // The same iterator variable is reused for the conditions once the fields are exhausted.
        it = anAccess.selectionConditions();
        while (it.hasNext())
        {
            ((MetaElement) it.next()).accept(this);
            condNode.add( (MutableTreeNode) nodeStack.pop());
        }
        stmntNode.add(condNode);

        nodeStack.push( stmntNode);
    }

    /**
     * Each statement becomes one child in iterator order; an empty sequence yields a childless
     * node that still allows children.
     */
    @Override
    public void visitStatementSequence(MetaStatementSequence aSequence)
    {
        DefaultMutableTreeNode sequenceNode = new DefaultMutableTreeNode( aSequence, true);
        Iterator it = aSequence.statements();
        while( it.hasNext())
        {
            ((MetaElement) it.next()).accept( this);
            sequenceNode.add( (MutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( sequenceNode);
    }

    /**
     * The left value is popped before the right value is visited, which ties each pop to its own
     * visit. Visiting both first would leave the right node on top and require the pops in reverse
     * order.
     */
    @Override
    public void visitSingleAssignment(MetaSingleAssignment anAssignment)
    {
        anAssignment.leftValue().accept( this);
        DefaultMutableTreeNode lValue = (DefaultMutableTreeNode) nodeStack.pop();
        anAssignment.rightValue().accept( this);
        DefaultMutableTreeNode rValue = (DefaultMutableTreeNode) nodeStack.pop();
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(anAssignment, true);
        stmntNode.add(lValue);
        stmntNode.add(rValue);
        nodeStack.push( stmntNode);
    }

    /**
     * Left values are grouped under a node labelled left_values, which is the first child; the
     * single right value follows directly as the second child. Example: two left values give a
     * statement node with two children, the first of which has two children.
     */
    @Override
    public void visitMultiAssignment(MetaMultiAssignment anAssignment)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode( anAssignment, true);
        DefaultMutableTreeNode lvNode = new DefaultMutableTreeNode("left_values", true);
        stmntNode.add( lvNode);
        Iterator it = anAssignment.leftValues();
        while( it.hasNext())
        {
            ((MetaElement) it.next()).accept( this);
            lvNode.add( (MutableTreeNode) nodeStack.pop());
        }
        anAssignment.rightValue().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The conditional node gets three children in fixed order: the condition, then the true
     * branch, then the false branch.
     */
    @Override
    public void visitConditionalStatement( MetaConditionalStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);

        aStatement.condition().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        aStatement.ifTrue().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        aStatement.ifFalse().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());

        nodeStack.push( stmntNode);
    }

    /**
     * The loop node gets four children in fixed order: start assignment, end condition, step
     * expression and loop body.
     */
    @Override
    public void visitForNextLoop(MetaForNextLoop aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);

        aStatement.startAssignment().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        aStatement.endCondition().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        aStatement.stepExpression().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());

        aStatement.loopBody().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());

        nodeStack.push( stmntNode);
    }

    /**
     * Shared by the for-each loop and the for-each check. It builds the statement node with a
     * variables group, the iterated value and, when present, a restrictions group. It does not
     * push the node, leaving the caller to add its own last child and push.
     */
    private DefaultMutableTreeNode buildForEachNode( MetaForEachStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        // The variables group is always added, even when there are no variables.
        DefaultMutableTreeNode varNode = new DefaultMutableTreeNode("variables", true);
        stmntNode.add( varNode);
        Iterator it = aStatement.variables();
        while( it.hasNext())
        {
            ((MetaElement) it.next()).accept( this);
            varNode.add( (MutableTreeNode) nodeStack.pop());
        }
        // The iterated value is a direct child placed after the variables group.
        aStatement.value().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        // The restrictions group is added only when the list is non-empty, so the node has two or
        // three children before the caller adds its last one.
        if (aStatement.restrictions().size() > 0)
        {
            DefaultMutableTreeNode restrictions = new DefaultMutableTreeNode("restrictions", true);
            stmntNode.add( restrictions);
            it = aStatement.restrictions().iterator();
            while( it.hasNext())
            {
                // A null restriction is not visited; it is shown as a leaf labelled all. It still
                // counts as one child, so child positions line up with the restrictions list.
                MetaRange range = (MetaRange) it.next();
                if (range != null)
                {
                    range.accept( this);
                    restrictions.add( (MutableTreeNode) nodeStack.pop());
                } else
                {
                    restrictions.add( new DefaultMutableTreeNode( "all", false));
                }
            }
        }
        // The node is returned, not pushed. The stack is back at its depth on entry because every
        // pushed child was popped.
        return stmntNode;
    }

    /**
     * The loop body is added as the last child after the shared for-each part, and only then is
     * the completed node pushed.
     */
    @Override
    public void visitForEachLoop(MetaForEachLoop aStatement)
    {
        DefaultMutableTreeNode stmntNode = buildForEachNode( aStatement);
        aStatement.loopBody().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * This works like the loop, but the last child is the check's condition instead of a body.
     */
    @Override
    public void visitForEachCheck(MetaForEachCheck aStatement)
    {
        DefaultMutableTreeNode stmntNode = buildForEachNode( aStatement);
        aStatement.condition().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The loop node gets two children: the condition, then the body.
     */
    @Override
    public void visitWhileLoop(MetaWhileLoop aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.condition().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        aStatement.loopBody().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * A break has nothing to visit, so its node allows children but gets none.
     */
    @Override
    public void visitBreakStatement(MetaBreakStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        nodeStack.push( stmntNode);
    }

    /**
     * Each printed element becomes one child in iterator order. The left value, when non-null, is
     * appended after them, so it is the last child only when present. Example: two printed items
     * plus a left value give three children.
     */
    @Override
    public void visitPrintStatement(MetaPrintStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        Iterator it = aStatement.toPrint();
        while( it.hasNext())
        {
            ((MetaElement) it.next()).accept( this);
            stmntNode.add( (MutableTreeNode) nodeStack.pop());
        }
        if (aStatement.leftValue() != null)
        {
            aStatement.leftValue().accept( this);
            stmntNode.add( (MutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( stmntNode);
    }

    /**
     * An error statement is pushed as a leaf that refuses children, and none of its contents are
     * visited.
     */
    @Override
    public void visitErrorStatement(MetaErrorStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, false);
        nodeStack.push( stmntNode);
    }

    /**
     * The checked function is the only child.
     */
    @Override
    public void visitPruefeStatement(MetaPruefeStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.function().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The function comes first, followed by one child per parameter in iterator order, the same
     * layout as a function call.
     */
    @Override
    public void visitAblaufStatement( MetaAblaufStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.function().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        Iterator it = aStatement.parameters();
        while (it.hasNext())
        {
            ((MetaElement) it.next()).accept(this);
            stmntNode.add( (MutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( stmntNode);
    }

    /**
     * The checked field is the only child.
     */
    @Override
    public void visitCheckFeldStatement( MetaCheckFeldStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.field().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The returned value is the only child.
     */
    @Override
    public void visitReturnStatement(MetaReturnStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.returnValue().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The function sits at index 0 and the parameters from index 1 onwards, so a call without
     * parameters has exactly one child.
     */
    @Override
    public void visitFunctionCall(MetaFunctionCall aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.function().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        Iterator it = aStatement.parameters();
        while (it.hasNext())
        {
            ((MetaElement) it.next()).accept(this);
            stmntNode.add( (MutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( stmntNode);
    }

    /**
     * The program node has exactly one child: the node pushed for its statements.
     */
    @Override
    public void visitProgram(MetaProgram aProgram)
    {
        DefaultMutableTreeNode program = new DefaultMutableTreeNode( aProgram, true);
        aProgram.statements().accept( this);
        // The cast to DefaultMutableTreeNode holds because every node pushed by this visitor is of
        // that type.
        program.add( (DefaultMutableTreeNode) nodeStack.pop());
        nodeStack.push( program);
    }

    /**
     * Each declared identifier becomes one child, in iterator order.
     */
    @Override
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration)
    {
        DefaultMutableTreeNode declNode = new DefaultMutableTreeNode( aDeclaration, true);
        Iterator ids = aDeclaration.identifiers();
        while (ids.hasNext())
        {
            ((MetaElement) ids.next()).accept( this);
            declNode.add( (DefaultMutableTreeNode) nodeStack.pop());
        }
        nodeStack.push( declNode);
    }

    /**
     * Binary layout: first operand at child 0, second operand at child 1. Example: for a plus b, a
     * is visited, popped and added before b is visited.
     */
    @Override
    public void visitMathOperator(MetaMathOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.firstOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        anOperator.secondOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The signed operand is the only child.
     */
    @Override
    public void visitSignOperator(MetaSignOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The negated operand is the only child.
     */
    @Override
    public void visitUnaryBoolOperator( MetaUnaryBoolOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * A boolean literal is a leaf that refuses children.
     */
    @Override
    public void visitBoolean(MetaBoolean aBoolean)
    {
        DefaultMutableTreeNode boolNode = new DefaultMutableTreeNode( aBoolean, false);
        nodeStack.push( boolNode);
    }

    /**
     * Boolean operators follow the math operator layout: first operand, then second.
     */
    @Override
    public void visitBooleanOperator(MetaBooleanOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.firstOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        anOperator.secondOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * Testing operators use the same two-operand layout, with the first operand at index 0.
     */
    @Override
    public void visitTestingOperator(MetaTestingOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.firstOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        anOperator.secondOperand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The measured operand is the only child.
     */
    @Override
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * Nothing is visited for an index operator; its node is pushed childless, although it allows
     * children.
     */
    @Override
    public void visitIndexOperator(MetaIndexOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        nodeStack.push( opNode);
    }

    /**
     * Like the index operator, this pushes a childless node that still allows children.
     */
    @Override
    public void visitForEachIndexOperand(MetaForEachIndexOperator anOperator)
    {
        nodeStack.push( new DefaultMutableTreeNode( anOperator, true));
    }

    /**
     * The operand is the index-of node's only child.
     */
    @Override
    public void visitIndexOfOperator(MetaIndexOfOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * A map statement is pushed as a leaf that refuses children, like an error statement.
     */
    @Override
    public void visitMapStatement(MetaMapStatement aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, false);
        nodeStack.push( stmntNode);
    }

    /**
     * Children are the value first, then the mask only when maske is non-null, then a leaf holding
     * the type code. The type code therefore sits at index 1 without a mask and at index 2 with
     * one.
     */
    @Override
    public void visitTypeCheck(MetaTypeCheck typeCheck)
    {
        DefaultMutableTreeNode tcNode = new DefaultMutableTreeNode(typeCheck, true);
        typeCheck.value().accept( this);
        tcNode.add( (MutableTreeNode)nodeStack.pop());
        if (typeCheck.maske() != null)
        {
            typeCheck.maske().accept( this);
            tcNode.add( (MutableTreeNode)nodeStack.pop());
        }
        // Boxing the int type code gives the leaf a user object whose toString shows the number in
        // the tree.
        tcNode.add( new DefaultMutableTreeNode( new Integer( typeCheck.type()), false));
        nodeStack.push( tcNode);
    }

    /**
     * The checked operand is the only child.
     */
    @Override
    public void visitMissingValueCheck( MetaMissingValueCheck anOperator)
    {
        DefaultMutableTreeNode tcNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        tcNode.add( (MutableTreeNode)nodeStack.pop());
        nodeStack.push( tcNode);
    }

    /**
     * The operand is the only child.
     */
    @Override
    public void visitWithOperator(MetaWithOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The node gets two operands in order, the first at index 0 and the second at index 1.
     */
    @Override
    public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.firstOperand().accept( this);
        opNode.add( (MutableTreeNode)nodeStack.pop());
        anOperator.secondOperand().accept( this);
        opNode.add( (MutableTreeNode)nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The operand is the only child.
     */
    @Override
    public void visitHierarchicalOperator( MetaHierarchicalOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode)nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The operand is the only child.
     */
    @Override
    public void visitContextOperator( MetaContextOperator anOperator)
    {
        DefaultMutableTreeNode opNode = new DefaultMutableTreeNode( anOperator, true);
        anOperator.operand().accept( this);
        opNode.add( (MutableTreeNode)nodeStack.pop());
        nodeStack.push( opNode);
    }

    /**
     * The loop node gets two children: the iterated value, then the loop body. Unlike the other
     * for-each forms, it has no variables or restrictions groups.
     */
    @Override
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aStatement, true);
        aStatement.value().accept( this);
        stmntNode.add( (MutableTreeNode)nodeStack.pop());
        aStatement.loopBody().accept( this);
        stmntNode.add( (MutableTreeNode)nodeStack.pop());
        nodeStack.push( stmntNode);
    }

    /**
     * The factor returned by getFactor is the only child.
     */
    @Override
    public void visitSetStatement(MetaSetStatement aSetStatemnt)
    {
        DefaultMutableTreeNode stmntNode = new DefaultMutableTreeNode(aSetStatemnt, true);
        aSetStatemnt.getFactor().accept( this);
        stmntNode.add( (MutableTreeNode) nodeStack.pop());
        nodeStack.push( stmntNode);
    }
}
