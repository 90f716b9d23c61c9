package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Codegenerator for {@link de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich}
 * elements and their child elements:
 * <ul>
 * <li> {@link de.welmetia.pleditor.generator.meta.generated.MetaTBFeld TB-Felder}</li>
 * <li> {@link de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz Material-Referenzen}</li>
 * <li> {@link de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung Pruefungen}</li>
 * <li> {@link de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf Ablaeufe}</li>
 * <li> {@link de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion Funktionen}</li>
 * </ul>
 *
 *  <p>
 *  Enthaelt ein Themenbereich zu viele Elemente, werden diese auf mehrere
 *  Segment-Klassen verteilt, von denen die Klasse des Themenbereichs abgeleitet wird.</p>
 */
public class ThemenbereichCodeGenerator extends PlausiElementCodeGenerator {

  /**
   * Holds segment related data for segmentation.
   */
  private class SegmentInfo {

    /**
     * Java class name to be used for this segment.
     */
    public String className;

    /**
     * Filename of this segment.
     */
    public String filename;

    /**
     * Reference to {@link java.io.Writer Writer} used for this segment.
     */
    public Writer writer;

    /**
     * Reference to {@link java.io.PrintWriter PrintWriter} used before switching to this segment.
     */
    public PrintWriter previousOut;

    /**
     * Indent level used before switching to this segment.
     */
    private int previousIndentLevel;

    /**
     * List of elements created within this segment.
     */
    private Vector fields;

    /**
     * Constructs a SegmentInfo instance with the specified values.
     *
     * @param className the java classname of a segment
     * @param filename  the name of the java file of a segment
     * @param writer    the writer of a segment
     * @param previousOut the output used before switching to this segment
     * @param previousIndentLevel the indent level used before switching to this segment
     */
    public SegmentInfo(String className, String filename, Writer writer, PrintWriter previousOut, int previousIndentLevel) {
      this.className = className;
      this.filename = filename;
      this.writer = writer;
      this.previousOut = previousOut;
      this.previousIndentLevel = previousIndentLevel;
      this.fields = new Vector();
    }

  }

  /**
   * Represents the current codegen context.
   */
  private CodegenContext context = null;

  /**
   * Reference to the {@link LiteralManager} instance used by the generator
   * currently executing.
   */
  private LiteralManager literalManager = null;

  /**
   * Scope of the topic currently being generated.
   */
  private Scope scope = null;

  /**
   * Number of elements generated into the current class or segment.
   */
  private int numOfFields;

  /**
   * Stack of {@link SegmentInfo SegmentInfo} elements which defines the currently active segments.
   */
  private Stack segments;

  /**
   * Vector of elements generated outside of segments and of Material-Referenzen.
   */
  private Vector fields;

  /**
   * Executes code generation for the specified
   * {@link de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich
   * MetaThemenbereich} instance and its dependent elements.
   *
   * @param ctx
   *           codegen context created by the factory
   * @throws NullPointerException
   *            if the specified argument is <code>null</code>
   */
  public synchronized void generate(CodegenContext ctx, MetaThemenbereich tb, Scope tbScope) {

    // reset generator state
    this.context = ctx;
    this.scope = tbScope;
    this.numOfFields = 0;
    this.segments = new Stack();
    this.fields = new Vector();

    // set current TB class name in context info
    context.putContextInfo("TOPIC_CLASS_NAME_KEY", getTbClass(tb));
    tb.accept(this);
    checkForErrors();
    out.flush();

    // clear current TB class name in context info
    context.putContextInfo("TOPIC_CLASS_NAME_KEY", null);
  }

  public void setLiteralManager(LiteralManager manager) {
    this.literalManager = manager;
  }

  /**
   * Creates a constructor for the specified topic class.
   *
   * @param tb
   *           MetaThemenbereich to process.
   * @param className
   *           name of the class to create the constructor for
   * @param superIsNotBaseClass
   *           Set to <code>true</code> if the class extends a Topic class
   *           other than 'TopicField', <code>false</code> otherwise.
   * @param fieldsToInit
   *           elements to be initialized by the constructor
   */
  private void createTbConstructor(MetaThemenbereich tb, String className, boolean superIsNotBaseClass, Vector fieldsToInit) {
    ThemenbereichConstructorGenerator codeGen = new ThemenbereichConstructorGenerator();
    codeGen.setOutput(out);
    codeGen.setIndentLevel(indentLevel());
    codeGen.setErrorContext(context.getMessageContext());
    codeGen.generate(context, tb, className, superIsNotBaseClass, withinSegment(), fieldsToInit.iterator());
  }

