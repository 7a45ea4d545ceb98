/*
 * Shows a window that checks whether the CAD models listed in an XML file already have server
 * records, and lets the user open a record form for each model that lacks one. The frame lazily
 * builds a toolbar and a table, loads the XML rows into an info model, and copies them into the
 * table's own class model. Right after construction it clicks the confirm button, so the check
 * runs at once. That check either reports the result back to the CAD side or to the owner window,
 * or keeps the window open for fixing. Fixed rows come back through turnBackAction, which updates
 * both models and reruns the check.
 */
package dyna.CADIntegration.ui;

import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AvailableModel extends DynaCADFrame
  implements TurnbackAction
{
  private final String SERVER_PATH_NAME = "serverPath";
  private String xmlPath;
  private ClassModel infoModel;
  private DynaToolBar toolBar;
  private DynaButton confirmButton;
  private DynaButton openButton;
  private JButton exitButton;
  private JPanel mainPanel;
  private AvailiableListTable table;
  private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Example Corp.", true);

  /**
   * Any exception during setup or the first check is shown in a dialog, and the frame is then
   * disposed.
   */
  public AvailableModel(Window window, CADForCDMS cdms, String xmlPath)
    throws Exception
  {
    super(window, cdms);
    this.xmlPath = xmlPath;

    try {
      initComponent();
      repaint();
      setTitle(DynaMOAD.getMSRString("CDMS_J_3000", "Availability check for the Model", 0));

      // The click runs the check synchronously, so the frame may be disposed or made visible
      // before the constructor returns.
      getConfirmButton().doClick();
    } catch (Exception e) {
      DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", 0);

      e.printStackTrace(System.out);
      dispose();
    }
  }

  private void initComponent()
    throws Exception
  {
    JPanel contentPane = (JPanel)getContentPane();
    contentPane.setLayout(new BorderLayout(3, 3));
    contentPane.add(getToolBar(), "North");
    contentPane.add(getMainPanel(), "Center");
    contentPane.add(this.statusField, "South");
    
    setSize(new Dimension(1024, 600));
        
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the window by subtracting half its 1024x600 size from the screen centre; for a
    // 1920x1080 screen this gives (448, 240).
    setLocation(screenSize.width / 2 - 512, screenSize.height / 2 - 300);
  }

  private DynaToolBar getToolBar()
  {
    if (this.toolBar == null) {
      this.toolBar = new DynaToolBar();
      this.toolBar.add(getConfirmButton());
      this.toolBar.add(getOpenButton());
      this.toolBar.add(Box.createHorizontalGlue());
      this.toolBar.add(getExitButton());
    }

    return this.toolBar;
  }

  /**
   * The button is created lazily, and its listener decides what happens after the validity check.
   */
  private DynaButton getConfirmButton() {
    if (this.confirmButton == null) {
      this.confirmButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/ok_st_obj.gif")));

      this.confirmButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_3010", "Confirm", 0));

      // The field is already assigned at this point, so this inner call returns it without
      // building a second button.
      getConfirmButton().addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event) {
          try {
            ArrayList invalidList = AvailableModel.this.existInvalidModel();
            // A non-null list means at least one row has no ouid; its names are shown in the
            // confirm dialog.
            if (invalidList != null) {
              int answer = DynaOptionPane.showDynaConfirmDialog(AvailableModel.this, DynaMOAD.getMSRString("CDMS_E_5005", "Invalid Model found.\nFix it?", 0), invalidList, "Question", 1);

              // Answer 0 keeps the window up so the user can fix rows through the open button.
              if (answer == 0)
              {
                AvailableModel.this.setVisible(true);
                AvailableModel.this.toFront();
              }
              else if (answer == 1)
              {
                // Answer 1 reports failure to the CAD side before closing; any other answer closes
                // without reporting.
                AvailableModel.this.cad.callCADAPI("availableCheckResult", new Object[] { "false" });
                AvailableModel.this.getExitButton().doClick();
              }
              else {
                AvailableModel.this.getExitButton().doClick();
              }
            }
            else
            {
              // With an owner, the owner must implement TurnbackAction and receives TRUE; without
              // one, success goes straight to the CAD side.
              if (AvailableModel.this.owner != null) {
                ((TurnbackAction)AvailableModel.this.owner).turnBackAction(Boolean.TRUE);
              } else {
                AvailableModel.this.cad.callCADAPI("availableCheckResult", new Object[] { "true" });
              }

              AvailableModel.this.getExitButton().doClick();
            }
          } catch (Exception e) {
            e.printStackTrace(System.out);
          }
        }
      });
    }

    return this.confirmButton;
  }

  private DynaButton getOpenButton()
  {
    if (this.openButton == null) {
      this.openButton = new DynaButton();
      this.openButton.setIcon(new ImageIcon(getClass().getResource("/icons/Open.gif")));
      this.openButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0008", "Open", 0));
      this.openButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2000", "Open Model Information", 0));

      getOpenButton().addActionListener(new ActionListener()
      {
        // Opens the record form only for the selected row, and only when that row has no ouid.
        public void actionPerformed(ActionEvent event) {
          try {
            ClassModel model = AvailableModel.this.getTable().getClassModel();
            int selectedRow = AvailableModel.this.getTable().getSelectedRow();
            // -1 means no row is selected, so nothing happens.
            if (selectedRow == -1) return;
            String ouid = (String)model.getValue(selectedRow, "ouid");
            Object unused1 = null;
            Object unused2 = null;

            // Row data comes from the info model when present, otherwise from the table model;
            // both share row indices because refreshTable copies row i to row i.
            ClassModel row = null;
            if (AvailableModel.this.infoModel == null)
              row = model.getRow(selectedRow);
            else {
              row = AvailableModel.this.infoModel.getRow(selectedRow);
            }
            String path = (String)row.getValue("path");

            // An ouid counts as missing when it is null, empty, or the literal text "null",
            // matching the test in existInvalidModel.
            if ((ouid == null) || (ouid.equals("")) || (ouid.equals("null"))) {
              // This frame is passed both as parent and as the last argument, so that the form can
              // hand its result back through turnBackAction.
              AddDetail addDetail = new AddDetail(AvailableModel.this, AvailableModel.this.cad, row, path, ouid, true, AvailableModel.this);

              addDetail.setVisible(true);
            }
          } catch (Exception e) {
            e.printStackTrace(System.out);
          }
        }
      });
    }

    return this.openButton;
  }

  private JButton getExitButton() {
    if (this.exitButton == null) {
      this.exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));

      this.exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 0));

      getExitButton().addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event) {
          AvailableModel.this.dispose();
        }
      });
    }

    return this.exitButton;
  }

  private JPanel getMainPanel()
    throws Exception
  {
    if (this.mainPanel == null)
    {
      this.mainPanel = new JPanel();
      this.mainPanel.setLayout(new BorderLayout());

      this.mainPanel.add(getTable(), "Center");
    }

    return this.mainPanel;
  }

  private AvailiableListTable getTable()
    throws Exception
  {
    if (this.table == null) {
      // Arguments run left to right, so the class ouid is looked up before the info model loads
      // the XML file.
      this.table = new AvailiableListTable(this, this.cad, getClassOuid(), getInfoModel());

      this.table.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), DynaMOAD.getMSRString("CDMS_J_2400", "Model List", 0)));
    }

    return this.table;
  }

  /**
   * Resolves the part class by first finding the configured package by name, then the class by
   * name inside that package. Both must exist.
   */
  private String getClassOuid() throws IIPRequestException
  {
    String packageName = this.cad.cii.getPackageName();
    String partClassName = this.cad.cii.getPartClassName();

    DOSChangeable packageWithName = DynaMOAD.dos.getPackageWithName(packageName);
    DOSChangeable classWithName = DynaMOAD.dos.getClassWithName((String)packageWithName.get("ouid"), partClassName);

    return (String)classWithName.get("ouid");
  }

  /**
   * Builds the info model once: five custom columns, of which only the 40-pixel lock column shows
   * its title. It then fills rows from the XML file and drops rows whose "name" repeats. The
   * "ouid" and "name" values read elsewhere are not among these five fields.
   */
  private ClassModel getInfoModel() throws Exception {
    if (this.infoModel == null) {
      this.infoModel = new ClassModel();
      FieldModel[] models = new FieldModel[5];

      models[0] = new FieldModel();
      models[0].setTitle("", "Lock");
      models[0].setName("lock");
      models[0].setType((byte)1);
      models[0].setWidth(40);
      models[0].setVisible(true);
      models[0].setTitleVisible(true);
      models[0].setCustomMake(true);

      models[1] = new FieldModel();
      models[1].setName("type");
      models[1].setTitle("Type", "Type");
      models[1].setTitleVisible(false);
      models[1].setCustomMake(true);

      models[2] = new FieldModel();
      models[2].setName("path");
      models[2].setTitle("Path", "Path");
      models[2].setTitleVisible(false);
      models[2].setCustomMake(true);

      models[3] = new FieldModel();
      models[3].setName("oldname");
      models[3].setTitle("Old_Name", "Old_Name");
      models[3].setTitleVisible(false);
      models[3].setCustomMake(true);

      models[4] = new FieldModel();
      models[4].setName("serverPath");
      models[4].setTitle("ServerPath", "ServerPath");
      models[4].setTitleVisible(false);
      models[4].setCustomMake(true);

      this.infoModel.addField(models[0]);
      this.infoModel.addField(models[1]);
      this.infoModel.addField(models[2]);
      this.infoModel.addField(models[3]);
      this.infoModel.addField(models[4]);
      this.infoModel.setDOSChangeable(DynaMOAD.dos.getClass(getClassOuid()));

      CADUtils.readXMLInformation(this.xmlPath, this.infoModel);
      CADUtils.removeDuplicateModel("name", this.infoModel);
    }
    return this.infoModel;
  }

  public void initializeSize()
  {
    // Resets the frame to 500x300, smaller than the 1024x600 set in initComponent.
    setSize(new Dimension(500, 300));
  }

  public void removeSessionObject() {
    removeSessionObject(getObjectID(), true);
  }

  public String getObjectID() {
    // The same fixed key is passed by removeSessionObject.
    return "dynapdm.cdms.save";
  }

  /**
   * Expects an Object[] holding a ClassModel with the edited values and an extension string. Every
   * field value is written to the currently selected row of both models, so the selection must
   * still point at the row that was opened.
   */
  public void turnBackAction(Object o)
    throws Exception
  {
    Object[] args = (Object[])o;
    ClassModel model = (ClassModel)args[0];
    String extension = (String)args[1];
    FieldModel[] fields = model.getFields();
    int selectedRow = getTable().getSelectedRow();
    ClassModel tableModel = getTable().getClassModel();

    Object unused1 = null;
    Object unused2 = null;
    for (int i = 0; i < fields.length; i++) {
      String name = fields[i].getName();
      Object value = fields[i].getValue();

      // Only the "name" field gets the extension; for example "bracket" with "prt" becomes
      // "bracket.prt". A null or empty extension leaves the value unchanged.
      if ((name.equals("name")) && (extension != null) && (!extension.equals("")))
        value = value + "." + extension;
      this.infoModel.setValue(value, selectedRow, name);
      tableModel.setValue(value, selectedRow, name);
    }

    // The table is rebuilt from the info model, then the check reruns only to refresh row
    // highlighting; its returned list is not used here.
    getTable().setInfoModel(this.infoModel);
    getTable().refreshTable();

    existInvalidModel();
  }

  // Marks rows without an ouid as invalid; returns their names, or null if every row is valid.
  private ArrayList existInvalidModel()
    throws Exception
  {
    Object unused = null;
    ArrayList list = null;

    // For example, rows with ouids "A1", "" and "null" yield the names of rows 1 and 2, and only
    // those rows are marked.
    for (int i = 0; i < this.infoModel.getRowCount(); i++) {
      Object value = this.infoModel.getValue(i, "ouid");

      if ((value == null) || (value.equals("")) || (value.equals("null"))) {
        if (list == null) list = new ArrayList();
        list.add(this.infoModel.getValue(i, "name"));
        // Once a row fails, invalid mode is turned on; nothing in this method turns it off again.
        getTable().getTable().getCellRenderer().setInvalid(true);
        getTable().getTable().getCellRenderer().addInvalidRow(i);
      }
      else {
        // Valid rows are unmarked, which clears marks left by an earlier run after a row was
        // fixed.
        getTable().getTable().getCellRenderer().removeInvalidRow(i);
      }
    }
    // Forces the table to repaint with the new row marks.
    getTable().getTable().updateUI();
    return list;
  }

  /**
   * Scroll pane holding a table whose columns come from the user's saved field list, or from the
   * class defaults. Its rows are copied from the shared info model.
   */
  private static class AvailiableListTable extends JScrollPane
  {
    private CADForCDMS cad;
    private String classOuid;
    private ClassModel classModel;
    private ClassModel infoModel;
    private DynaTable table;
    private final AvailableModel availableModel;

    public AvailiableListTable(AvailableModel model, CADForCDMS cad, String classOuid, ClassModel infoModel)
      throws Exception
    {
      this.availableModel = model;
      this.cad = cad;
      this.classOuid = classOuid;
      this.infoModel = infoModel;

      // The table must exist before refreshTable copies rows into its model.
      initialize();
      refreshTable();
    }

    private void initialize() throws Exception
    {
      setViewportView(getTable());
    }

    private DynaTable getTable() throws Exception {
      if (this.table == null) {
        this.table = new DynaTable();
        this.table.setClassModel(getClassModel());
      }

      return this.table;
    }

    /**
     * Built once per instance. If neither a saved list nor a default list exists, it returns null
     * and leaves the field unset.
     */
    private ClassModel getClassModel()
      throws Exception
    {
      if (this.classModel == null) {
        this.classModel = new ClassModel();

        String userId = (String)this.cad.getSession().getProperty("dynapdm.user.id");

        // For user "u1" and class "C9" the path is "::/WORKSPACE/u1/RESULTFIELD/C9".
        String nodePath = "::/WORKSPACE/" + userId + "/RESULTFIELD/" + this.classOuid;

        ArrayList childNodeList = null;
        int unused = 0;

        childNodeList = DynaMOAD.nds.getChildNodeList(nodePath);
        if (childNodeList == null) {
          ArrayList defaultList = makeDefaultFieldTable();
          if (defaultList == null) return null;
          childNodeList = defaultList;
        }
        int size = childNodeList.size();
        FieldModel[] models = null;

        String fieldOuid = null;

        models = new FieldModel[size];
        for (int i = 0; i < size; i++) {
          Object node = childNodeList.get(i);
          models[i] = new FieldModel();
          // Default-list entries are already field objects. Saved entries are node names whose
          // value under the path is a field ouid, which is then fetched.
          if ((node instanceof DOSChangeable)) {
            models[i].setFieldAddtribute((DOSChangeable)node);
          } else {
            fieldOuid = DynaMOAD.nds.getValue(new StringBuffer(nodePath).append("/").append(node).toString());

            models[i].setFieldAddtribute(DynaMOAD.dos.getField(fieldOuid));
          }

        }

        this.classModel.addField(models);
      }

      return this.classModel;
    }

    private ArrayList makeDefaultFieldTable()
      throws Exception
    {
      ArrayList list = null;

      ArrayList defaultFieldList = null;
      defaultFieldList = CADUtils.getDefaultFieldList(this.availableModel.dos, this.classOuid);
      if (defaultFieldList == null) return null;
      // Fields are sorted first, and only those whose "is.visible" flag is true are kept as
      // default columns.
      Utils.sort(defaultFieldList);
      if (defaultFieldList != null) {
        list = new ArrayList();
        for (int i = 0; i < defaultFieldList.size(); i++) {
          DOSChangeable changeable = (DOSChangeable)defaultFieldList.get(i);
          if (Utils.getBoolean((Boolean)changeable.get("is.visible"))) {
            list.add(changeable);
          }
        }
        return list;
      }
      return null;
    }

    /**
     * Clears all table rows, then copies each info-model row to the same index. Only columns that
     * also exist in the table model are copied.
     */
    private void refreshTable()
      throws Exception
    {
      // With no info model, the table is left as it is.
      if (this.infoModel == null) return;
      FieldModel[] fields = this.infoModel.getFields();
      ClassModel tableModel = getTable().getClassModel();
      Object unused1 = null;
      Object unused2 = null;
      tableModel.removeAllRow();
      getTable().removeAll();
      for (int i = 0; i < this.infoModel.getRowCount(); i++) {
        Object unused3 = null;
        for (int j = 0; j < fields.length; j++) {
          String name = fields[j].getName();
          if (tableModel.getField(name) != null)
          {
            Object value = this.infoModel.getValue(i, name);

            tableModel.setValue(value, i, name);
          }
        }
      }
      getTable().refresh();
    }

    /**
     * Only swaps the model reference; callers must call refreshTable for the table to show it.
     */
    public void setInfoModel(ClassModel infoModel) {
      this.infoModel = infoModel;
    }

    /**
     * Callers treat -1 as no selection.
     */
    public int getSelectedRow() throws Exception {
      return getTable().getSelectedRow();
    }
  }
}
