/*
 * Holds one parsed lyric line: its start and end times, its words, and a packed start/end time for
 * each timed piece of the words. setKsc strips brackets and parentheses and splits out the four
 * quoted arguments. It converts the two times, builds the fragments outward from m_msec_from, and
 * maps each fragment to the index of the last character it covers. getIndex finds the fragment
 * that contains a time, and getStringFromTimeIndex returns the words up to a fragment's last
 * character.
 */
package com.torrono.imusic.kalaok.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KSCParserItem {
    protected String m_words;
    protected String[] charTokens;
    protected int m_msec_from;
    protected int m_msec_to;

    protected long[] timeFragments;

    // charIndices[i] = m_words index for time token i
    protected int[] charIndices;

    public KSCParserItem(String content) {
        setKsc(content);
    }

    public void setKsc(String content) {
        String source = content;

        // '[', '(' and ')' are removed and ']' becomes a space, so the end of a bracketed group
        // counts as a boundary in the character scan below.
        source = source.replaceAll("\\[", "");
        source = source.replaceAll("\\]", " ");
        source = source.replaceAll("\\(", "");
        source = source.replaceAll("\\)", "");

        // The third group is greedy, so the words may themselves contain quotes; the fourth
        // argument must follow a comma and exactly one whitespace character.
        Pattern ptn = Pattern.compile("'(.*?)',\\s*'(.*?)',\\s*'(.*)',\\s'(.*?)'");
        Matcher m = ptn.matcher(source);
        if (m.find()) {
            int count = m.groupCount();
            if (count >= 4) {
                String msec_from = m.group(1);
                String msec_to = m.group(2);

                m_words = m.group(3);
                String slice_tokens = m.group(4);
                int time_len = 0;

                // The start time must be parsed before the fragments, because they are laid out
                // from it.
                m_msec_from = parseMsec(msec_from);
                m_msec_to = parseMsec(msec_to);
                timeFragments = parseTimeFragments(slice_tokens);

                if ((timeFragments != null) && (timeFragments.length > 0)) {
                    time_len = timeFragments.length;
                }

                if (time_len > 0) {
                    m_words = m_words.trim();

                    charIndices = new int[time_len];

                    int length = m_words.length();
                    char temp_chr;
                    int char_index = 0;

                    for (int index = 0; index < time_len; index++) {
                        charIndices[index] = 0;
                    }

                    // Each character above 0x7F and each space closes one time token; for "ab cd"
                    // with two tokens, the space gives charIndices[0] = 2.
                    for (int index = 0; (index < length) && (char_index < time_len); index++) {
                        temp_chr = m_words.charAt(index);
                        if (temp_chr > 0x7F) {
                            charIndices[char_index++] = index;
                        } else if (temp_chr == ' ') {
                            charIndices[char_index++] = index;
                        }
                    }

                    // The trim removed any trailing space, so the last token gets the final index,
                    // as in charIndices[1] = 4 for "ab cd"; any slots after that stay 0.
                    if (char_index < time_len) {
                        charIndices[char_index] = length - 1;
                    }
                }
            }
        }
    }

    /**
     * Drops the first and last characters, so the string needs at least two.
     */
    protected String stripBrackets(String source) {
        String strRet = source;

        if (source != null) {

            strRet = source.substring(1, source.length() - 1);

        }
        return strRet;
    }

    public int getCharIndex(int timeTokenIndex) {
        int ret = 0;

        if ((charIndices != null) && (timeTokenIndex < charIndices.length) && (timeTokenIndex >= 0)) {
            ret = charIndices[timeTokenIndex];
        } else {
            // An out-of-range token index falls back to the last character.
            ret = m_words.length() - 1;
        }

        return ret;
    }

    /**
     * For "ab cd" with indices {2, 4}, index 0 gives "ab " and index 1 gives the whole line; an
     * index out of range also gives all the words.
     */
    public String getStringFromTimeIndex(int timeIndex) {
        String strRet = "";

        if ((charIndices != null) && (m_words != null) && (timeIndex < charIndices.length) && (timeIndex >= 0)) {

            int charIndex = charIndices[timeIndex];
            strRet = m_words.substring(0, charIndex + 1);
        } else {
            strRet = m_words;
        }

        return strRet;
    }

    // 区分英文及中文字符， 切割字符串
    protected String[] splitWords(String source) {
        String[] Ret = null;

        // matches() needs the whole string to be characters in this range. Only then is the
        // per-character branch taken; anything else is split on spaces.
        Pattern ptn_cn = Pattern.compile("[\u4e00-\u9fa5]+");
        Matcher mtn_cn = ptn_cn.matcher(source);

        do {
            if ((mtn_cn.matches())) {
                Ret = new String[source.length()];
                int count = source.length();
                for (int index = 0; index < count; index++) {
                    Ret[index] = source.charAt(index) + "";
                }
                break;
            }

            // Splits on single spaces, so consecutive spaces yield empty entries.
            Ret = source.split(" ");
        } while (false);
        return Ret;
    }

    protected int parseMsec(String source) {
        int msec = 0;

        // "01:02.345" gives 60000 + 2000 + 345 = 62345, and text not in this form gives 0.
        Pattern pattern = Pattern.compile("(\\d{2}):(\\d{2})\\.(\\d{3})");
        Matcher m = pattern.matcher(source);
        if (m.find()) {
            int count = m.groupCount();
            if (count != 3) {
                msec = 0;
            } else {
                int minute = Integer.parseInt(m.group(1));
                int second = Integer.parseInt(m.group(2));
                int msecond = Integer.parseInt(m.group(3));

                msec = minute * 60 * 1000 + second * 1000 + msecond;
            }
        }

        return msec;
    }

    protected long[] parseTimeFragments(String source) {
        long[] timeFragments = null;
        String[] tokens = source.split(",");
        if (tokens != null) {
            timeFragments = new long[tokens.length];
            int duration = 0;
            int start_time = m_msec_from;
            int endTime = m_msec_from;

            // find() can match an empty string at the token's start, so the number must begin the
            // token; otherwise parseInt fails and the previous duration is reused.
            Pattern ptn = Pattern.compile("([\\-]?\\d*)");
            long durationTemp = 0;
            for (int index = 0; index < tokens.length; index++) {
                Matcher m = ptn.matcher(tokens[index]);

                if ((m.find())) {

                    try {
                        duration = Integer.parseInt(m.group(1));
                    } catch (NumberFormatException e) {
                        // keep the previous duration
                    }

                    // Durations add up from m_msec_from: a start of 1000 with "500,300" gives the
                    // fragments 1000-1500 and 1500-1800, each packed as start << 32 | end.
                    endTime += duration;

                    durationTemp = (((long) start_time) << 32);
                    durationTemp |= (long) endTime;

                    timeFragments[index] = durationTemp;
                    start_time = endTime;
                }
            }
        }
        return timeFragments;
    }

    public int getFrom() {
        return m_msec_from;
    }

    public int getTo() {
        return m_msec_to;
    }

    public String getWords() {
        return m_words;
    }

    public int getArrayLength() {
        return timeFragments.length;
    }

    public boolean isMyTime(int msec) {

        // Both ends are inclusive, so a time equal to one line's end and the next line's start
        // matches both.
        return ((m_msec_from <= msec) && (msec <= m_msec_to));

    }

    public int getIndex(int msec) {
        int nRet = -1;

        do {
            if (!isMyTime(msec)) {
                nRet = -1;
                break;
            }

            int thisTime = msec - m_msec_from;
            int total_time = m_msec_to - m_msec_from;
            if ((total_time <= 0) || (timeFragments == null) || timeFragments.length == 0) {
                nRet = -1;
                break;
            }

            // Proportional guess: 4 fragments over 1000-3000 ms and msec 2000 give 3*1000/2000 =
            // 1.
            int index = ((timeFragments.length - 1) * thisTime) / total_time;
            if ((index < 0) || (index >= timeFragments.length)) {
                nRet = -1;
                break;
            }

            nRet = index;

            long timeFramen = 0;
            int starTime = 0;
            int endTime = 0;

            timeFramen = timeFragments[index];
            // The start comes from the high 32 bits and the end from the low 32.
            starTime = (int) (timeFramen >> 32);
            endTime = (int) (timeFramen & 0x00000000FFFFFFFF);

            if ((starTime <= msec) && (msec <= endTime)) {
                break;
            }

            // Earlier fragments are scanned from the first for one ending at or after msec, and
            // the later scan starts at the guess; if neither scan finds one, the guess is
            // returned.
            if (msec <= starTime) {
                for (int iSearch = 0; iSearch < index; iSearch++) {
                    timeFramen = timeFragments[iSearch];
                    starTime = (int) (timeFramen >> 32);
                    endTime = (int) (timeFramen & 0x00000000FFFFFFFF);

                    if (msec <= endTime) {
                        nRet = iSearch;
                        break;
                    }
                }
            } else {
                for (int iSearch = index; iSearch < timeFragments.length; iSearch++) {
                    timeFramen = timeFragments[iSearch];
                    starTime = (int) (timeFramen >> 32);
                    endTime = (int) (timeFramen & 0x00000000FFFFFFFF);

                    if (msec <= endTime) {
                        nRet = iSearch;
                        break;
                    }
                }
            }

        } while (false);

        return nRet;
    }

    public long[] getTimeFragment() {
        return timeFragments;
    }

    /**
     * Returns the packed start/end value rather than a length, or 0 when index is at or past the
     * end.
     */
    public long getDurationByIndex(int index) {

        long iDuration = 0;

        if ((timeFragments != null) && (index < timeFragments.length)) {
            iDuration = timeFragments[index];
        }

        return iDuration;

    }
}
