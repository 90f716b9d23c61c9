package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.Iterator;

/**
 * Diese Klasse erlaubt das Durchlaufen von Code.
 * 
 */
public class AbstractCodeTraverser extends AbstractElementVisitor {

    /**
     * Durchwandere Feldzugriff.
     * 
     * @param aFieldAccess
     *            dazu gehört das zugeriffene Feld
     */
    @Override
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {

        aFieldAccess.accessedField().accept(this);
    }

    /**
     * Durchwandere Literal-Zugriff.
     * 
     * @param anAccess
     *            der Zugriff
     */
    @Override
    public void visitLiteralAccess(MetaLiteralAccess anAccess) {

        anAccess.accessedLiteral().accept(this);
    }

    /**
     * Durchwandere Klassifikationsreferenz.
     * 
     * @param aReference
     *            die Referenz mit den Levels der Klassifikation
     */
    @Override
    public void visitClassificationReference(MetaClassificationReference aReference) {

        Iterator it = aReference.levels();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Durchwandere Wertebereichspezifikation.
     * 
     * @param aRangeSeries
     *            die Reihe der Einzelbereiche
     */
    @Override
    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {

        Iterator it = aRangeSeries.ranges();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }

    }

    /**
     * Durchwandere Wertebereichspezifikation.
     * 
     * @param aRange
     *            der Wertebereich
     */
    @Override
    public void visitSingleValueRange(MetaSingleValueRange aRange) {

        aRange.value().accept(this);
    }

    /**
     * Durchwandere dreiteilige Sequenz (von Verknüpfungskomponenten).
     * 
     * @param aSequence
     *            die Sequenz
     */
    @Override
    public void visitSequence(MetaSequence aSequence) {

        aSequence.first().accept(this);
        aSequence.second().accept(this);
        aSequence.last().accept(this);
    }

    /**
     * Durchwandere zweiteiliges Intervall.
     * 
     * @param anInterval
     *            das Intervall
     */
    @Override
    public void visitInterval(MetaInterval anInterval) {

        anInterval.first().accept(this);
        anInterval.last().accept(this);
    }

