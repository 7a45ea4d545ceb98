/*
 * Opens the DefaultSearch dialog for the given owner and CAD adapter, with null as third argument
 * and a localized "Model Search" title.
 */
package dyna.CADIntegration.ui;

import dyna.CADIntegration.ui.component.DefaultSearch;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;

import java.awt.Window;

public class ModelSearch extends DefaultSearch {

    public ModelSearch(Window owner, CADForCDMS cad) throws Exception {
        super(owner, cad, null);

        this.setTitle(DynaMOAD.getMSRString("CDMS_J_1600", "Model Search",
                0));
    }
}
