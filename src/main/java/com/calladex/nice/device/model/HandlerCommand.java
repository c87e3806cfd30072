/*
 * Contract for handing one command string to a parser; HandlerCommandTxy implements it.
 */
package com.calladex.nice.device.model;

/**
 * 解析蓝牙返回的命令处理结果
 */
public interface HandlerCommand {
	void handlerCommand(String command);

}