  /**
   * Creates a method which copies the passed values of the
   * MetaCustomInitwert instances to the corresponding variables.
   *
   * @param tb
   *           MetaThemenbereich to process.
   */
  private void createSetInitValuesMethod(MetaThemenbereich tb) {
    if (tb.sizeOfInitialisierungswerte() > 0) {
      indentNewLine();
      indentNewLine();
      out.print("public void ");
      out.print("setInitValues");
      out.print("(");
      out.print("PlausiRuntimeContext");
      out.print(" context");
      Iterator it = tb.getInitialisierungswerte();
      while (it.hasNext()) {
        MetaCustomInitwert anInitwert = (MetaCustomInitwert) it.next();
        out.print(", ");
        if (anInitwert.getListe()) {
          out.print("Array ");
        } else {
          out.print("Value ");
        }
        out.print(StringHelper.getEscapedName(anInitwert.getName()));
      }
      out.print(")");

      openBlock();
      it = tb.getInitialisierungswerte();
      while (it.hasNext()) {
        MetaCustomInitwert anInitwert = (MetaCustomInitwert) it.next();
        String varname = StringHelper.getEscapedName(anInitwert.getName());
        if (anInitwert.getListe()) {
          indentNewLine();
          out.print("SupportLib.copyArray(");
          out.print(varname);
          out.print(", this.");
          out.print(varname);
          out.print(", context);");
        } else {
          indentNewLine();
          out.print("this.");
          out.print(varname);
          out.print(".set(context, ");
          out.print(varname);
          out.print(");");
        }
      }
      endMethodDefinition();
    }
  }

  /**
   * Creates a method with name getInstance which creates a new instance
   * of the topic class.<p>
   *
   * This method generates the following method signature:
   *
   * <pre>
   * public TopicField getInstance(int[] indizes)
   * </pre>
   *
   * @param tb
   *           the MetaThemenbereich to process.
   */
  private void createGetInstanceMethod(MetaThemenbereich tb) {
    indentNewLine();
    defineMethod("public", "TopicField", "getInstance", "int[] indizes");
    indentNewLine();
    out.print("return new ");
    out.print(getTbClass(tb));
    out.print("(");
    out.print("getVorgaenger");
    out.print("(), ");
    out.print("getFeldDeskriptor");
    out.print("(), indizes);");
    endMethodDefinition();
  }

  private void startNewSegment() {

    String baseClassName = "TopicField";
    // determine name of the class to be used as baseClass
    if (withinSegment()) {
      baseClassName = ((SegmentInfo) segments.peek()).className;
    }

    // create segment name and its java file
    String className = context.getNextPlausiSegmentClassName();
    String filename = className + ".java";
    Writer writer = context.createWriter(filename);

    // push segment onto stack and adjust output stage
    segments.push(new SegmentInfo(className,
                                  filename,
                                  writer,
                                  out,
                                  indentLevel()));
    setOutput(writer);
    setIndentLevel(0);

    // create header of new segment
    out.print("package ");
    out.print(context.getPlausiPackage());
    out.print(";");
    indentNewLine();
    indentNewLine();
    out.print("import ");
    out.print("de.welmetia.pleditor.generator.runtime.");
    out.print("*;");
    indentNewLine();
    out.print("import ");
    out.print("de.welmetia.pleditor.generator.runtime.plausi.");
    out.print("*;");
    indentNewLine();

    // create class definition for new segment
    defineClass(className, "public abstract", baseClassName);
  }

  private void startNewSegmentIfNecessary(MetaElement element) {

    if (numOfFields >= context.getMaxElementsInSegment(5)) {
      numOfFields = 1;
      startNewSegment();
    } else {
      numOfFields++;
    }

    if (withinSegment() && !(element instanceof MetaTBMaterialReferenz)) {
      ((SegmentInfo) segments.peek()).fields.add(element);
    } else {
      fields.add(element);
    }
  }

  private void closeCurrentSegment(MetaThemenbereich tb) {

    if (withinSegment()) {
      SegmentInfo segment = (SegmentInfo) segments.peek();
      indentNewLine();

      // create topic constructor using the list of created fields of the segment to close
      createTbConstructor(tb, segment.className, segments.size() > 1, segment.fields);

      // close java class for current segment
      endClassDefinition();

      // flush and close current segment output and set context back to the previous state
      out.flush();
      segments.pop();
      context.destroyWriter(segment.filename, segment.writer);
      this.out = segment.previousOut;
      setIndentLevel(segment.previousIndentLevel);
    }
  }

  private boolean withinSegment() {
    return !segments.isEmpty();
  }

