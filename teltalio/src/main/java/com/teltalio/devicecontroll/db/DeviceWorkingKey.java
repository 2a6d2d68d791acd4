/*
 * Declares an empty class with no fields or methods.
 */
package com.teltalio.devicecontroll.db;

public class DeviceWorkingKey {
}
