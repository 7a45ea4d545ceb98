/*
 * Stand-in for the PDM platform's instance updater (the platform is not available here): it holds
 * changed objects of a link table until they are written in one batch.
 */
package dyna.util;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.ACL;
import dyna.framework.service.AUS;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;

public class InstanceUpdater {
	private DOS dos;
	private ACL acl;
	private AUS aus;
	private DSS dss;
	private ArrayList pending = new ArrayList();

	public InstanceUpdater(DOS dos, ACL acl, AUS aus, DSS dss) {
		this.dos = dos;
		this.acl = acl;
		this.aus = aus;
		this.dss = dss;
	}

	public synchronized void addChangedInstance(DOSChangeable instance) {
		if (instance != null)
			pending.add(instance);
	}

	/**
	 * Writes the pending changed objects; true when at least one was written.
	 */
	public synchronized boolean doBatchUpdate() throws IIPRequestException {
		boolean written = false;
		while (!pending.isEmpty()) {
			DOSChangeable instance = (DOSChangeable) pending.get(0);
			if (instance.isChanged()) {
				dos.set(instance);
				written = true;
			}
			pending.remove(0);
		}
		return written;
	}

	public synchronized void cancel() {
		pending.clear();
	}
}
