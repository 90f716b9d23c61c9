package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dokument mit optionaler Längenbeschränkung und optionalem Tausenderpunkt
 * für Zahlenfelder.
 */
public class PLPlainDocument extends PlainDocument {
    
    private static final long serialVersionUID = 1L;

    // maximale Länge des eigentlichen Dokumentes
    private Long maxLength = null;

    // indicator, ob Eingaben unverändert übernommen werden sollen oder nicht
    private boolean modifyInput = true;

    // indicator, ob ein Tausenderpunkt verwendet werden soll
    private boolean showThousandSeparator = false;

    // indicator, ob es sich um ein Zahlenfeld handelt
    private boolean isNumber = false;

    // Cursorposition im Text nach dem Einfügen des Tausendertrennzeichen
    private int caretPosition = -1;
    
    // Indikator für Replace Funktion
    private boolean isActionReplace = false;

    /**
     * Konstruktor
     * @param feld MetaTBFeld
     */
    public PLPlainDocument(final MetaTBFeld feld) {

        super();
        // maximale Länge aus dem Merkmal übernehmen
        if (feld != null && feld.getKlasse() instanceof MetaMerkmal) {
            MetaMerkmal mm = (MetaMerkmal) feld.getKlasse();
            if (mm.getLaenge() > 0) {
                maxLength = new Long(mm.getLaenge());
            }
        }
        // ist es ein Zahlentyp (Typ 1 oder 5) dann wird später der Zahlenformat aktiviert
        if (feld != null && feld.getKlasse() instanceof MetaMerkmal) {
            MetaMerkmal mm = (MetaMerkmal) feld.getKlasse();
            isNumber = mm.getTyp() == 1 || mm.getTyp() == 5;
        }

    }
    
    public int getCaretPosition() {
        return caretPosition;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String,
     * javax.swing.text.AttributeSet)
     */
    @Override
	public void insertString(final int offs, final String text, final AttributeSet attrs)
            throws BadLocationException {

        if (showThousandSeparator && isNumber) {
            // Zahlenfeld mit Tausenderpunkt
            insertStringWithThousandSeparator(offs, text, attrs);
        } else if (modifyInput) {
            // Einfügen mit Längenprüfung
            insertStringOld(offs, text, attrs);
        } else {
            // ganz normales Dokument
            super.insertString(offs, text, attrs);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.text.AbstractDocument#remove(int, int)
     */
    @Override
	public void remove(final int offs, final int len) throws BadLocationException {

        super.remove(offs, len);
        if (showThousandSeparator && isNumber && getLength() > 0 && !isActionReplace) {
            String textneu = updateStringWithThousandSeparator(getText(0, getLength()), offs);
            replaceText(textneu, getAttributeContext().getEmptySet());
        }
    }

    /**
     * setter for modifyInput
     *
     * @param modifyInput
     *            an indicator whether the input should be in modify mode
     */
    public void setModifyInput(final boolean modifyInput) {
        this.modifyInput = modifyInput;
    }

    /**
     * getter of modifyInput
     *
     * @return if input value is modified
     */
    public boolean isModifyInput() {
        return modifyInput;
    }

    /**
     * setter for showThousandSeparator
     *
     * @param showThousandSeparator
     *            an indicator whether the input should be in showThousandSeparator
     */
    public void setShowThousandSeparator(final boolean showThousandSeparator) {
        this.showThousandSeparator = showThousandSeparator;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.text.AbstractDocument#replace(int, int, java.lang.String,
     * javax.swing.text.AttributeSet)
     */
    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        
        isActionReplace = true;
        
        super.replace(offset, length, text, attrs);
        
        isActionReplace = false;
    }

    /*
     * insert String as usual including check of the maximum length
     */
    private void insertStringOld(final int offs, final String text, final AttributeSet attrs)
            throws BadLocationException {

        boolean ok = true;

        // _Der_ String
        StringBuffer tmp = new StringBuffer(getText(0, offs));
        tmp.append(text);
        if (getLength() - offs >= 0) {
            tmp.append(getText(offs, getLength() - offs));
        }

        // überprüfen ob der Text noch in das Dokument passt
        if (maxLength != null) {
            // ist es gesetzt dann muss beschränkt werden
            ok = tmp.length() <= maxLength;
        }

        if (ok) {
            super.insertString(offs, text, attrs);
        }

    }

    /*
     * inserts string in document beginning with offset including special treating
     * of a thousand separator.
     */
    private void insertStringWithThousandSeparator(final int offs, final String text,
            final AttributeSet attrs) throws BadLocationException {

        boolean ok = true;

        // _Der_ String
        StringBuffer tmp = new StringBuffer(getText(0, offs));
        tmp.append(text);
        if (getLength() - offs >= 0) {
            tmp.append(getText(offs, getLength() - offs));
        }
        String textKorrigiert = updateStringWithThousandSeparator(tmp.toString(), offs + text.length());

        // überprüfen ob der Text noch in das Dokument passt
        if (maxLength != null) {
            // ist es gesetzt dann muss beschränkt werden
            ok = textKorrigiert.length() <= maxLength;
        }

        if (ok) {
            replaceText(textKorrigiert, attrs);
        }
    }

    /*
     * Ergänzt den übergebenen String um Tausenderpunkte.
     * @param tmp String der bearbeitet werden soll
     * @param cursorPosition Position des Cursor
     * @return neuer String
     */
    private String updateStringWithThousandSeparator(String tmp, int cursorPosition) {
        int dezimalzeichenposition = tmp.indexOf(",");

        StringBuffer textKorrigiert = new StringBuffer();
        int zaehler = 0;

        // Änderungen ab Dezimalkomma (falls vorhanden) durchführen bzw. ab Ende des String
        for (int i = tmp.length() - 1; i >= 0; i--) {
            char ch = tmp.charAt(i);

            if (dezimalzeichenposition != -1 && i >= dezimalzeichenposition) {
                // es ist ein Dezimalkomma vorhanden gehen wir auf Dezimalteil
                textKorrigiert.insert(0, ch);
            } else if (ch != '.') {
                // Operationen auf Mantisse
                if (zaehler == 3){
                    // Tausenderpunkt setzen
                    if (Character.isDigit(ch)) {
                        textKorrigiert.insert(0, '.');
                    }
                    zaehler = 0;
                }
                textKorrigiert.insert(0, ch);
                zaehler++;
            }
        }

        /*
         * Cursor Position updaten (Annahme es wird nur am Ende eingegeben)
         */
        // WO ist der Cursor in string ohne Tausender
        int tmpCursorPosition = 0;
        for (int i = 0; i < tmp.length() && i < cursorPosition; i++) {
            if (tmp.charAt(i) != '.') {
                tmpCursorPosition++;
            }
        }
        // Cursorposition im korrigierten String setzen
        this.caretPosition = 0;
        for (int i = 0; tmpCursorPosition > 0 && i < textKorrigiert.length(); i++) {
            if (textKorrigiert.charAt(i) != '.') {
                tmpCursorPosition--;
            }
            this.caretPosition++;
            if (tmpCursorPosition == 0) {
                break;
            }
        }

        return textKorrigiert.toString();
    }

    /*
     * Text im Dokument ersetzen.
     */
	private void replaceText(final String textNew, final AttributeSet attrs)
			throws BadLocationException {

    	int laenge = getLength();
    	if (laenge > 0) {
    		super.remove(0, laenge);
    	}
        super.insertString(0, textNew, attrs);
	}
}
