package de.welmetia.pleditor.generator.data;

import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Standardimplementierung eines Datensatzes.
 */
public class DefaultSatzImpl implements SatzInterface, Serializable {

	private static final long	serialVersionUID	= 1L;

	/** Das Object, das Wert oder Subsätze dieses Satzes enthält. */
	private Map					rootValues;

	/** Das Objekt, das die Struktur dieses Satzes enthält. */
	private FeldDeskriptorInterface					structure;

	/**
	 * Erzeugt einen neuen Satz.
	 */
	public DefaultSatzImpl() {
		this(new HashMap());
	}
	
	/**
	 * Erzeugt einen neuen Satz, der die übergebene Map als Werte verwendet.
	 * @param cloneMap die Werte des Satzes.
	 */
	public DefaultSatzImpl(Map cloneMap) {
		this.rootValues = cloneMap;
		this.structure = null;
	}

	/**
	 * Liefert die Map, die die Werte oder Sätze dieses Feldes enthält. Die Elemente der
	 * zurückgelieferten {@link java.util.Map} sind Werte oder {@link java.util.Vector}en von
	 * Maps für Teilsätze.
	 * 
	 * @param feldDeskriptor Der Feldcode des Feldes für das die Werte geliefert werden sollen.
	 * @return die Map mit den Werten.
	 */
	public Map getValues(FeldDeskriptorInterface feldDeskriptor) {
		
		Map result = null;
		
		if (feldDeskriptor != null) {			
			// Rekursion mit Vorgänger des Feldes
			result = getValues(feldDeskriptor.getVorgaenger());
			
			// Vector der Werte oder Sätze des Feldes
			Vector sets = (Vector) result.get(feldDeskriptor.getFeldNameTB());	
			
			// Ermittle Index
			int index = 0;
			if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
				index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
			}
			
			// Liefere HashMap für Feld bei entsprechendem Index
			result = (HashMap) sets.get(index);	
		
		} else {
			result = getRootValues(structure);
		}
		
		
		return result;
	}
	
	/**
	 * Liefert die oberste Map. Wird von {@link #getValues(FeldDeskriptorInterface)} verwendet.
	 * 
	 * @param feldDeskriptor
	 * @return die oberste Map.
	 * @see #getValues(FeldDeskriptorInterface)
	 */
	private Map getRootValues(FeldDeskriptorInterface feldDeskriptor) {
		
		Map result = null;
		
		if (feldDeskriptor != null) {			
			// Rekursion mit Vorgänger des Feldes
			result = getRootValues(feldDeskriptor.getVorgaenger());
			
			// Vector der Werte oder Sätze des Feldes
			Vector sets = (Vector) result.get(feldDeskriptor.getFeldNameTB());	
			
			// Ermittle Index
			int index = 0;
			if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
				index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
			}
			
			// Liefere HashMap für Feld bei entsprechendem Index
			result = (HashMap) sets.get(index);	
		
		} else {
			result = rootValues;
		}
		
		
		return result;
	}

	/**
	 * Liefert den Wert des Feldes.
	 * 
	 * @param field Der Feldcode des Feldes für das die Werte geliefert werden sollen.
	 * @return der Wert.
	 */
	public Object getValue(FeldDeskriptorInterface field) {
		
		Object result = null;
		
		// Ermittle Map des vorhergehende Feldes
		Map values = getValues(field.getVorgaenger());
		
		if (values != null) {
			// Ermittle gesuchtes Feld (Map oder Vector)
			Object object = values.get(field.getFeldNameTB());
			
			// Vector oder HashMap?
			if (object != null && object instanceof Vector) {
				// Wert ermitteln
				int index = 0;
				if (field.getIndizes() != null && field.getIndizes().length > 0) {
					index = field.getIndizes()[field.getIndizes().length - 1];
				}
				
				// Hat gesuchtes Feld einen Wert
				if (((Vector) object).size() > index) {
					result = ((Vector) object).get(index);
				}				
			} else {
				result = object;
			}
		}
		
		return result;
	}
	
	/**
	 * Setzt den Wert des Feldes.
	 * 
	 * @param feldDeskriptor Der Feldcode des Feldes für das die Werte gesetzt werden sollen.
	 * @param  neuerWert neuer Wert.
	 */
	private void setValue(FeldDeskriptorInterface feldDeskriptor, Object neuerWert) {
		
		// Ermittle Map des vorhergehende Feldes
		Map values = getValues(feldDeskriptor.getVorgaenger());
		
		if (values != null) {
			if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
				// Liste?
				int index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
				
				// Ermittle gesuchtes Felde
				Object object = values.get(feldDeskriptor.getFeldNameTB());
				
				// Vector erzeugt?
				Vector vector;
				if (object != null && object instanceof Vector) {
					vector = (Vector) object;
				} else {
					vector = new Vector();
					values.put(feldDeskriptor.getFeldNameTB(), vector);
				}
				
				while (vector.size() <= index) {
					vector.add(null);
				}
				
				// Wert setzen
				vector.set(index, neuerWert);				
			} else {
				// Wert setzen
				values.put(feldDeskriptor.getFeldNameTB(), neuerWert);
			}
		}
	}
	
	/**
	 * Liefert die {@link java.util.Map}, die die gesetzen Werte des Satzes enthält.
	 * 
	 * @return Map.
	 */
	public Map getMap() {
		return rootValues;
	}

	/**
	 * Gibt die Länge des Feldes zurück. Die Länge ist die Anzahl der Werte bzw. Sätze, die im
	 * Vorgänger des Feldes für dieses Feld abgelegt sind.
	 *
	 * @param feldDeskriptor Der Feldcode des Feldes für das die Länge geliefert werden soll.
	 * @param indizes      Array der Indizes des Vorgänger der Feld
	 *
	 * @return Länge des Feldes.
	 *
	 * @throws NoSuchFieldException      tritt auf, wenn zum übergebenen
	 *                               <code>fieldKey</code> kein Feld existiert.
	 * @throws ArrayIndexOutOfBoundsException bei unzulässiger Indizierung
	 */
	public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes) 
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		int result = 0;
		
		// Map des vorhergehenden Feldes
		Map values = this.getValues(feldDeskriptor.getVorgaenger());
		
		if (values != null) {
			// Vector des anragenden Feldes
			Vector vector = (Vector) values.get(feldDeskriptor.getFeldNameTB());
			if (vector != null) {
				result = vector.size();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Liefert <code>true</code>, wenn für das durch den FeldDeskriptor spezifizierte Feld ein
	 * Wert in der Map vorhanden ist.
	 *
	 * @param feldDeskriptor gibt das Feld an, das abgefragt wird.
	 *
	 * @return true - Das Feld hat einen Wert und false - Das Feld hat keinen Wert.
	 *
	 * @throws NoSuchFieldException      wenn das zu übergebende <code>field</code> nicht in der Map
	 *                               des <code>Satz</code> gefunden wurde.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public boolean hatWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		
		boolean result = false;
		
		try {
			result = this.getValue(feldDeskriptor) != null;
		} catch (RuntimeException e) {
			// Ist gewollt!!!
			result = false;
		}
		
		return result;
	}

	/**
	 * Gibt den Wert von <code>field</code> als String zurück.
	 *
	 * @param feldDeskriptor gibt das Feld an, das ermittelt werden soll
	 *
	 * @return der Wert von <code>field</code> als <code>String</code>
	 *
	 * @throws NoSuchFieldException      wenn das zu übergebende <code>field</code> nicht in der Map
	 *                               des <code>Satz</code> gefunden wurde.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 * @throws WertNichtTypgerechtException  tritt auf, wenn das <code>field</code> keinen String
	 *                               enthält.
	 *
	 */
	public String getString(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		
		String result = null;
		
		// Feld ermitteln
		Object value = this.getValue(feldDeskriptor);
		
		// Hat Feld einen Wert
		if (value == null) {
			result = "";
		// Ist Feld ein Number
		} else if (value instanceof Number) {
			NumberValue v = new NumberValue(((java.lang.Number) value).doubleValue());
			
			result = v.asString(); 
		} else {
			result = value.toString();
		}
		
		return result;
		
	}

	/**
	 * Setzt den Wert des Feldes auf <code>newValue</code>. Ist <code>newValue</code>
	 * <code>null</code>, wird der Eintrag am Index aus der Liste des Feldes entfernt.
	 * 
	 * @param feldDeskriptor gibt das Feld an, das gesetzt werden soll.
	 * @param newValue    neuer Wert
	 *
	 * @throws NoSuchFieldException      wenn das Feld nicht in der Map des <code>Satz</code> gefunden 
	 *                               wurde, also nicht unter den Schlüsseln des internen Map
	 *                               vorhanden ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public void setString(FeldDeskriptorInterface feldDeskriptor, String newValue)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		if (newValue == null) {
			
			// Ermittle Wert der des vorhergehenden Feldes
			Map values = this.getValues(feldDeskriptor.getVorgaenger());
			
			// Bei null wird der Eintrag am Index aus dem Vektor des Feldes entfernt
			
			if (values != null) {
				if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
					
					// Liste?
					int index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];

					// Ermittle gesuchtes Feld
					Vector sets = (Vector) values.get(feldDeskriptor.getFeldNameTB());
	
					// Vektor erzeugt?
					if (sets != null) {
						sets.remove(index);
					} 
					
				}
			}
			
		} else {
			
			this.setValue(feldDeskriptor, newValue);
		}
	}

	/**
	 * Liefert den im Satz gesetzten Wert eines Feldes des Typs long als echten <code>long</code>.
	 * Optische Trennzeichen (Punkte) werden rausgeparst.
	 *
	 * @param feldDeskriptor gibt das Feld an, von dem der Wert zurückgeliefert werden soll.
	 *
	 * @return Wert des Feldes.
	 *
	 * @throws NoSuchFieldException Fehler bei falschem Schlüssel.
	 * @throws ArrayIndexOutOfBoundsException Fehler bei falscher Indizierung
	 * @throws WertNichtTypgerechtException Exception bei einem Umwandlungsfehler
	 *
	 */
	
	public long getLong(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		Object value = this.getValue(feldDeskriptor);
		
		long result;
		
		if (value == null) {
			result = 0L;
		} else if (value instanceof Number) {
			result = ((Number)value).longValue();
		} else {
			try {
				String toParse = value.toString();
				// Plus Zeichen löschen, falls es das gibt
				if (toParse.startsWith("+")) {
					toParse = toParse.substring(1);
				}
				// Optische Trennzeichen löschen
				toParse = toParse.replaceAll("\\.", "");
				
				result = Long.parseLong(toParse);			
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}		
		}
		
		return result;
	}

	/**
	 * Setzt das Feld mit dem Wert <code>neuerWert</code>
	 *
	 * @param feldDeskriptor gibt das Feld an, das gesetzt wird.
	 * @param neuerWert     neuer Wert
	 *
	 * @throws NoSuchFieldException      wenn das übergebene Feld nicht unter den Schlüsseln des
	 *                               internen Map vorhanden ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		this.setValue(feldDeskriptor, new Long(neuerWert));
	}

	/**
	 * Liefert den im Satz gesetzten Wert eines Feldes des Typs double als echten <code>double</code>
	 * zurück.
	 *
	 * @param feldDeskriptor gibt das Feld an, von dem der Wert zurückgeliefert werden soll.
	 *
	 * @return Wert des Feldes.
	 *
	 * @throws NoSuchFieldException Fehler bei falschem Schlüssel.
	 * @throws ArrayIndexOutOfBoundsException Fehler bei falscher Indizierung
	 * @throws WertNichtTypgerechtException Exception bei einem Umwandlungsfehler
	 */
	public double getDouble(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		
		Object value = this.getValue(feldDeskriptor);
		
		double result;
		
		if (value == null) {
			result = 0.0;			
		} else if (value instanceof Number) {
			result = ((Number)value).doubleValue();
		} else {
			try {
				// Feld ermitteln
				String toParse = value.toString();
				// Plus Zeichen löschen, falls es das gibt
				if (toParse.startsWith("+")) {
					toParse = toParse.substring(1);
				}
				// Optische Trennzeichen löschen
				toParse = toParse.replaceAll("\\.", "");
				toParse = toParse.replaceAll(",", ".");		
				
				result = Double.parseDouble(toParse);
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}
		}
		
		return result;
	}

	/**
	 * Setzt das Feld mit dem Wert <code>neuerWert</code>
	 *
	 * @param feldDeskriptor gibt das Feld an, das gesetzt wird.
	 * @param neuerWert     neuer Wert
	 *
	 * @throws NoSuchFieldException      wenn das übergebene Feld nicht unter den Schlüsseln des
	 *                               internen Map vorhanden ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public void setDouble(FeldDeskriptorInterface feldDeskriptor,
						  double neuerWert) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		
		this.setValue(feldDeskriptor, new Double(neuerWert));
	}

	/**
	 * Liefert den im Satz gesetzten Wert eines Feldes.<br>
	 *
	 * @param feldDeskriptor gibt das Feld an, von dem der Wert zurückgeliefert werden soll
	 *
	 * @return Wert des Feldes
	 * @throws NoSuchFieldException     Fehler bei falschem Schlüssel.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 * @throws WertNichtTypgerechtException Exception bei einem Umwandlungsfehler
	 *
	 */
	public boolean getBool(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
	
		// Wert des Feldes
		Object value = this.getValue(feldDeskriptor);
		
		boolean result;
		if (value == null) {
			result = false;
		} else if (value instanceof Boolean) {
			result = ((Boolean)value).booleanValue();
		} else {
			try {
				result = new Boolean(value.toString()).booleanValue();				
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}
		}
		
		return result;
	}


	/**
	 * Setzt das Feld mit dem Wert <code>newValue</code>
	 *
	 * @param feldDeskriptor gibt das Feld an, das gesetzt wird.
	 * @param neuerWert     neuer Wert
	 *
	 * @throws NoSuchFieldException      wenn das übergebene Feld nicht unter den Schlüsseln des
	 *                               internen Map vorhanden ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		
		this.setValue(feldDeskriptor, new Boolean(neuerWert));
	}
	
	/**
	 * Setzt das Feld auf den Wert <code>null</code>.
	 *
	 * @param feldDeskriptor gibt das Feld an, das gesetzt wird.
	 *
	 * @throws NoSuchFieldException      wenn das übergebene Feld nicht unter den Schlüsseln des
	 *                               internen Map vorhanden ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 *
	 */
	public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		this.setValue(feldDeskriptor, null);
	}

	/**
	 * Stellt sicher, dass der Subsatz existiert, und liefert diesen Satz zurück.
	 *
	 * @param satzFeldDeskriptor Der Feldcode des Subsatzes. Muss eine Indexkette enthalten, 
	 * die eine mindestens eindimensionale Liste referenziert.
	 *
	 * @return Dieser Satz.
	 *
	 * @throws NoSuchFieldException      wenn das Feld nicht in der Map des <code>Satz</code> gefunden 
	 *                               wurde oder wenn es kein Subsatz ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 */
	public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		// Satz values des vorhergehenden Feldes anfordern
		Map values = this.getValues(satzFeldDeskriptor.getVorgaenger());
		
		// Satz Vektor anfordern
		Vector sets = (Vector) values.get(satzFeldDeskriptor.getFeldNameTB());

		// Wenn Vektor nicht existiert, dann neu erzeugen
		if (sets == null) {
			sets = new Vector();
			sets.add(new HashMap());
			values.put(satzFeldDeskriptor.getFeldNameTB(), sets);
		}
		
		// Avoid ArrayIndexOutOfBoundsException
		if (satzFeldDeskriptor.getIndizes() != null
				&& satzFeldDeskriptor.getIndizes().length > 0) {
			while (sets.size() <= satzFeldDeskriptor.getIndizes()[satzFeldDeskriptor.getIndizes().length - 1]) {
				sets.add(new HashMap());
			}
		}
		
		
		return this;
	}

	/**
	 * Hängt einen leeren Subsatz an das angegebene Feld an.
	 *
	 * @param satzFeldDeskriptor Der Feldcode des Subsatzes. Muss eine Indexkette enthalten, 
	 * die eine mindestens eindimensionale Liste referenziert.
	 *
	 * @throws NoSuchFieldException      wenn das Feld nicht in der Map des <code>Satz</code> gefunden 
	 *                               wurde oder wenn es kein Subsatz ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 */
	public void appendSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		// Satz values des vorhergehenden Feldes anfordern
		Map values = this.getValues(satzFeldDeskriptor.getVorgaenger());
		
		if (values != null) {
			
			// Ermittle gesuchtes Feld (muss immer ein Vektor sein, da sonst die Kardinalität 1 wäre)
			Vector sets = (Vector) values.get(satzFeldDeskriptor.getFeldNameTB());
	
			// Vektor erzeugt?
			if (sets == null) {
				sets = new Vector();
				values.put(satzFeldDeskriptor.getFeldNameTB(), sets);
			} 

			// Leere Map anhängen
			sets.add(new HashMap());
			
		}		
	}

	/**
	 * Fügt einen leeren Subsatz in das angegebene Feld ein.
	 *
	 * @param satzFeldDeskriptor Der Feldcode des Subsatzes. Muss eine Indexkette enthalten, die 
	 * eine mindestens eindimensionale Liste referenziert.
	 *
	 * @throws NoSuchFieldException      wenn das Feld nicht in der Map des <code>Satz</code> gefunden 
	 *                               wurde oder wenn es kein Subsatz ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 */
	public void insertSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		// Satz values des vorhergehenden Feldes anfordern 
		Map values = this.getValues(satzFeldDeskriptor.getVorgaenger());
		
		if (values != null) {
			
			// Ermittle gesuchtes Feld (muss immer ein Vektor sein, da sonst die Kardinalität 1 wäre)
			Vector sets = (Vector) values.get(satzFeldDeskriptor.getFeldNameTB());
	
			// Vektor erzeugt?
			if (sets == null) {
				sets = new Vector();
				values.put(satzFeldDeskriptor.getFeldNameTB(), sets);
			} 
			
			// Leere Map einhängen
			sets.add(satzFeldDeskriptor.getIndizes()[satzFeldDeskriptor.getIndizes().length - 1], new HashMap());
			
		}	
	}

	/**
	 * Entfernt einen bestimmten Subsatz aus dem angegebenen Feld.
	 *
	 * @param satzFeldDeskriptor Der Feldcode des Subsatzes. Muss eine Indexkette enthalten, die 
	 * eine mindestens eindimensionale Liste referenziert.
	 *
	 * @throws NoSuchFieldException      wenn das Feld nicht in der Map des <code>Satz</code> 
	 *                               gefunden wurde oder wenn es kein Subsatz ist.
	 * @throws ArrayIndexOutOfBoundsException falls auf einen Wert mit einem unzulässigen Index
	 *                               zugegriffen wird.
	 */
	public void removeSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		
		// Satz values des vorhergehenden Feldes anfordern
		Map values = this.getValues(satzFeldDeskriptor.getVorgaenger());
		
		if (values != null) {
			// Ermittle gesuchtes Feld (muss immer ein Vektor sein, da sonst die Kardinalität 1 wäre)
			Vector sets = (Vector) values.get(satzFeldDeskriptor.getFeldNameTB());
	
			// Hat der Vektor einen entsprechenden Index
			if (sets != null && sets.size() > satzFeldDeskriptor.getIndizes()[satzFeldDeskriptor.getIndizes().length - 1]) {
				sets.remove(satzFeldDeskriptor.getIndizes()[satzFeldDeskriptor.getIndizes().length - 1]);
			}
		}		
	}
	
	/**
	 * Liefert die Werte des Satzes zurück.
	 * @return Liefert die Werte des Satzes als {@link java.lang.String}.
	 */
	@SuppressWarnings("unchecked")
	public String toDebugString() {
		
		StringBuffer stringBuilder = new StringBuffer();
		
		Set keySet = this.rootValues.keySet();
		Iterator keySetIterator = keySet.iterator();
		while(keySetIterator.hasNext()) {
			Object object = keySetIterator.next();
			stringBuilder.append(object).append(" : ").append(rootValues.get(object)).append(" ,");
		}
		
		return stringBuilder.toString();
	}
}