  /**
   * Creates the special "fehler" method for the specified pruefung.
   *
   * @param pruefung
   *           Pruefung for which the method shall be created.
   * @param referenzFeldStrings
   *           Structure list to the reference field.
   * @param referenzFeldTypen
   *           Types of the list fields within the structure list.
   * @param referenzFeldIndizes
   *           Indices for fields refering arrays. The first dimension of this
   *           array must have the same size as the previous arrays, that is
   *           the depth of the hierarchy.
   */
  private void createPruefungFehlerMethod(MetaCustomPruefung pruefung, String[] referenzFeldStrings, String[] referenzFeldTypen, int[][] referenzFeldIndizes) {

    String programName = pruefung.getMetaSpezifikation().name();
    String key = pruefung.getPruefschluessel();
    defineMethod("protected", "void", "fehler_" + programName, "PlausiRuntimeContext context, int errorNum, Throwable thr");
    indentNewLine();
    out.print("PlausiFehler");
    out.print(" fehler = createPlausiFehler(\"");
    out.print(key);
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlerInfoTyp(errorNum);");
    indentNewLine();
    out.print("context.writeSectionInfosToError(fehler);");

    // setup error message sections
    MetaProgram errorTextShortProgram = context.getTextResource().getFehlertextKurzProgram(pruefung);
    MetaProgram errorTextLongProgram = context.getTextResource().getFehlertextLangProgram(pruefung);
    MetaProgram correctionAdviceProgram = context.getTextResource().getKorrekturhinweisProgram(pruefung);
    printErrorTextProgram("setFehlertextKurz", errorTextShortProgram);
    printErrorTextProgram("setFehlertextLang", errorTextLongProgram);
    printErrorTextProgram("setFehlerKorrekturhinweis", correctionAdviceProgram);

    boolean referenzFeldHatListen = false;

    if (referenzFeldStrings != null && referenzFeldStrings.length > 0) {
      // use the specified Hauptbezugsfeld and the specified index Hauptbezugsfeld_Indizes
      for (int i = 0; i < referenzFeldIndizes.length; i++) {
        if (referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0) {
          referenzFeldHatListen = true;
          break;
        }
      }

      // index access into lists may fail, so it is wrapped in a try block
      if (referenzFeldHatListen) {
        indentNewLine();
        out.print("try");
        openBlock();
      }

      indentNewLine();
      out.print("FeatureVariable __refField = ");

      StringBuffer refFieldBuf = new StringBuffer();
      for (int i = 0; i < referenzFeldStrings.length; i++) {
        if (i > 0) {
          refFieldBuf.append('.');
        }
        boolean referenzFeldIstListe = referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0;
        boolean referenzFeldIstMehrfachantwort = referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length == 0;
        if (referenzFeldIstListe) {
          /* surround this field in parantheses - must be cast to the correct Topic
            class type now */
          refFieldBuf.insert(0, "(" + referenzFeldTypen[i] + ") ");
          if (i != referenzFeldStrings.length - 1) {
            refFieldBuf.insert(0, '(');
          }
        }
        refFieldBuf.append(StringHelper.getEscapedName(referenzFeldStrings[i]));
        if (referenzFeldIstListe) {
          refFieldBuf.append(".getElement(context, new int[]{");
          for (int j = 0; j < referenzFeldIndizes[i].length; j++) {
            if (j > 0) {
              refFieldBuf.append(",");
            }
            int index = referenzFeldIndizes[i][j];
            if (index > 0) {
              // Decrement 1, because in Plausi array indices start at 1
              index--;
            }
            refFieldBuf.append(index);
          }
          refFieldBuf.append("})");
          if (i != referenzFeldStrings.length - 1) {
            refFieldBuf.append(')');
          }
        } else if (referenzFeldIstMehrfachantwort) {
          refFieldBuf.append(".getFeatureVariable()");
        }
      }
      refFieldBuf.append(";");
      out.print(refFieldBuf.toString());
      indentNewLine();
      out.print("fehler.setFehlerId(__refField.hierarchyAsString() + \"#" + key + "\");");
      indentNewLine();
      out.print("fehler.setReferenzFeld(__refField);");
      if (referenzFeldHatListen) {
        closeBlock(); // try
        indentNewLine();
        out.print("catch (IndexOutOfBoundsException ex)");
        openBlock();
        indentNewLine();
        out.print("context.getLogger().error(\"Fehler beim Zugriff auf Indizes im Hauptbezugsfeld von " + programName + "\",ex);");
      }
    }

    if (referenzFeldHatListen || referenzFeldStrings == null || referenzFeldStrings.length == 0) {
      // use the value specified in the context
      indentNewLine();
      out.print("fehler.setFehlerId(context.getCurrentField() != null ? ");
      out.print("context.getCurrentField().hierarchyAsString()");
      out.print("+ \"#" + key + "\"");
      out.print(" : \"#" + key + "\"");
      out.print(");");
      indentNewLine();
      out.print("fehler.setReferenzFeld(context.getCurrentField());");
    }
    if (referenzFeldHatListen) {
      closeBlock(); // catch
      indentNewLine();
    }

    indentNewLine();
    out.print("fehler.setLaufzeitFehlerAufgetreten(thr != null);");
    indentNewLine();
    out.print("fehler.setLaufzeitException(thr);");
    indentNewLine();
    out.print("context.getLogger().trace(\"FehlerID angeschrieben: \" + fehler.getFehlerId());");
    indentNewLine();
    out.print("context.getPlausiKontext().setFehler(fehler);");
    endMethodDefinition();
  } // createPruefungFehlerMethod()

