package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * The "sport" section of HomeBean. No screen reads its fields, so none are declared; Gson skips
 * what the reply holds there.
 */
public class HomeSportBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
