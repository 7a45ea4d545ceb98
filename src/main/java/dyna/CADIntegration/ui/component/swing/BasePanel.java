/*
 * A panel base implementing ComponentModel whose methods, apart from the class model and the
 * maximum title width, return null or do nothing, so subclasses override only what they use. The
 * constructor copies the service handles from the DynaMOAD static fields. Later changes to those
 * fields therefore do not reach a panel that already exists. The layout accumulators start at zero
 * and are never changed here.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.ACL;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;
import dyna.framework.service.NDS;
import dyna.framework.service.WFM;

import java.awt.Window;

import javax.swing.JPanel;

public class BasePanel extends JPanel implements ComponentModel
{
	protected DOS dos;
	protected ACL acl;
	protected WFM wfm;
	protected NDS nds;
	protected DSS dss;
	protected Window owner;

	protected int sumHeight = 0; // 항목 높이 누적
	protected int maxWidth = 0; // 항목 폭 최대값
	protected int maxTitleWidth = 0; // 항목의 title 폭 최대값

	private ClassModel classModel;

	/**
	 * No owner window; owner stays null.
	 */
	public BasePanel()
	{
		this(null);
	}

	public BasePanel(Window owner)
	{
		this.dos = DynaMOAD.dos;
		this.acl = DynaMOAD.acl;
		this.wfm = DynaMOAD.wfm;
		this.nds = DynaMOAD.nds;
		this.dss = DynaMOAD.dss;

		this.owner = owner;
	}

	public void setClassModel(ClassModel classModel)
	{
		this.classModel = classModel;
	}

	public ClassModel getClassModel()
	{
		return classModel;
	}

	// 최대 Title Width를 얻는다.
	public int getMaxTitleWidth()
	{
		return maxTitleWidth;
	}

	public void initialize()
	{
	}

	public void setInitialAdapter()
	{
	}

	public ComponentInitializeImpl getComponentInitializer()
	{
		return null;
	}

	public Object getValue()
	{
		return null;
	}

	public void setValue(Object value)
	{
	}

	public FieldModel getFieldModel()
	{
		return null;
	}

	public void setFieldModel(FieldModel fieldModel)
	{
	}

	public void refresh(ClassModel copy)
	{
	}

	public Object getSelectedOuid()
	{
		return null;
	}

	public String getSelectedName()
	{
		return null;
	}

}
