/*
 * An IOException subtype with no message, so catch blocks identify it by type alone.
 */
package com.garvero.community.security;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

	private static final long serialVersionUID = -4334867835731869078L;

	public CEStreamExhausted() {
		super();
	}
}
