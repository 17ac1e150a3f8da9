/*
 * Serializable pair of ints, encourage type and encourage count, whose serialVersionUID is fixed
 * at 1.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

public class EncourageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int encourage_type;
	public int encourage_count;
}
