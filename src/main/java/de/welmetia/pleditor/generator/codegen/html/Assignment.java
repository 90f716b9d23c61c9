package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeTraverser;
import de.welmetia.pleditor.generator.meta.MetaAssignment;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

import java.util.Collection;

/**
 * Ein Assignment ist eine einfache oder Multiple Setzung.
 * Diese enthaelt die Referenz auf die zuzuweisende Variable, und den Code der Setzung.
 * Die Referenz erlaubt ein herunterbrechen des Codes auf einzelne Felder wenn es sich um
 * einen FeldZugriff, ArrayZugriff oder StrukturZugriff handelt.
 */
public class Assignment {
    private final MetaAssignment metaAssignment;
    private final Collection<Precondition> preconditions;

    private final MetaCustomAblauf ablauf;
    private final String namespace;

    /**
     * Das Feld auf dem diese Setzung wirkt
     */
    private MetaElement referredElement;
    /**
     * Code des Feldzuganges auf dem die Setzung wirkt
     */
    private String field;

    public Assignment(MetaAssignment assignment, Collection<Precondition> preconditions,
                      MetaCustomAblauf ablauf, String namespace, final int position) {
        this.metaAssignment = assignment;
        this.preconditions = preconditions;
        this.ablauf = ablauf;
        this.namespace = namespace;

        assignment.accept(new AbstractCodeTraverser() {

            public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
                initField(anAssignment.leftValue());
                anAssignment.leftValue().accept(this);
            }

            public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
                initField(anAssignment.leftValueAt(position));
                anAssignment.leftValueAt(position).accept(this);
            }

            public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
                referredElement = aFieldAccess.referredElement();
            }

            /**
             * Der Feldzugriffs namespace
             */
            private void initField(MetaValueAccess metaValueAccess) {
                //Namespace anlegen (alle Elemente vorm Feld, sowie das Feld selbst)
                AssignmentNameExtractor setzungNameGenerator = new AssignmentNameExtractor();
                field = setzungNameGenerator.getAssignmentName(metaValueAccess,
                        ablauf.getSpezifikation());
            }

        });
    }

    /**
     * @return Den namespace der Setzung
     */
    public String getField() {
        return field;
    }

    /**
     * @return Das Element auf das diese Setzung wirkt (oder null wenn die Setzung auf Ablauffehler wirkt)
     */
    public MetaElement getReferredElement() {
        return referredElement;
    }

    /**
     * @return Das Meta-Assignment auf dem diese Setzung beruht
     */
    public MetaAssignment getAssignment() {
        return metaAssignment;
    }

    /**
     * @return Eine Liste, mit den eingeschraenkten Domain der Setzung
     */
    public Collection<Precondition> getPreconditions() {
        return preconditions;
    }

    /**
     * @return Den Code dieser Setzung
     */
    public String getCode() {
        return HtmlGeneratorUtil.getCodeSegment(ablauf.getSpezifikation(), metaAssignment);
    }

    public MetaCustomAblauf getAblauf() {
        return ablauf;
    }

    public String getFieldWithNamespace() {
        String fieldWithNamespace = "";
        if (namespace != null && namespace.length() > 0)
            fieldWithNamespace = namespace + ".";
        fieldWithNamespace += field;

        if (getReferredElement() == null) {
            //Ablauf Code
            fieldWithNamespace += "@" + ablauf.getName();
        }
        return fieldWithNamespace;
    }
}
