package dyna.CADIntegration.ui.component;

import com.jgoodies.swing.BorderlessSplitPane;
import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Search frame with the class tree and search conditions on the left and the results on the right.
 * It registers in the CAD session under getObjectID().
 */
public class DefaultSearch extends DynaCADFrame implements TurnbackAction
{
	protected DynaToolBar 								customToolBar;		// Custom Toolbar
	
	private   DynaToolBar 								toolBar;        	// 툴바패널
	private   JButton 									exitButton;			// 종료버튼
	private   JSplitPane 								splitPane;          // Default Class, Custom Master와 오른쪽 화면을 분리하는 패널
	private   JSplitPane 								conditionSplitPane; // Default Class, Custom Master와 검색 조건 패널을 분리하는 패널
	
	private   SearchResultPanel 						searchResultPanel;
	private   DefaultTreeScrollPane 					categoryTreeSrollPane;
	private	  SearchConditionScrollPane 				conditionPanel;
	private   PreviewSplitPane 							previewSplitPane;
	private   JLabel 									statusField    = new ExtLabel("Copyright (c) 2003-2006, Sample Vendor Co.", true);
	
	private   String  									selectedOuid;
	private   String  									packageName;
	private   String  									classOuid;
	private   boolean 									isKeyName = false;

	/**
	 * Default 검색의 생성자
	 * @param owner CAD 프로그램 윈도 핸들
	 * @param ifDMS Design Browser
	 * @param customToolBar Custom Tool
	 * @throws Exception
	 */
	public DefaultSearch(Window owner, CADForCDMS ifDMS, DynaToolBar customToolBar) throws Exception
	{
		// Null package and class select the property-key lookup in initialize().
		this(owner, ifDMS, customToolBar, null, null);
	}

	/**
	 * Master 정보를 직접 입력하여 검색타입정보를 화면에 표현하는 Default Search
	 * @param owner CAD 프로그램 윈도 핸들
	 * @param ifDMS Design Browser
	 * @param pkName package short key name 
	 * @param clName class short key name
	 * @throws Exception
	 */
	public DefaultSearch(Window owner, CADForCDMS ifDMS, String pkName, String clName) throws Exception
	{
		this(owner, ifDMS, null, pkName, clName, true);
	}
	
	/**
	 * Default 검색의 생성자 Default 검색에서 custom tool을 구성하여 사용할 수 있는 custom tool이 있는 생성자이다.
	 * @param owner CAD 프로그램 윈도 핸들
	 * @param ifDMS Design Browser
	 * @param customToolBar Custom Tool
	 * @param packageName package 명
	 * @param classOuid class ouid
	 * @throws Exception
	 */
	public DefaultSearch(Window owner, CADForCDMS ifDMS, DynaToolBar customToolBar, String packageName, String classOuid) throws Exception
	{
		this(owner, ifDMS, customToolBar, packageName, classOuid, false);
	}

	/**
	 * @param isKeyName true when packageName and classOuid are the package and class short key names
	 */
	private DefaultSearch(Window owner, CADForCDMS ifDMS, DynaToolBar customToolBar, String packageName, String classOuid, boolean isKeyName) throws Exception
	{
		// The base constructor registers this frame in the session and throws when ifDMS is null.
		// Fields assigned below are still unset while that runs.
		super(owner, ifDMS);
		this.customToolBar = customToolBar;
		this.packageName = packageName;
		this.classOuid = classOuid;
		this.isKeyName = isKeyName;
		// A failure while building is shown in a dialog rather than thrown, so the caller can get
		// a partly built frame.
		try 
		{
			initialize();
			initializeSize();
			initSearch();
			
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(this, 
					 e.getLocalizedMessage(),
					 e,
					 "ERROR", JOptionPane.OK_OPTION);
		}
	}
	
