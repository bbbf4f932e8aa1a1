package com.torronex.hagane;

/** Automatically generated file. DO NOT MODIFY. */
public final class Manifest {	public static final class permission {		/**		 * Permission that gives the app the ability to receive		 * messages from Google Cloud Messaging.		 */		public static final String C2D_MESSAGE="com.torronex.hagane.permission.C2D_MESSAGE";	} }
