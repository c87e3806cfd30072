/*
 * Builds the per-device command strings used to talk to each device type. The strings are kept on
 * one reusable object.
 */
package com.calladex.nice.utils.bluetooth;

import com.calladex.nice.device.model.AllKindsCommand;

public class BluetoothCommand {

	public String SHAKE_HAND_COMMAND,PING_COMMAND,PONG_COMMAND,
		GET_HISTORY,UPDATE_BATTERY,UPDATE_TIME,GET_BATTERY,DEVICE_VERSION_CODE;
	
	/**
	 * Fills the fields with the hex strings for the given type, encrypts only the handshake with
	 * the key and returns this for chaining. Fields are never cleared, so values from an earlier
	 * call on the same object stay set. For example, TXY never assigns UPDATE_TIME. A null type
	 * throws at the switch.
	 */
	public BluetoothCommand setCommand(BluetoothBase.DeviceType type,String key) {
		switch (type) {
			case TXY:
				SHAKE_HAND_COMMAND = "AB0680";
				PING_COMMAND = "AB038F";
				GET_BATTERY = "AB0385";
				GET_HISTORY = "AB0381";
				DEVICE_VERSION_CODE = "AB0386";
				PONG_COMMAND = "A6038F";
				UPDATE_BATTERY = "A60497";
				break;
			case ZYY:
				SHAKE_HAND_COMMAND = "AA0687";
				PING_COMMAND = "AA038F";
				GET_BATTERY = "AA0385";
				GET_HISTORY = "AA0381";
				DEVICE_VERSION_CODE = "AA038E";
				PONG_COMMAND = "A5038F";
				UPDATE_TIME = AllKindsCommand.UPDATE_TIME;
				UPDATE_BATTERY = "A50497";
				break;
			case TZC:
				SHAKE_HAND_COMMAND = "AC0682";
				PING_COMMAND = "AC038F";
				GET_BATTERY = "AC0385";
				GET_HISTORY = "AC0381";
				DEVICE_VERSION_CODE = "AC0386";
				PONG_COMMAND = "A7038F";
				UPDATE_TIME = "AC0880";
				UPDATE_BATTERY = "A70497";
				break;
		}
		// Only the handshake is passed through AllKindsCommand.getEncryptCode and uppercased;
		// every other command stays as the literal above.
		SHAKE_HAND_COMMAND = AllKindsCommand.getEncryptCode(SHAKE_HAND_COMMAND, key).toUpperCase();
		return this;
	}

	
	
}
