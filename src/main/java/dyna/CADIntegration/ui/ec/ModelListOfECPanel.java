/*
 * Shows one EC object, given by its ouid, as two tables: a one-row summary of the supplied
 * ClassModel on top and, below it, the objects linked to the EC through an association whose name
 * comes from the "EC2ModelLinkName" key-in entry. Construction first finds that association and
 * the class at its other end, then builds the lower table's columns from the user's saved result
 * fields for that class, or from the class's visible default fields. It then queries the linked
 * objects into rows. An extra leading "Down Y/N" column holds a Boolean that is true when a linked
 * object's class name matches the CAD interface's assembly, part or drawing class name.
 */
package dyna.CADIntegration.ui.ec;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ModelListOfECPanel
    extends JPanel
{
    private CADForCDMS         cad;

    private InformationPanel   infoPanel;
    private JScrollPane        spanel;
    private DynaTable          table;
    private String             ecouid;
    private String             sClassOuid;
    private String             tClassOuid;
    private String             ec2modelLinkName;
    private String             ec2modelLinkOuid;
    private ClassModel         smodel;

    public ModelListOfECPanel(CADForCDMS cad, String ecouid, ClassModel model)
        throws Exception
    {

        this.cad = cad;
        this.ecouid = ecouid;
        smodel = model;
        // The link name must be read before initialize runs, because getAssocationList compares
        // every association name against it.
        ec2modelLinkName = (String)CADUtils.getKeyInType("EC2ModelLinkName").get("link");

        this.initialize();
    }

    private void initialize()
        throws Exception
    {
        // getAssocationList needs the source class, so it is resolved from the EC ouid before
        // anything else.
        this.setSourceClassOuid(DynaMOAD.dos.getClassOuid(ecouid));
        this.setLayout(new BorderLayout());
        this.add(this.getInfoPanel(), BorderLayout.NORTH);
        this.add(this.getSPanel(), BorderLayout.CENTER);

        // Order matters: this sets the target class and link ouid, makeTable needs the target
        // class, and search needs both the column model and the link ouid.
        this.getAssocationList();
        this.makeTable();
        this.search();
    }

    private InformationPanel getInfoPanel()
        throws Exception
    {
        if (infoPanel == null)
        {
            infoPanel = new InformationPanel(this, smodel);
        }

        return infoPanel;
    }

    private JScrollPane getSPanel()
        throws Exception
    {
        if (spanel == null)
        {
            spanel = new JScrollPane();
            spanel.setViewportView(this.getTable());
            // The table turns off auto-resize, so a wide column set scrolls horizontally inside
            // this 700 by 300 preferred area.
            spanel.setPreferredSize(new Dimension(700, 300));
        }

        return spanel;
    }

    public DynaTable getTable()
        throws Exception
    {
        if (table == null)
        {
            table = new DynaTable();
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        return table;
    }

    private void setTargetClassOuid(String ouid)
    {
        tClassOuid = ouid;
    }

    private void setSourceClassOuid(String ouid)
    {
        sClassOuid = ouid;
    }

    private void setEC2ModelLinkOuid(String ouid)
    {
        ec2modelLinkOuid = ouid;
    }

    /**
     * Returns without giving the table a class model when no target class was found, and search
     * then does nothing.
     */
    private void makeTable()
    {
        if (tClassOuid == null || tClassOuid.equals(""))
        {
            return;
        }

        ClassModel model = new ClassModel();
        String userId = (String)cad.getSession().getProperty("dynapdm.user.id");
        // Saved result fields are read as child nodes of this per-user, per-target-class workspace
        // path; a null list falls back to the class's visible default fields.
        String path = "::/WORKSPACE/" + userId + "/RESULTFIELD/" + tClassOuid;
        Object node = null;
        FieldModel field = null;
        int count = 0;

        try
        {
            ArrayList list = DynaMOAD.nds.getChildNodeList(path);
            if (list == null)
            {
                list = makeDefaultFieldTable();
            }

            if (list == null)
            {
                return;
            }

            // Builds a synthetic first column named "isDown" with index 1, which is not a stored
            // attribute of the target class.
            FieldModel isDownField = new FieldModel();
            isDownField.setCustomMake(true);
            isDownField.setType((byte)1);
            isDownField.setVisible(true);
            isDownField.setTitle("", "Down Y/N");
            isDownField.setName("isDown");
            isDownField.setIndex(1);

            field = null;
            // The array is one longer than the list: slot 0 holds isDown and slots 1 to n hold the
            // listed fields with indexes i+1. For example, three listed fields give indexes 1, 2,
            // 3 and 4.
            FieldModel[] fields = new FieldModel[list.size() + 1];
            for (int i = 1; i < fields.length; i++)
            {
                node = list.get(i - 1);
                fields[i] = new FieldModel();
                // Default fields arrive as DOSChangeable objects, while saved entries are node
                // names whose workspace value is a field ouid that must be fetched from DOS.
                if (node instanceof DOSChangeable)
                {
                    fields[i].setFieldAddtribute((DOSChangeable)node);
                }
                else
                {
                    String fieldPath = path + "/" + node;
                    fieldPath = DynaMOAD.nds.getValue(fieldPath);
                    fields[i].setFieldAddtribute(DynaMOAD.dos.getField(fieldPath));
                }

                fields[i].setIndex(i + 1);
            }

            fields[0] = isDownField;

            model.addField(fields);

            this.getTable().removeAll();
            this.getTable().setClassModel(model);
        }
        catch (Exception e)
        {
            DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Finds the association named ec2modelLinkName on the source class and records its ouid and
     * the class at its opposite end. It returns early and leaves both unset when the class has no
     * effective associations.
     */
    private void getAssocationList()
        throws Exception
    {
        HashMap map         = null;
        HashMap keyArgs     = null;
        String name         = null;
        String ouid         = null;
        String endClassOuid = null;
        DOSChangeable asc   = null;

        map = DynaMOAD.dos.listEffectiveAssociation(sClassOuid, Boolean.FALSE, "association");
        if (map == null || map.size() == 0)
        {
            return;
        }

        ArrayList superList = DynaMOAD.dos.listAllSuperClassOuid(sClassOuid);
        if (superList == null)
        {
            superList = new ArrayList();
        }

        // The source class sits at index 0 ahead of its superclasses, so an association end
        // declared on the EC class or on any ancestor counts as the EC side.
        superList.add(0, sClassOuid);
        ArrayList list = null;
        if (keyArgs == null)
        {
            keyArgs = new HashMap();
        }

        // The loop stops at the first matching name in the map's iteration order.
        for (Object key : map.keySet())
        {
            asc = (DOSChangeable)map.get(key);

            if (asc == null)
            {
                continue;
            }

            name = (String)asc.get("name");
            ouid = (String)asc.get("ouid");

            if (ec2modelLinkName.equals(name))
            {
                setEC2ModelLinkOuid(ouid);
                // After the loop, asc holds the matching association.
                break;
            }
        }

        // With no association of that name, no target class is set and the table stays empty.
        if (ec2modelLinkOuid == null)
        {
            return;
        }

        // End 1 is taken as the target unless it is the EC side, in which case end 2 is used. For
        // example, end1 set to the EC class and end2 set to a model class gives end2 as the
        // target.
        endClassOuid = (String)asc.get("end1.ouid@class");
        if (superList.contains(endClassOuid))
        {
            endClassOuid = (String)asc.get("end2.ouid@class");
        }

        this.setTargetClassOuid(endClassOuid);

    }

    /**
     * Returns the target class's default fields after sorting them with Utils.sort, keeping only
     * those whose "is.visible" flag is true. It returns null when no default list exists.
     */
    private ArrayList makeDefaultFieldTable()
        throws Exception
    {
        ArrayList fields = CADUtils.getDefaultFieldList(DynaMOAD.dos, tClassOuid);
        if (fields == null)
        {
            return null;
        }

        Utils.sort(fields);

        if (fields == null)
        {
            return null;
        }

        ArrayList list = new ArrayList();
        DOSChangeable node = null;
        for (int i = 0; i < fields.size(); i++)
        {
            node = (DOSChangeable)fields.get(i);
            if (Utils.getBoolean((Boolean)node.get("is.visible")))
            {
                list.add(node);
            }
        }

        return list;
    }

    private void search()
        throws Exception
    {
        ClassModel model = this.getTable().getClassModel();
        if (model == null)
        {
            return;
        }

        model.removeAllRow();

        ArrayList attrList = new ArrayList();
        String ouid = null;
        // Only fields with a non-empty ouid are requested from DOS, so the synthetic isDown column
        // adds no attribute to the query.
        for (int i = 0; i < model.getFieldCount(); i++)
        {
            ouid = model.getField(i).getOuid();
            if (ouid == null || ouid.equals(""))
            {
                continue;
            }

            attrList.add(ouid);
        }

        HashMap whereMap = new HashMap();
        // These conditions limit listLinkTo to links made through the association found earlier.
        whereMap.put("list.mode", "association");
        whereMap.put("ouid@association.class", ec2modelLinkOuid);

        ArrayList list = DynaMOAD.dos.listLinkTo(ecouid, attrList, whereMap);
        model.removeAllRow();

        ArrayList rowList;
        for (int i = 0; list != null && i < list.size(); i++)
        {
            rowList = (ArrayList)list.get(i);
            // Element 0 of each result row is treated as an object ouid, and its CAD-model flag is
            // inserted at position 1, shifting the rest. For example, [a, b, c] becomes [a, flag,
            // b, c]. Values are then copied by position into the model's fields in field order.
            rowList.add(1, isCurrentCADModel((String)rowList.get(0)));

            for (int j = 0; j < model.getFieldCount(); j++)
            {
                model.setValue(rowList.get(j), i, model.getField(j).getName());
            }
        }

        // The model is set again and refreshed so the table shows the rows just written.
        this.getTable().setClassModel(model);
        this.getTable().refresh();
    }

    /**
     * Compares the name of the object's class with the CAD interface's assembly, part and drawing
     * class names, and answers false when the class has no name.
     */
    private Boolean isCurrentCADModel(String ouid)
        throws Exception
    {
        boolean flag = false;

        String classOuid = DynaMOAD.dos.getClassOuid(ouid);
        DOSChangeable node = DynaMOAD.dos.getClass(classOuid);
        String className = (String)node.get("name");

        if (className != null)
        {
            flag = className.equals(cad.cii.getAssemblyClassName()) || className.equals(cad.cii.getPartClassName()) || className.equals(cad.cii.getDrawingClassName());
        }

        return new Boolean(flag);
    }

    /**
     * Scroll pane that shows the supplied ClassModel in a small table above the linked-object
     * list.
     */
    private static class InformationPanel
        extends JScrollPane
    {
        private DynaTable        table;
        private ClassModel       model;

        private final ModelListOfECPanel owner;

        public InformationPanel(ModelListOfECPanel owner, ClassModel smodel)
        {
            this.owner = owner;
            this.model = smodel;
            this.initialize();
            this.initializeSize();
        }

        private void initialize()
        {
            this.setViewportView(this.getTable());
            this.tableInitialize();
            this.getTable().refresh();
        }

        private void initializeSize()
        {
            // Only the height of 60 matters here, because BorderLayout stretches a NORTH component
            // to the container's width.
            this.setPreferredSize(new Dimension(10, 60));
        }

        private DynaTable getTable()
        {
            if (table == null)
            {
                table = new DynaTable();
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.setClassModel(this.model);
            }
            return table;
        }

        /**
         * When the model has no rows yet, each field's own value is written into row 0, so the
         * summary table shows exactly one row.
         */
        private void tableInitialize()
        {
            ClassModel model = this.getTable().getClassModel();
            if (model.getRowCount() == 0)
            {
                FieldModel[] fields = model.getFields();

                for (int i = 0; i < fields.length; i++)
                {
                    model.setValue(fields[i].getValue(), 0, fields[i].getName());
                }
            }
        }
    }
}
