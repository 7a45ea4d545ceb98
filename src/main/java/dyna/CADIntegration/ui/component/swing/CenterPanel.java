/*
 * Arranges a class's field groups into up to four regions (top, center, left and bottom) of one
 * panel. Each region is an MInternalFrame created on first use, and it holds a tabbed pane of
 * ComponentPanel tabs. The data-driven constructor reads the class's field groups from
 * DynaMOAD.dos and gives each viewable group a ClassModel from a name-keyed map. It then routes
 * the group by its "location" value through add to addTop, addCenter, addLeft or addBottom. The
 * first group in a region creates that region's tabbed pane and splices the frame into the
 * BorderLayout, nesting JSplitPanes according to the exist flags of the other regions; later
 * groups in that region only add tabs. Frames, flags and split panes are private and shared by
 * these methods, and name lookups later find a group's ComponentPanel to add fields or buttons.
 */
package dyna.CADIntegration.ui.component.swing;

import com.jgoodies.swing.BorderlessSplitPane;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.ComponentPanel;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MInternalFrame;
import dyna.uic.MUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class CenterPanel extends JPanel {

	/**
	 * Region codes that add understands. A group's stored "location" is compared against them, and
	 * 2 (center) is used when the value is missing.
	 */
	final private int LOCATION_TOP = 1;
	final private int LOCATION_CENTER = 2;
	final private int LOCATION_LEFT = 3;
	final private int LOCATION_BOTTOM = 4;


	/**
	 * These external codes, and the popup and result codes below, match no case in add, so a group
	 * carrying one of them is not placed in any region.
	 */
	final protected int LOCATION_TOP_EXTERNAL = 11;
	final protected int LOCATION_CENTER_EXTERNAL = 12;
	final protected int LOCATION_LEFT_EXTERNAL = 13;
	final protected int LOCATION_BOTTOM_EXTERNAL = 14;


    final protected int LOCATION_POPUP = 100;
    final protected int LOCATION_RESULT = 110;


    /**
     * Each flag turns true when the matching getter first creates its frame, and no code sets it
     * back to false. The add methods read the other three flags to choose how a new frame is
     * spliced into the existing layout.
     */
    private boolean existTop = false;
    private boolean existCenter = false;
    private boolean existLeft = false;
    private boolean existBottom = false;

    /**
     * One frame per region, created on first request. Its content stays null until the first tab
     * is added, which is how each add method tells a first insertion from a later one.
     */
    private MInternalFrame topComponent;
	private MInternalFrame centerComponent;
	private MInternalFrame leftComponent;
	private MInternalFrame bottomComponent;

	/**
	 * Split panes are created on demand to join regions. The left pane splits horizontally and the
	 * top and bottom panes split vertically, and they end up nested inside one another as more
	 * regions appear.
	 */
	private JSplitPane topSplitPane;
    private JSplitPane leftSplitPane;
	private JSplitPane bottomSplitPane;

	/**
	 * Maps a field-group name, or the shared "Information" key, to the ClassModel that its
	 * ComponentPanel uses. The map is created by the first setClassModel call.
	 */
	private HashMap classModelList;



	
	public CenterPanel() {
        super();
        initialize();
	}


    /**
     * Only the viewable groups of className are shown, each as one ComponentPanel named after the
     * group, so getSelectedPanel can find it later by that name. Any exception ends the loop:
     * groups already added stay, the remaining ones are skipped, and the stack trace is printed to
     * standard output.
     */
    public CenterPanel(Window parent, CADForCDMS cadForCDMS, String className) {
        super();
        try {
            initialize();

            Integer location = null;
            String infoGroupName = null; 
            String groupName = null;
            
            ClassModel classModel = null;



            ArrayList list = DynaMOAD.dos.listFieldGroupInClass(className);

            // The property holds comma-separated group names. Tokens are kept exactly as written,
            // so spaces around a comma become part of a name, and the name then matches only a
            // group whose name contains those spaces.
            infoGroupName = (String) CADConstant.properties.get("model.infoGroupName");

            StringTokenizer st = new StringTokenizer(infoGroupName, ",");
            String token = null;
            ArrayList tokenList = new ArrayList();

            while (st.hasMoreTokens()) {
                token = st.nextToken();
                tokenList.add(token);
            }
            
            groupName = null;
            
            for (int i = 0; i < list.size(); i++) {
                
                DOSChangeable row = (DOSChangeable) list.get(i);
                // A group that CADUtils.isViewableFieldGroup rejects gets neither a model nor a
                // tab.
                if (CADUtils.isViewableFieldGroup(row) == false) continue;
                
                
                groupName = (String) row.get("name");
                
                
                // Groups named in that list look up the model stored under "Information", and all
                // other groups look up their own name. When no model is found, a new one is
                // created and stored under the name it was looked up by.
                if (tokenList.indexOf(groupName) > -1) {
                    classModel = getClassModel("Information");
                    
                } else {
                    classModel = getClassModel(groupName);
                }
                
                // Example: with the list "A,B", group A creates the model stored under
                // "Information" and group B finds and reuses it, while a group C gets its own
                // model stored under "C".
                if (classModel == null) {
                    classModel = new ClassModel(className);
                    setClassModel(tokenList.indexOf(groupName) > -1 ? "Information" : groupName, classModel);
                }      
                
                location = (Integer) row.get("location");
                
                // A group with no stored location goes to the center region. A stored 4 routes to
                // addBottom, and a stored 11 is dropped by add.
                if (location == null) {
                    
                    location = new Integer(LOCATION_CENTER);
                }
                
                ComponentPanel panel = new ComponentPanel(parent, cadForCDMS, row, classModel);
                panel.setName(groupName);
                // The group's title becomes the tab text and its description becomes the tab
                // tooltip; no icon is used.
                add(location.intValue(), panel, (String) row.get("title"), null, (String) row.get("description"));
            }
                
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        
    }


    /**
     * With a BorderLayout, the first region added occupies a single slot of the panel. Later
     * regions are joined by replacing that child with split panes.
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
    }


    /**
     * Creating the frame also sets existTop, so calling this getter marks the region as present.
     * The add methods call another region's getter only in branches where that region's flag is
     * already true, so the flags stay accurate.
     */
    private MInternalFrame getTopComponent() {
        if (topComponent == null) {
            topComponent = new MInternalFrame();
            existTop = true;
            
        }
        return topComponent;
    }


    private MInternalFrame getLeftComponent() {
        if (leftComponent == null) {
            leftComponent = new MInternalFrame();
            existLeft = true;
            
        }
        return leftComponent;
    }


    private MInternalFrame getCenterComponent() {
        if (centerComponent == null) {
            centerComponent = new MInternalFrame();
            existCenter = true;
            
        }
        return centerComponent;
    }


    /**
     * Each add method calls its own region's getter first, which sets its own flag, so its branch
     * tests look only at the other three flags.
     */
    private MInternalFrame getBottomComponent() {
        if (bottomComponent == null) {
            bottomComponent = new MInternalFrame();
            existBottom = true;
            
        }
        return bottomComponent;
    }


    /**
     * The divider is 4 pixels wide. The proportional location 1.0 puts it at the far end of
     * whatever size the pane has at that moment, and several add branches later reset it to the
     * top frame's preferred height.
     */
    private JSplitPane getTopSplitPane() {
        if (topSplitPane == null) {
            topSplitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, null, null);
            topSplitPane.setDividerSize(4);
            topSplitPane.setDividerLocation(1.0D);
        }
        return topSplitPane;
    }


    /**
     * Horizontal split with the left frame as its left side. Add branches move the divider to the
     * left frame's preferred width once both sides are in place.
     */
    private JSplitPane getLeftSplitPane() {
        if (leftSplitPane == null) {
            leftSplitPane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
            leftSplitPane.setDividerSize(4);
            leftSplitPane.setDividerLocation(1.0D);
            
        }
        return leftSplitPane;
    }


    /**
     * Vertical like the top split, but no add method resets this pane's divider after the 1.0
     * setting.
     */
    private JSplitPane getBottomSplitPane() {
        if (bottomSplitPane == null) {
            bottomSplitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, null, null);
            bottomSplitPane.setDividerSize(4);
            bottomSplitPane.setDividerLocation(1.0D);
        }
        return bottomSplitPane;
    }


    /**
     * Each region gets its own pane, which starts with the first tab. The "jgoodies.embeddedTabs"
     * client property requests the JGoodies embedded tab style, and passing this gives the pane
     * its owning panel.
     */
    private AutoSizeTabbbPane makeTabbedPane(JComponent component, String title, Icon icon, String toolTip) {
        AutoSizeTabbbPane tabbedPane = new AutoSizeTabbbPane(this);
        tabbedPane.putClientProperty("jgoodies.embeddedTabs", Boolean.TRUE);
        tabbedPane.addTab(title, icon, component, toolTip);
        
        return tabbedPane;
    }


	/**
	 * Only the region codes 1 to 4 place a component; any other value returns without adding it.
	 * The location fields are final and have constant initializers, so Java accepts them as case
	 * labels.
	 */
	public void add(int location, JComponent component, String title, Icon icon, String toolTip) {
		switch (location) {
            case LOCATION_TOP:
                this.addTop(component, title, icon, toolTip);	
                break;
            case LOCATION_CENTER:
                this.addCenter(component, title, icon, toolTip);
                break;
            case LOCATION_LEFT:
                this.addLeft(component, title, icon, toolTip);
                break;
            case LOCATION_BOTTOM:
                this.addBottom(component, title, icon, toolTip);	
                break;
		}
	}


    /**
     * The first bottom group chooses a layout change from the combination of the top, left and
     * center flags, one branch per combination. With one other region,
     * CADUtils.replaceComponentOfPaneWithSplit swaps this panel's child for a split pane. With two
     * or more, MUtils.replaceComponentOfSplitWithSplit works on a slot of an existing split
     * instead.
     */
    public void addBottom(JComponent component, String title, Icon icon, String toolTip) {
		MInternalFrame bottom = getBottomComponent();

        // The cast assumes that the frame content is always a pane made by makeTabbedPane. A null
        // content marks the region's first insertion.
        AutoSizeTabbbPane tabbedPane = (AutoSizeTabbbPane) bottom.getContent();
        if (tabbedPane != null) {
            tabbedPane.addTab(title, icon, component, toolTip);
        } else {
            bottom.setTitle(null);
            bottom.setToolBar(null);
            bottom.setContent(makeTabbedPane(component, title, icon, toolTip));
            
            // When alone, the bottom frame goes to NORTH rather than CENTER, so it keeps its
            // preferred height at the top of the panel instead of filling it.
            if (!existTop && !existLeft && !existCenter) { 
                add(bottom, BorderLayout.NORTH);
                
            } else if (existTop && !existLeft && !existCenter) { 
                CADUtils.replaceComponentOfPaneWithSplit(this, bottom, getBottomSplitPane(), 1);
                getBottomSplitPane().setTopComponent(getTopComponent());
                
            } else if (!existTop && !existLeft && existCenter) {
                CADUtils.replaceComponentOfPaneWithSplit(this, bottom, getBottomSplitPane(), 1);
                getBottomSplitPane().setTopComponent(getCenterComponent());
                
            } else if (!existTop && existLeft && !existCenter) {
                // With only the left region present, the bottom frame joins the left split and the
                // divider moves to the left frame's preferred width. For example, a left frame
                // preferring 220x400 gets a divider at 220 pixels.
                CADUtils.replaceComponentOfPaneWithSplit(this, bottom, getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(getLeftComponent());
                getLeftSplitPane().setDividerLocation(getLeftComponent().getPreferredSize().width);
                
            } else if (existTop && !existLeft && existCenter) {
                MUtils.replaceComponentOfSplitWithSplit(getTopSplitPane(), 1, bottom, getBottomSplitPane(), 1);
                
            } else if (existTop && existLeft && !existCenter) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, bottom, getBottomSplitPane(), 1);
                
            } else if (!existTop && existLeft && existCenter) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, bottom, getBottomSplitPane(), 1);
                getBottomSplitPane().setTopComponent(getCenterComponent());
                
            } else if (existTop && existLeft && existCenter) {
                MUtils.replaceComponentOfSplitWithSplit(getTopSplitPane(), 1, bottom, getBottomSplitPane(), 1);
            }
        }
    }


	/**
	 * The left frame is always set as the left split's left side. With one other region, that
	 * region's frame becomes the right side. With two or more, a split pane is replaced in this
	 * panel by the left split: the top split when top and center both exist, otherwise the bottom
	 * split. The divider then moves to the left frame's preferred width.
	 */
	public void addLeft(JComponent component, String title, Icon icon, String toolTip) {
		MInternalFrame left = getLeftComponent();

        AutoSizeTabbbPane tabbedPane = (AutoSizeTabbbPane) left.getContent();
        if (tabbedPane != null) {
            tabbedPane.addTab(title, icon, component, toolTip);
            
        } else {
            left.setTitle(null);
            left.setToolBar(null);
            left.setContent(makeTabbedPane(component, title, icon, toolTip));
            
            // When alone, the left frame fills CENTER, like top and center do; only bottom uses
            // NORTH.
            if (!existTop && !existCenter && !existBottom) {
                add(left, BorderLayout.CENTER);
                
            } else if (existTop && !existCenter && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, left, getLeftSplitPane(), 0);
                getLeftSplitPane().setRightComponent(getTopComponent());
                
            } else if (!existTop && existCenter && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, left, getLeftSplitPane(), 0);
                getLeftSplitPane().setRightComponent(getCenterComponent());
                
            } else if (!existTop && !existCenter && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, left, getLeftSplitPane(), 0);
                getLeftSplitPane().setRightComponent(getBottomComponent());
                
            } else if (existTop && existCenter && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, getTopSplitPane(), getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(left);
                getLeftSplitPane().setDividerLocation(left.getPreferredSize().width);
                
            } else if (existTop && !existCenter && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, getBottomSplitPane(), getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(left);
                getLeftSplitPane().setDividerLocation(left.getPreferredSize().width);
                
            } else if (!existTop && existCenter && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, getBottomSplitPane(), getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(left);
                getLeftSplitPane().setDividerLocation(left.getPreferredSize().width);
                
            } else if (existTop && existCenter && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, getTopSplitPane(), getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(left);
                getLeftSplitPane().setDividerLocation(left.getPreferredSize().width);
            }
        }
	}


    /**
     * The neighbours are positioned with setTopComponent, setLeftComponent and setBottomComponent.
     * So wherever they exist, the top frame sits above the center frame, the left frame sits to
     * its left, and the bottom frame sits below it.
     */
    public void addCenter(JComponent component, String title, Icon icon, String toolTip) {
		MInternalFrame center = getCenterComponent();

        AutoSizeTabbbPane tabbedPane = (AutoSizeTabbbPane) center.getContent();
        if (tabbedPane != null) {
            tabbedPane.addTab(title, icon, component, toolTip);
            
        } else {
            center.setTitle(null);
            center.setToolBar(null);
            center.setContent(makeTabbedPane(component, title, icon, toolTip));

            if (!existTop && !existLeft && !existBottom) {
                add(center, BorderLayout.CENTER);
                
            } else if (existTop && !existLeft && !existBottom) {
                // With only the top region present, the top split gets the top frame above the
                // center frame, and the divider moves to the top frame's preferred height.
                CADUtils.replaceComponentOfPaneWithSplit(this, center, getTopSplitPane(), 1);
                getTopSplitPane().setTopComponent(getTopComponent());
                getTopSplitPane().setDividerLocation(getTopComponent().getPreferredSize().height);
                
            } else if (!existTop && existLeft && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, center, getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(getLeftComponent());
                getLeftSplitPane().setDividerLocation(getLeftComponent().getPreferredSize().width);
                
            } else if (!existTop && !existLeft && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, center, getBottomSplitPane(), 0);
                getBottomSplitPane().setBottomComponent(getBottomComponent());
                
            } else if (existTop && existLeft && !existBottom) {
                // With top and left present, only the dividers are reset after the swap. For
                // frames preferring 220x400 (left) and 640x150 (top), the left divider goes to 220
                // and the top divider to 150.
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, center, getTopSplitPane(), 1);
                getLeftSplitPane().setDividerLocation(getLeftComponent().getPreferredSize().width);
				getTopSplitPane().setDividerLocation(getTopComponent().getPreferredSize().height);  
                
            } else if (existTop && !existLeft && existBottom) {
                // With top and bottom present, the top frame goes into the top split and the
                // center frame becomes the bottom split's upper side.
                CADUtils.replaceComponentOfPaneWithSplit(this, getBottomSplitPane(), getTopSplitPane(), 1);
                getTopSplitPane().setTopComponent(getTopComponent());
                getBottomSplitPane().setTopComponent(center);
                
            } else if (!existTop && existLeft && existBottom) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, center, getBottomSplitPane(), 0);
                
            } else if (existTop && existLeft && existBottom) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, getBottomSplitPane(), getTopSplitPane(), 1);
                getTopSplitPane().setTopComponent(getTopComponent());
				getBottomSplitPane().setTopComponent(center);
            }
        }
    }
        

    /**
     * With center present, the divider comes from the top frame's preferred height, so the top
     * frame keeps that height above the center frame.
     */
    public void addTop(JComponent component, String title, Icon icon, String toolTip) {
		MInternalFrame top = getTopComponent();

        AutoSizeTabbbPane tabbedPane = (AutoSizeTabbbPane) top.getContent();
        if (tabbedPane != null) {
            tabbedPane.addTab(title, icon, component, toolTip);
            
        } else {
            top.setTitle(null);
            top.setToolBar(null);
            top.setContent(makeTabbedPane(component, title, icon, toolTip));

            if (!existCenter && !existLeft && !existBottom) {
                add(top, BorderLayout.CENTER);
                
            } else if (existCenter && !existLeft && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, top, getTopSplitPane(), 0);
                getTopSplitPane().setBottomComponent(getCenterComponent());
                // Example: if the top frame prefers 640x150, the divider sits 150 pixels down and
                // the center frame gets the remaining height.
                getTopSplitPane().setDividerLocation(top.getPreferredSize().height);
                
            } else if (!existCenter && existLeft && !existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, top, getLeftSplitPane(), 1);
                getLeftSplitPane().setLeftComponent(getLeftComponent());
                getLeftSplitPane().setDividerLocation(getLeftComponent().getPreferredSize().width);
                
            } else if (!existCenter && !existLeft && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, top, getBottomSplitPane(), 0);
                getBottomSplitPane().setBottomComponent(getBottomComponent());
                
            } else if (existCenter && existLeft && !existBottom) {
                // With center and left present, both dividers are reset from the preferred sizes
                // of the left frame (width) and the top frame (height).
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, top, getTopSplitPane(), 0);
				getLeftSplitPane().setDividerLocation(getLeftComponent().getPreferredSize().width);
				getTopSplitPane().setDividerLocation(top.getPreferredSize().height);
                
            } else if (existCenter && !existLeft && existBottom) {
                CADUtils.replaceComponentOfPaneWithSplit(this, getBottomSplitPane(), getTopSplitPane(), 1);
                getTopSplitPane().setTopComponent(top);
                
            } else if (!existCenter && existLeft && existBottom) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, top, getBottomSplitPane(), 0);
                
            } else if (existCenter && existLeft && existBottom) {
                MUtils.replaceComponentOfSplitWithSplit(getLeftSplitPane(), 1, getBottomSplitPane(), getTopSplitPane(), 1);
                getTopSplitPane().setTopComponent(top);
            }
        }
                
    }


    public void clear() {
    }


    /**
     * <p>Class name: CenterPanel</p>
     * <p>Title: getPanelSize() ~</p>
     * <p>Description: Panel Area Size 를 구한다.</p>
     */
    public Dimension getPanelSize() {
        return getPreferredSize();

    }


    /**
     * The group must already have a tab in some region. Otherwise getSelectedPanel returns null
     * and this call throws NullPointerException. The result is whatever
     * ComponentPanel.addButtonInField reports.
     */
    public boolean addButtonInField(String groupName, JButton button, String tooltip, String fieldId) {
        ComponentPanel panel = this.getSelectedPanel(groupName);
        return panel.addButtonInField(button, tooltip, fieldId);
    }
    

    /**
     * Same as the four-argument form, with no tooltip.
     */
    public boolean addButtonInField(String groupName, JButton button, String fieldId) {
        return addButtonInField(groupName, button, null, fieldId);
    }


    /**
     * The field must be a BaseComponent, because it is cast. It takes the group panel's maximum
     * title width before being appended. An unknown group name gives a null panel and a
     * NullPointerException.
     */
    public void addField(String groupName, Component field) {
        ((BaseComponent) field).setTitleWidth(this.getSelectedPanel(groupName).getMaxTitleWidth());
        
        this.getSelectedPanel(groupName).addField(field);
    }


    private ComponentPanel getSelectedPanel(String fieldGroupName) {
        
        // The frames are read as they are, so a lookup creates no frame and sets no exist flag.
        // Regions are searched in the order center, top, bottom, left, and the first match wins.
        MInternalFrame[] container = new MInternalFrame[] {centerComponent, topComponent, bottomComponent, leftComponent};
        ComponentPanel panel = null;
        
        for (int i = 0; i < container.length; i++) {
            panel = getSelectedPanel(container[i], fieldGroupName);
            if (panel != null) return panel;
        }
        
        return null;
    }


    /**
     * Tabs are matched by the component name that the constructor sets. Every tab component is
     * cast to ComponentPanel, so a tab of another type added through the public add methods makes
     * this lookup throw ClassCastException. Unnamed tabs never match, and among duplicate names
     * the lowest tab index wins.
     */
    private ComponentPanel getSelectedPanel(MInternalFrame container, String fieldGroupName) {
        
        AutoSizeTabbbPane tabbedPane = container == null ? null : (AutoSizeTabbbPane) container.getContent();
        if (tabbedPane == null) {
            return null;
        }
        
        int count = tabbedPane.getTabCount();
        ComponentPanel panel = null;
        
        for (int i = 0; i < count; i++) {
            panel = (ComponentPanel) tabbedPane.getComponentAt(i);
            if (panel.getName() != null && panel.getName().equals(fieldGroupName)) {
                return panel;
            }
        }
        
        return null;
    }
    
    
    /**
     * Storing under a name that is already present replaces the earlier model. The map is created
     * on the first call, so getClassModel returns null until then.
     */
    public void setClassModel(String fieldGroupName, ClassModel classModel) {
        if (classModelList == null) classModelList = new HashMap();
            classModelList.put(fieldGroupName, classModel);
    }
    

    /**
     * Returns null when the map is not yet created or nothing is stored under the name.
     */
    public ClassModel getClassModel(String fieldGroupName) {
        return classModelList == null ? null : (ClassModel) classModelList.get(fieldGroupName);
    }

    
    /**
     * <p>Class name: CenterPanel</p>
     * <p>Title: CenterPanel.java ~</p>
     * <p>Description: tab pane 사이즈의 매번 변경되도록 하기 위해서</p>
     */
    private static class AutoSizeTabbbPane extends JTabbedPane {
        
        private final CenterPanel centerPanel;
        
        public AutoSizeTabbbPane(CenterPanel centerPanel) {
            this.centerPanel = centerPanel;
        }
        
        /**
         * <p>Class name: CenterPanel$AutoSizeTabbbPane</p>
         * <p>Title: addTab(String title, Icon icon, JComponent component, String tip) ~</p>
         * <p>Description: ComponentPanel size를 변경할 때 tab pane 사이즈의 매번 변경되도록 하기 위해서</p>
         *
         * @param title
         * @param icon
         * @param component
         * @param tip
         */
        public void addTab(String title, Icon icon, JComponent component, String tip) {
            super.addTab(title, icon, component, tip);
            
            // The new size is, on each axis, the largest of the pane's preferred and maximum sizes
            // and the new component's preferred and maximum sizes. Any value above 1600 wide or
            // 1200 high counts as 0.
            Dimension size = this.getPreferredSize();
            Dimension maximumSize = this.getMaximumSize();
            Dimension paneSize = null;
            Dimension maxSize = null;
            
            final int MAX_WIDTH = 1600;
            final int MAX_HEIGHT = 1200;
            int width = 0;
            int height = 0;
            int tmpWidth = 0;
            int tmpHeight = 0;
            
            // Example: a pane preferring 300x200 with maximum 32767x32767 gets a tab preferring
            // 500x150 with the same maximum. The 32767 values count as 0, so the result is
            // 500x200.
            tmpWidth = (size.width > MAX_WIDTH) ? 0 : size.width;
            width = Math.max((maximumSize.width > MAX_WIDTH) ? 0 : maximumSize.width, tmpWidth);

            tmpHeight = (size.height > MAX_HEIGHT) ? 0 : size.height;
            height = Math.max((maximumSize.height > MAX_HEIGHT) ? 0 : maximumSize.height, tmpHeight);
            
            // A null component adds nothing to the size, and the pane's own sizes decide the
            // result.
            if (component != null) {
                paneSize = component.getPreferredSize();
                maxSize = component.getMaximumSize();
                
                width = Math.max(width, (paneSize.width > MAX_WIDTH) ? 0 : paneSize.width);
                width = Math.max(width, (maxSize.width > MAX_WIDTH) ? 0 : maxSize.width);

                height = Math.max(height, (paneSize.height > MAX_HEIGHT) ? 0 : paneSize.height);
                height = Math.max(height, (maxSize.height > MAX_HEIGHT) ? 0 : maxSize.height);
            }
            
            size = null;
            paneSize = null;
            maxSize = null;
            
            size = new Dimension(width, height);
            
            // Both sizes are set, so the next addTab starts from this value. The pane therefore
            // only grows from tab to tab and stays within 1600x1200.
            this.setMaximumSize(size);
            this.setPreferredSize(size);
            
            size = null;
        }
    }
}
