package com.evtanix.optimize;

/**
 * A component that sends requests through AppCore and takes the replies sent back under its
 * instance id.
 */
public interface NetworkClient {

	void receive(ResponseStruct response);

	void request();
}
