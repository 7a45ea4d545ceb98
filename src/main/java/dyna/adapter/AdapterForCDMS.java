/*
 * Registers itself with the command interpreter under the given object class name, looks up
 * sessions through the session manager it is handed, and passes CAD results on to the return
 * handler when one is set.
 */
package dyna.adapter;

import dyna.CADIntegration.socket.CommandInterpreter;
import dyna.CADIntegration.socket.ReturnImpl;
import dyna.util.Session;
import dyna.util.SessionManager;

import java.util.ArrayList;

public class AdapterForCDMS {
	private SessionManager sessionManager = null;
	protected ReturnImpl returnCAD;
	public void init(SessionManager parenentSessionManager, String objectClass, String initStatus)
	{
		System.out.print(initStatus);
		this.sessionManager = parenentSessionManager;
		CommandInterpreter.addServiceObject(objectClass, this);
		System.out.print(" [initiated]");
	}

	public Session getSession(String key) {
		return(Session)(sessionManager.getSession(key));
	}

	public void returnFromCAD(ArrayList doList) {
		if(returnCAD != null)
		{
			returnCAD.returnFromCAD(doList);
		}
	}
}
