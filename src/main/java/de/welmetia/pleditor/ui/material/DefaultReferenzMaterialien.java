package de.welmetia.pleditor.ui.material;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.HashMap;
import java.util.Vector;

/**
 * Default fuer die Saetze eines Referenzmaterials: im Speicher gehaltene Saetze
 * (SimpleDataset), ein Satz je Zeile.
 */
public class DefaultReferenzMaterialien implements ReferenzMaterialienInterface
{

	private final Vector saetze = new Vector();

	public void appendRow()
	{
		saetze.add(new SimpleDataset(new HashMap()));
	}

	public void removeRow(int row)
	{
		saetze.remove(row);
	}

	public int size()
	{
		return saetze.size();
	}

	/**
	 * Ein leerer Wert leert das Feld.
	 */
	public void setValueAt(String value, int rowIndex, FeldDeskriptorImpl descriptor)
	{
		SatzInterface satz = (SatzInterface) saetze.get(rowIndex);
		try
		{
			if (value == null || value.length() == 0)
			{
				satz.setLeerWert(descriptor);
			}
			else
			{
				satz.setString(descriptor, value);
			}
		}
		catch (NoSuchFieldException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public String getValueAt(int rowIndex, FeldDeskriptorImpl descriptor)
	{
		SatzInterface satz = (SatzInterface) saetze.get(rowIndex);
		try
		{
			return satz.hatWert(descriptor) ? satz.getString(descriptor) : null;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @return die Saetze (SatzInterface) in der Reihenfolge der Zeilen
	 */
	public Vector getSaetze()
	{
		return saetze;
	}
}
