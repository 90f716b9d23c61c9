/*
 * Row store behind the material table: rows are appended, removed and counted by index, and cells
 * are addressed by row and field descriptor.
 */
package de.welmetia.pleditor.ui.material;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.Vector;

public interface ReferenzMaterialienInterface
{

	public void appendRow();

	public void removeRow(int row);

	public int size();

	public void setValueAt(String value, int rowIndex, FeldDeskriptorImpl descriptor);

	public String getValueAt(int rowIndex, FeldDeskriptorImpl descriptor);

	public Vector getSaetze();

}
