package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Replacement for Google Play services' GCM client and the GCM server behind it: register hands
 * out a new registration id for the sender, unregister drops it, and getMessageType reads the
 * message_type extra of a received intent.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private String registrationID;

	public static GoogleCloudMessaging getInstance(Context context) {
		// This stub gives a new client on every call, losing the registration id, unlike Play
		// services, which returns one shared instance.
		return new GoogleCloudMessaging();
	}

	public String register(String senderID) throws IOException {
		if (senderID == null || senderID.isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		registrationID = senderID + ":" + UUID.randomUUID();
		return registrationID;
	}

	public void unregister() throws IOException {
		if (registrationID == null) {
			throw new IOException("NOT_REGISTERED");
		}
		registrationID = null;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
