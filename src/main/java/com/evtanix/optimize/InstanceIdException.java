package com.evtanix.optimize;

/**
 * Thrown when no instance id can be given.
 */
public class InstanceIdException extends Exception {

	public InstanceIdException(String message) {
		super(message);
	}
}
