package de.welmetia.pleditor.generator.runtime.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ein Plausi-Test: die Testfälle einer Testdatei. Aufbau der Datei (XML):
 *
 * <pre>
 * &lt;plausiTest name="..."&gt;
 *   &lt;testCase name="..." flow="Ablauf" [context="Java Interpreter"] [errorLevel="1"]
 *             [checkOutputValues="true"] [featureCheckValueAccessAsString="true"]&gt;
 *     &lt;initValues&gt;&lt;value field="Initwert"&gt;Wert&lt;/value&gt;...&lt;/initValues&gt;
 *     &lt;inputValues&gt;&lt;value field="Quartal[0].Beschaeftigte"&gt;Wert&lt;/value&gt;...&lt;/inputValues&gt;
 *     &lt;outputValues&gt;&lt;value field="..."&gt;Wert&lt;/value&gt;...&lt;/outputValues&gt;
 *     &lt;material name="Material"&gt;&lt;record&gt;&lt;value field="..."&gt;Wert&lt;/value&gt;...&lt;/record&gt;...&lt;/material&gt;
 *     &lt;expectedError id="Feld#Pruefung" [infoType="2"] [context="Java"]&gt;
 *       [&lt;textShort&gt;...&lt;/textShort&gt;] [&lt;textLong&gt;...&lt;/textLong&gt;] [&lt;correctionAdvice&gt;...&lt;/correctionAdvice&gt;]
 *       [&lt;runtimeException [class="..."] [message="..."]/&gt;] [&lt;referenceField&gt;A.B[0]&lt;/referenceField&gt;]
 *       [&lt;usedFields&gt;&lt;field&gt;A.B[0]&lt;/field&gt;...&lt;/usedFields&gt;]
 *     &lt;/expectedError&gt;
 *   &lt;/testCase&gt;
 *   &lt;testCase name="..." field="Quartal[0].Beschaeftigte" [context="..."]
 *             [featureCheckValueAccessAsString="true"]&gt;
 *     &lt;inputValues&gt;...&lt;/inputValues&gt; &lt;expectedError .../&gt;
 *   &lt;/testCase&gt;
 * &lt;/plausiTest&gt;
 * </pre>
 *
 * Indizes in Feldnamen zählen wie im Satz ab 0; die Anzahl der Elemente einer Liste steht unter
 * "Liste#anzahl". Die Initwerte werden der Plausibilität in ihrer Reihenfolge übergeben. Die
 * erwarteten Fehler stehen in der Reihenfolge, in der die Plausibilität sie meldet; Attribute, die
 * fehlen, werden nicht geprüft, ein leeres Element erwartet keinen Wert (z.B.
 * <code>&lt;runtimeException/&gt;</code>: keine Laufzeitausnahme). Mit checkOutputValues nennen die
 * Ausgabewerte den ganzen Satz nach dem Ablauf. Kontexte sind "Java", "Interpreter" und
 * "JavaScript"; ohne Kontext gilt ein Testfall oder Fehler in allen.
 */
public class PlausiTest {

    private String name;

    private List testCases = new ArrayList();

