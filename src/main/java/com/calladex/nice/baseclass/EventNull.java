/*
 * Empty Serializable type with a fixed serialVersionUID, giving it a stable serialized form.
 */
package com.calladex.nice.baseclass;

import java.io.Serializable;

/**
 * 当我们要在广播内传递null时，我们可以传递这个类
 */
public class EventNull implements Serializable {
    private static final long serialVersionUID = 1L ;
}
