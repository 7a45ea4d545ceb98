/*
 * Builds an EC search window on DefaultSearch with this package's ToolBar and the key-in type
 * registered under "ECO", then gives the toolbar a reference back to the window.
 */
package dyna.CADIntegration.ui.ec;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.ui.component.DefaultSearch;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;

import java.awt.Window;

public class ECSearch
    extends DefaultSearch
{
    public ECSearch(Window parent, CADForCDMS cad)
        throws Exception
    {
        super(parent, cad, new ToolBar(cad), null, (String)CADUtils.getKeyInType().get("ECO"));
        this.setTitle(DynaMOAD.getMSRString("", "EC Search", 0));

        ((ToolBar)this.getSearchResultPanel().getToolBar()).setPanel(this);
    }
}
