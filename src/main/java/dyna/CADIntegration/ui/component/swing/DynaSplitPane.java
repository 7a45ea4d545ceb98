/*
 * Gives split panes no outer border, no one-touch arrows and a divider without a border. The
 * constructor clears the pane's border, and updateUI removes the divider border each time a UI is
 * installed.
 */
package dyna.CADIntegration.ui.component.swing;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DynaSplitPane extends JSplitPane {
    
	private static final Border EMPTY_BORDER = new EmptyBorder(0,0,0,0); // Default none
    
    
    public DynaSplitPane() {
        this(JSplitPane.HORIZONTAL_SPLIT, null, null);
	}
    
    public DynaSplitPane(int newOrientation, Component newLeftComponent,
            Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
        
        setBorder(EMPTY_BORDER);
        setOneTouchExpandable(false);
    }
	
    
    
//  ************************************************ 
//  ********** javax.swing.JSplitPane ************** 
//  ************************************************  

    public void updateUI() {
        super.updateUI();
        // A new UI builds a new divider with its own border, so that border is removed again after
        // every look-and-feel change. The cast expects the UI to be a BasicSplitPaneUI.
        removeDividerBorder();
    }

    /**
     * Replaces the border of the <code>BasicSplitPaneUI</code> divider
     * with an empty <code>Border</code>.
     */
    private void removeDividerBorder() {
        ((BasicSplitPaneUI) getUI()).getDivider().setBorder(new BorderUIResource(EMPTY_BORDER));
    }
    
}
