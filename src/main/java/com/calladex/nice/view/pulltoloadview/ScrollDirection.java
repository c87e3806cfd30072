/*
 * Three scroll directions: up, down, or unchanged.
 */
package com.calladex.nice.view.pulltoloadview;

@Deprecated
public enum ScrollDirection {
    UP,
    DOWN,
    SAME
}
