/*
 * Empty serializable event object; MyCollection's handler for it reloads page one.
 */
package com.calladex.nice.wiki.model;

import java.io.Serializable;

public class UnCloectEvent implements Serializable {
}
