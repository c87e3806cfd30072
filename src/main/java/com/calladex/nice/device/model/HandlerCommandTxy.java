/*
 * Turns device command strings into real-time data events: a command containing lowercase "a604",
 * other than the lowercased PONG_COMMAND, has its last two characters posted on the default
 * EventBus as a DeviceRealTimeDataEvent.
 */
package com.calladex.nice.device.model;

import android.util.Log;

import com.calladex.nice.device_debug.model.DeviceRealTimeDataEvent;

import de.greenrobot.event.EventBus;

public class HandlerCommandTxy implements HandlerCommand {

	@Override
	public void handlerCommand(String file) {
		parserWriterCommand(file);
	}

	private void parserWriterCommand(String command) {

		if (command == null) {
			return;
		}

		String temp = "";
		// The last two characters are the posted value; a matching command ending in "1f" posts
		// "1f". The "a604" match is case-sensitive.
		temp = command.substring(command.length() - 2, command.length());
		if (temp != null && !"".equals(temp)) {
			if (command.contains("a604")) {
				if (!command.equals(AllKindsCommand.PONG_COMMAND.toLowerCase()))
					setMeasureTxUpSuccess(temp);
			}
		} else {
			Log.i("yzh", "subsing is null");
		}

	}

	private void setMeasureTxUpSuccess(String result) {
		postRealTimeData(result);
	}

	public void postRealTimeData(String str){
		DeviceRealTimeDataEvent event = new DeviceRealTimeDataEvent();
		event.setRealTimeData(str);
		EventBus.getDefault().post(event);
	}
}
