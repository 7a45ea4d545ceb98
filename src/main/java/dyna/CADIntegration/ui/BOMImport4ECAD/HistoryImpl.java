/*
 * Contract for storing and finding the child ouid linked under a parent for part values.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import dyna.CADIntegration.dao.ClassModel;

public interface HistoryImpl {
	public void updateLinkedHistory(String parentOuid, String childOuid, ClassModel model, String[] names) throws Exception;
	public String getLinkedHistory(String parentOuid, ClassModel model) throws Exception;
}
