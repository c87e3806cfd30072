/*
 * Immutable pair of a payload and its Priority; a null priority is stored as Priority.DEFAULT.
 */
package com.calladex.comperlibrary.task;

import com.calladex.comperlibrary.utils.Priority;

public class PriorityObject<T> {
    public final Priority priority;
    public final T obj;

    public PriorityObject(Priority priority, T obj) {
        this.priority = (priority == null) ? Priority.DEFAULT : priority;
        this.obj = obj;
    }
}
