package com.evtanix.optimize;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the packets sent to the push server: type (1 byte), version (1 byte), attribute count
 * (2 bytes), then per attribute its id (2 bytes), length (4 bytes) and bytes. Types: 2 heartbeat,
 * 3 stop, 4 heartbeat with statuses (attribute 17, "id:status,..." in UTF-8), 5 acknowledgement
 * (attribute 16, the push id).
 */
public final class PushPacketFactory {

	private static final int ATTR_STATUSES = 17;

	private PushPacketFactory() {
	}

	public static byte[] buildPacket(int type, int version) {
		return buildPacket(type, version, new ArrayList());
	}

	public static byte[] buildPacket(int type, int version, String text) {
		List attributes = new ArrayList();
		try {
			attributes.add(new PushAttribute(ATTR_STATUSES, text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return buildPacket(type, version, attributes);
	}

	public static byte[] buildPacket(int type, int version, List attributes) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(type);
			out.writeByte(version);
			out.writeShort(attributes.size());
			for (int i = 0; i < attributes.size(); i++) {
				PushAttribute attribute = (PushAttribute) attributes.get(i);
				out.writeShort(attribute.id);
				out.writeInt(attribute.value.length);
				out.write(attribute.value);
			}
			out.flush();
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}
}
