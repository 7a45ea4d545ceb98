/*
 * Stand-in for the PDM platform's name directory service (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;

import java.util.ArrayList;

public interface NDS {
	public ArrayList getChildNodeList(String path) throws IIPRequestException;

	public String getValue(String path) throws IIPRequestException;
}
