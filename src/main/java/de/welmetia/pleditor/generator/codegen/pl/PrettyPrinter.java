/*
 * Turns a tree of Meta* elements back into program text of the German keyword language by visiting
 * each node and writing keywords, operators and separators through the print, newLine and indent
 * calls inherited from AbstractCodeGenerator. When generate is given the source text the tree came
 * from, the comment helpers map each element's line and column to a string offset, ask
 * PrettyPrinterUtil for the comments around that offset and write them next to the element.
 * visitedCodePosition marks how far the source has been consumed, so a comment is not emitted
 * twice. The print overrides also count the current column in actualCharPos, which
 * visitBooleanOperator records on the characterPosition stack so that continued UND/ODER chains
 * line up under their first operand. Indentation comes from the inherited indent level, which is
 * raised around loop and condition bodies.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCanBeFactor;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaKeywordLocation;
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
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Stack;

/**
 * Schreibt einen AST zurueck in ein Programm.
 */
public class PrettyPrinter extends AbstractCodeGenerator {
    /* -- Membervariablen -- */
    private String code;

    /**
     * Built afresh by each generate call from the source text; it answers the comment and
     * token-boundary queries that the comment helpers make.
     */
    private PrettyPrinterUtil prettyPrinterUtil;

    /**
     * Text written once per indent level by indent(); three spaces unless it is replaced through
     * setIndentSpace.
     */
    private String indentSpace = "   ";

    /**
     * Raw stack of Integer column widths; charIndent prints as many spaces as their sum.
     * visitBooleanOperator pushes the start column of a chain, and a width of 5 for each UND/ODER
     * while its second operand prints. It clears the stack when the outermost boolean operator
     * ends.
     */
    private Stack characterPosition = null;

    /** Last position in the code that has been visited by the pp. */
    private int visitedCodePosition = 0;

    /**
     * When true, RUECKGABE is followed by a line break instead of a space, so the returned
     * expression starts on the next line.
     */
    private boolean lineAfterReturnToken = false;

    /** Current position in the current line */
    private int actualCharPos;

    /** Nesting depth of boolean operators currently being printed. */
    private int booleanOperatorDepth = 0;

    /**
     * Read only by visitReturnStatement while the tree is visited, so it has to be set before
     * generate is called.
     */
    public void setLineAfterReturnToken(boolean lineAfterReturnToken) {
        this.lineAfterReturnToken = lineAfterReturnToken;
    }

    /* -- CodeGenerator -- */
    /** @see CodeGenerator#generate(MetaElement) */
    public String generate(MetaElement program) {
        // Passing null as the source text turns off every comment helper, because each one checks
        // code != null first, so only the tree itself is printed.
        return generate(program, null);
    }

    /* -- Methoden -- */
    public String generate(MetaElement program, String code) {
        // The source text must be the one whose line and column numbers the tree carries, because
        // all offsets are computed against it.
        this.code = code;
        // A fresh stack for each run, so alignment columns from an earlier generate call cannot
        // carry over into this one.
        characterPosition = new Stack();
        prettyPrinterUtil = new PrettyPrinterUtil(this.code);

        StringWriter writer = new StringWriter();
        // Output is redirected into a StringWriter so the finished text can be returned as a
        // string.
        setOutput(writer);

        // Visiting the root drives the whole print: each visit method prints its own node and
        // calls accept on its children.
        program.accept(this);
        // Flushes the inherited output before the writer's content is taken.
        flush();

        return writer.toString();
    }

    /**
     * Setzt {@link #actualCharPos} weiter.
     */
    @Override
    public void print(int number) {
        // Counts the digits and the sign that were written; for example, -12 advances
        // actualCharPos by 3.
        super.print(number);
        actualCharPos += (number + "").length();
    }

    @Override
    public void print(String text) {
        super.print(text);
        // Keeps actualCharPos equal to the number of characters written through print since the
        // last newLine. Indentation from indent() does not pass through here.
        actualCharPos += text.length();
        
    }

    /**
     * Setzt {@link #actualCharPos} auf 0.
     */
    @Override
    protected void newLine() {
        super.newLine();
        // A new line starts at column 0; the column values pushed for boolean-operator alignment
        // rely on this reset.
        actualCharPos = 0;
    }

    protected void printParameter(Iterator parameter) {
        // An absent or empty parameter list prints nothing at all, not even empty parentheses; two
        // parameters a and b print as (a, b).
        if (parameter != null && parameter.hasNext()) {
            print("(");
            while (parameter.hasNext()) {
                ((MetaElement) parameter.next()).accept(this);
                if (parameter.hasNext()) {
                    print(", ");
                }
            }
            print(")");
        }
    }

    protected void printFactor(MetaFactor operand) {
        // Umgebende Klammern hinzufuegen
        Stack bracesStack = null;
        // The brace stack is read only when the factor reports braces; otherwise the operand is
        // printed bare.
        if (operand.hasBraces()) {
            bracesStack = operand.getBracesStack();
        }
        if (bracesStack != null) {
            // Opening parentheses are written from the top of the stack down to index 0, each one
            // preceded by any comment before its location. With two entries this gives ( from
            // entry 1 and then ( from entry 0, so entry 0 is the innermost pair.
            for (int i = bracesStack.size() - 1; i >= 0; i--) {
                MetaKeywordLocation position = (MetaKeywordLocation) bracesStack
                        .get(i);
                printCommentsBeforeElement(position);
                print("(");
            }
        }

        // The operand itself is printed by its own visit method, between the parentheses.
        operand.accept(this);

        if (bracesStack != null) {
            // Closing parentheses go in the reverse order, from index 0 upward, so each ) matches
            // the ( written for the same entry and is followed by the comments after that entry.
            for (int i = 0; i < bracesStack.size(); i++) {
                MetaKeywordLocation position = (MetaKeywordLocation) bracesStack
                        .get(i);

                print(")");
                printCommentsAfterElement(position);
            }
        }
    }

    /**
     * Prints the comparison sign for the given type code with a space on each side; for example,
     * type 4 gives ' /= ' and type 7 gives ' IN '. A code outside 1 to 7 leaves just two spaces.
     */
    protected void printTestingOperator(int type) {
        print(" ");
        switch (type) {
        case 1:
            print("=");
            break;
        case 2:
            print("<");
            break;
        case 3:
            print(">");
            break;
        case 4:
            print("/=");
            break;
        case 5:
            print("<=");
            break;
        case 6:
            print(">=");
            break;
        case 7:
            print("IN");
            break;
        }

        print(" ");
    }

    // Program
    /** @see CodeGeneratorVisitor#visitProgram(MetaProgram) */
    @Override
    public void visitProgram(MetaProgram aProgram) {
        // Only the program's statement sequence is printed; nothing is written around it.
        aProgram.statements().accept(this);
    }

    /* -- Comments -- */