  private void printErrorTextProgram(String setMethodName, MetaProgram defaultProgram) {
    if (defaultProgram != null) {
      indentNewLine();
      out.print("try");
      openBlock();
      ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
      prgGen.setOutput(out);
      prgGen.setIndentLevel(indentLevel());
      prgGen.setLiteralManager(literalManager);
      prgGen.preGenerate();
      indentNewLine();
      out.print("fehler.");
      out.print(setMethodName);
      out.print("(");
      prgGen.generate(context, defaultProgram, scope, false);
      out.print(");");
      closeBlock();
      indentNewLine();
      out.print("catch (Exception ex)");
      openBlock();
      closeBlock();
    }
  }

  private void createAddFehlwerteMethod(MetaThemenbereich tb) {

    defineMethod("public", "void", "addFehlwerte", "PlausiRuntimeContext context, java.util.Vector fehlwerte");

    boolean
        firstArray = true,
        firstValue = true,
        firstClassification = true;

    // handle all fields and add possible Fehlwerte
    Iterator iter = tb.getFelder();
    while (iter.hasNext()) {
      MetaCustomTBFeld feld = (MetaCustomTBFeld) iter.next();

      if (feld.getKlasse() instanceof MetaThemenbereich) {
        if (CodegenUtil.containsMissingValues((MetaThemenbereich) feld.getKlasse())) {

          if (feld.dimensions() == null || feld.dimensions().length == 0) {
            indentNewLine();
            out.print(StringHelper.getEscapedName(feld.getName()));
            out.print(".addFehlwerte(context, fehlwerte);");
          } else {
            char iterVar;
            String lengthVar;
            String indices = "null";
            for (int i = 0; i < feld.dimensions().length; i++) {

              iterVar = (char) ('i' + i);
              lengthVar = iterVar + "_length";

              indentNewLine();
              out.print("for (int ");
              out.print(iterVar);
              out.print(" = 0, ");
              out.print(lengthVar);
              out.print(" = ");
              out.print(StringHelper.getEscapedName(feld.getName()));
              out.print(".getLengthOfDimension(context, ");
              out.print(indices);
              out.print("); ");
              out.print(iterVar);
              out.print(" < ");
              out.print(lengthVar);
              out.print("; ");
              out.print(iterVar);
              out.print("++)");

              // update iterator list
              indices = "new int[] {";
              for (int j = 0; j <= i; j++) {
                if (j > 0) {
                  indices += ", ";
                }
                indices = indices + (char) ('i' + j);
              }
              indices = indices + "}";
              openBlock();
            }

            indentNewLine();
            out.print("((TopicField) ");
            out.print(StringHelper.getEscapedName(feld.getName()));
            out.print(".getElement(context, ");
            out.print(indices);
            out.print(")).addFehlwerte(context, fehlwerte);");

            for (int i = 0; i < feld.dimensions().length; i++) {
              closeBlock();
            }
          }
        }
      } else {
        MetaMerkmal merkmal = (MetaMerkmal) feld.getKlasse();
        if (merkmal.getKlasseFehlwerte() != null) {
          // handle possible missing values only when merkmal has associated valset for missing values

          String escapedName = StringHelper.getEscapedName(feld.getName());

          if (feld.dimensions() == null || feld.dimensions().length == 0) {
            indentNewLine();

            // add code for element value
            if (firstValue) {
              out.print("Value ");
              firstValue = false;
            }
            out.print("value = ");

            if (feld.getMehrfachantworten()) {
              out.print("((FeatureVariable) ");
            }
            out.print(escapedName);
            if (feld.getMehrfachantworten()) {
              out.print(".getElement(context, new int[] {0}))");
            }
            out.print(".get(context);");

            // get classification
            indentNewLine();
            if (firstClassification) {
              out.print("Classification ");
              firstClassification = false;
            }
            out.print("cls = ");
            out.print("((ClassificationGroup) classificationByCode(\"");
            out.print("#");
            out.print(merkmal.getKlasseFehlwerte().getName());
            out.print("\")).getFromClassifications(value);");

            // generate code which adds new Fehlwert object
            indentNewLine();
            out.print("if (cls != null) fehlwerte.add(new Fehlwert(");
            if (feld.getMehrfachantworten()) {
              out.print("(FeatureVariable) ");
            }
            out.print(escapedName);
            if (feld.getMehrfachantworten()) {
              out.print(".getElement(context, new int[] {0})");
            }
            out.print(", value.asString(), cls.value().asString()));");

          } else {
            indentNewLine();
            if (firstArray) {
              out.print("ArrayIterator ");
              firstArray = false;
            }

            // generate code which returns array iterator for element array
            out.print("iter = SupportLib.forceArrayIteratorFor(");
            out.print(StringHelper.getEscapedName(feld.getName()));
            out.print(", context);");

            // generate loop code which accesses all elements using the array iterator
            indentNewLine();
            out.print("while (iter.hasNext())");
            openBlock();
            indentNewLine();
            out.print("FeatureVariable feld = (FeatureVariable) iter.nextVariable();");
            indentNewLine();
            out.print("Value nextValue = feld.get(context);");
            indentNewLine();
            out.print("Classification nextCls = ");
            out.print("((ClassificationGroup) classificationByCode(\"");
            out.print("#");
            out.print(merkmal.getKlasseFehlwerte().getName());
            out.print("\")).getFromClassifications(nextValue);");
            indentNewLine();
            out.print("if (nextCls != null) fehlwerte.add(new Fehlwert(feld, nextValue.asString(), nextCls.value().asString()));");
            closeBlock();

          }
        }
      }
    }

    endMethodDefinition();

  } // createAddFehlwerteMethod()

