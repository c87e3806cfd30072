/*
 * Declares an empty class with no fields or methods.
 */
package com.calladex.nice.background.bluetooth;

public class ComperBluetoothAdapter {
}
