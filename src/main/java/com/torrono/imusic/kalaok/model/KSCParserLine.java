/*
 * Exposes a lyric line's start and end milliseconds, a time array and its words as public fields.
 * The constructor passes its string to setKsc, which runs a single-quoted-segment pattern over it.
 */
package com.torrono.imusic.kalaok.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KSCParserLine
{
	public int m_msec_from;
	public int m_msec_to;
	public int[] m_ary_time;
	public String m_words;
	
	public KSCParserLine(String kc)
	{
		setKsc(kc);
	}
	
	public void setKsc(String kc)
	{
		// Captures the text between a pair of single quotes, e.g. 'abc' yields abc in group 1.
		String pat = "'([^']*)'";
		Pattern p = Pattern.compile(pat);
		Matcher m = p.matcher(kc);
		if (m.find() && m.groupCount() == 4)
		{
			m.group(1);
			m.group(2);
			m.group(3);
			m.group(4);
		}
	}
	
	protected int parseTime(String sec)
	{
		int milliseconds = 0;
		return milliseconds;
	}
}