  /**
   * Creates optional new methods returning the error texts for the fields
   * of the specified topic.
   * @param tb The current topic.
   */
  private void createFieldErrorTextesMethods(MetaThemenbereich tb) {

    // generate for each field with an error text program the corresponding text method
    Iterator iter = tb.getFelder();
    while (iter.hasNext()) {
      MetaCustomTBFeld feld = (MetaCustomTBFeld) iter.next();

      if (feld.getKlasse() instanceof MetaMerkmal) {
        MetaProgram fehlertextKurzProgram = context.getTextResource().getFehlertextKurzProgram(feld);
        if (fehlertextKurzProgram != null) {
          defineMethod("private", "String", "errShort_" + StringHelper.getEscapedName(feld.getName()), "PlausiRuntimeContext context");
          ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
          prgGen.setOutput(out);
          prgGen.setIndentLevel(indentLevel());
          prgGen.setLiteralManager(literalManager);
          prgGen.preGenerate();
          indentNewLine();
          print("return ");
          prgGen.generate(context, fehlertextKurzProgram, scope, false);
          print(";");
          closeBlock();
        }

        MetaProgram fehlertextLangProgram = context.getTextResource().getFehlertextLangProgram(feld);
        if (fehlertextLangProgram != null) {
          defineMethod("private", "String", "errLong_" + StringHelper.getEscapedName(feld.getName()), "PlausiRuntimeContext context");
          ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
          prgGen.setOutput(out);
          prgGen.setIndentLevel(indentLevel());
          prgGen.setLiteralManager(literalManager);
          prgGen.preGenerate();
          indentNewLine();
          print("return ");
          prgGen.generate(context, fehlertextLangProgram, scope, false);
          print(";");
          closeBlock();
        }

        MetaProgram korrekturhinweisProgram = context.getTextResource().getKorrekturhinweisProgram(feld);
        if (korrekturhinweisProgram != null) {
          defineMethod("private", "String", "corrAdv_" + StringHelper.getEscapedName(feld.getName()), "PlausiRuntimeContext context");
          ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
          prgGen.setOutput(out);
          prgGen.setIndentLevel(indentLevel());
          prgGen.setLiteralManager(literalManager);
          prgGen.preGenerate();
          indentNewLine();
          print("return ");
          prgGen.generate(context, korrekturhinweisProgram, scope, false);
          print(";");
          closeBlock();
        }
      }
    }
  }

  // visitor methods

