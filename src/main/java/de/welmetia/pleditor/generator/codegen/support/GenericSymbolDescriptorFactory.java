/*
 * Turns a meta-model element into a GenericSymbolDescriptor by visiting it. createSymbolDescriptor
 * clears the shared currentDescriptor field, lets the element call back into one of the visit
 * methods, and returns whatever that visit left in the field. Each visit method builds a
 * descriptor and sets kind flags, display name, package context and description, mapping integer
 * type codes through setType. Checks and procedures first visit their specification to get a typed
 * descriptor and then decorate it. Functions, procedures and programs recurse through
 * createSymbolDescriptor for their parameters, which overwrites the shared field, so they hold the
 * outer descriptor in a local and store it back last; one instance must therefore never run two
 * creations at the same time.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

/**
 * <p>
 * Default-Implementierung einer {@link SymbolDescriptorFactory}.
 * </p>
 *
 */
public class GenericSymbolDescriptorFactory extends AbstractElementVisitor implements SymbolDescriptorFactory {
    /**
     * Result slot written by the visit methods and read by createSymbolDescriptor; it holds only
     * the descriptor of the element being processed at the moment.
     */
    private GenericSymbolDescriptor currentDescriptor = null;

    /**
     * Der Konstruktor erzeugt eine neue <code>GenericSymbolDescriptorFactory</code>.
     */
    public GenericSymbolDescriptorFactory() {
        super();
    }

    /**
     * Resets the field first so that a descriptor from an earlier call can't be returned for an
     * element whose visit sets nothing. A null field after the visit means the element was not
     * handled and ends in IllegalArgumentException. Visit methods reuse this entry point for their
     * parameters, so after such a call the field holds the parameter's descriptor until the caller
     * restores it.
     */
    public SymbolDescriptor createSymbolDescriptor(MetaElement anElement) {
        currentDescriptor = null;
        anElement.accept(this);
        if (currentDescriptor == null) {
            throw new IllegalArgumentException("Erzeugung eines Symbol-Deskriptors fuer " + anElement.toString()
                    + " nicht moeglich.");
        }

        return currentDescriptor;
    }

