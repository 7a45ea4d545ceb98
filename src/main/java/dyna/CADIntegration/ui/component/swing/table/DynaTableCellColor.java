/*
 * Declares the contract a DynaTable can use to ask for the background and foreground colour of one
 * cell.
 */
package dyna.CADIntegration.ui.component.swing.table;

import dyna.CADIntegration.ui.component.swing.DynaTable;

import java.awt.Color;

public interface DynaTableCellColor
{
	public Color getBackground(DynaTable table, int nRow, int nCol);

	public Color getForeground(DynaTable table, int nRow, int nCol);
}
