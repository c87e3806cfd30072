package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * The measure_left / measure_right entries of HomeUserInfo. No screen reads their fields, so none
 * are declared; Gson skips what the reply holds there.
 */
public class measure_leftBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
