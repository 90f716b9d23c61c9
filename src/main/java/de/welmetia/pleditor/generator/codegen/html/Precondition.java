/*
 * Holds one restricting statement of an Ablauf together with its namespace and a flag for the else
 * case. PreconditionFieldsExtractor reads the statement, the Ablauf, its specification and the
 * namespace to name the fields the statement uses.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaStatement;

/**
 * Eine Precondition ist ein einzelnes einschraenkendes Statement, das bei SetzBar beruecksichtigt wird.
 */
public class Precondition {
    private final MetaStatement metaStatement;
    private final MetaCustomAblauf ablauf;
    /**
     * Unlike the other fields, this one is package-private, so code in the same package can read
     * it directly; getNamespace returns the same value.
     */
    final String namespace;
    private final boolean elseCase;

    public Precondition(MetaStatement metaStatement, MetaCustomAblauf ablauf, String namespace, boolean elseCase) {
        this.metaStatement = metaStatement;
        this.ablauf = ablauf;
        this.namespace = namespace;
        this.elseCase = elseCase;
    }

    public MetaStatement getStatement() {
        return metaStatement;
    }

    /**
     * This is the source text that the statement's line and column positions refer to when
     * excerpts are cut with HtmlGeneratorUtil.
     */
    public String getAblaufSpezifikation() {
        return ablauf.getSpezifikation();
    }

    public boolean isElseCase() {
        return elseCase;
    }

    public MetaCustomAblauf getAblauf() {
        return ablauf;
    }

    public String getNamespace() {
        return namespace;
    }
}
