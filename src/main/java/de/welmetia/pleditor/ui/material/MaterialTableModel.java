/*
 * Adapts a ReferenzMaterialienInterface to a JTable: rows are the interface's records and columns
 * are the field descriptors in the structure list. Every read and write passes the column's
 * descriptor to the interface. All cells are editable strings, and row changes fire no table
 * events, so the editor repaints the table itself.
 */
package de.welmetia.pleditor.ui.material;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class MaterialTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 3236420159077422234L;

	private final List structure;

	private final List values = new ArrayList();

	private final ReferenzMaterialienInterface refInterface;

	public MaterialTableModel(List structure, ReferenzMaterialienInterface refInterface)
	{
		this.structure = structure;
		this.refInterface = refInterface;
	}

	public void addNewRow()
	{
		refInterface.appendRow();
	}

	public void removeRow(int row)
	{
		refInterface.removeRow(row);
	}

	public int getColumnCount()
	{
		return structure.size();
	}

	public int getRowCount()
	{
		return refInterface.size();
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Structure entries must be FeldDeskriptorImpl, or the cast fails.
		refInterface.setValueAt((String) aValue, rowIndex, (FeldDeskriptorImpl) structure.get(columnIndex));
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return refInterface.getValueAt(rowIndex, (FeldDeskriptorImpl) structure.get(columnIndex));
	}

	public Class getColumnClass(int columnIndex)
	{
		return String.class;
	}

	public String getColumnName(int column)
	{
		return getFieldName((FeldDeskriptorImpl) structure.get(column));
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	/**
	 * Builds a dotted path through the predecessors and appends each index one-based: a field "nr"
	 * with indices {0,2} under an unindexed "pos" gives "pos.nr[1][3]".
	 */
	private String getFieldName(FeldDeskriptorInterface deskriptor)
	{
		StringBuffer buffer = new StringBuffer();
		if (deskriptor.getVorgaenger() != null)
		{
			buffer.append(getFieldName(deskriptor.getVorgaenger()));
			buffer.append(".");
		}
		buffer.append(deskriptor.getFeldNameTB());
		if (deskriptor.getIndizes() != null && deskriptor.getIndizes().length > 0)
		{
			for (int i = 0; i < deskriptor.getIndizes().length; i++)
			{
				buffer.append('[');
				buffer.append((deskriptor.getIndizes()[i]) + 1);
				buffer.append(']');
			}
		}
		return buffer.toString();
	}
}
