package com.evtanix.optimize;

import java.util.HashMap;

/**
 * Gives each NetworkClient the instance id that its requests carry, and finds the client that a
 * reply with that id belongs to.
 */
public final class InstanceIdRegistry {

	private static final HashMap clients = new HashMap();
	private static int nextId = 1;

	private InstanceIdRegistry() {
	}

	public static synchronized int getId(NetworkClient client) throws InstanceIdException {
		if (client == null) {
			throw new InstanceIdException("no client to register");
		}
		for (Object entry : clients.entrySet()) {
			HashMap.Entry e = (HashMap.Entry) entry;
			if (e.getValue() == client) {
				return ((Integer) e.getKey()).intValue();
			}
		}
		int id = nextId++;
		clients.put(Integer.valueOf(id), client);
		return id;
	}

	public static synchronized NetworkClient get(int id) {
		return (NetworkClient) clients.get(Integer.valueOf(id));
	}

	public static synchronized void remove(NetworkClient client) {
		clients.values().remove(client);
	}
}
