package dyna.CADIntegration.ui.component.swing.table;

import dyna.CADIntegration.dao.ClassModel;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a fixed Object grid whose columns follow the table sequence of a ClassModel.
 */
public class DynaTableModel
    extends AbstractTableModel
{
    private String[] columnNames = null;
    private Object[][] data      = null;

    /**
     * Returns the number of columns in the model. A JTable uses this method to determine how many columns it should
     * create and display by default.
     * 
     * @return the number of columns in the model
     * @see #getRowCount
     */
    @Override
    public int getColumnCount()
    {
        return (columnNames == null ? 0 : columnNames.length);
    }

    /**
     * Returns the number of rows in the model. A JTable uses this method to determine how many rows it should display.
     * This method should be quick, as it is called frequently during rendering.
     * 
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    @Override
    public int getRowCount()
    {
        return (data == null ? 0 : data.length);
    }

    /**
     * Returns the title of the given column, or null if no column names are set.
     * 
     * @param col the column being queried
     * @return the title of <code>col</code>
     */
    @Override
    public String getColumnName(int col)
    {
        return columnNames == null ? null : columnNames[col];
    }

    /**
     * Returns the value for the cell at <code>columnIndex</code> and <code>rowIndex</code>.
     * 
     * @param rowIndex the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // setClassModel must have run first, since data stays null until then.
        return data[rowIndex][columnIndex];
    }

    /**
     * Returns false for the first two columns and true for all others.
     * 
     * @param row the row whose value is to be queried
     * @param col the column whose value is to be queried
     * @return whether the cell is editable
     * @see #setValueAt
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
        // The first two columns are read-only in every row; all other columns can be edited.
        if (col < 2)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Sets the value in the cell at <code>col</code> and <code>row</code> to <code>aValue</code>.
     * 
     * @param aValue the new value
     * @param row the row whose value is to be changed
     * @param col the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    @Override
    public void setValueAt(Object aValue, int row, int col)
    {
        data[row][col] = aValue;
        // Only this one cell is reported as changed, so listeners redraw just that cell.
        fireTableCellUpdated(row, col);
    }

    /**
     * Takes the column titles from the model and allocates an empty data array of its size.
     */
    public void setClassModel(ClassModel model)
    {
        // Names are built first. The grid is then sized rows by sequence length, so 5 rows and 3
        // sequence keys give a 5x3 grid of nulls.
        initialNames(model);
        String[] sequence = model.getTableSequence();
        // Any earlier data is replaced and no event is fired here; call changeData so a JTable
        // rereads the sizes.
        data = new Object[model.getRowCount()][sequence.length];
    }

    /**
     * Each column title comes from the field named by the sequence entry at the same position.
     */
    private void initialNames(ClassModel model)
    {
        String[] sequence = model.getTableSequence();
        columnNames = new String[sequence.length];
        for (int i = 0; i < sequence.length; i++)
        {
            columnNames[i] = model.getField(sequence[i]).getTitle();
        }
    }

    /**
     * Reports a full change of data and row count to all listeners.
     */
    public void changeData()
    {
        fireTableDataChanged();
    }
}