    /**
     * Prints all comments before an certain element. The element position can
     * be found in the parameter. Afterwards the {@link #visitedCodePosition}
     * attribute is advanced to the end of the element's token.
     * 
     * @param metaElement
     *            the element before that the comments go
     * @return Returns the number of printed comment lines. Returns -1 when no
     *         comment is found.
     */
    protected int printCommentsBeforeElement(MetaElement metaElement) {
        // Wraps the element's full source span in a keyword location, so the element form and the
        // keyword form share one implementation.
        return printCommentsBeforeElement(new MetaKeywordLocation(metaElement
                .startLine(), metaElement.startColumn(), metaElement.endLine(),
                metaElement.endColumn(), false));
    }

    /**
     * Prints all comments before an certain element. The element position can
     * be found in the parameter. Afterwards the {@link #visitedCodePosition}
     * attribute is advanced to the end of the element's token.
     * 
     * @param location
     *            the element before that the comments will be printed
     * @return Returns the number of printed comment lines. Returns -1 when no
     *         comment is found.
     */
    protected int printCommentsBeforeElement(MetaKeywordLocation location) {
        // Stays -1 if nothing is printed; otherwise it becomes the number of comment lines
        // written.
        int result = -1;

        // Without source text there are no comments to recover, and the consumed position is left
        // untouched.
        if (code != null) {
            int startLine = location.getStartLine();
            int startColumn = location.getStartColumn();

            // Converts the 1-based line and column of the element start into an offset within
            // code.
            int caretPosition = getCaretPosition(startLine, startColumn);

            // Comments are taken only when the element starts beyond the consumed position. A
            // start at or before that position means the text in front of it has already been
            // handled, for example by a previous element's trailing comments.
            if (caretPosition > visitedCodePosition) {
                String allCommentsPreviousToken = prettyPrinterUtil
                        .getAllCommentsPreviousToken(caretPosition, true);

                if (allCommentsPreviousToken.trim().length() > 0) {
                    // String.split drops trailing empty strings, so a comment block that ends in a
                    // newline yields no empty last line; that case is caught by the end-of-text
                    // test below.
                    String[] split = allCommentsPreviousToken.split("\n");
                    result = split.length;

                    for (int i = 0; i < split.length; i++) {
                        // Each line is trimmed so that the source indentation is replaced by the
                        // printer's own.
                        String trim = split[i].trim();
                        print(trim);

                        // Fals not last line, indicate new line
                        if (i + 1 < split.length
                                || (i + 1 == split.length && allCommentsPreviousToken
                                        .charAt(allCommentsPreviousToken
                                                .length() - 1) == '\n')) {
                            // Every line except the last is followed by a new indented line. The
                            // last line also gets one when the comment text ends in a newline, so
                            // the element then starts on a fresh line instead of sharing the
                            // comment's line.
                            indentNewLine();
                        }
                    }
                }
            }

            // Runs even when no comment was printed, so the consumed position still reaches the
            // end of this element's first token.
            int findTokenEnd = prettyPrinterUtil.findTokenEnd(caretPosition);

            // The position only moves forward, so an element that starts earlier than what has
            // already been consumed cannot pull it back.
            if (findTokenEnd >= visitedCodePosition) {
                visitedCodePosition = findTokenEnd;
            }
        }

        return result;
    }

    /**
     * Prints all comments after an certain element. The element position can be
     * found in the parameter. When the element ends at the
     * {@link #visitedCodePosition}, that attribute will be set to the next
     * token following the comments.
     * 
     * @param metaElement
     *            the element after which comments will be printed
     * @return Returns the number of printed comment lines. Returns -1 when no
     *         comment is found.
     */
    protected int printCommentsAfterElement(MetaElement metaElement) {
        // Same wrapping as for the leading comments; the keyword-location form then uses only the
        // end line and column.
        return printCommentsAfterElement(new MetaKeywordLocation(metaElement
                .startLine(), metaElement.startColumn(), metaElement.endLine(),
                metaElement.endColumn(), false));
    }

    /**
     * Prints all comments after an certain element. The element position can be
     * found in the parameter. When the element ends at the
     * {@link #visitedCodePosition}, that attribute will be set to the next
     * token following the comments.
     * 
     * @param location
     *            the element after which comments will be printed
     * @return Returns the number of printed comment lines. Returns -1 when no
     *         comment is found.
     */
    protected int printCommentsAfterElement(MetaKeywordLocation location) {
        int result = -1;
        if (code != null) {
            // The element's end, not its start, is the anchor here.
            int startLine = location.getEndLine();
            int startColumn = location.getEndColumn();

            int caretPosition = getCaretPosition(startLine, startColumn);
            // Trailing comments belong to an element only if its end is exactly the position left
            // by the last comment helper. Any other value skips printing and leaves the position
            // alone.
            if (caretPosition == visitedCodePosition) {
                String allCommentsAfterToken = prettyPrinterUtil
                        .getAllCommentsAfterToken(caretPosition + 1, true);

                if (allCommentsAfterToken.trim().length() > 0) {
                    String[] split = allCommentsAfterToken.split("\n");
                    result = split.length;

                    for (int i = 0; i < split.length; i++) {
                        String trim = split[i].trim();

                        print(trim);

                        // Fals not last line and not empty, indicate new line
                        if ((i + 1 < split.length)
                                && i != split.length - 1 && trim.length() > 0) {
                            // Lines are separated by new indented lines. No break is added after
                            // the last line or after a line that is empty once trimmed, so the
                            // following token continues on the comment's line.
                            indentNewLine();
                        }
                    }
                }

                // Moves the consumed position even when no comment was printed. Because the
                // leading-comment check needs a start strictly greater than this position, a next
                // element that starts exactly here does not get the same comments printed again.
                visitedCodePosition = prettyPrinterUtil
                        .findNextTokenPosition(caretPosition + 1);
            }
        }

        return result;
    }

    /**
     * Prints all comments in an empty brace or sequence.
     */
    protected void printCommentsInEmptyBraces() {
        // Builds a zero-width dummy element at the consumed position and prints the comments after
        // it, which covers comments between empty parentheses that no child element can anchor.
        if (code != null) {
            MetaElement element = new MetaStatementSequence();
            int startLine = 1;
            int startColumn = 1;

            for (int i = 0; i < visitedCodePosition; i++) {
                char c = code.charAt(i);

                if (c == '\n') {
                    startLine++;
                    startColumn = 1;
                } else {
                    ++startColumn;
                }
            }

            // Start and end are the same point, so getCaretPosition turns it back into
            // visitedCodePosition (4 in the example) and the equality check in
            // printCommentsAfterElement passes.
            element.setSourceLocation(startLine, startColumn, startLine,
                    startColumn);

            printCommentsAfterElement(element);
        }
    }

