package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * The "social" section of HomeBean. No screen reads its fields, so none are declared; Gson skips
 * what the reply holds there.
 */
public class HomeSocialBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