	private void initialize() throws Exception
	{
		JPanel pane = (JPanel)getContentPane();
		pane.setLayout(new BorderLayout());
		// Must run before getSplitPane(): the tree built there reads packageName, classOuid and
		// isKeyName.
		if (packageName == null || packageName.equals(""))
		{
			packageName = "model.packageName";  
		}
		// isKeyName also turns on when no class is given. Otherwise a class given as an ouid is used
		// directly as the root class ouid, even if the package was defaulted.
		if (classOuid == null || classOuid.equals(""))
		{
			classOuid = "model.name";
			isKeyName = true;
		}
		pane.add(getToolBar(), BorderLayout.NORTH);
		pane.add(getSplitPane(), BorderLayout.CENTER);
		pane.add(DynaMOAD.buildStatusBar(statusField), BorderLayout.SOUTH);
	}
	
	/**
	 * Default 검색 화면의 크기 설정
	 */
	public void initializeSize()
	{
		// Overrides the pack()-based size of the base class with a fixed 1024x768, centered. On a
		// 1920x1080 screen the location is (448, 156). On a smaller screen it goes negative.
		this.setSize(new Dimension(1024, 768));
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dim.width/2 - 1024/2, dim.height/2-768/2);
	}
		
	/**
	 * Search Toolbar 구성
	 * @return Search Toolbar
	 */
	private DynaToolBar getToolBar()
	{
		if (toolBar == null)
		{
			toolBar = new DynaToolBar();
			toolBar.add(Box.createHorizontalGlue());
			toolBar.add(getExitButton());
		}
		return toolBar;
	}
	
	/**
	 * 닫기 버튼
	 * @return 닫기버튼
	 */
	private JButton getExitButton()
	{
		if (exitButton == null)
		{
			exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
			exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 0));
			// exitButton is already set, so this returns the same button and does not recurse.
			getExitButton().addActionListener(new ActionListener()
		    {
				public void actionPerformed(ActionEvent event)
				{
					// dispose() fires windowClosed, which clears this frame's session entries.
					dispose();
				}
			});
		}		
		return exitButton;
	}
	
	/**
	 * Default 검색의 전체 화면을 구성하는 Panel로 왼쪽의 Class Type Panel, 검색조건 Panel, 오른쪽의 검색결과 Panel로 구성됨.
	 * @return Default 검색의 전체 Panel
	 * @throws Exception
	 */
	private JSplitPane getSplitPane() throws Exception
	{
		if (splitPane == null) 
		{
			splitPane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT, getConditionSplitPane(), getSearchResultPanel());
			splitPane.setDividerSize(2);
			// Gives the left side its preferred width plus 20 px.
			splitPane.setDividerLocation(getConditionSplitPane().getPreferredSize().width + 20);
		}
		return splitPane;
	}
	
	/**
	 * Class Type과 검색조건 Panel로 구성되는 Panel
	 * @return Class Type과 검색조건 Panel
	 * @throws Exception
	 */
	private JSplitPane getConditionSplitPane() throws Exception
	{
		if (conditionSplitPane == null)
		{
			conditionSplitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, getCategoryTreeScrollPane(), getPreviewSplitPane());
			conditionSplitPane.setDividerSize(2);
			conditionSplitPane.setDividerLocation(getCategoryTreeScrollPane().getPreferredSize().width);
		}
		return conditionSplitPane;
	}
	
	/**
	 * Class Type을 보여주는 TreePanel
	 * @return Class Type Tree scroll panel
	 */
	public DefaultTreeScrollPane getCategoryTreeScrollPane()
	{
		if (categoryTreeSrollPane == null) 
		{
			categoryTreeSrollPane = new DefaultTreeScrollPane(cad, isKeyName, packageName, classOuid);
			// The field is already assigned, so this call returns the new pane. Row 0 is selected
			// before the listener is added, so no event fires for it.
			getCategoryTreeScrollPane().getTree().addTreeSelectionListener(new TreeSelectionListener()
			{
				/* Class Type Tree의 선택시 검색조건 패널의 선택 Class가 변경됨.
				 * (non-Javadoc)
				 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
				 */
				public void valueChanged(TreeSelectionEvent evt) 
				{
					try 
					{
						DefaultSearch.this.initSearch();
					} catch (Exception e) 
					{
						DynaOptionPane.showDynaMessageDialog(
								DefaultSearch.this, 
								e.getLocalizedMessage(),
								e,
								"ERROR", JOptionPane.OK_OPTION);
					}
				}
			});
		} 
		
		return categoryTreeSrollPane;
	}
	
	/**
	 * 검색조건 Panel과 미리보기 Panel로 구성되는 Panel
	 * @return 검색조건 Panel과 미리보기 Panel
	 * @throws Exception
	 */
	private PreviewSplitPane getPreviewSplitPane() throws Exception
	{
		if (previewSplitPane == null)
		{
			previewSplitPane = new PreviewSplitPane();
			previewSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			previewSplitPane.setTopComponent(getConditionPanel());
			previewSplitPane.setDividerSize(2);
			// The condition area gets at least 400 px. A preferred height of 250 gives 400, and
			// 520 stays 520.
			previewSplitPane.setDividerLocation(getConditionPanel().getPreferredSize().height <400?400:getConditionPanel().getPreferredSize().height);
		}
		return previewSplitPane;
	}
	
	/**
	 * 검색조건을 구성하는 Two Scroll Panel
	 * @return Two Scroll Panel
	 * @throws Exception
	 */
	private SearchConditionScrollPane getConditionPanel() throws Exception
	{
		if (conditionPanel == null)
		{
			// getSelectedOuid() caches the first selection. Later tree selections update the panel
			// through rebuildCondition, not through this value.
			conditionPanel = new SearchConditionScrollPane(this, getSelectedOuid());
		}
		return conditionPanel;
	}
	
	/**
	 * 검색결과를 보여주는 Panel
	 * @return searchResultPanel
	 */
	public SearchResultPanel getSearchResultPanel() 
	{
		if (searchResultPanel == null)
		{
			searchResultPanel = new SearchResultPanel(this, cad, customToolBar);
		}
		return searchResultPanel;
	}
	
	
	/**
	 * Search Class Type이 선택될 때에 선택된 Tree의 Ouid로 해당 Class의 검색조건과 검색 table 구성
	 * @throws Exception
	 */
	private void initSearch() throws Exception
	{
		// Null when nothing is selected. It runs both at construction and on every selection
		// change, including deselection.
		String ouid = getCategoryTreeScrollPane().getSelectedObjectOuid();
		// The result table is rebuilt for the new class before the conditions are rebuilt.
		getSearchResultPanel().setClassOuid(ouid);
		getSearchResultPanel().makeTable();
		getConditionPanel().rebuildCondition(ouid);
	}
	
	/**
	 * 검색 결과 Table을 반환
	 * @return DynaTable
	 */
	public DynaTable getTable()
	{
		return getSearchResultPanel().getTable();
	}
	
	/**
	 * session에서 생성된 Object 삭제
	 */
	public void removeSessionObject()
	{
		// Marks the search closed and clears its stored instance.
		removeSessionObject(getObjectID(), true);
	}

	/**
	 * 객체를 구분하는 객체 ID를 반환
	 * @return 검색창 객체의 ID
	 */
	public String getObjectID()
	{
		// Also called from the base constructor, so it must not depend on fields of this class.
		return "dynapdm.cdms.search";
	}
	
	
	/**
	 * 선택된 폴더 Ouid 값을 반환
	 * @return 선택된 폴더 Ouid 값
	 */
	public String getSelectedOuid()
	{
		if (selectedOuid == null)
		{
			selectedOuid = getCategoryTreeScrollPane().getSelectedObjectOuid();
		}
		return selectedOuid;
	}
	
	/**
	 * 선택된 폴더 Ouid 값을 설정
	 * @param selectedOuid 선택된 폴더 Ouid 값
	 */
	public void setSelectedOuid(String selectedOuid)
	{
		this.selectedOuid = selectedOuid;
	}
	
	/* (non-Javadoc)
	 * @see dyna.CADIntegration.ui.component.swing.TurnbackAction#turnBackAction(java.lang.Object)
	 */
	public void turnBackAction(Object image) throws Exception 
	{
		// Null and empty values are ignored. Any other value is cast to String and used as the
		// preview image.
		if (image != null && !image.equals(""))
		{
			dyna.CADIntegration.ui.component.PreviewPanel panel = this.getPreviewSplitPane().getPreviewPanel();
			panel.setImage((String)image);
			panel.updateImage();
		}
	}
}