    /**
     * Lädt den Test aus einer Datei.
     *
     * @param fileName Name der Testdatei.
     * @throws Exception wenn die Datei nicht gelesen werden kann oder nicht dem Aufbau entspricht.
     */
    public PlausiTest(String fileName) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(fileName)).getDocumentElement();
        if (!root.getTagName().equals("plausiTest")) {
            throw new Exception("Die Datei " + fileName + " enthaelt keinen Plausi-Test.");
        }
        name = root.hasAttribute("name") ? root.getAttribute("name") : fileName;
        for (Iterator iter = getChildren(root).iterator(); iter.hasNext();) {
            testCases.add(readTestCase((Element) iter.next()));
        }
    }

    /**
     * Liefert den Namen des Tests.
     *
     * @return der Name aus der Datei oder der Dateiname.
     */
    public String getName() {
        return name;
    }

    /**
     * Liefert die Testfälle in der Reihenfolge der Datei.
     *
     * @return ein Iterator, welcher {@link PlausiTestCase} enthält.
     */
    public Iterator getTestCases() {
        return testCases.iterator();
    }

    /**
     * Liefert den Testfall mit dem angegebenen Namen.
     *
     * @param testCaseName Name des Testfalls.
     * @return der Testfall oder <code>null</code>, wenn es keinen mit diesem Namen gibt.
     */
    public PlausiTestCase getTestCase(String testCaseName) {
        for (Iterator iter = testCases.iterator(); iter.hasNext();) {
            PlausiTestCase testCase = (PlausiTestCase) iter.next();
            if (testCaseName.equals(testCase.getName())) {
                return testCase;
            }
        }
        return null;
    }

    private PlausiTestCase readTestCase(Element element) throws Exception {
        String testCaseName = element.getAttribute("name");
        checkTag(element, "testCase");
        FlowTestCase testCase;
        boolean fieldTest = element.hasAttribute("field");
        if (fieldTest) {
            FieldTestCase fieldTestCase = new FieldTestCase();
            fieldTestCase.setField(element.getAttribute("field"));
            testCase = fieldTestCase;
        } else if (element.hasAttribute("flow")) {
            testCase = new FlowTestCase();
            testCase.setFlow(element.getAttribute("flow"));
            if (element.hasAttribute("errorLevel")) {
                testCase.setErrorLevel(Integer.parseInt(element.getAttribute("errorLevel")));
            }
            testCase.setCheckOutputValues(Boolean.parseBoolean(element.getAttribute("checkOutputValues")));
        } else {
            throw new Exception("Der Testfall " + testCaseName + " nennt weder einen Ablauf (flow) noch ein Feld (field).");
        }
        testCase.setName(testCaseName);
        if (element.hasAttribute("context")) {
            testCase.setContext(element.getAttribute("context"));
        }
        testCase.setFeatureCheckValueAccessAsString(
                Boolean.parseBoolean(element.getAttribute("featureCheckValueAccessAsString")));

        for (Iterator iter = getChildren(element).iterator(); iter.hasNext();) {
            Element child = (Element) iter.next();
            String tag = child.getTagName();
            if (tag.equals("expectedError")) {
                testCase.addExpectedError(readExpectedError(child));
            } else if (tag.equals("inputValues")) {
                testCase.addInputValues(readValues(child, new FieldValues()));
            } else if (tag.equals("initValues") && !fieldTest) {
                readValues(child, testCase.getInitValues());
            } else if (tag.equals("outputValues") && !fieldTest) {
                testCase.addOutputValues(readValues(child, new FieldValues()));
            } else if (tag.equals("material") && !fieldTest) {
                MaterialValues materialValues = new MaterialValues(child.getAttribute("name"));
                for (Iterator records = getChildren(child).iterator(); records.hasNext();) {
                    Element record = (Element) records.next();
                    checkTag(record, "record");
                    materialValues.addFieldValues(readValues(record, new FieldValues()));
                }
                testCase.addMaterialValues(materialValues);
            } else {
                throw new Exception("Unerwartetes Element <" + tag + "> im Testfall " + testCaseName + ".");
            }
        }
        return testCase;
    }

    private ExpectedPlausiError readExpectedError(Element element) throws Exception {
        ExpectedPlausiError error = new ExpectedPlausiError();
        error.setId(element.getAttribute("id"));
        if (element.hasAttribute("infoType")) {
            error.setInfoType(Integer.parseInt(element.getAttribute("infoType")));
        }
        if (element.hasAttribute("context")) {
            error.setContext(element.getAttribute("context"));
        }
        for (Iterator iter = getChildren(element).iterator(); iter.hasNext();) {
            Element child = (Element) iter.next();
            String tag = child.getTagName();
            if (tag.equals("textShort")) {
                error.setTextShort(child.getTextContent());
            } else if (tag.equals("textLong")) {
                error.setTextLong(child.getTextContent());
            } else if (tag.equals("correctionAdvice")) {
                error.setCorrectionAdvice(child.getTextContent());
            } else if (tag.equals("runtimeException")) {
                error.setRuntimeException(child.hasAttribute("class") ? child.getAttribute("class") : null,
                        child.hasAttribute("message") ? child.getAttribute("message") : null);
            } else if (tag.equals("referenceField")) {
                error.setReferenceField(child.getTextContent());
            } else if (tag.equals("usedFields")) {
                List usedFields = new ArrayList();
                for (Iterator fields = getChildren(child).iterator(); fields.hasNext();) {
                    Element field = (Element) fields.next();
                    checkTag(field, "field");
                    usedFields.add(field.getTextContent());
                }
                error.setUsedFields(usedFields);
            } else {
                throw new Exception("Unerwartetes Element <" + tag + "> im erwarteten Fehler " + error.getId() + ".");
            }
        }
        return error;
    }

    /**
     * Liest die Elemente <code>&lt;value field="..."&gt;Wert&lt;/value&gt;</code> in
     * <code>values</code>.
     */
    private FieldValues readValues(Element element, FieldValues values) throws Exception {
        for (Iterator iter = getChildren(element).iterator(); iter.hasNext();) {
            Element value = (Element) iter.next();
            checkTag(value, "value");
            values.setValue(value.getAttribute("field"), value.getTextContent());
        }
        return values;
    }

    private void checkTag(Element element, String tag) throws Exception {
        if (!element.getTagName().equals(tag)) {
            throw new Exception("Unerwartetes Element <" + element.getTagName() + "> statt <" + tag + ">.");
        }
    }

    /**
     * Liefert die Kind-Elemente (ohne Text und Kommentare).
     */
    private List getChildren(Element element) {
        List children = new ArrayList();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add(node);
            }
        }
        return children;
    }
}
