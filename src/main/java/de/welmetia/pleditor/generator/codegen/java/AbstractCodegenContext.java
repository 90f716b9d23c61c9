package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Datenhaltungsklasse fuer Plausibilisierungs-Code-Generatoren.
 */
public abstract class AbstractCodegenContext implements CodegenContext
{
    /**
     * Die Plausibilisierung als Metamodell.
     */
    private MetaPlausibilisierung         plausi;

    /**
     * Ressourcen-Repraesentation des Codes.
     */
    private TextResource                  textResource;

    /**
     * Das Package der generierten Plausibilisierungs-Klasse.
     */
    private String                        plausiPackage;

    /**
     * Der Name der generierten Plausibilisierungs-Klasse.
     */
    private String                        plausiClassName;

    /**
     * Suffix fuer Segment-Klassen.
     */
    private String                        plausiSegmentClassNameSuffix;

    /**
     * Das Nachrichten-Schema, gemaess dem Meldungen formatiert werden sollten.
     */
    private MessageContextInterface               messageContext;

    /**
     * Scope fuer die gesamte Plausibilisierung.
     */
    private Scope                         plausiScope;

    /**
     * Scopes der Themenbereiche. Schluessel sind Themenbereichs-Namen, Werte die zugehoerigen Scopes.
     */
    private Hashtable                     topicScopes;

    /**
     * Die Generatoren koennen in einem Durchlauf verwendete Daten in diesem Kontext deponieren, um diese
     * fuer den naechsten Durchlauf wieder verfuegbar zu haben.
     */
    private HashMap                       contextInfos;

    /**
     * Maximale Anzahl Elemente je Segment, indiziert nach Typ.
     */
    private int[]                         maxElementsInSegment;

    /**
     * Anzahl der bisher vergebenen Segment-Klassennamen.
     */
    private int numOfSegments;

    /**
     * Schalter, der anzeigt, ob die RAW-Mapping-Elemente generiert werden sollten.
     */
    private boolean                       generateRAWMapping        = false;

    /**
     * Schalter, der anzeigt, ob die DSB-Mapping-Elemente generiert werden sollten.
     */
    private boolean                       generateDSBMapping        = false;

    /**
     * Schalter, der anzeigt, ob Warnungen ignoriert werden sollten.
     */
    private boolean                       ignoreWarnings            = false;

    /**
     * Schluesselwoerter im Kommentar der Plausibilisierung, mit denen je Typ die maximale Anzahl
     * Elemente in einem Segment festgelegt werden kann.
     */
    private static final String[] TYPES_MAX_ELEMENTS_IN_SEGMENT = {
            "max_literal", //
            "max_apg", //
            "max_mapping", //
            "max_fehlererzeugung", //
            "max_fehlerids", //
            "max_felder", //
            "max_anweisungen", //
            "max_reihe" };

    /**
     * Konstruktor. Die Instanz traegt alle Informationen, die fuer die spaetere Generierung noetig
     * sind. Optionale Werte koennen nach Bedarf gesetzt werden.
     * @param plausi Die zu generierende Plausibilsierung in Metamodell-Darstellung
     */
    public AbstractCodegenContext(MetaPlausibilisierung plausi)
    {
        if (plausi == null)
        {
            throw new IllegalArgumentException("Keine Plausibilisierung angegeben.");
        }
        if (plausi.getPLName() == null || plausi.getPLName().length() == 0)
        {
            throw new IllegalArgumentException("Kein Name der Plausibilisierung angegeben.");
        }

        this.plausi = plausi;
        this.textResource = new DefaultTextResource();
        this.plausiPackage = "de.welmetia.plausi.generated";
        this.plausiClassName = "Plausi_" + StringHelper.getEscapedName(plausi.getPLName());
        this.plausiSegmentClassNameSuffix = "_Segment";
        this.messageContext = new DefaultMessageContext("Plausibilsierung " + plausi.getName());
        this.topicScopes = new Hashtable();

        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        this.plausiScope = scopeBuilder.createScopes(plausi, this.topicScopes);
        this.contextInfos = new HashMap();
        this.maxElementsInSegment = new int[Settings.DEFAULT_MAX_ELEMENTS_IN_SEGMENT.length];

        for (int i = 0; i < this.maxElementsInSegment.length; i++)
        {
            this.maxElementsInSegment[i] = getDefinedMaxElementInSegment(i);
        }
    }

    public void setTextResource(TextResource textResource)
    {
        this.textResource = textResource;
    }

    /**
     * Package der generierten Klasse(n).
     * @param plausiPackage Der Package-Name
     */
    public void setPlausiPackage(String plausiPackage)
    {
        this.plausiPackage = plausiPackage;
    }

