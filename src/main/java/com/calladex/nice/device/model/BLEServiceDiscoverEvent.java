/*
 * Empty serializable class; instances carry no data beyond their type.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

public class BLEServiceDiscoverEvent implements Serializable{
}