    @Override
    public void visitPLAuspraegung(MetaPLAuspraegung anApg) {
        // The cast requires every MetaPLAuspraegung passed here to be a MetaCustomAuspraegung,
        // otherwise it fails with ClassCastException; the long text, not a Beschreibung, becomes
        // the description.
        MetaCustomAuspraegung apg = (MetaCustomAuspraegung)anApg;

        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsClassification(true);
        currentDescriptor.setDisplayName(anApg.getName());
        // Elements without an object context keep the descriptor's default context; the same null
        // check recurs in every visit method.
        if (apg.getMetaObjectContext() != null) {
            currentDescriptor.setContext(apg.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(apg.getLangtext());
    }

    @Override
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe apg) {
        // Sets both the classification flag and the group flag, so a group is marked as a
        // classification as well.
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsClassification(true);
        currentDescriptor.setIsClassificationGroup(true);
        currentDescriptor.setDisplayName(apg.getName());
        if (apg.getMetaObjectContext() != null) {
            currentDescriptor.setContext(apg.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(apg.getBeschreibung());
    }

    @Override
    public void visitTBFeld(MetaTBFeld aFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsTbField(true);
        currentDescriptor.setDisplayName(aFeld.getName());
        // Kept only when the field's class is not a MetaCustomMerkmal; for a Merkmal this text is
        // replaced at the end of that branch by the generated multi-line description.
        currentDescriptor.setDescription(aFeld.getBeschreibung());

        // Information ueber den Datentyp des Feldes ermitteln und in den SymbolDescriptor uebertragen
        MetaElement klasse = aFeld.getKlasse();
        // The field's class decides the kind: a Merkmal gives a typed value field, a Themenbereich
        // marks a reference to a topic area, and any other class leaves the type flags unset.
        if (klasse instanceof MetaCustomMerkmal) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal)klasse;
            currentDescriptor.setFieldReferencesTb(false);
            // setType runs before the label switch below and throws on codes outside 1 to 7, so
            // that switch's default branch is reached only for code 7, which is typed boolean here
            // but gets no Typ line in the description.
            this.setType(currentDescriptor, merkmal.getTyp());

            currentDescriptor.setMerkmal(merkmal.getName());
            currentDescriptor.setSpecification(merkmal.getWertebereich());

            String merkmalType;
            // Labels follow setType's grouping: for example code 5 gives Ganzzahl while setType
            // marks it numeric, and codes 3 and 4 both read Datum.
            switch (merkmal.getTyp()) {
            case 1:
                merkmalType = "Kommazahl";
                break;
            case 2:
                merkmalType = "Zeichenkette";
                break;
            case 3:
            case 4:
                merkmalType = "Datum";
                break;
            case 5:
                merkmalType = "Ganzzahl";
                break;
            case 6:
                merkmalType = "Kategorie";
                break;
            default:
                merkmalType = null;
                break;
            }

            String klasseWertebereichName;
            // A missing value-range or missing-value class becomes null, which
            // generateDescriptionForMerkmalfield treats as absent and leaves out.
            if (merkmal.getKlasseWertebereich() != null) {
                klasseWertebereichName = merkmal.getKlasseWertebereich().getName();
            }
            else {
                klasseWertebereichName = null;
            }

            String klasseFehlwerteName;
            if (merkmal.getKlasseFehlwerte() != null) {
                klasseFehlwerteName = merkmal.getKlasseFehlwerte().getName();
            }
            else {
                klasseFehlwerteName = null;
            }

            // Beschreibung generieren
            String description = GenericSymbolDescriptorFactory.generateDescriptionForMerkmalfield(aFeld
                    .getBeschreibung(), merkmal.getName(), merkmalType,
                    merkmal.getLaenge(),
                    merkmal.getLeer(),
                    klasseWertebereichName,
                    klasseFehlwerteName,
                    merkmal.getMaske());
            // Overwrites the plain Beschreibung set earlier with the generated text, which itself
            // starts with that Beschreibung when it is not blank.
            currentDescriptor.setDescription(description);
        }
        else if (klasse instanceof MetaCustomThemenbereich) {
            // Feld referenziert ein Themenbereich
            MetaCustomThemenbereich tb = (MetaCustomThemenbereich)klasse;
            // For a topic-area reference the Merkmal slot holds the Themenbereich's name, and no
            // type or specification is set.
            currentDescriptor.setFieldReferencesTb(true);
            currentDescriptor.setMerkmal(tb.getName());
        }

        // Multiple answers take precedence over the model's own dimensions: the field becomes a
        // one-dimensional array sized by CodegenUtil, and feld.dimensions() is not consulted.
        if (aFeld.getMehrfachantworten()) {
            // Feld referenziert eine Mehrfachantwort
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(new int[] { CodegenUtil.getMehrfachantwortTbFieldDimension(aFeld) });
            currentDescriptor.setIsMehrfachantwort(true);
        }
        else {
            // Wenn kein Array fuer Mehrfachantworten gefordert wird, so wird die Information
            // ueber die Zugehoerigkeit zu einem Array aus dem Metamodell uebernommen
            if (feld.dimensions() != null) {
                // A null dimensions array means a scalar field, and the array flag stays at its
                // default.
                currentDescriptor.setIsArray(true);
                currentDescriptor.setDimensions(feld.dimensions());
            }
        }

        if (aFeld.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aFeld.getMetaObjectContext().getObjectPakage());
        }
    }

    @Override
    public void visitPLInitwert(MetaPLInitwert anInitwert) {
        MetaCustomInitwert initwert = (MetaCustomInitwert)anInitwert;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsInitwert(true);
        if (initwert.dimensions() != null) {
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(initwert.dimensions());
        }

        // An Initwert has no Merkmal fallback, so an unknown type code throws from setType and
        // aborts the whole descriptor creation.
        this.setType(currentDescriptor, initwert.getTyp());

        currentDescriptor.setDisplayName(initwert.getName());
        currentDescriptor.setDescription(initwert.getBeschreibung());
        if (initwert.getMetaObjectContext() != null) {
            currentDescriptor.setContext(initwert.getMetaObjectContext().getObjectPakage());
        }
    }

