/*
 * Callbacks a main visitor implements so that HelperVisitor subclasses can reach its writer,
 * scope, namespace, indentation and error reporting.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.PrintWriter;

public interface HelperVisitorAdapter {

    PrintWriter hvOut();

    Scope hvScope();

    String hvNamespace();

    void hvIndentNewLine();

    void hvIncreaseIndentLevel();

    void hvDecreaseIndentLevel();

    void hvError(MetaElement element, String message);

    void hvWarning(MetaElement element, String message);

}
