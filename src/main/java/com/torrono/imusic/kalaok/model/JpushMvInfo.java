package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

/**
 * Push section of JpushContainsInfo; keeps the section's JSON text.
 */
public class JpushMvInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String m_json;

	public JpushMvInfo(String json) {
		m_json = json;
	}
}
