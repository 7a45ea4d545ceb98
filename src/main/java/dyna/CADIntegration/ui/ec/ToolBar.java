/*
 * Supplies the EC search window with one Open button. Clicking it reads the "ouid" of the selected
 * result row, requires that EC's status to be "RLS" and requires no row in eckeyin_list for that
 * EC and the current CAD id. Only then does it open a ModelListOfECFrame for the row. setPanel
 * must be called before the first click, because the listener reads the selection through panel.
 * Components go in only through addButton and setSeparator, since add(Component) and addSeparator
 * are overridden to add nothing.
 */
package dyna.CADIntegration.ui.ec;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.DefaultSearch;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class ToolBar
    extends DynaToolBar
{
    private DynaButton       openButton;
    private DefaultSearch    panel;
    private CADForCDMS cad;
    
    public ToolBar(CADForCDMS cad)
        throws Exception
    {
        this.cad = cad;
        
        this.initialize();
    }
    
    private void initialize()
    {
        this.addButton(this.getOpenButton());
    }
    
    public void setPanel(DefaultSearch panel)
    {
        this.panel = panel;
    }
    
    private DynaButton getOpenButton()
    {
        if (openButton == null)
        {
            openButton = new DynaButton();
            openButton.setIcon(new ImageIcon(this.getClass().getResource("/icons/Open.gif")));
            openButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0008", "Open", 0));
            openButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2000", "Open Model Information", 0));
            this.getOpenButton().addActionListener(new ActionListener() // 添加事件侦听器
                        {
                            @Override
                            public void actionPerformed(ActionEvent e) // 实现按钮事件
                            {
                                try
                                {
                                    // The row index is taken from the window's table and used to
                                    // read the same row of the search result model.
                                    int row = panel.getTable().getSelectedRow();
                                    ClassModel model = panel.getSearchResultPanel().getClassModel();
                                    String ecouid = (String)model.getValue(row, "ouid");
                                    
                                    if(!isReleased(ecouid))
                                    {
                                        DynaOptionPane.showDynaMessageDialog(panel, "Selected EC was not Released.", "");
                                        return;
                                    }
                                    if(!isKeyIn(ecouid))
                                    {
                                        // The frame receives the search window, its CAD adapter,
                                        // the EC ouid and the selected row's data.
                                        ModelListOfECFrame frame = new ModelListOfECFrame(ToolBar.this.panel, ToolBar.this.panel.cad, ecouid, model.getRow(row));
                                        frame.setVisible(true);
                                    }
                                    else
                                    {
                                        DynaOptionPane.showDynaMessageDialog(panel, "Selected EC was already KeyIned.", "");
                                    }
                                }
                                catch (Exception e2)
                                {
                                    // Failures are printed to standard output and shown in a dialog.
                                    e2.printStackTrace(System.out);
                                    DynaOptionPane.showDynaMessageDialog(panel, e2.getLocalizedMessage(), e2, "ERROR", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        });
        }
        return openButton;
    }
    
    private boolean isReleased(String ecouid)
        throws Exception
    {
        boolean flag = false;
        
        // Only the exact status "RLS" counts as released, and a null status counts as not
        // released.
        String status = DynaMOAD.dos.getStatus(ecouid);
        if(status != null && status.equals("RLS"))
        {
            flag = true;
        }
        
        return flag;
    }

    /**
     * Queries table eckeyin_list with ecouid and cadtype as where-columns, bound to this EC and
     * the CAD interface's id. Any returned row means the EC has already been keyed in for this CAD
     * type.
     */
    private boolean isKeyIn(String ecouid)
        throws Exception
    {
        String cadid = cad.cii.getCADID();
        
        DynaCell ecouidCell = new DynaCell();
        ecouidCell.setColumnName("ecouid");
        ecouidCell.setWhere(true);
        
        DynaCell cadtypeCell = new DynaCell();
        cadtypeCell.setColumnName("cadtype");
        cadtypeCell.setWhere(true);
        
        DynaSet set = new DynaSet();
        set.addCell(ecouidCell);
        set.addCell(cadtypeCell);
        set.setDBTableName("eckeyin_list");
        set.setVariable(ecouid, "ecouid");
        set.setVariable(cadid, "cadtype");
        set.retrieve();
        
        return set.getRowCount() > 0;
    }
    
    @Override
    public void addSeparator()
    {
    }

    /**
     * Appends a vertical separator at the end, capped at 5 pixels wide and at the toolbar's
     * preferred height.
     */
    public void setSeparator()
    {
        JSeparator s = new JSeparator(SwingConstants.VERTICAL);
        s.setMaximumSize(new Dimension(5, this.getPreferredSize().height));
        this.add(s, -1);
    }

    /**
     * Calls addImpl directly because the overridden add(Component) discards its argument.
     */
    public Component addButton(Component button)
    {

        this.addImpl(button, null, -1);

        return button;
    }

    /**
     * Returns null and adds nothing, so components passed to add never appear on the toolbar.
     */
    public Component add(Component comp)
    {
        return null;
    }
}
