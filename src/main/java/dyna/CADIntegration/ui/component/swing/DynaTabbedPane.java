package dyna.CADIntegration.ui.component.swing;

import javax.swing.JTabbedPane;

/**
 * A <code>JTabbedPane</code> that asks the JGoodies look and feel
 * for embedded style tabs.
 */
public class DynaTabbedPane extends JTabbedPane {

    public DynaTabbedPane() {
        super();
        initialize();
    }

    public DynaTabbedPane(int tabPlacement) {
        super(tabPlacement);
        initialize();
    }

    public DynaTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        initialize();
    }

    /**
     * Every constructor calls this, so each instance carries the embedded-tabs client property
     * that JGoodies Plastic reads.
     */
    private void initialize() {
        /* Tell the JGoodies Plastic-LaF to use embedded style tabs. */
        putClientProperty ("jgoodies.embeddedTabs", Boolean.TRUE);
    }
   
}
