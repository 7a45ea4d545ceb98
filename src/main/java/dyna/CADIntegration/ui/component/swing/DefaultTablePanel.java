/*
 * Lays out a toolbar above a horizontally scrollable table and sends the table's mouse events to
 * two overridable hooks, showPopup and clickEvent. The toolbar, scroll pane and table are each
 * built lazily by their getters, so initializeComp creates all three during construction through
 * getToolBar and getScrollPane.
 */
package dyna.CADIntegration.ui.component.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class DefaultTablePanel extends BasePanel {

    protected final int DEFAULT_FIELD_WIDTH = 80;

    private DynaToolBar toolBar;
    private JScrollPane scrollPane;
    private DynaTable table;

    /**
     * Only a toolbar passed in here gets this panel as its owner; when it is null, getToolBar
     * later builds a fresh one without that step.
     */
    public DefaultTablePanel(DynaToolBar toolBar) {
        this.toolBar = toolBar;
        if (this.toolBar != null) {
            this.toolBar.setOwner(DefaultTablePanel.this);
        }
        initializeComp();
    }

    private void initializeComp() {
        setLayout(new BorderLayout(2,2));
        setBackground(new Color(223, 216, 206));
        add(getToolBar(), BorderLayout.NORTH);
        add(getScrollPane(), BorderLayout.CENTER);
    }

    public DynaToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new DynaToolBar();
        }
        return toolBar;
    }

    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getTable());
        }
        return scrollPane;
    }

    public DynaTable getTable() {
        if (table == null) {
            table = new DynaTable();
            // With auto-resize off, columns keep their own widths and the scroll pane scrolls
            // sideways when they overflow.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            getTable().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // The popup needs at least one selected row, so a right press with nothing
                    // selected does nothing.
                    if (SwingUtilities.isRightMouseButton(e) && getTable().getSelectedRowCount() > 0) {
                        showPopup(e);
                    }
                }

                public void mouseClicked(MouseEvent e) {
                    clickEvent(e);
                }
            });
        }
        return table;
    }

    protected void showPopup(MouseEvent e) {}

    protected void clickEvent(MouseEvent e) {
    }
}
