/*
 * An IOException subtype with a caller-supplied message; being checked, callers must catch or
 * declare it.
 */
package com.garvero.community.security;

import java.io.IOException;

public class CEFormatException extends IOException {
	
	private static final long serialVersionUID = -6279797185631032507L;

	public CEFormatException(String mess) {
		super(mess);
	}
}