  /**
   * Visitor method for <code>MetaThemenbereich</code> instances.
   *
   *  <p>
   *  Pruefungen, Ablaeufe und Funktionen werden nur fuer Themenbereiche erzeugt,
   *  die von einer Erhebung referenziert werden.
   *  </p>
   *
   * @param tb
   *           the <code>MetaThemenbereich</code> instance.
   */
  @Override
  public void visitThemenbereich(MetaThemenbereich tb) {

    if (((MetaCustomThemenbereich) tb).hasReferenceFunctions()) {

      // Generate interface for direct parents of this theme-area if there's something defined for it
      ThemenbereichParentInterfaceGenerator tbParentIfcGenerator = new ThemenbereichParentInterfaceGenerator();
      tbParentIfcGenerator.setOutput(out);
      tbParentIfcGenerator.setIndentLevel(indentLevel());
      tb.accept(tbParentIfcGenerator);
      newLine();
    }

    // get list of sub topics with reference functions which shall be attached to parent-interface
    List<MetaCustomThemenbereich> subTbsWithReferenceFunctions = CodegenUtil.getSubTbsWithReferenceFunctions((MetaCustomThemenbereich) tb);

    List<String> tbClassInterfaces = new ArrayList<String>();
    for (MetaCustomThemenbereich subTb : subTbsWithReferenceFunctions) {
      final String ifcName = getParentInterfaceNameFor(subTb);
      tbClassInterfaces.add(ifcName);
    }
    boolean extend;

    // determine if segmentation is necessary or not
    if ((tb.sizeOfFelder() + tb.sizeOfVariablen() + tb.sizeOfMaterialreferenzen() + tb.sizeOfInitialisierungswerte()) > context.getMaxElementsInSegment(5)) {
      // don't generate a class for the current TB / define it later after closing all segments to get this class extending the current segment
      extend = true;
      startNewSegment();
    } else {
      /* define class for the current topic implementing the parent interfaces of the sub topics */
      extend = false;
      defineClass(getTbClass(tb), "public", "TopicField", tbClassInterfaces);
    }


    // visit all the elements which don't give any code to methods
    this.visitElements(tb.getFelder());
    this.visitElements(tb.getVariablen());
    this.visitElements(tb.getMaterialreferenzen());
    this.visitElements(tb.getInitialisierungswerte());

    if (extend) {
      String className = ((SegmentInfo) segments.peek()).className;

      // close segments until it's the outermost again
      while (withinSegment()) {
        closeCurrentSegment(tb);
      }

      defineClass(getTbClass(tb), "public", className, tbClassInterfaces);
    }

    // create topic constructor using the list of created fields of the TB itself
    createTbConstructor(tb, getTbClass(tb), extend, fields);

    // handle the get instance method and the set InitialisierungsWerte method
    createGetInstanceMethod(tb);
    createSetInitValuesMethod(tb);

    // pruefungen, ablaeufe and funktionen are only needed for topics referenced by an Erhebung
    if (((MetaCustomThemenbereich) tb).referencedByErhebung()) {
      visitElements(tb.getPruefungen());
      visitElements(tb.getAblaeufe());
      visitElements(tb.getFunktionen());
    }

    if (CodegenUtil.containsMissingValues(tb)) {
      // addFehlwerte is only generated if missing values are defined
      createAddFehlwerteMethod(tb);
    }

    /* if there are error texts to define create methods which return this texts
      for the fields */
    this.createFieldErrorTextesMethods(tb);

    endClassDefinition(); // and TopicClass

  } // visitThemenbereich(MetaThemenbereich)

  protected static String getParentInterfaceNameFor(MetaThemenbereich tb) {
    String tbName = tb.getName();
    return "TB_P_" + StringHelper.getEscapedName(tbName);
  }

  /**
   * Visitor method for <code>MetaTBFeld</code> instances.
   *
   * @param tbField
   *           the <code>MetaTBFeld</code> instance to process.
   */
  @Override
  public void visitTBFeld(MetaTBFeld tbField) {
    startNewSegmentIfNecessary(tbField);
    MetaCustomTBFeld feld = (MetaCustomTBFeld) tbField;
    String type = null;
    if (feld.getKlasse() instanceof MetaMerkmal) {
      if (tbField.getListe()) {
        type = "FeatureArray";
      } else {
        type = "FeatureVariable";
      }
    } else if (feld.getKlasse() instanceof MetaThemenbereich) {
      if (tbField.getListe()) {
        type = "TopicArray";
      } else {
        type = getTbClass((MetaThemenbereich) feld.getKlasse());
        if (withinSegment()) {
          type = context.getPlausiClassName() + "." + type;
        }
      }
    } else {
      error(tbField, "Das Feld " + feld.getName()
            + " hat eine ungueltige Feld-Klasse ("
            + tbField.getKlasse() + ")");
    }

    indentNewLine();
    out.print("public transient ");
    out.print(type);
    out.print(" ");
    out.print(StringHelper.getEscapedName(tbField.getName()));
    out.print(";");
  }

