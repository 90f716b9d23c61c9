package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.BooleanValue;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.ValueConversionException;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Satz über einer flachen Map. Der Schlüssel eines Feldes ist sein Hierarchiename, die Indizes
 * (0-basiert) stehen zwischen Index-Präfix und -Suffix, z.B. "a#0.b" (Standard) oder "a[0].b".
 * Die Länge einer Liste steht unter "&lt;Schlüssel der Liste&gt;#anzahl" (Integer oder String).
 * Werte werden als Strings in die übergebene Map geschrieben.
 */
public class SimpleDataset implements SatzInterface {

	/** Schlüsselendung für die Länge einer Liste */
	private static final String SIZE_SUFFIX = "#anzahl";

	/** Bezeichnung der Typbeschreiber von PL-Variablen */
	private static final String PL_VARIABLE = "###PL-VARIABLE###";

	private Map values;

	private String indicesPrefix = "#";

	private String indicesSuffix = "";

	/** Schlüssel der geschriebenen PL-Variablen */
	private Set plVariables = new HashSet();

	public SimpleDataset(Map values) {
		this.values = values;
	}

	public void setIndicesPrefix(String indicesPrefix) {
		this.indicesPrefix = indicesPrefix;
	}

	public void setIndicesSuffix(String indicesSuffix) {
		this.indicesSuffix = indicesSuffix;
	}

	/**
	 * Liefert die Schlüssel, unter denen Werte von PL-Variablen geschrieben wurden.
	 */
	public Set getPlVariables() {
		return plVariables;
	}