    /**
     * Durchwandere Feldindex-Zugriff (auf Vektor- und Mehr-Dim-Felder).
     * 
     * @param anArrayAccess
     *            der Array-Feld-Zugriff
     */
    @Override
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {

        Iterator it = anArrayAccess.indices();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Durchwandere <code>struct</code>-Zugriff.
     * 
     * @param aStructureAccess
     *            ein Strukturzugriff
     */
    @Override
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {

        aStructureAccess.structureAccess().accept(this);
        aStructureAccess.selectedElement().accept(this);
    }

    /**
     * Durchwandere Material-Ausdruck.
     * 
     * @param anAccess
     *            der Material-Ausdruck
     */
    @Override
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {

        anAccess.material().accept(this);

        Iterator it = anAccess.selectedFields();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }

        it = anAccess.selectionConditions();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Besuche Anweisungsfolge.
     * 
     * @param aSequence
     *            die Sequenz mit den Statements
     */
    @Override
    public void visitStatementSequence(MetaStatementSequence aSequence) {

        Iterator it = aSequence.statements();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Besuche einfache Zuweisung von Variable.
     * 
     * @param anAssignment
     *            die Zuweisung
     */
    @Override
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {

        anAssignment.leftValue().accept(this);
        anAssignment.rightValue().accept(this);
    }

    /**
     * Besuche Multi-Zuweisung von Variablen.
     * 
     * @param anAssignment
     *            die Mehrfach-Zuweisung
     */
    @Override
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {

        Iterator it = anAssignment.leftValues();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }

        anAssignment.rightValue().accept(this);
    }

    /**
     * Besuche bedingte Anweisungsfolge ("if...then...else...").
     * 
     * @param aStatement
     *            der Konditionalcode
     */
    @Override
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {

        aStatement.condition().accept(this);
        aStatement.ifTrue().accept(this);
        aStatement.ifFalse().accept(this);
    }

    /**
     * Besuche Wiederholungsschleife (von...bis...Schritte).
     * 
     * @param aStatement
     *            die Wiederholungsschleife
     */
    @Override
    public void visitForNextLoop(MetaForNextLoop aStatement) {

        aStatement.startAssignment().accept(this);
        aStatement.endCondition().accept(this);
        aStatement.stepExpression().accept(this);

        aStatement.loopBody().accept(this);
    }

    /**
     * Besuche Arraydurchläufer-Schleife (der Rumpf des Schleife).
     * 
     * @param aStatement
     *            die Durchlaufschleife
     */
    @Override
    public void visitForEachLoop(MetaForEachLoop aStatement) {

        aStatement.loopBody().accept(this);
    }

    /**
     * Besuche Arraydurchlaufschleifen-Check (die Abbruch-Bedingung).
     * 
     * @param aStatement
     *            die Abbruch-Bedingung
     */
    @Override
    public void visitForEachCheck(MetaForEachCheck aStatement) {

        aStatement.condition().accept(this);
    }

    /**
     * Besuche Bedingungsschleife (Bedingung und Rumpf der Schleife).
     * 
     * @param aStatement
     *            die Bedingungsschleife
     */
    @Override
    public void visitWhileLoop(MetaWhileLoop aStatement) {

        aStatement.condition().accept(this);
        aStatement.loopBody().accept(this);
    }

    /**
     * Besuche Ausgabeanweisung (von Variableninhalten und Strings).
     * 
     * @param aStatement
     *            der Ausgabe-Ausdruck
     */
    @Override
    public void visitPrintStatement(MetaPrintStatement aStatement) {

        Iterator it = aStatement.toPrint();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Besuche Prüfe Anweisung.
     * 
     * @param aStatement
     *            die Prüfe-Anweisung
     */
    @Override
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {

        aStatement.function().accept(this);
    }

    /**
     * Besuche Ablauf-Anweisung.
     * 
     * @param aStatement
     *            die Ablauf-Anweisung
     */
    @Override
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {

        aStatement.function().accept(this);
    }

    /**
     * Besuche Anweisung zum "Feld prüfen...".
     * 
     * @param aStatement
     *            die Anweisung
     */
    @Override
    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {

        aStatement.field().accept(this);
    }

    /**
     * Besuche "zurückgibt" Anweisung.
     * 
     * @param aStatement
     *            die Anweisung.
     */
    @Override
    public void visitReturnStatement(MetaReturnStatement aStatement) {

        aStatement.returnValue().accept(this);
    }

    /**
     * Besuche Funktionsaufruf.
     * 
     * @param aStatement
     *            der Funktionsaufruf.
     */
    @Override
    public void visitFunctionCall(MetaFunctionCall aStatement) {

        aStatement.function().accept(this);

        Iterator it = aStatement.parameters();

        while (it.hasNext()) {

            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Besuche Programm.
     * 
     * @param aProgram
     *            das Programm
     */
    @Override
    public void visitProgram(MetaProgram aProgram) {

        aProgram.statements().accept(this);
    }

    /**
     * Besuche Variablendeklaration.
     * 
     * @param aDeclaration
     *            die Variablendeklaration.
     */
    @Override
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {

        Iterator ids = aDeclaration.identifiers();

        while (ids.hasNext()) {
            ((MetaElement) ids.next()).accept(this);
        }
    }

    /**
     * Besuche Mathematischen Operator.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitMathOperator(MetaMathOperator anOperator) {

        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Besuche Vorzeichen-Operator.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitSignOperator(MetaSignOperator anOperator) {

        anOperator.operand().accept(this);
    }

    /**
     * Besuche logischen Operator mit nur einem Operanden.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {

        anOperator.operand().accept(this);
    }

    /**
     * Besuche logischen Operator mit zwei Operanden.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitBooleanOperator(MetaBooleanOperator anOperator) {

        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Besuche Vergleichsoperator.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitTestingOperator(MetaTestingOperator anOperator) {

        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Besuche "Grösse von"-Operator.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {

        anOperator.operand().accept(this);
    }

    /**
     * Besuche "Platz von"-Operator.
     * 
     * @param anOperator
     *            der Operator.
     */
    @Override
    public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {

        anOperator.operand().accept(this);
    }

    /**
     * Besuche Typprüfung (die Maske ist optional).
     * 
     * @param typeCheck
     *            die Typprüfung.
     */
    @Override
    public void visitTypeCheck(MetaTypeCheck typeCheck) {

        typeCheck.value().accept(this);

        if (typeCheck.maske() != null) {
            typeCheck.maske().accept(this);
        }
    }
}