  /**
   * Visitor method for <code>MetaTBMaterialReferenz</code> instances.
   *
   * @param materialReferenz
   *           the <code>MetaTBMaterialReferenz</code> instance to process.
   */
  @Override
  public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialReferenz) {
    startNewSegmentIfNecessary(materialReferenz);
    MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
    MetaCustomThemenbereich materialTb = (MetaCustomThemenbereich) material.getThemenbereich();

    indentNewLine();
    out.print("public transient ");
    if (withinSegment()) {
      out.print(context.getPlausiClassName());
      out.print(".");
    }
    out.print("Material");
    out.print(getTbClass(materialTb));
    out.print(" ");
    out.print("__material_ref_");
    out.print(StringHelper.getEscapedName(materialReferenz.getName()));
    out.print(";");
  }

  /**
   * Visitor method for <code>MetaPLPruefung</code> instances.
   *
   * @param plPruefung
   *           the <code>MetaPLPruefung</code> instance to process.
   */
  @Override
  public void visitPLPruefung(MetaPLPruefung plPruefung) {
    MetaCustomPruefung pruefung = (MetaCustomPruefung) plPruefung;

    indentNewLine();
    ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
    prgGen.setOutput(out);
    prgGen.setIndentLevel(indentLevel());
    prgGen.setLiteralManager(literalManager);
    prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_PRUEFUNG,
                                                     pruefung.getId(),
                                                     pruefung.getPruefschluessel(),
                                                     6,
                                                     pruefung.getThemenbereich().getId(),
                                                     pruefung.getThemenbereich().getName()));
    prgGen.generate(context, pruefung.getMetaSpezifikation(), scope, false, true, new Short(pruefung.getFehlergewicht()));
    indentNewLine();

    String[] referenzFeldStrings = null;
    String[] referenzFeldTypen = null;
    int[][] referenzFeldIndizes = null;

    if (pruefung.sizeOfHauptBezugsfeld() > 0) {
      MetaIdentifier referenzFeld = null;

      // build the native string representation of the structure list
      Iterator it = pruefung.getHauptBezugsfeld();
      int anzahlBezugsfelder = pruefung.sizeOfHauptBezugsfeld();
      referenzFeldTypen = new String[anzahlBezugsfelder];
      referenzFeldIndizes = new int[anzahlBezugsfelder][];
      boolean ok = true;
      NamespaceHelper nsHelper = new NamespaceHelper();
      int strukturTiefe = 0;
      while (ok && it.hasNext()) {
        strukturTiefe++;
        referenzFeld = new MetaIdentifier(((MetaWelmetiaObjekt) it.next()).getName());

        if (!scope.isDefined(referenzFeld, nsHelper.namespace())) {
          error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                + "' ist nicht definiert");
          ok = false;
        }

        SymbolDescriptor sd = scope.symbolDescriptor(referenzFeld, nsHelper.namespace());

        // getrente Pruefung, falls Feld Liste ist:
        // da dieses Hauptbezugsfeld zum Anheften der Pruefungsfehler dient, wird ein Index benoetigt.
        if (ok && strukturTiefe == anzahlBezugsfelder && sd.isArray() && !sd.isMehrfachantwort() &&
            (pruefung.hauptbezugsfeldIndex() == null || pruefung.hauptbezugsfeldIndex().length == 0)) {
          error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Listenfeld '"
                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                + "' wurde kein Index angegeben.");
          ok = false;
        }

        // getrente Pruefung, ob Index fuer Pruefungsstatus zulaessig ist
        // es muss also das Endfeld berueckichtigt werden (das 1.Bedingung).
        // es muss ein Feld der Liste sein (daher die 2.Bedingung).
        if (ok && strukturTiefe == anzahlBezugsfelder && sd.isArray() && !sd.isMehrfachantwort() && pruefung.hauptbezugsfeldIndex() != null) {
          // der Index muss dim Index der Struktur entsprechen
          if (pruefung.hauptbezugsfeldIndex().length != sd.dimensions()) {
            error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Listenfeld '"
                  + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                  + "' hat nicht die richtige Dimension " + sd.dimensions() + ".");
            ok = false;
          } else {
            // der Index muss bis zur definierten Dimension des Feldes gehen
            for (int j = 0; j < sd.dimensions() && ok; j++) {
              if ((sd.dimension(j) >= 0 && sd.dimension(j) < pruefung.hauptbezugsfeldIndex()[j]) || pruefung.hauptbezugsfeldIndex()[j] <= 0) {
                String def = sd.dimension(j) >= 0 ? "" + sd.dimension(j) : "N";
                String ind = pruefung.hauptbezugsfeldIndex()[j] >= 0 ? "" + pruefung.hauptbezugsfeldIndex()[j] : "N";

                error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Listenfeld '"
                      + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                      + "' hat einen inkonsistenten Index " + ind + " außerhalb des Bereichs bis " + def + ".");
                ok = false;
              }
            }
          }
        }

        if (ok && !sd.isTbField()) {
          error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                + "' ist kein Themenbereichs-Feld");
          ok = false;
        }

        if (ok && it.hasNext() && !sd.fieldReferencesTb()) {
          error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                + "' referenziert keinen Themenbereich");
          ok = false;
        }

        // getrente Pruefung, da beim Endfeld kein referenziertes Themenfeld existieren darf
        if (ok && !it.hasNext() && sd.fieldReferencesTb()) {
          error(pruefung, "Prüfung " + pruefung.getPruefschluessel() + ": das spezifizierte Referenz-Feld '"
                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                + "' referenziert einen Themenbereich");
          ok = false;
        }

        if (ok) {
          if (sd.isArray()) {
            if (sd.isMehrfachantwort()) {
              referenzFeldIndizes[strukturTiefe - 1] = new int[0];
            } else {
              if (strukturTiefe == anzahlBezugsfelder) {
                referenzFeldIndizes[strukturTiefe - 1] = pruefung.hauptbezugsfeldIndex();
              } else {
                // Standardwert fuer andere Felder auf Listen 1
                int[] dims = new int[sd.dimensions()];
                for (int i = 0; i < dims.length; i++) {
                  dims[i] = 1;
                }
                referenzFeldIndizes[strukturTiefe - 1] = dims;
              }
            }
            if (sd.fieldReferencesTb()) {
              referenzFeldTypen[strukturTiefe - 1] = StringHelper.getEscapedName("TB_" + sd.getMerkmal());
            } else {
              referenzFeldTypen[strukturTiefe - 1] = "FeatureVariable";
            }
          }
        }

        if (ok) {
          nsHelper.enterSubNamespace(referenzFeld.value());
        }
      }

      if (ok) { // sonst referenzFeldStrings == null
        referenzFeldStrings = nsHelper.namespaceAsArray();
      } else {
        referenzFeldStrings = null;
      }
    }

    createPruefungFehlerMethod(pruefung, referenzFeldStrings, referenzFeldTypen, referenzFeldIndizes);
  }

  /**
   * Visitor method for <code>MetaPLAblauf</code> instances.
   *
   * @param ablauf
   *           the <code>MetaPLAblauf</code> instance to process.
   */
  @Override
  public void visitPLAblauf(MetaPLAblauf ablauf) {
    MetaCustomAblauf a = (MetaCustomAblauf) ablauf;

    indentNewLine();
    ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
    prgGen.setOutput(out);
    prgGen.setIndentLevel(indentLevel());
    prgGen.setLiteralManager(literalManager);
    prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_ABLAUF,
                                                     a.getId(),
                                                     a.getName(),
                                                     6,
                                                     a.getThemenbereich().getId(),
                                                     a.getThemenbereich().getName()));
    prgGen.generate(context, a.getMetaSpezifikation(), scope, false);
  }

  /**
   * Visitor method for <code>MetaPLFunktion</code> instances.
   *
   * @param funktion
   *           the <code>MetaPLFunktion</code> instance to process.
   */
  @Override
  public void visitPLFunktion(MetaPLFunktion funktion) {
    MetaCustomFunktion f = (MetaCustomFunktion) funktion;

    indentNewLine();

    // The kind of function decides how the code is generated
    String art = f.getArt();
    if ("extern".equals(art)) {
      ExternalProgramCodeGenerator externalProgramGenerator = new ExternalProgramCodeGenerator();
      externalProgramGenerator.setOutput(out);
      externalProgramGenerator.setIndentLevel(indentLevel());
      f.accept(externalProgramGenerator);
    } else if ("ref".equals(art)) {
      // check if the context is initialized
      if (context == null) {
        throw new IllegalStateException("context ist null.");
      }
      ReferenceFunctionProgramCodeGenerator refFunctionProgramGenerator = new ReferenceFunctionProgramCodeGenerator(context);
      refFunctionProgramGenerator.setOutput(out);
      refFunctionProgramGenerator.setIndentLevel(indentLevel());
      f.accept(refFunctionProgramGenerator);
    } else {
      ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
      prgGen.setOutput(out);
      prgGen.setIndentLevel(indentLevel());
      prgGen.setLiteralManager(literalManager);
      int contextType = 4;
      if (f.getFunctionType() == 1) {
        contextType = 3;
      }
      prgGen.setErrorContext(new ElementMessageContext(contextType,
                                                       f.getId(),
                                                       f.getName(),
                                                       6,
                                                       f.getThemenbereich().getId(),
                                                       f.getThemenbereich().getName()));
      prgGen.generate(context, f.getMetaSpezifikation(), scope, true);
    }
  }

  /**
   * Visitor method for <code>MetaPLVariable</code> instances.
   *
   * @param variable
   *           the <code>MetaPLVariable</code> instance to process.
   */
  @Override
  public void visitPLVariable(MetaPLVariable variable) {
    startNewSegmentIfNecessary(variable);

    indentNewLine();
    out.print("public transient ");
    if (variable.getListe()) {
      out.print("GlobalArray");
    } else {
      out.print("GlobalVariable");
    }
    out.print(" ");
    out.print(StringHelper.getEscapedName(variable.getName()));
    out.print(";");
  }

  /**
   * Visitor method for <code>MetaPLInitwert</code> instances.
   *
   * @param initwert
   *           the <code>MetaPLInitwert</code> instance to process.
   */
  @Override
  public void visitPLInitwert(MetaPLInitwert initwert) {
    startNewSegmentIfNecessary(initwert);

    indentNewLine();
    out.print("protected transient ");
    if (initwert.getListe()) {
      out.print("GlobalArray");
    } else {
      out.print("GlobalVariable");
    }
    out.print(" ");
    out.print(StringHelper.getEscapedName(initwert.getName()));
    out.print(";");
  }

}