    /**
     * Prints all comments of a statement sequence on a position following the
     * last statement.
     * 
     * @param metaElement
     *            a MetaStatementSequence
     * @return Returns 1 when comments were printed, otherwise -1.
     */
    protected int printCommentsAfterStatements(MetaElement metaElement) {
        int result = -1;

        if (code != null) {
            // Anchored at the statement's end, like printCommentsAfterElement, but with a looser
            // test.
            int startColumn = metaElement.endColumn();
            int startLine = metaElement.endLine();

            int caretPosition = getCaretPosition(startLine, startColumn);
            // Unlike printCommentsAfterElement, this also runs when the consumed position lies
            // before the statement end.
            if (caretPosition >= visitedCodePosition) {
                String allCommentsAfterToken = prettyPrinterUtil
                        .getAllCommentsAfterToken(caretPosition + 1, false);

                if (allCommentsAfterToken.trim().length() > 0) {
                    // A non-blank block goes on its own new indented line after the statement; the
                    // return value is then 1, not a line count.
                    indentNewLine();
                    result = 1;
                }

                // Whatever text the helper returned, blank or not, is written unchanged.
                print(allCommentsAfterToken);
                // Advances the consumed position from just past the statement end, whether or not
                // anything was printed.
                visitedCodePosition = prettyPrinterUtil
                        .findNextTokenPosition(caretPosition + 1);
            }
        }

        return result;
    }

    /**
     * Prints all comments of a statement sequence on a position before the
     * first statement.
     * 
     * @param metaElement
     *            a meta statement
     * @return Returns 1 when comments were printed, otherwise -1.
     */
    protected int printCommentsBeforeStatements(MetaElement metaElement) {
        int result = -1;

        if (code != null) {
            int startLine = metaElement.startLine();
            int startColumn = metaElement.startColumn();

            int caretPosition = getCaretPosition(startLine, startColumn);

            // The test is strictly greater, as in printCommentsBeforeElement, so comments already
            // taken by the previous statement's trailing call are not repeated.
            if (caretPosition > visitedCodePosition) {
                String allCommentsPreviousToken = prettyPrinterUtil
                        .getAllCommentsPreviousToken(caretPosition, false);

                // The raw comment text is written first, then a new indented line if the text was
                // not blank, so the statement itself starts on its own line.
                print(allCommentsPreviousToken);

                if (allCommentsPreviousToken.trim().length() > 0) {
                    indentNewLine();
                    result = 1;
                }

                // Assigned directly rather than only moved forward; the strict test above ensures
                // the statement start lies beyond the old position.
                visitedCodePosition = prettyPrinterUtil
                        .findTokenEnd(caretPosition);
            }
        }

        return result;
    }

