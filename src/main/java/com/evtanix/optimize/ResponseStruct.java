package com.evtanix.optimize;

/**
 * Base of every reply that the server sends back to a NetworkClient.
 */
public class ResponseStruct {
}