    /**
     * Name der generierten Klasse. Der Name wird vor der Uebernahme escaped. Segment-Klassen erhalten
     * zusaetzlich das Suffix (siehe {@link #setPlausiSegmentClassNameSuffix(String)}) und eine mit 1
     * beginnende Nummer.
     * @param plausiClassName Der Basisname der Klasse.
     */
    public void setPlausiClassName(String plausiClassName)
    {
        this.plausiClassName = StringHelper.getEscapedName(plausiClassName);
    }

    /**
     * String, der bei Segment-Klassen an den Klassennamen angehaengt wird. Der Standard lautet {@code '_Segment'}.
     * @param plausiSegmentClassNameSuffix Das Suffix zum Klassennamen.
     */
    public void setPlausiSegmentClassNameSuffix(String plausiSegmentClassNameSuffix)
    {
        this.plausiSegmentClassNameSuffix = plausiSegmentClassNameSuffix;
    }

    /**
     * Zum Formatieren von Fehlermeldungen zu benutzender Nachrichten-Kontext.
     * @param messageContext Der {@code MessageContext}
     */
    public void setMessageContext(MessageContextInterface messageContext)
    {
        this.messageContext = messageContext;
    }

    /**
     * Setzt fuer ein Typ die maximale Anzahl Elemente in einem Segment.
     * @param type Typ, fuer den die maximale Anzahl gemeint ist.
     * @param maxElementsInSegment Maximale Anzahl der Elemente innerhalb eines einzelnen Segments.
     */
    public void setMaxElementsInSegment(int type, int maxElementsInSegment)
    {
        if (type < 0 || type >= this.maxElementsInSegment.length)
        {
            throw new IllegalArgumentException("Typ nicht definiert: " + type);
        }
        if (maxElementsInSegment < 1)
        {
            throw new IllegalArgumentException("Maximale Anzahl ist ung\u00fcltig: " + maxElementsInSegment);
        }

        this.maxElementsInSegment[type] = maxElementsInSegment;
    }

    public boolean isGenerateRAWMapping()
    {
        return generateRAWMapping;
    }

    public void setGenerateRAWMapping(boolean generateRAWMapping)
    {
        this.generateRAWMapping = generateRAWMapping;
    }

    public boolean isGenerateDSBMapping()
    {
        return generateDSBMapping;
    }

    public void setGenerateDSBMapping(boolean generateDSBMapping)
    {
        this.generateDSBMapping = generateDSBMapping;
    }

    public boolean isIgnoreWarnings()
    {
        return ignoreWarnings;
    }

    public void setIgnoreWarnings(boolean ignoreWarnings)
    {
        this.ignoreWarnings = ignoreWarnings;
    }

    /**
     * Liefert die Plausibilisierung als Metamodell-Instanz zurueck.
     * @return Die Plausibilisierung
     */
    public MetaPlausibilisierung getPlausi()
    {
        return this.plausi;
    }

    public TextResource getTextResource()
    {
        return textResource;
    }

    public String getPlausiPackage()
    {
        return plausiPackage;
    }

    public String getPlausiClassName()
    {
        return plausiClassName;
    }

    /**
     * Name der aktuell zu generierenden Segment-Klasse.
     * @return Der Name; jedes Mal ein neuer!
     */
    public String getNextPlausiSegmentClassName()
    {
        this.numOfSegments++;
        return getPlausiClassName() + this.plausiSegmentClassNameSuffix + this.numOfSegments;
    }

    public MessageContextInterface getMessageContext()
    {
        return messageContext;
    }

    public Scope getPlausiScope()
    {
        return plausiScope;
    }

    public Hashtable getTopicScopes()
    {
        return topicScopes;
    }

    public void putContextInfo(Object key, Object info)
    {
        this.contextInfos.put(key, info);
    }

    public Object getContextInfo(Object key)
    {
        return this.contextInfos.get(key);
    }

    public int getMaxElementsInSegment(int type)
    {
        return this.maxElementsInSegment[type];
    }

    protected int getDefinedMaxElementInSegment(int type)
    {
        int result = Settings.DEFAULT_MAX_ELEMENTS_IN_SEGMENT[type];

        if (this.plausi.getKommentar() != null && this.plausi.getKommentar().length() > 0)
        {
            String keyword = TYPES_MAX_ELEMENTS_IN_SEGMENT[type] + ":";
            int index = this.plausi.getKommentar().indexOf(keyword);

            if (index >= 0)
            {
                StringBuffer number = new StringBuffer();
                int i = index + keyword.length();

                // Blanks ueberspringen
                while (i < this.plausi.getKommentar().length()
                        && this.plausi.getKommentar().charAt(i) == ' ')
                {
                    i++;
                }
                if (i < this.plausi.getKommentar().length())
                {
                    while (i < this.plausi.getKommentar().length()
                            && Character.isDigit(this.plausi.getKommentar().charAt(i)))
                    {
                        number.append(this.plausi.getKommentar().charAt(i));
                        i++;
                    }
                    if (number.length() > 0)
                    {
                        result = Integer.parseInt(number.toString());
                    }
                }
            }
        }

        return result;
    }
}
