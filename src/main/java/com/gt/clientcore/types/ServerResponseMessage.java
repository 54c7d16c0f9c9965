package com.gt.clientcore.types;

import java.util.LinkedList;
import java.util.List;

/**
 * Root class for server response message.
 */
public abstract class ServerResponseMessage {
	public final int cmd;
	public int status;
	/**
	 * The server's text about the outcome (an order's fill, or why it was refused); null when it
	 * sent none.
	 */
	public String report;
	/**
	 * Created on the first add. While it is null, the count is 0 and lookups return null.
	 */
	private List m_nestedResp;

	public ServerResponseMessage(int cmd) {
		this.cmd = cmd;
		status = 0;
		m_nestedResp = null;
	}

	public int getNumOfNestedResp() {
		return m_nestedResp == null ? 0 : m_nestedResp.size();
	}

	/**
	 * Returns null when nothing was ever added. Otherwise i must be a valid index in the list.
	 */
	public ServerResponseMessage getNestedResp(int i) {
		return m_nestedResp == null ? null : (ServerResponseMessage) m_nestedResp
				.get(i);
	}

	public void removeNestedResp(int i) {
		if (m_nestedResp != null) {
			m_nestedResp.remove(i);
		}
	}

	public void addNestedResp(ServerResponseMessage resp) {
		if (m_nestedResp == null) {
			m_nestedResp = new LinkedList();
			m_nestedResp.clear();
		}
		m_nestedResp.add(resp);
	}
}
