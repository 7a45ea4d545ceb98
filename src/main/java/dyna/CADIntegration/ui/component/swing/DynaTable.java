/*
 * Shows the rows of a ClassModel in a Swing table and paints them with its own cell and header
 * renderers. setClassModel registers the table with the ClassModel, wraps the ClassModel in a new
 * DynaTableModel and sizes the columns from the field widths. refresh then copies each row's
 * selected names into that table model in table-sequence order. One CellRenderer instance is
 * registered for Object and the numeric classes, and it takes its colours from the selection
 * state, a list of invalid rows and a DynaTableCellColor. By default that colour source alternates
 * the table background with a darker even-row colour.
 */
package dyna.CADIntegration.ui.component.swing;

import com.jgoodies.plaf.plastic.PlasticUtils;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.table.DynaTableCellColor;
import dyna.CADIntegration.ui.component.swing.table.DynaTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DynaTable extends JTable implements ComponentModel {

    /**
     * Row height applied in the constructor, and the minimum preferred column width used by
     * initColumnSizes; both are instance constants, not static ones.
     */
    public final int DEFAULT_ROWHEIGHT = 20;
    public final int DEFAULT_CELLWIDTH = 80;
    /**
     * Set by setClassModel; while it is null, refresh returns at once.
     */
    private ClassModel classModel = null;
    /**
     * Read by the repeated-value shading in CellRenderer and reordered by
     * HeaderRenderer.columnMoved; both skip their work while it is null.
     */
    private ArrayList columns = null;
    private boolean customCellColorEnabled = true;
    /**
     * Derived in setBackground or copied in setEvenColor; DefaultCellColor paints odd-indexed rows
     * with it.
     */
    private Color evenRowColor = null;
    private DynaTableCellColor cellColor = null;
    private CellRenderer renderer = null;
    private TableCellRenderer headerRenderer = null;
    /**
     * Class objects shared by all instances; each is filled by classForName when the first table
     * is built and reused after that.
     */
    static Class objectClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;
    static Class floatClass;
    static Class doubleClass;
    static Class byteClass;
    static Class bigIntegerClass;
    static Class bigDecimalClass;

    /**
     * Standardconstructor
     */
    public DynaTable() {
        super();
        
        // Passes the current background through the setBackground override below, so evenRowColor
        // exists before any cell is painted.
        this.setBackground(super.getBackground());
        
        cellColor = new DefaultCellColor();
        // A single renderer serves every registered class, so its state, such as the invalid-row
        // list, applies to all cells of the table.
        renderer = new CellRenderer(this);
        this.setDefaultRenderer((objectClass == null ?
                (objectClass = classForName("java.lang.Object"))
                : objectClass), renderer);
        this.setDefaultRenderer((integerClass == null ?
                (integerClass = classForName("java.lang.Integer"))
                : integerClass), renderer);
        this.setDefaultRenderer((longClass == null ?
                (longClass = classForName("java.lang.Long"))
                : longClass), renderer);
        this.setDefaultRenderer((shortClass == null ?
                (shortClass = classForName("java.lang.Short"))
                : shortClass), renderer);
        this.setDefaultRenderer((floatClass == null ?
                (floatClass = classForName("java.lang.Float"))
                : floatClass), renderer);
        this.setDefaultRenderer((doubleClass == null ?
                (doubleClass = classForName("java.lang.Double"))
                : doubleClass), renderer);
        this.setDefaultRenderer((byteClass == null ?
                (byteClass = classForName("java.lang.Byte"))
                : byteClass), renderer);
        this.setDefaultRenderer((bigIntegerClass == null ?
                (bigIntegerClass = classForName("java.math.BigInteger"))
                : bigIntegerClass), renderer);
        this.setDefaultRenderer((bigDecimalClass == null ?
                (bigDecimalClass = classForName("java.math.BigDecimal"))
                : bigDecimalClass), renderer);

        headerRenderer = new HeaderRenderer(this);
        // Registered before any model is set, so the columns created when setClassModel calls
        // setModel fire columnAdded and receive the header renderer.
        this.getColumnModel().addColumnModelListener((TableColumnModelListener)headerRenderer);
        this.setRowHeight(DEFAULT_ROWHEIGHT);
        this.setGridColor(new Color(213, 211, 214));
    }

    /**
     * Sets the preferred width of each column from the width of its field,
     * but at least DEFAULT_CELLWIDTH.
     * @param classModel model supplying the column sequence and field widths
     */
    private void initColumnSizes(ClassModel classModel) {
        Object headerValue = null;
        int headerWidth = 0;
        int cellWidth = 0;
        int csum = 0;
        // Column i is matched to the i-th key of the table sequence, so the table needs at least
        // as many columns as there are keys, and each key must name a field. Example: field widths
        // 50 and 120 give preferred widths 80 and 120.
        String[] keys = classModel.getTableSequence();
        for(int i = 0;i < keys.length;i++) {
            TableColumn col = this.getColumnModel().getColumn(i);
            headerWidth = classModel.getField(keys[i]).getWidth();
            if(headerWidth < DEFAULT_CELLWIDTH) {
                headerWidth = DEFAULT_CELLWIDTH;
            }
            cellWidth = headerWidth;
            csum += cellWidth;
            col.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }

    public void setClassModel(ClassModel classModel) {
        this.classModel = classModel;
        // Registers this table with the class model before a fresh DynaTableModel is built around
        // it.
        this.classModel.setComponent(this);
        
        DynaTableModel model = new DynaTableModel();
        model.setClassModel(this.classModel);
        setModel(model);
        // Sizing must follow setModel, because the columns it sizes exist only once the new model
        // is installed.
        this.initColumnSizes(this.classModel);
    }
    
    public ClassModel getClassModel() {
        return classModel;
    }
    
    public void refresh() {
        if(classModel == null) {
            return;
        }
        // Removes child components of the table container before the data is rewritten.
        this.removeAll();
        // The cast expects the DynaTableModel that setClassModel installed.
        DynaTableModel model = (DynaTableModel)getModel();
        model.setClassModel(this.classModel);
        String[] keys = classModel.getTableSequence();
        // Cell (i, k) gets the selected name for row i and the k-th key. For example, with keys
        // {"a","b"} and 2 rows, four values are written, and changeData is then called once.
        for(int i = 0;i < classModel.getRowCount();i++) {
            for(int k = 0;k < classModel.getTableSequence().length;k++) {
                model.setValueAt(classModel.getSelectedName(i, keys[k]), i, k);
            }
        }
        ((DynaTableModel) getModel()).changeData();
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#setBackground(java.awt.Color)
     */
    public void setBackground(Color aColor) {
        super.setBackground(aColor);
        // Darkens red, green and blue by 8, 16 and 32, clamped at 0. For (240,240,240) the
        // even-row colour is (232,224,208), and for (10,10,10) it is (2,0,0). aColor must not be
        // null, since its channels are read.
        evenRowColor = new Color(Math.max(0, aColor.getRed() - 8), Math.max(0, aColor.getGreen() - 16),
                Math.max(0, aColor.getBlue() - 32));
    }
    
    public void setEvenColor(Color color) {
        // Copies only the red, green and blue channels into a new opaque Color, so any alpha in
        // color is dropped.
        evenRowColor = new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    public Color getEvenRowColor() {
        return evenRowColor;
    }
    
    /**
     * @return Liefert die Farbgebung der Zellen.
     */
    public DynaTableCellColor getCellColor() {
        return cellColor;
    }

    
    /**
     * @return wenn true werden die Zellfarben aus getCellColor() verwendet, sonst die Farbe der Tabelle.
     */
    public boolean isCustomCellColorEnabled() {
        return customCellColorEnabled;
    }

    /**
     * @return Der aktuelle Cellrenderer wird geliefert.
     */
    public CellRenderer getCellRenderer() {
        return renderer;
    }
    
    /**
     * Schaltet die eigene Zellfarbgebung ein oder aus.
     * @param f true, um die Zellfarben aus getCellColor() zu verwenden.
     */
    public void setCustomCellColorEnabled(boolean f) {
        customCellColorEnabled = f;
    }
    
    /**
     * Liefert den Wert der Komponente.
     * @return Default null
     */
    public Object getValue() {
        // The ComponentModel methods from here on have no table behaviour: the getters return null
        // and the setters do nothing.
        return null;
    }

    public void setValue(Object value) {
        // overide me
    }

    /**
     * Liefert das Feldmodel der Komponente. Default null;
     */
    public FieldModel getFieldModel() {
        // overide me
        return null;
    }

    public void setFieldModel(FieldModel fieldModel) {
        // override me
    }

    public void initialize() {
        // override me
    }


    /**
     * Renders body cells by value type. It is static and reaches its table through the dynaTable
     * field, and it returns the same instance for every value except Booleans.
     */
    public static class CellRenderer extends DefaultTableCellRenderer {
        private boolean isInvalid;
        private ArrayList invalidList;
        private final DynaTable dynaTable;
        
        public CellRenderer(DynaTable dynaTable)
        {
            this.dynaTable = dynaTable;
            this.isInvalid = false;
            this.invalidList = new ArrayList();
        }
        
        public Component getTableCellRendererComponent(JTable tbl, Object clValue,
                boolean isSelected, boolean hasFocus, int row, int column) {
            
            setToolTip(clValue);
            Color backgroundColor = getBackgroundColor(tbl, isSelected, row, column);
            Color foregroundColor = getForegroundColor(tbl, isSelected, row, column);
            
            this.setBackground(backgroundColor);
            this.setForeground(foregroundColor);
            // The instance is reused for every cell, so text and icon left from the previous cell
            // are cleared before the value is examined.
            this.setText("");
            this.setIcon(null);
            
            // gleicher Wert wie in der Zeile darueber: Zelle leer und grau darstellen
            if(dynaTable.columns != null &&
               clValue != null &&
               row > 0 &&
               dynaTable.columns.size() > column &&
               dynaTable.getValueAt(row - 1, column) != null &&
               dynaTable.getValueAt(row - 1, column).equals(clValue)) {
                // Reached only when columns is set, the row is not the first, and the cell above
                // holds an equal non-null value; the repeated value is hidden on a grey
                // background.
                this.setText("");
                this.setBackground(new Color(210,210,210));
                return this;
            }

            if(clValue instanceof String) {
                // Strings are left-aligned; Numbers below are right-aligned and show their
                // toString.
                this.setHorizontalAlignment(SwingConstants.LEFT);
                this.setText((String)clValue);
                return this;
            }
            else if(clValue instanceof Boolean) {
                // A new check box is made on every call and coloured like the cell, so a Boolean
                // shows as a ticked or empty box.
                JCheckBox chk = new JCheckBox();
                chk.setSelected(((Boolean)clValue).booleanValue());
                chk.setHorizontalAlignment(SwingConstants.CENTER);
                chk.setBackground(backgroundColor);
                chk.setForeground(foregroundColor);
                chk.setEnabled(true);
                return chk;
            }
            else if(clValue instanceof Number) {
                if(clValue != null) {
                    this.setHorizontalAlignment(SwingConstants.RIGHT);
                    this.setText(clValue.toString());
                }
            }
            else if(clValue instanceof Date) {
            	
            }
            else if(clValue instanceof java.awt.Color) {
                // The cell is filled with the colour value itself, and its channels are spelled
                // out: Color(255,128,0) gives R=255,G=128,B=0.
                this.setBackground((Color)clValue);
                this.setText(new StringBuffer()
                    .append("R=").append(((Color)clValue).getRed()).append(",")
                    .append("G=").append(((Color)clValue).getGreen()).append(",")
                    .append("B=").append(((Color)clValue).getBlue())
                    .toString());
            }
            // Date, null and any other type reach this point with empty text in the computed
            // colours.
            return this;
        }
        
        /**
         * Selection wins. Otherwise, in invalid mode a listed row is red, and any other row gets
         * the DynaTableCellColor colour when one is set and enabled, or else the table background.
         * Example: invalid mode on, row 3 listed, row 3 not selected gives red.
         */
        private Color getBackgroundColor(JTable tbl, boolean isSelected, int row, int column) {
            Color color = null;
            
            if(isSelected) {
                color = dynaTable.getSelectionBackground();
            }
            else {
                if(!this.isInvalid) {
                    if(!isSelected &&
                       ((DynaTable)tbl).getCellColor() != null &&
                       ((DynaTable)tbl).isCustomCellColorEnabled()) {
                        color = ((DynaTable)tbl).getCellColor().getBackground((DynaTable)tbl, row, column);
                    }
                    else {
                        color = dynaTable.getBackground();
                    }
                }
                else {
                    // indexOf compares by Integer equality, so a boxed row number matches the
                    // stored entry.
                    if(this.invalidList.indexOf(new Integer(row)) > -1) {
                        color = Color.red;
                    }
                    else {
                        if(!isSelected &&
                           ((DynaTable)tbl).getCellColor() != null &&
                           ((DynaTable)tbl).isCustomCellColorEnabled()) {
                            color = ((DynaTable)tbl).getCellColor().getBackground((DynaTable)tbl, row, column);
                        }
                        else {
                            color = dynaTable.getBackground();
                        }
                    }
                }
            }
            return color;
        }
        
        /**
         * Priority order: the selection colour, then the DynaTableCellColor when it is set and
         * enabled, then the table's foreground.
         */
        private Color getForegroundColor(JTable tbl, boolean isSelected, int row, int column) {
            Color color = null;
            
            if(isSelected) {
                color = dynaTable.getSelectionForeground();
            }
            else {
                // Unlike the background, invalid rows keep their normal foreground here.
                if(!isSelected &&
                    ((DynaTable)tbl).getCellColor() != null &&
                    ((DynaTable)tbl).isCustomCellColorEnabled()) {
                    color = ((DynaTable)tbl).getCellColor().getForeground((DynaTable)tbl, row, column);
                }
                else {
                    color = dynaTable.getForeground();
                }
            }
            return color;
        }

        public void setToolTip(Object obj) {
            // Null values and empty strings clear the tooltip; any other value shows its toString.
            this.setToolTipText((obj != null && !obj.equals("")) ? obj.toString() : null);
        }
       
        /**
         * Switches red marking of the listed rows on or off; the list itself is kept.
         */
        public void setInvalid(boolean isInvalid) {
        	this.isInvalid = isInvalid;
        }
        
        public void addInvalidRow(int row) {
            // Duplicates are ignored, so each row is listed at most once.
            if(this.invalidList.indexOf(new Integer(row)) == -1) {
                this.invalidList.add(new Integer(row));
            }
        }
        
        public void removeInvalidRow(int row) {
            // Passing an Integer selects ArrayList.remove(Object), so the row number is removed
            // rather than the entry at that index.
            this.invalidList.remove(new Integer(row));
        }
        
        public void removeAllInvalidRow() {
            // Drops every listed row by replacing the list with a new empty one.
            this.invalidList = null;
            this.invalidList = new ArrayList();
        }
    }
    
    /* (non-Javadoc)
     * @see dyna.CADIntegration.ui.component.swing.table.DynaTableCellColor
     */
    private class DefaultCellColor implements DynaTableCellColor {
        
        /**
         * @see dyna.CADIntegration.ui.component.swing.table.DynaTableCellColor#getBackground(DynaTable, int, int)
         */
        public Color getBackground(DynaTable tbl, int row, int column) {
            Color color = null;
            // Row 0 gets the table background and row 1 the evenRowColor, and the pattern
            // alternates from there.
            if(row % 2 == 0) {
                color = tbl.getBackground();
            }
            else {
                color = tbl.getEvenRowColor();
            }
            return color;
        }

 
        /**
         * @see dyna.CADIntegration.ui.component.swing.table.DynaTableCellColor#getForeground(DynaTable, int, int)
         */
        public Color getForeground(DynaTable tbl, int row, int column) {
            // Every cell uses the table's foreground.
            return tbl.getForeground();
        }
    }
    
    /**
     * Header cell renderer that also listens to the column model: it attaches itself to new
     * columns and keeps the columns list in step with moves.
     */
    private static class HeaderRenderer extends DefaultTableCellRenderer 
                                    implements TableColumnModelListener {
        private Rectangle rect;
        private Border border;
        private final DynaTable dynaTable;
        
        public HeaderRenderer(DynaTable dynaTable) {
            super();
            this.dynaTable = dynaTable;
            this.rect = null;
            // Light top and left edges with grey bottom and right edges form a raised frame around
            // each header cell.
            this.border = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1,1,0,0,Color.lightGray),
                BorderFactory.createMatteBorder(0,0,1,1,Color.gray)
            );
        }
        
        public Component getTableCellRendererComponent(JTable tbl, Object clValue,
              boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(tbl, clValue, isSelected, hasFocus, row, column);
            // Not opaque, so the 3D effect drawn in paint shows behind the label.
            this.setOpaque(false);
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setBorder(this.border);
            return this;
        }
        
        /**
         * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
         */
        public void columnAdded(TableColumnModelEvent e) {
            if(e.getSource() instanceof TableColumnModel) {
                TableColumnModel columnModel = (TableColumnModel)e.getSource();
                // e.getToIndex() is the index of the new column; each column added after
                // registration is given this renderer.
                columnModel.getColumn(e.getToIndex())
                .setHeaderRenderer(dynaTable.headerRenderer);
            }
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
         */
        public void columnMarginChanged(ChangeEvent e) {
            
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
         */
        public void columnMoved(TableColumnModelEvent e) {
            if(dynaTable.columns != null &&
               e.getSource() instanceof TableColumnModel) {
                // Swaps the entries at the from and to indexes so the list follows the column
                // order; a move with equal indexes leaves it unchanged.
                Object obj = dynaTable.columns.get(e.getToIndex());
                dynaTable.columns.set(e.getToIndex(), dynaTable.columns.get(e.getFromIndex()));
                dynaTable.columns.set(e.getFromIndex(), obj);
            }
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
         */
        public void columnSelectionChanged(ListSelectionEvent e) {
            
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
         */
        public void columnRemoved(TableColumnModelEvent e) {
            
        }
        
        public void paint(Graphics g) {
            // getBounds is given in parent coordinates, so x and y are reset to 0 to match the
            // component's own painting space; the effect is drawn before super.paint so the text
            // lies on top.
            rect = this.getBounds();
            rect.x = 0;
            rect.y = 0;
            PlasticUtils.addLight3DEffekt(g, rect);
            super.paint(g);
        }        
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the constructor needs no
     * checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Liefert die Objekt-ID der speziellen Komponente zurück.
     */

    public Object getSelectedOuid() {
        return null;
    }

    /**
     * Liefert den Namen zu der gesetzten Objekt-ID.
     */
     public String getSelectedName() {
        return null;
    }

    public ComponentInitializeImpl getComponentInitializer() {
    	return null;
    }
}
