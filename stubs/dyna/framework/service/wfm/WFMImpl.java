/*
 * Stand-in for the PDM platform's workflow service (the platform is not available here):
 * processes and their participants held in memory. There are none until something adds them.
 */
package dyna.framework.service.wfm;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.WFM;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;
import java.util.HashMap;

public class WFMImpl implements WFM {
	private HashMap processesByObject = new HashMap();
	private HashMap participantsByProcess = new HashMap();

	public WFMImpl() {
	}

	/**
	 * Adds a process record (keys such as ouid, identifier, name$responsible, time.started) to an
	 * object, and its participant records (keys such as identifier, performer, time.closed).
	 */
	public synchronized void addProcess(String objectOuid, DOSChangeable process, ArrayList participants) throws IIPRequestException {
		String processOuid = (String) process.get("ouid");
		if (objectOuid == null || processOuid == null)
			throw new IIPRequestException("A process needs an object ouid and its own ouid.");
		ArrayList processes = (ArrayList) processesByObject.get(objectOuid);
		if (processes == null) {
			processes = new ArrayList();
			processesByObject.put(objectOuid, processes);
		}
		processes.add(process);
		participantsByProcess.put(processOuid, participants == null ? new ArrayList() : new ArrayList(participants));
	}

	public synchronized ArrayList listProcessByObject(String objectOuid) throws IIPRequestException {
		ArrayList processes = (ArrayList) processesByObject.get(objectOuid);
		return processes == null ? new ArrayList() : new ArrayList(processes);
	}

	public synchronized ArrayList getListOfAllParticipantsOfProcess(String processOuid) throws IIPRequestException {
		ArrayList participants = (ArrayList) participantsByProcess.get(processOuid);
		return participants == null ? new ArrayList() : new ArrayList(participants);
	}
}