	public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		Object size = values.get(getKey(feldDeskriptor, indizes) + SIZE_SUFFIX);
		return size != null ? Integer.parseInt(size.toString().trim()) : 0;
	}

	public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		return values.get(getKey(feldDeskriptor)) != null;
	}

	public String getString(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		Object value = values.get(getKey(feldDeskriptor));
		return value != null ? value.toString() : "";
	}

	public long getLong(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		return getNumber(feldDeskriptor).asLong();
	}

	public double getDouble(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		return getNumber(feldDeskriptor).asDouble();
	}

	public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		String value = getString(feldDeskriptor).trim();
		if (value.equalsIgnoreCase(BooleanValue.TRUE_STRING) || value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase(BooleanValue.FALSE_STRING) || value.equalsIgnoreCase("false")) {
			return false;
		}
		throw new WertNichtTypgerechtException("Der Wert " + value + " ist kein Wahrheitswert.");
	}

	public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		String key = getKey(feldDeskriptor);
		if (neuerWert == null) {
			values.remove(key);
		} else {
			values.put(key, neuerWert);
		}
		// ein Wert hinter dem Ende einer Liste verlaengert sie (auch die Listen der Vorgaenger)
		for (FeldDeskriptorInterface feld = feldDeskriptor; feld != null; feld = feld.getVorgaenger()) {
			if (feld.getIndizes() != null && feld.getIndizes().length > 0) {
				int[] listIndices = getListIndices(feld);
				int index = feld.getIndizes()[listIndices.length];
				if (index >= getLaenge(feld, listIndices)) {
					setLaenge(feld, listIndices, index + 1);
				}
			}
		}
		if (feldDeskriptor instanceof FeldDeskriptorImpl
				&& ((FeldDeskriptorImpl) feldDeskriptor).getFeldDeskriptor() instanceof FeldDeskriptorExt
				&& PL_VARIABLE.equals(((FeldDeskriptorExt) ((FeldDeskriptorImpl) feldDeskriptor).getFeldDeskriptor()).getFeldBezeichnung())) {
			plVariables.add(key);
		}
	}

	public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		setString(feldDeskriptor, String.valueOf(neuerWert));
	}

	public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		setString(feldDeskriptor, new NumberValue(neuerWert).asString());
	}

	public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		setString(feldDeskriptor, neuerWert ? BooleanValue.TRUE_STRING : BooleanValue.FALSE_STRING);
	}

	public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		setString(feldDeskriptor, null);
	}

	/**
	 * Die Schlüssel enthalten die ganze Hierarchie, daher ist jeder Subsatz dieser Satz.
	 */
	public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		return this;
	}

	/**
	 * Hängt an die Liste des Feldes (mit dessen Indizes) ein leeres Element an.
	 */
	public void appendSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		int[] indices = satzFeldDeskriptor.getIndizes();
		setLaenge(satzFeldDeskriptor, indices, getLaenge(satzFeldDeskriptor, indices) + 1);
	}

	/**
	 * Fügt vor dem Element am letzten Index des Feldes ein leeres Element ein.
	 */
	public void insertSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		int[] listIndices = getListIndices(satzFeldDeskriptor);
		int position = satzFeldDeskriptor.getIndizes()[listIndices.length];
		int size = getLaenge(satzFeldDeskriptor, listIndices);
		if (position < 0 || position > size) {
			throw new ArrayIndexOutOfBoundsException(position);
		}
		String listKey = getKey(satzFeldDeskriptor, listIndices);
		for (int i = size - 1; i >= position; i--) {
			moveElement(listKey, i, i + 1);
		}
		setLaenge(satzFeldDeskriptor, listIndices, size + 1);
	}

	/**
	 * Entfernt das Element am letzten Index des Feldes, die folgenden Elemente rücken auf.
	 */
	public void removeSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		int[] listIndices = getListIndices(satzFeldDeskriptor);
		int position = satzFeldDeskriptor.getIndizes()[listIndices.length];
		int size = getLaenge(satzFeldDeskriptor, listIndices);
		if (position < 0 || position >= size) {
			throw new ArrayIndexOutOfBoundsException(position);
		}
		String listKey = getKey(satzFeldDeskriptor, listIndices);
		moveElement(listKey, position, -1);
		for (int i = position + 1; i < size; i++) {
			moveElement(listKey, i, i - 1);
		}
		setLaenge(satzFeldDeskriptor, listIndices, size - 1);
	}

	/**
	 * Liefert den Schlüssel eines Feldes mit seinen eigenen Indizes.
	 */
	private String getKey(FeldDeskriptorInterface feldDeskriptor) {
		return getKey(feldDeskriptor, feldDeskriptor.getIndizes());
	}

	/**
	 * Liefert den Schlüssel eines Feldes mit den angegebenen Indizes, z.B. "a#1.b#0".
	 */
	private String getKey(FeldDeskriptorInterface feldDeskriptor, int[] indices) {
		StringBuffer key = new StringBuffer();
		if (feldDeskriptor.getVorgaenger() != null) {
			key.append(getKey(feldDeskriptor.getVorgaenger()));
			key.append('.');
		}
		key.append(feldDeskriptor.getFeldNameTB());
		if (indices != null) {
			for (int i = 0; i < indices.length; i++) {
				key.append(indicesPrefix);
				key.append(indices[i]);
				key.append(indicesSuffix);
			}
		}
		return key.toString();
	}

	private void setLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indices, int size) {
		values.put(getKey(feldDeskriptor, indices) + SIZE_SUFFIX, new Integer(size));
	}

	/**
	 * Die Indizes der Liste, in der das Feld ein Element ist: alle Indizes bis auf den letzten.
	 */
	private int[] getListIndices(FeldDeskriptorInterface feldDeskriptor) {
		int[] indices = feldDeskriptor.getIndizes();
		if (indices == null || indices.length == 0) {
			throw new ArrayIndexOutOfBoundsException("Kein Index für " + feldDeskriptor.getFeldNameTB() + " angegeben.");
		}
		int[] listIndices = new int[indices.length - 1];
		System.arraycopy(indices, 0, listIndices, 0, listIndices.length);
		return listIndices;
	}

	/**
	 * Verschiebt alle Einträge eines Listenelements auf einen anderen Index; bei einem negativen
	 * Zielindex werden sie entfernt.
	 */
	private void moveElement(String listKey, int from, int to) {
		String fromKey = listKey + indicesPrefix + from + indicesSuffix;
		String toKey = listKey + indicesPrefix + to + indicesSuffix;
		List keys = new ArrayList(values.keySet());
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			if (key.startsWith(fromKey)) {
				String rest = key.substring(fromKey.length());
				if (rest.length() == 0 || rest.startsWith(".") || rest.startsWith(indicesPrefix)
						|| rest.startsWith(SIZE_SUFFIX)) {
					Object value = values.remove(key);
					if (to >= 0) {
						values.put(toKey + rest, value);
					}
				}
			}
		}
	}

	private NumberValue getNumber(FeldDeskriptorInterface feldDeskriptor)
			throws NoSuchFieldException, WertNichtTypgerechtException {
		Object value = values.get(getKey(feldDeskriptor));
		NumberValue number = value instanceof Number
				? new NumberValue(((Number) value).doubleValue())
				: new NumberValue(value != null ? value.toString() : "");
		try {
			number.asDouble();
		}
		catch (ValueConversionException e) {
			throw new WertNichtTypgerechtException(e.getMessage());
		}
		return number;
	}
}
