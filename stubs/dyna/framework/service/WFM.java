/*
 * Stand-in for the PDM platform's workflow service (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;

import java.util.ArrayList;

public interface WFM {
	public ArrayList listProcessByObject(String objectOuid) throws IIPRequestException;

	public ArrayList getListOfAllParticipantsOfProcess(String processOuid) throws IIPRequestException;
}