    /** @see CodeGeneratorVisitor#visitStatementSequence(MetaStatementSequence) */
    @Override
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        // Each statement gets the current indentation, its leading comments, its own text and its
        // trailing comments. A line break separates statements but none follows the last one, so
        // the enclosing construct decides what comes after the block.
        Iterator iter = aSequence.statements();
        while (iter != null && iter.hasNext()) {
            // indent() writes to out directly, so this indentation is not counted in
            // actualCharPos.
            indent();
            MetaElement metaElement = ((MetaElement) iter.next());
            printCommentsBeforeStatements(metaElement);
            metaElement.accept(this);
            printCommentsAfterStatements(metaElement);

            if (iter.hasNext()) {
                newLine();
            }
        }
    }

    /**
     * Rechnet eine aus Zeile und Spalte bestehende Position in ein Feld, das in
     * dem MetaProgramm steht, in eine Position im String um.
     * 
     * @param startLine
     *            Zeile
     * @param startColumn
     *            Spalte
     * @return Position im String. Wird die Zeile nicht gefunden, so wird 0
     *         zurueckgegeben.
     */
    private int getCaretPosition(int startLine, int startColumn) {
        int line = 1;

        if (line == startLine) {
            if (startColumn == 0) {
                return 0;
            }
            return startColumn - 1;
        }

        for (int i = 0; i < code.length(); i++) {
            if (line == startLine) {
                return i + startColumn - 1;
            }

            if (code.charAt(i) == '\n') {
                line++;
            }
        }

        // Reached when the source has fewer lines than requested or the line number is below 1.
        return 0;
    }

    // Statements

    /** @see CodeGeneratorVisitor#visitVarDeclaration(MetaVarDeclaration) */
    @Override
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        // Prints VAR followed by the declared names separated by commas, for example VAR a, b; no
        // comments are looked up for the keyword itself.
        print("VAR ");

        Iterator iter = aDeclaration.identifiers();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }
    }

    /** @see CodeGeneratorVisitor#visitErrorStatement(MetaErrorStatement) */
    @Override
    public void visitErrorStatement(MetaErrorStatement aStatement) {
        // Leading comments come from the statement start, where FEHLER stands.
        printCommentsBeforeElement(aStatement);
        print("FEHLER");
        // Trailing comments are tied to the statement end, so they print only when that end equals
        // the consumed position.
        printCommentsAfterElement(aStatement);
        // An error number of 0 is not printed at all, so FEHLER 0 comes out as plain FEHLER.
        if (aStatement.errorNumber() != 0) {
            print(" ");
            MetaNumber metaNumber = aStatement.getMetaNumber();
            // The number's comments are handled only when the tree keeps its MetaNumber; the value
            // itself is printed from errorNumber in either case.
            if (metaNumber != null) {
                printCommentsBeforeElement(metaNumber);
            }

            print(aStatement.errorNumber());
            if (metaNumber != null) {
                printCommentsAfterElement(metaNumber);
            }
        }
    }

    /** @see CodeGeneratorVisitor#visitMapStatement(MetaMapStatement) */
    @Override
    public void visitMapStatement(MetaMapStatement aStatement) {
        print("MAPPEN");
    }

    /** @see CodeGeneratorVisitor#visitReturnStatement(MetaReturnStatement) */
    @Override
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        print("RUECKGABE");
        // Chosen by setLineAfterReturnToken; the default false gives RUECKGABE x on one line.
        if (lineAfterReturnToken) {
            newLine();
        } else {
            print(" ");
        }
        aStatement.returnValue().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitPrintStatement(MetaPrintStatement) */
    @Override
    public void visitPrintStatement(MetaPrintStatement aStatement) {
        // Produces GIB a, b AUS, followed by NACH and the target only when the statement has a
        // target.
        print("GIB ");

        Iterator iter = aStatement.toPrint();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }

        print(" AUS");
        if (aStatement.leftValue() != null) {
            print(" NACH ");
            aStatement.leftValue().accept(this);
        }
    }

    /** @see CodeGeneratorVisitor#visitFunctionCall(MetaFunctionCall) */
    @Override
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        printCommentsBeforeElement(aStatement);

        // Property calls are printed without parentheses or arguments, as EIGENSCHAFT f or IST f,
        // and no trailing-comment lookup is made for them.
        if (aStatement.isProperty()) {
            if (aStatement.isUsingPropertyKeyword()) {
                print("EIGENSCHAFT ");
            } else {
                print("IST ");
            }

            aStatement.function().accept(this);
        } else {
            // Ordinary calls print as &f(...) or FUNKTION f(...), depending on the ampersand flag.
            if (aStatement.isUsingAmpersand()) {
                print("&");
            } else {
                print("FUNKTION ");
            }

            aStatement.function().accept(this);
            print("(");
            Iterator iter = aStatement.parameters();

            // With no arguments, comments written between the parentheses are recovered from the
            // consumed position.
            if (!iter.hasNext()) {
                printCommentsInEmptyBraces();
            }

            while (iter != null && iter.hasNext()) {
                ((MetaElement) iter.next()).accept(this);
                if (iter.hasNext()) {
                    print(", ");
                }
            }

            print(")");
            // Trailing comments of the call are looked up at its end, after the closing
            // parenthesis.
            printCommentsAfterElement(aStatement);
        }
    }

    /** @see CodeGeneratorVisitor#visitAblaufStatement(MetaAblaufStatement) */
    @Override
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        // When the called name is a structure access, the section and the selected element are
        // printed on either side of MIT ABLAUF, as in THEMENBEREICH s MIT ABLAUF e; otherwise the
        // output is plain ABLAUF f.
        if (aStatement.function().adaptedObject() instanceof MetaStructureAccess) {
            MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement
                    .function().adaptedObject();
            print("THEMENBEREICH ");
            structureAccess.structureAccess().accept(this);
            
            MetaKeywordLocation locationForKeywordWith = aStatement.getLocationForKeywordWith();
            // Comments around MIT are placed by its own recorded location.
            printCommentsBeforeElement(locationForKeywordWith);
            print(" MIT");
            printCommentsAfterElement(locationForKeywordWith);
            print(" ABLAUF ");
            structureAccess.selectedElement().accept(this);
        } else {
            print("ABLAUF ");
            aStatement.function().accept(this);
        }

        // Arguments follow in parentheses only if there are any; see printParameter.
        printParameter(aStatement.parameters());
    }

    /**
     * @see CodeGeneratorVisitor#visitPruefeStatement(MetaPruefeStatement)
     */
    @Override
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
        print("PRUEFE ");
        aStatement.function().accept(this);
    }

    /**
     * @see CodeGeneratorVisitor#visitCheckFeldStatement(MetaCheckFeldStatement)
     */
    @Override
    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
        print("FELD ");
        aStatement.field().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitWhileLoop(MetaWhileLoop) */
    @Override
    public void visitWhileLoop(MetaWhileLoop aStatement) {
        // Leading comments come from the loop start, where WIEDERHOLE stands; trailing ones come
        // from the keyword's own span built by repeatKeywordLocation.
        printCommentsBeforeElement(aStatement);
        print("WIEDERHOLE");
        printCommentsAfterElement(repeatKeywordLocation(aStatement));
        print(" SOLANGE ");
        aStatement.condition().accept(this);
        // The body is printed one level deeper: the level rises before the newLine, and
        // visitStatementSequence indents each statement itself.
        increaseIndentLevel();
        newLine();
        aStatement.loopBody().accept(this);
        // Lowering the level before indentNewLine puts ENDE at the same depth as WIEDERHOLE.
        decreaseIndentLevel();
        indentNewLine();
        print("ENDE");

    }

    /** @see CodeGeneratorVisitor#visitForNextLoop(MetaForNextLoop) */
    @Override
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        printCommentsBeforeElement(aStatement);
        print("WIEDERHOLE");

        printCommentsAfterElement(repeatKeywordLocation(aStatement));
        print(" ");
        print("FUER ");
        aStatement.startAssignment().accept(this);
        print(" BIS ");
        aStatement.endCondition().accept(this);
        // A step that is a literal number equal to 1.0 is left out, so SCHRITTWEITE 1 disappears
        // from the output. SCHRITTWEITE 2, SCHRITTWEITE -1 and any non-literal step are printed.
        boolean defaultStepExpression = false;
        if (aStatement.stepExpression().adaptedObject() instanceof MetaLiteralAccess) {
            MetaLiteralAccess literalAccess = (MetaLiteralAccess) aStatement
                    .stepExpression().adaptedObject();
            if (literalAccess.accessedLiteral() instanceof MetaNumber) {
                MetaNumber number = (MetaNumber) literalAccess
                        .accessedLiteral();
                // Comparing through doubleValue makes 1 and 1.0 both count as the default step.
                if (number.value().doubleValue() == 1.0d) {
                    defaultStepExpression = true;
                }
            }
        }
        if (!defaultStepExpression) {
            print(" SCHRITTWEITE ");
            aStatement.stepExpression().accept(this);
        }
        increaseIndentLevel();
        newLine();
        aStatement.loopBody().accept(this);
        decreaseIndentLevel();
        indentNewLine();
        print("ENDE");
    }

    /** Position des Schluesselworts WIEDERHOLE am Anfang einer Schleife. */
    private MetaKeywordLocation repeatKeywordLocation(MetaElement aLoop) {
        // The keyword span ends at the start column plus 9: a loop starting in column 5 gives
        // columns 5 to 14 for the ten letters.
        return new MetaKeywordLocation(aLoop.startLine(), aLoop.startColumn(),
                aLoop.startLine(), aLoop.startColumn() + "WIEDERHOLE".length() - 1, false);
    }

    /** @see CodeGeneratorVisitor#visitForEachLoop(MetaForEachLoop) */
    @Override
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        // Produces FUER JEDES v IN x with optional restrictions, then the indented body and ENDE.
        print("FUER ");
        
        MetaKeywordLocation locationKeywordEvery = aStatement
                .getLocationKeywordEvery();
        // Comments around JEDES are placed by its own recorded location.
        printCommentsBeforeElement(locationKeywordEvery);
        print("JEDES ");
        printCommentsAfterElement(locationKeywordEvery);

        Iterator iter = aStatement.variables();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }
        print(" IN ");
        aStatement.value().accept(this);
        // Restrictions are printed after a space and separated by commas. A null entry prints as
        // the keyword ALLE, so the entries x and null give x, ALLE.
        if (aStatement.restrictions() != null
                && !aStatement.restrictions().isEmpty()) {
            print(" ");
            iter = aStatement.restrictions().iterator();
            while (iter != null && iter.hasNext()) {
                MetaElement restriction = (MetaElement) iter.next();
                if (restriction != null) {
                    restriction.accept(this);
                } else {
                    print("ALLE");
                }
                if (iter.hasNext()) {
                    print(", ");
                }
            }
        }
        increaseIndentLevel();
        newLine();
        aStatement.loopBody().accept(this);
        decreaseIndentLevel();
        indentNewLine();
        print("ENDE");
    }

    /** @see CodeGeneratorVisitor#visitForEachCheck(MetaForEachCheck) */
    @Override
    public void visitForEachCheck(MetaForEachCheck aStatement) {
        // Same head as visitForEachLoop, but instead of a body the check ends in GILT (condition)
        // on the same line.
        printCommentsBeforeElement(aStatement);
        print("FUER ");
        MetaKeywordLocation locationKeywordEvery = aStatement
                .getLocationKeywordEvery();
        printCommentsBeforeElement(locationKeywordEvery);
        print("JEDES ");
        printCommentsAfterElement(locationKeywordEvery);

        Iterator iter = aStatement.variables();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }
        print(" IN ");
        aStatement.value().accept(this);
        if (aStatement.restrictions() != null
                && !aStatement.restrictions().isEmpty()) {
            print(" ");
            iter = aStatement.restrictions().iterator();
            while (iter != null && iter.hasNext()) {
                MetaElement restriction = (MetaElement) iter.next();
                if (restriction != null) {
                    restriction.accept(this);
                } else {
                    print("ALLE");
                }
                if (iter.hasNext()) {
                    print(", ");
                }
            }
        }

        MetaKeywordLocation locationKeywordGilt = aStatement.getLocationKeywordGilt();
                    
        // Comments around GILT are placed by its own recorded location.
        printCommentsBeforeElement(locationKeywordGilt);
        print(" GILT");
        printCommentsAfterElement(locationKeywordGilt);
        print(" (");
        aStatement.condition().accept(this);
        print(")");
        // Trailing comments attach to the end of the whole check.
        printCommentsAfterElement(aStatement);
    }

    /**
     * @see CodeGeneratorVisitor#visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop)
     */
    @Override
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
        // Only the value is printed after FUER; the body and ENDE follow as in the other loops.
        print("FUER ");
        aStatement.value().accept(this);
        
        increaseIndentLevel();
        newLine();
        aStatement.loopBody().accept(this);
        decreaseIndentLevel();
        indentNewLine();
        print("ENDE");
    }

    /** @see CodeGeneratorVisitor#visitBreakStatement(MetaBreakStatement) */
    @Override
    public void visitBreakStatement(MetaBreakStatement aStatement) {
        print("ABBRUCH");
    }

    /**
     * @see CodeGeneratorVisitor#visitConditionalStatement(MetaConditionalStatement)
     */
    @Override
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        print("WENN ");
        aStatement.condition().accept(this);
        
        MetaKeywordLocation thenLocation = aStatement.getThenLocation();
        
        // Comments before DANN are looked up only when its location was recorded; no trailing
        // lookup is made for DANN.
        if (thenLocation != null) {
            printCommentsBeforeElement(thenLocation);
        }
        print(" DANN");
        increaseIndentLevel();
        newLine();
        aStatement.ifTrue().accept(this);
        decreaseIndentLevel();
        // The SONST branch is printed only when it holds at least one statement, so an empty else
        // branch does not appear in the output.
        if (aStatement.ifFalse().numberOfStatements() > 0) {
            indentNewLine();
            print("SONST");
            increaseIndentLevel();
            newLine();
            aStatement.ifFalse().accept(this);
            decreaseIndentLevel();
        }
        indentNewLine();
        print("ENDE");
    }

    /**
     * Gibt eine Zuweisung auf die linke Seite einer Zuweisung aus.
     * 
     * @param leftValue
     *            die linke Seite einer Zuweisung
     */
    protected void printAssignmentLeftValue(MetaValueAccess leftValue) {
        // A separate protected step for the target of an assignment; here it only visits the
        // target.
        leftValue.accept(this);
    }

    /** @see CodeGeneratorVisitor#visitSingleAssignment(MetaSingleAssignment) */
    @Override
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        printAssignmentLeftValue(anAssignment.leftValue());
        print(" := ");
        // A right side that is a factor goes through printFactor, so its surrounding parentheses
        // and their comments are reproduced; other values are visited directly.
        if (anAssignment.rightValue().value() instanceof MetaFactor) {
            printFactor((MetaFactor) anAssignment.rightValue().value());
        } else {
            anAssignment.rightValue().accept(this);
        }
    }

    /** @see CodeGeneratorVisitor#visitMultiAssignment(MetaMultiAssignment) */
    @Override
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        // Targets are separated by commas before a single := and one right side, for example a, b
        // := f.
        Iterator iter = anAssignment.leftValues();
        while (iter != null && iter.hasNext()) {
            printAssignmentLeftValue((MetaValueAccess) iter.next());
            if (iter.hasNext()) {
                print(", ");
            }
        }
        print(" := ");
        if (anAssignment.rightValue().value() instanceof MetaFactor) {
            printFactor((MetaFactor) anAssignment.rightValue().value());
        } else {
            anAssignment.rightValue().accept(this);
        }
    }

    // Expressions
    // Operators

    /** @see CodeGeneratorVisitor#visitBooleanOperator(MetaBooleanOperator) */
    @Override
    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        boolean breakLine = false;
        // The depth counts nested boolean operators so that the alignment stack is cleared only
        // when the outermost one finishes.
        booleanOperatorDepth++;

        // A continuation line is used in three cases: the left operand is a boolean operator of
        // the same type; its own left operand is a boolean operator with a non-zero type; or its
        // right operand is a boolean operator that is not a testing operator.
        if (anOperator.firstOperand().adaptedObject() instanceof MetaBooleanOperator) {
            MetaBooleanOperator operator = (MetaBooleanOperator) anOperator
                    .firstOperand().adaptedObject();

            // Fals gleicher Operator davor oder in der Klammer davor
            if (operator.type() == anOperator.type()
                    || (operator.firstOperand().adaptedObject() instanceof MetaBooleanOperator && ((MetaBooleanOperator) operator
                            .firstOperand().adaptedObject()).type() != 0)) {
                breakLine = true;
            }

            if (operator.secondOperand() != null) {
                if (operator.secondOperand().adaptedObject() instanceof MetaBooleanOperator) {
                    MetaCanBeFactor secOperator = operator.secondOperand()
                            .adaptedObject();
                    if (!(secOperator instanceof MetaTestingOperator)) {
                        breakLine = true;
                    }
                }
            }
        } else if (characterPosition.empty()) {
            characterPosition.push(new Integer(actualCharPos));
        }

        // Example: a UND b UND c is parsed as (a UND b) UND c, and WENN leaves actualCharPos at 5.
        // The inner operator pushes 5 and prints a UND b. The outer one, whose left operand has
        // the same type, starts a new line, where charIndent adds 5 spaces, so UND c lines up
        // under a.
        printFactor(anOperator.firstOperand());

        if (breakLine) {
            indentNewLine();
            charIndent();
        } else {
            print(" ");
        }

        // A type other than 1 or 2 prints no keyword and pushes nothing, so removeFromStack stays
        // false.
        boolean removeFromStack = false;

        switch (anOperator.type()) {
        case 1:
            // The width 5 stays on the stack while the second operand prints, so a line break
            // inside that operand is indented 5 columns further than the chain start; it is popped
            // again below.
            characterPosition.push(new Integer(5));
            print("UND");
            removeFromStack = true;
            break;
        case 2:
            characterPosition.push(new Integer(5));
            print("ODER");
            removeFromStack = true;
            break;
        }

        print(" ");
        printFactor(anOperator.secondOperand());

        if (removeFromStack) {
            characterPosition.pop();
        }

        booleanOperatorDepth--;
        // Clearing at depth 0 discards the chain's start column, so the next chain records its
        // own.
        if (booleanOperatorDepth == 0) {
            characterPosition.clear();
        }
    }

    /**
     * Indents the line according to {@link #characterPosition}.
     */
    public void charIndent() {
        // Sums every entry; a stack holding 5 and 5 gives 10 spaces, and an empty stack prints
        // nothing. The spaces go through print, so they count toward actualCharPos.
        Iterator iterator = characterPosition.iterator();
        int position = 0;

        while (iterator.hasNext()) {
            Integer character = (Integer) iterator.next();
            position += character.intValue();
        }

        for (int i = 0; i < position; i++) {
            print(" ");
        }
    }

    /** @see CodeGeneratorVisitor#visitUnaryBoolOperator(MetaUnaryBoolOperator) */
    @Override
    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        // NICHT spans five columns from the operator start; a start in column 3 gives columns 3 to
        // 7. That span anchors the comments between NICHT and the operand, while the operator's
        // own location anchors the comments before it.
        int startColumn = anOperator.startColumn();
        int startLine = anOperator.startLine();
        MetaKeywordLocation keywordLocation = new MetaKeywordLocation(
                startLine, startColumn, startLine, startColumn
                        + "NICHT".length() - 1, false);
        printCommentsBeforeElement(anOperator);
        print("NICHT ");
        printCommentsAfterElement(keywordLocation);
        printFactor(anOperator.operand());
    }

    /** @see CodeGeneratorVisitor#visitTestingOperator(MetaTestingOperator) */
    @Override
    public void visitTestingOperator(MetaTestingOperator anOperator) {
        printFactor(anOperator.firstOperand());
        printTestingOperator(anOperator.type());
        printFactor(anOperator.secondOperand());
    }

    /** @see CodeGeneratorVisitor#visitMathOperator(MetaMathOperator) */
    @Override
    public void visitMathOperator(MetaMathOperator anOperator) {
        printFactor(anOperator.firstOperand());
        print(" ");
        // Type codes 1 to 4 print +, -, / and *; any other code leaves only two spaces between the
        // operands.
        switch (anOperator.type()) {
        case 1:
            print("+");
            break;
        case 2:
            print("-");
            break;
        case 3:
            print("/");
            break;
        case 4:
            print("*");
            break;
        }
        print(" ");
        printFactor(anOperator.secondOperand());
    }

    /** @see CodeGeneratorVisitor#visitSignOperator(MetaSignOperator) */
    @Override
    public void visitSignOperator(MetaSignOperator anOperator) {
        printCommentsBeforeElement(anOperator);
        // Only type 2 prints a minus; any other sign type prints the operand alone, so a leading
        // plus is not reproduced.
        if (anOperator.type() == 2) {
            print("-");
        }
        printFactor(anOperator.operand());
    }

    /** @see CodeGeneratorVisitor#visitTypeCheck(MetaTypeCheck) */
    @Override
    public void visitTypeCheck(MetaTypeCheck anOperator) {
        // Prints value HAT TYP name with an optional mask in parentheses, as in x HAT TYP
        // DATUM(mask). Comments around HAT use the start and end of the whole check.
        anOperator.value().accept(this);
        printCommentsBeforeElement(anOperator);
        print(" HAT");
        printCommentsAfterElement(anOperator);
        print(" TYP ");
        MetaKeywordLocation constantLocation = anOperator.getConstantLocation();
        if (constantLocation != null) {
            printCommentsBeforeElement(constantLocation);
        }
        // Type codes 1 to 7 select the type name; any other code prints nothing after TYP.
        switch (anOperator.type()) {
        case 1:
            print("KOMMAZAHL");
            break;
        case 2:
            print("ZEICHENKETTE");
            break;
        case 3:
            print("DATUM");
            break;
        case 4:
            print("ZEIT");
            break;
        case 5:
            print("GANZZAHL");
            break;
        case 6:
            print("KATEGORIE");
            break;
        case 7:
            print("WAHRHEITSWERT");
            break;
        }
        if (constantLocation != null) {
            printCommentsAfterElement(constantLocation);
        }

        // The mask is printed in parentheses right after the type name only when one is present,
        // with comments from its own location when that is known.
        if (anOperator.maske() != null) {
            print("(");
            MetaKeywordLocation maskLocation = anOperator.getMaskLocation();
            if (maskLocation != null) {
                printCommentsBeforeElement(maskLocation);
            }
            anOperator.maske().accept(this);
            if (maskLocation != null) {
                printCommentsAfterElement(maskLocation);
            }
            print(")");
        }
    }

    /** @see CodeGeneratorVisitor#visitMissingValueCheck(MetaMissingValueCheck) */
    @Override
    public void visitMissingValueCheck(MetaMissingValueCheck anOperator) {
        // Produces x HAT FEHLWERT; comments around HAT are looked up only when its location is
        // known.
        anOperator.operand().accept(this);
        if (anOperator.getHasKeywordLocation() != null) {
            printCommentsBeforeElement(anOperator.getHasKeywordLocation());
        }
        print(" HAT");
        if (anOperator.getHasKeywordLocation() != null) {
            printCommentsAfterElement(anOperator.getHasKeywordLocation());
        }
        print(" FEHLWERT");
    }

    /** @see CodeGeneratorVisitor#visitSizeOfOperator(MetaSizeOfOperator) */
    @Override
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        // ANZAHL spans six columns from the operator start, for example columns 10 to 15.
        MetaKeywordLocation keywordLocation = new MetaKeywordLocation(
                anOperator.startLine(), anOperator.startColumn(),
                anOperator.startLine(), anOperator.startColumn()
                        + "ANZAHL".length() - 1, false);
        printCommentsBeforeElement(keywordLocation);
        print("ANZAHL");
        printCommentsAfterElement(keywordLocation);

        print(" VON ");
        anOperator.operand().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitIndexOperator(MetaIndexOperator) */
    @Override
    public void visitIndexOperator(MetaIndexOperator anOperator) {
        printCommentsBeforeElement(anOperator);
        print("INDEX");
    }

    /** @see CodeGeneratorVisitor#visitSetStatement(MetaSetStatement) */
    @Override
    public void visitSetStatement(MetaSetStatement aSetStatemnt) {
        String statement = "";
        int type = aSetStatemnt.getType();
        // The type is checked before anything is printed, so an unknown type throws
        // IllegalStateException without writing part of this statement.
        if (type == MetaSetStatement.APPEND) {
            statement = " ANLEGEN ";
        } else if (type == MetaSetStatement.INSERT) {
            statement = " EINFUEGEN ";
        } else if (type == MetaSetStatement.DELETE) {
            statement = " LOESCHEN ";
        } else {
            throw new IllegalStateException("Unbekannter Typ: " + type);
        }

        // SATZ spans four columns from the statement start; the action word follows with a space
        // on each side, as in SATZ ANLEGEN x.
        MetaKeywordLocation keywordLocation = new MetaKeywordLocation(
                aSetStatemnt.startLine(), aSetStatemnt.startColumn(),
                aSetStatemnt.startLine(), aSetStatemnt.startColumn()
                        + "SATZ".length() - 1, false);
        printCommentsBeforeElement(keywordLocation);
        print("SATZ");
        printCommentsAfterElement(keywordLocation);
        print(statement);
        aSetStatemnt.getFactor().accept(this);
    }

    /**
     * @see CodeGeneratorVisitor#visitSizeTestingOperator(MetaSizeTestingOperator)
     */
    @Override
    public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
        MetaKeywordLocation existenceLocation = anOperator.getExistenceLocation();
        if (existenceLocation != null) {
            printCommentsBeforeElement(existenceLocation);
        }
        print("EXISTIERT ");
        if (existenceLocation != null) {
            printCommentsAfterElement(existenceLocation);
        }
        // With type 1 and a literal count equal to 1.0, the quantifier is dropped: EXISTIERT
        // MINDESTENS 1 x prints as EXISTIERT x. Every other combination prints the quantifier word
        // and the count.
        boolean defaultTestingOperator = false;
        if (anOperator.type() == 1) {
            if (anOperator.firstOperand().adaptedObject() instanceof MetaLiteralAccess) {
                MetaLiteralAccess literalAccess = (MetaLiteralAccess) anOperator
                        .firstOperand().adaptedObject();
                if (literalAccess.accessedLiteral() instanceof MetaNumber) {
                    MetaNumber number = (MetaNumber) literalAccess
                            .accessedLiteral();
                    if (number.value().doubleValue() == 1.0d) {
                        defaultTestingOperator = true;
                    }
                }
            }
        }

        if (!defaultTestingOperator) {
            // A type outside 1 to 3 prints no word but still prints the count between spaces.
            switch (anOperator.type()) {
            case 1:
                print("MINDESTENS");
                break;
            case 2:
                print("GENAU");
                break;
            case 3:
                print("HOECHSTENS");
                break;
            }

            print(" ");
            anOperator.firstOperand().accept(this);
            print(" ");
        }

        anOperator.secondOperand().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitHierarchicalOperator(MetaHierarchicalOperator) */
    @Override
    public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
        MetaKeywordLocation operatorLocation = anOperator.getOperatorLocation();
        if (operatorLocation != null) {
            printCommentsBeforeElement(operatorLocation);
        }
        // Codes 1 to 8 map to the aggregate names; any other code prints only the space and the
        // operand.
        switch (anOperator.type()) {
        case 1:
            print("IDENTISCH");
            break;
        case 2:
            print("MIN");
            break;
        case 3:
            print("MAX");
            break;
        case 4:
            print("SUMME");
            break;
        case 5:
            print("MITTEL");
            break;
        case 6:
            print("MEDIAN");
            break;
        case 7:
            print("VARIANZ");
            break;
        case 8:
            print("STABW");
            break;
        }

        if (operatorLocation != null) {
            printCommentsAfterElement(operatorLocation);
        }

        print(" ");
        anOperator.operand().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitIndexOfOperator(MetaIndexOfOperator) */
    @Override
    public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
        // Leading comments come from the operator start, where INDEX stands; comments around VON
        // come from its own location.
        printCommentsBeforeElement(anOperator);
        print("INDEX ");
        
        MetaKeywordLocation locationKeywordVon = anOperator.getLocationKeywordVon();
        printCommentsBeforeElement(locationKeywordVon);
        print("VON");
        printCommentsAfterElement(locationKeywordVon);
        
        print(" ");
        anOperator.operand().accept(this);
    }

    /**
     * @see CodeGeneratorVisitor#visitContextOperator(MetaContextOperator)
     */
    @Override
    public void visitContextOperator(MetaContextOperator anOperator) {
        // Only type 1 adds the GLOBAL prefix; other types print the operand unchanged.
        if (anOperator.type() == 1) {
            MetaKeywordLocation operatorLocation = anOperator.getOperatorLocation();
            
            printCommentsBeforeElement(operatorLocation);
            print("GLOBAL ");
            printCommentsAfterElement(operatorLocation);
        }
        anOperator.operand().accept(this);
    }

    /* -- value access -- */
    /** Erzeugt Code für den Zugriff auf ein ausgewähltes Element einer Struktur. */
    protected void printStructureSelectedElement(
            MetaStructureAccess aStructureAccess) {
        // Kept protected so that subclasses can change how the selected element is printed without
        // touching visitStructureAccess.
        aStructureAccess.selectedElement().accept(this);
    }
    /**
     * @see CodeGeneratorVisitor#visitStructureAccess(MetaStructureAccess)
     */
    @Override
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        // Prints structure.element, for example s.feld.
        aStructureAccess.structureAccess().accept(this);
        print(".");
        printStructureSelectedElement(aStructureAccess);
    }

    protected void printIndex(MetaFactor index) {
        print("[");

        MetaKeywordLocation braces = null;
        // The top entry of the index's brace stack is removed from the factor itself. Its location
        // anchors the comments around the square brackets, and printFactor below sees only the
        // remaining entries, which it prints as parentheses.
        if (index.getBracesStack().size() > 0) {
            braces = (MetaKeywordLocation) index.getBracesStack().pop();
        }

        if (braces != null) {
            printCommentsBeforeElement(braces);
        }

        if (index != null) {
            printFactor(index);
        }

        print("]");

        if (braces != null) {
            printCommentsAfterElement(braces);
        }
    }

    /**
     * @see CodeGeneratorVisitor#visitArrayAccess(MetaArrayAccess)
     */
    @Override
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
        // Prints the array followed by one bracket pair per index, for example a[i][j].
        anArrayAccess.accessedArray().accept(this);

        Iterator iter = anArrayAccess.indices();
        while (iter != null && iter.hasNext()) {
            printIndex((MetaFactor) iter.next());
        }
    }

    /**
     * @see CodeGeneratorVisitor#visitForEachIndexOperand(MetaForEachIndexOperator)
     */
    @Override
    public void visitForEachIndexOperand(
            MetaForEachIndexOperator aForEachIndexOperand) {
        printCommentsBeforeElement(aForEachIndexOperand);
        print("ALLE");
        printCommentsAfterElement(aForEachIndexOperand);
    }

    /** @see CodeGeneratorVisitor#visitWithOperator(MetaWithOperator) */
    @Override
    public void visitWithOperator(MetaWithOperator anOperator) {
        printCommentsBeforeElement(anOperator);
        print("MIT ");
        anOperator.operand().accept(this);
        // Trailing comments are looked up at the operator end, after the operand has been printed.
        printCommentsAfterElement(anOperator);
    }

    /* -- access -- */

    /** @see CodeGeneratorVisitor#visitFieldAccess(MetaFieldAccess) */
    @Override
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        // The field is wrapped in the access's own comment lookups; the field's visit method may
        // look up comments again for its own span.
        printCommentsBeforeElement(aFieldAccess);
        aFieldAccess.accessedField().accept(this);
        printCommentsAfterElement(aFieldAccess);
    }

    /** @see CodeGeneratorVisitor#visitSelfAccess(MetaSelfAccess) */
    @Override
    public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
        printCommentsBeforeElement(aSelfAccess);
        print("WERT");
        printCommentsAfterElement(aSelfAccess);
    }

    /** @see CodeGeneratorVisitor#visitClassificationReference(MetaClassificationReference) */
    @Override
    public void visitClassificationReference(MetaClassificationReference aReference) {
        printCommentsBeforeElement(aReference);
        print("#");
        // Levels are joined with dots after #, for example #a.b.c.
        Iterator iter = aReference.levels();
        while (iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(".");
            }
        }
        printCommentsAfterElement(aReference);
    }

    /** @see CodeGeneratorVisitor#visitMaterialAccess(MetaMaterialAccess) */
    @Override
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        printCommentsBeforeElement(anAccess);
        print("MATERIAL ");
        anAccess.material().accept(this);
        print("(");
        Iterator iter = anAccess.selectionConditions();
        // Comments inside empty parentheses are recovered only when there are neither conditions
        // nor selected fields.
        if (!iter.hasNext() && !anAccess.selectedFields().hasNext()) {
            printCommentsInEmptyBraces();
        }
        // Conditions are separated by commas, and the last one is followed by '; ', which divides
        // them from the selected fields. Conditions c1, c2 and field f give (c1, c2; f); with no
        // fields the output is (c1, c2; ).
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            } else {
                // Trennzeichen zwischen Bedingungen und
                // ausgewaehlten Feldern:
                print("; ");
            }
        }

        iter = anAccess.selectedFields();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }

        print(")");
        printCommentsAfterElement(anAccess);
    }

    /** @see CodeGeneratorVisitor#visitIdentifier(MetaIdentifier) */
    @Override
    public void visitIdentifier(MetaIdentifier anIdentifier) {
        printCommentsBeforeElement(anIdentifier);
        print(anIdentifier.value());
        printCommentsAfterElement(anIdentifier);
    }

    /**
     * @see CodeGeneratorVisitor#visitLiteralAccess(MetaLiteralAccess)
     */
    @Override
    public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess) {
        printCommentsBeforeElement(aLiteralAccess);
        aLiteralAccess.accessedLiteral().accept(this);
        printCommentsAfterElement(aLiteralAccess);
    }

    /** @see CodeGeneratorVisitor#visitRangeSeries(MetaRangeSeries) */
    @Override
    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        printCommentsBeforeElement(aRangeSeries);
        // With the keyword, the series prints as REIHE(...) with comments around the opening
        // parenthesis; without it, it prints as {...}.
        if (aRangeSeries.isKeywordPresent()) {
            print("REIHE");
            MetaKeywordLocation bracePosition = aRangeSeries.getBracePosition();
            printCommentsBeforeElement(bracePosition);
            print("(");
            printCommentsAfterElement(bracePosition);
        } else {
            print("{");
        }

        Iterator iter = aRangeSeries.ranges();
        while (iter != null && iter.hasNext()) {
            ((MetaElement) iter.next()).accept(this);
            if (iter.hasNext()) {
                print(", ");
            }
        }

        if (aRangeSeries.isKeywordPresent()) {
            print(")");
        } else {
            print("}");
        }
        printCommentsAfterElement(aRangeSeries);
    }

    /** @see CodeGeneratorVisitor#visitInterval(MetaInterval) */
    @Override
    public void visitInterval(MetaInterval anInterval) {
        anInterval.first().accept(this);
        // The interval kind is written between the bounds with no spaces, so type 2 gives 1-+5;
        // any other code joins the bounds directly.
        switch (anInterval.type()) {
        case 1:
            print("--");
            break;
        case 2:
            print("-+");
            break;
        case 3:
            print("+-");
            break;
        case 4:
            print("++");
            break;
        }
        anInterval.last().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitSequence(MetaSequence) */
    @Override
    public void visitSequence(MetaSequence aSequence) {
        // Prints first, second..last, for example 1, 3..9.
        aSequence.first().accept(this);
        print(", ");
        aSequence.second().accept(this);
        print("..");
        aSequence.last().accept(this);
    }

    /** @see CodeGeneratorVisitor#visitSingleValueRange(MetaSingleValueRange) */
    @Override
    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        aRange.value().accept(this);
    }

    /* -- literals -- */

    /** @see CodeGeneratorVisitor#visitNumber(MetaNumber) */
    @Override
    public void visitNumber(MetaNumber aNumber) {
        printCommentsBeforeElement(aNumber);
        // Prints the number's stored string form instead of formatting value(), so the digits
        // appear exactly as getMyStringValue returns them.
        print(aNumber.getMyStringValue());
        printCommentsAfterElement(aNumber);
    }

    /** @see CodeGeneratorVisitor#visitString(MetaString) */
    @Override
    public void visitString(MetaString aString) {
        printCommentsBeforeElement(aString);
        print("'");
        // The value is escaped by CodegenUtil before being wrapped in single quotes.
        print(CodegenUtil.getEscapedStringLiteral(aString.value()));
        print("'");
        printCommentsAfterElement(aString);
    }

    /** @see CodeGeneratorVisitor#visitBoolean(MetaBoolean) */
    @Override
    public void visitBoolean(MetaBoolean aBoolean) {
        printCommentsBeforeElement(aBoolean);
        if (aBoolean.value()) {
            print("WAHR");
        } else {
            print("FALSCH");
        }
        printCommentsAfterElement(aBoolean);
    }

    /** @see CodeGeneratorVisitor#visitDate(MetaDate) */
    @Override
    public void visitDate(MetaDate aDate) {
        printCommentsBeforeElement(aDate);
        print("DATUMSWERT");
        
        MetaKeywordLocation leftParenLocation = aDate.getLeftParenLocation();
        printCommentsBeforeElement(leftParenLocation);
        print("(");
        printCommentsAfterElement(leftParenLocation);
                
        aDate.specification().accept(this);
        // The format is added as a quoted, escaped second argument only when it is non-null and
        // non-empty, giving DATUMSWERT(spec, 'fmt'); otherwise the output is DATUMSWERT(spec).
        if (aDate.format() != null && aDate.format().length() > 0) {
            print(", ");
            MetaKeywordLocation formatLocation = aDate.getFormatLocation();
            printCommentsBeforeElement(formatLocation);
            print("'");
            print(CodegenUtil.getEscapedStringLiteral(aDate.format()));
            print("'");
            printCommentsAfterElement(formatLocation);
        }
        print(")");
        printCommentsAfterElement(aDate);
    }

    /** @see CodeGeneratorVisitor#visitNoValue(MetaNoValue) */
    @Override
    public void visitNoValue(MetaNoValue value) {
        printCommentsBeforeElement(value);
        print("LEER");
        printCommentsAfterElement(value);
    }
    /**
     * @see de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator#indent()
     */
    @Override
    protected void indent() {
        // Writes indentSpace once per level straight to out, bypassing this class's print, so
        // indentation is not counted in actualCharPos. At level 2 with the default three spaces,
        // this writes six spaces.
        for (int i = 0; i < indentLevel(); i++) {
            out.print(indentSpace);
        }
    }

    public void setIndentSpace(String indentSpace) {
        // Applies to indent() calls made after it.
        this.indentSpace = indentSpace;
    }

    public String getIndentSpace() {
        return indentSpace;
    }
}