    @Override
    public void visitPLPruefung(MetaPLPruefung pruefung) {
        // Relies on createSymbolDescriptor having cleared the field; the specification visit below
        // must produce the base descriptor, which this method decorates instead of creating its
        // own.
        assert currentDescriptor == null;

        ((MetaCustomPruefung)pruefung).getMetaSpezifikation().accept(this);

        // Checked only with assertions enabled; otherwise a specification that yields nothing
        // leads to a NullPointerException on the next line.
        assert currentDescriptor != null;

        currentDescriptor.setIsPruefung(true);
        // A check is always marked boolean regardless of the type flag its specification
        // descriptor already carries, so both flags can be set together.
        currentDescriptor.setIsBoolean(true);
        currentDescriptor.setDisplayName(pruefung.getName());
        if (pruefung.getMetaObjectContext() != null) {
            currentDescriptor.setContext(pruefung.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(pruefung.getBeschreibung());
        // The specification text comes from getPLSpezifikation on the custom type, while name and
        // description come from the plain meta element.
        currentDescriptor.setSpecification(((MetaCustomPruefung)pruefung).getPLSpezifikation());
    }

    @Override
    public void visitPLAblauf(MetaPLAblauf ablauf) {
        MetaCustomAblauf anAblauf = (MetaCustomAblauf)ablauf;

        assert currentDescriptor == null;

        // As with checks, the specification's descriptor is reused as the procedure's own
        // descriptor.
        anAblauf.getMetaSpezifikation().accept(this);

        assert currentDescriptor != null;

        currentDescriptor.setIsAblauf(true);
        currentDescriptor.setDisplayName(ablauf.getName());
        if (ablauf.getMetaObjectContext() != null) {
            currentDescriptor.setContext(ablauf.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(ablauf.getBeschreibung());
        currentDescriptor.setSpecification(ablauf.getSpezifikation());

        // Held in a local because each createSymbolDescriptor call below first sets the shared
        // field to null and then to the parameter's descriptor.
        GenericSymbolDescriptor ablDesc = currentDescriptor;
        // Parameters are the Initialisierungswerte of the procedure's Themenbereich, visited in
        // index order; with none, an empty array is set.
        SymbolDescriptor[] params = new SymbolDescriptor[anAblauf.getThemenbereich().sizeOfInitialisierungswerte()];
        for (int i = 0; i < params.length; i++) {
            params[i] = this.createSymbolDescriptor(anAblauf.getThemenbereich().getFromInitialisierungswerte(i));
        }
        ablDesc.setFunctionParameters(params);
        // Restoring the field is what makes createSymbolDescriptor return the procedure rather
        // than its last parameter.
        currentDescriptor = ablDesc;
    }

    @Override
    public void visitPLFunktion(MetaPLFunktion funktion) {
        // Built in a local from the start, since the parameter loop overwrites the shared field;
        // it becomes the result only at the end.
        GenericSymbolDescriptor prgDesc = new GenericSymbolDescriptor();
        prgDesc.setHasGenericType(true);
        SymbolDescriptor[] params = new SymbolDescriptor[funktion.sizeOfParameter()];
        for (int i = 0; i < params.length; i++) {
            params[i] = this.createSymbolDescriptor(funktion.getFromParameter(i));
        }
        prgDesc.setFunctionParameters(params);
        // Function type code 1 adds the Eigenschaft flag; a plain MetaPLFunktion that is not a
        // MetaCustomFunktion never gets it.
        if (funktion instanceof MetaCustomFunktion && ((MetaCustomFunktion)funktion).getFunctionType() == 1) {
            prgDesc.setIsEigenschaft(true);
        }
        prgDesc.setIsFunction(true);
        prgDesc.setDisplayName(funktion.getName());
        if (funktion.getMetaObjectContext() != null) {
            prgDesc.setContext(funktion.getMetaObjectContext().getObjectPakage());
        }
        // Art and Beschreibung are merged by generateDescriptionForPLFunktion, and the statements
        // become the specification.
        prgDesc.setDescription(generateDescriptionForPLFunktion(funktion.getBeschreibung(), funktion.getArt()));
        prgDesc.setSpecification(funktion.getAnweisungen());
        currentDescriptor = prgDesc;
    }

    @Override
    public void visitProgram(MetaProgram program) {
        // Programs get only a generic type and their parameter list; no name, context or
        // description is set here.
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setHasGenericType(true);
        // Saved before the parameter loop, whose recursive calls replace the field, and written
        // back at the end so that the program's descriptor is the result.
        GenericSymbolDescriptor prgDesc = currentDescriptor;
        SymbolDescriptor[] params = new SymbolDescriptor[program.numberOfParameters()];
        for (int i = 0; i < params.length; i++) {
            params[i] = this.createSymbolDescriptor(program.parameterAt(i));
        }
        prgDesc.setFunctionParameters(params);
        currentDescriptor = prgDesc;
    }

    @Override
    public void visitProgramParameter(MetaProgramParameter param) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsParameter(true);
        currentDescriptor.setDisplayName(param.name().value());
        currentDescriptor.setDescription("Funktionsparameter");
        // The array flag follows isList either way; dimensions are read only for lists, so a
        // scalar parameter keeps the default dimensions.
        currentDescriptor.setIsArray(param.isList());
        if (param.isList()) {
            currentDescriptor.setDimensions(param.dimensions());
        }
        currentDescriptor.setHasGenericType(true);
    }

    @Override
    public void visitPLParameter(MetaPLParameter param) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsParameter(true);
        currentDescriptor.setDisplayName(param.getName());
        currentDescriptor.setDescription("Funktionsparameter");
        currentDescriptor.setIsArray(param.getListe());
        if (param.getListe()) {
            // Only list parameters are cast, so they must be MetaCustomParameter instances; scalar
            // ones never reach the cast.
            currentDescriptor.setDimensions(((MetaCustomParameter)param).dimensions());
        }
        // Parameters carry no concrete type code, so they are marked generic instead of going
        // through setType.
        currentDescriptor.setHasGenericType(true);
    }

    @Override
    public void visitPLVariable(MetaPLVariable aVariable) {
        MetaCustomVariable variable = (MetaCustomVariable)aVariable;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsHilfsvariable(true);
        currentDescriptor.setDisplayName(aVariable.getName());
        currentDescriptor.setDescription(aVariable.getBeschreibung());
        if (aVariable.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aVariable.getMetaObjectContext().getObjectPakage());
        }
        this.setType(currentDescriptor, variable.getTyp());
        // Here only getListe decides whether the variable is an array, whereas Initwerte and
        // fields test their dimensions for null.
        if (variable.getListe()) {
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(variable.dimensions());
        }
    }

    @Override
    public void visitPLMaterial(MetaPLMaterial aMaterial) {
        // Materials carry no type code and are always marked generic.
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsMaterial(true);
        currentDescriptor.setHasGenericType(true);
        currentDescriptor.setDisplayName(aMaterial.getName());
        if (aMaterial.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aMaterial.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(aMaterial.getBeschreibung());
    }

    @Override
    public void visitTBMaterialReferenz(MetaTBMaterialReferenz aReference) {
        // Es wird ein SymbolDescriptor fuer das referenzierte Materialfeld erzeugt...
        aReference.getMaterialbeschreibung().accept(this);
        // Every flag set by the referenced element's visit stays in place; the reference flag is
        // only added on top.
        assert currentDescriptor != null : "SymbolDescriptor fuer referenziertes Material wurde nicht erzeugt";
        // ... und um ein Flag ergaenzt.
        currentDescriptor.setIsReference(true);
    }

    /**
     * <p>
     * Generiert die Beschreibung fuer SymbolDescriptors von TB-Merkmalfeldern
     * </p>
     *
     * @param fieldDescription
     * @param merkmalName
     * @param merkmalType
     * @param merkmalLength
     * @param merkmalLeerErlaubt
     * @param merkmalKlasseWertebereichName
     * @param merkmalKlasseFehlwerteName
     * @param merkmalMaske
     * @return die Beschreibung
     */
    public static String generateDescriptionForMerkmalfield(
            final String fieldDescription,
            final String merkmalName,
            final String merkmalType,
            final long merkmalLength,
            final boolean merkmalLeerErlaubt,
            final String merkmalKlasseWertebereichName,
            final String merkmalKlasseFehlwerteName,
            final String merkmalMaske) {

        // Uses the platform line separator, so the text differs between operating systems.
        // Example: description Alter, Merkmal ALTER, type Ganzzahl, length 3, empty not allowed
        // and no classes or mask give Alter, an empty line, then Merkmal: ALTER, Typ: Ganzzahl,
        // Feldlänge: 3 and Leer nicht erlaubt on separate lines.
        final String ln = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        // A null or blank field description is left out entirely, including the empty line that
        // would follow it.
        if (fieldDescription != null && fieldDescription.trim().length() > 0) {
            buffer.append(fieldDescription);
            buffer.append(ln);
            buffer.append(ln);
        }
        buffer.append("Merkmal: ");
        buffer.append(merkmalName);
        buffer.append(ln);
        if (merkmalType != null && merkmalType.trim().length() > 0) {
            buffer.append("Typ: ");
            buffer.append(merkmalType);
            buffer.append(ln);
        }
        buffer.append("Feldl\u00e4nge: ");
        buffer.append(merkmalLength);
        buffer.append(ln);
        // This line is always written without a trailing separator; each optional line below
        // therefore starts with its own separator, so the text never ends with a line break.
        if (merkmalLeerErlaubt) {
            buffer.append("Leer erlaubt");
        }
        else {
            buffer.append("Leer nicht erlaubt");
        }
        if (merkmalKlasseWertebereichName != null && merkmalKlasseWertebereichName.trim().length() > 0) {
            buffer.append(ln);
            buffer.append("Auspr\u00e4gungsgruppe: ");
            buffer.append(merkmalKlasseWertebereichName);
        }
        // Unlike the other optional parts, only null is tested here, so an empty Fehlwerte name
        // still produces a Fehlwerte line.
        if (merkmalKlasseFehlwerteName != null) {
            buffer.append(ln);
            buffer.append("Fehlwerte: ");
            buffer.append(merkmalKlasseFehlwerteName);
        }
        if (merkmalMaske != null && merkmalMaske.trim().length() > 0) {
            buffer.append(ln);
            buffer.append("Maske: ");
            buffer.append(merkmalMaske);
        }

        return buffer.toString();
    }

    /**
     * Erzeugt die Beschreibung einer Funktion. Bei den Arten {@code extern} und {@code ref}
     * wird ein entsprechender Hinweis vor die Beschreibung gestellt.
     *
     * @param description
     *              Beschreibung
     * @param art
     *              Art der Funktion
     * @return die Beschreibung
     */
    private String generateDescriptionForPLFunktion(final String description, final String art) {
        final StringBuilder builder = new StringBuilder();

        // A null art or any other value gives no prefix. Example: art extern with description
        // Summe yields Externe Funktion, two line separators, then Summe.
        if ("extern".equals(art)) {
            builder.append("Externe Funktion");
        } else if ("ref".equals(art)) {
            builder.append("Referenzfunktion");
        }

        // Separators are added only when a prefix exists, so an empty description leaves just the
        // prefix, and with neither the result is an empty string; a whitespace-only description
        // passes this length test.
        if (description != null && description.length() > 0) {
            if (builder.length() > 0) {
                builder.append(System.lineSeparator())
                    .append(System.lineSeparator());
            }
            builder.append(description);
        }

        return builder.toString();
    }

    /**
     * Codes 1 and 5 share numeric, 3 and 4 share date; each code sets exactly one flag and leaves
     * the others untouched, and any other code raises IllegalArgumentException naming it.
     */
    private void setType(GenericSymbolDescriptor descriptor, int ilType) {
        switch (ilType) {
        case 1:
        case 5:
            descriptor.setIsNumeric(true);
            break;
        case 2:
            descriptor.setIsString(true);
            break;
        case 3:
        case 4:
            descriptor.setIsDate(true);
            break;
        case 6:
            descriptor.setIsCategory(true);
            break;
        case 7:
            descriptor.setIsBoolean(true);
            break;
        default:
            throw new IllegalArgumentException("Unbekannter Typ-Code der Zwischensprache: " + ilType);
        }
    }

}
