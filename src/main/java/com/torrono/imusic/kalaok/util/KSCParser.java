/*
 * Parses karaoke lyric script text into a colour, a title, a singer and a list of timed lines,
 * each line parsed by KSCParserItem. The constructor, or a later load call, runs the four parse
 * steps over the same text. parseContent also joins every line's packed time fragments into one
 * array and records the first line's start and end and the last line's end. getItem,
 * getLrcPosition and the one-argument getPosition use those values to guess a line index in
 * proportion to the time, then scan neighbouring lines. The two-argument getPosition scans outward
 * from an index the caller supplies.
 */
package com.torrono.imusic.kalaok.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KSCParser {
    public String m_song_name;
    public String m_singer;
    public int m_rgb_color;
    /**
     * Lines in script order; the lookups assume their times rise with the index.
     */
    public ArrayList<KSCParserItem> m_lstContent;

    /**
     * Size of m_lstContent as of the last parse; release leaves it unchanged.
     */
    protected int itemCount;
    /**
     * Every line's fragments end to end, each packed with the start time in the high 32 bits and
     * the end time in the low 32.
     */
    protected long[] timeFragments = null;

    /**
     * Start and end of the first line and end of the last line, in milliseconds; left unchanged
     * when a parse finds no lines.
     */
    protected int firstFrom;
    protected int firstTo;
    protected int maxMsec;

    public KSCParser(String content) {
        if ((content != null) && (content.length() != 0)) {
            load(content);
        }
    }

    public void load(String content) {
        setColor(content);
        parseSongName(content);
        parseSinger(content);
        parseContent(content);
    }

    /**
     * Only the list and the array are dropped, so afterwards getCount reports 0 through its null
     * check while getTotalCount still returns the old itemCount.
     */
    public void release() {
        if (m_lstContent != null) {
            m_lstContent.clear();
            m_lstContent = null;
        }

        if (timeFragments != null) {
            timeFragments = null;
        }
    }

    protected void setColor(String lyric) {
        // Looks for text such as "b := rgb(255, 128, 0)" and packs it as 0xRRGGBB, here 0xFF8000.
        // Each component keeps only its low 8 bits, and with no match m_rgb_color is left as it
        // was.
        Pattern ptn_color = Pattern.compile("b\\s\\:\\=\\s[r,R][g,G][b,B]\\((\\d{1,})\\,\\s(\\d{1,})\\,\\s(\\d{1,})\\)");
        Matcher m = ptn_color.matcher(lyric);

        if (m.find()) {
            int count = m.groupCount();
            if (count != 3) {
                m_rgb_color = -1;
            } else {
                int R = Integer.parseInt(m.group(1));
                int G = Integer.parseInt(m.group(2));
                int B = Integer.parseInt(m.group(3));

                m_rgb_color = (((R & 0x000000FF) << 16) | ((G & 0x000000FF) << 8) | ((B & 0x000000FF) << 0));
            }
        }
    }

    protected void parseSongName(String lyric) {
        // Needs at least one character between the quotes, whereas the singer pattern also accepts
        // an empty name.
        Pattern ptn_name = Pattern.compile("karaoke\\.songname\\s\\:\\=\\s\\\'([^\\\']{1,})\\\'");
        Matcher m = ptn_name.matcher(lyric);
        if (m.find()) {

            System.out.println(m.group());

            if (m.groupCount() > 0) {
                m_song_name = m.group(1);
            }
        }
    }

    protected void parseSinger(String lyric) {
        Pattern ptn_singer = Pattern.compile("karaoke\\.singer\\s\\:\\=\\s\\\'([^\\\']*)\\\'");
        Matcher m = ptn_singer.matcher(lyric);
        if (m.find()) {
            System.out.println(m.group());

            m_singer = m.group(1);
        }
    }

    protected void parseContent(String content) {
        int start_index = 0;
        int count = 0;

        // The lazy group stops at the first ");", so each karaoke.add call is taken on its own.
        Pattern ptn = Pattern.compile("karaoke\\.add\\((.*?)\\);");
        Matcher m = ptn.matcher(content);

        String line = null;
        String fst_arg = null;

        // Only calls with at least four quoted arguments are kept, and the third and fourth, the
        // words and the time list, must both be non-empty.
        Pattern pattern1 = Pattern.compile("'([^']*)'.*'([^']*)'.*'([^']*)'.*'([^']*)'");
        Matcher m1 = null;

        KSCParserItem item;
        long[] t_array;
        int t_index;

        ArrayList<long[]> lst = new ArrayList<>();
        m_lstContent = new ArrayList<>();

        int total_len = content.length();
        while (m.find(start_index)) {
            line = m.group(1);

            m1 = pattern1.matcher(line);
            if (m1.find()) {
                int count1 = m1.groupCount();
                if (count1 == 4) {
                    fst_arg = m1.group(3);
                    String last_arg = m1.group(4);
                    if ((fst_arg.length() > 0) && (last_arg.length() > 0)) {
                        // The item is built from the whole argument text, not only from the
                        // captured groups.
                        item = new KSCParserItem(line);

                        t_array = item.getTimeFragment();
                        if (t_array != null) {
                            t_index = t_array.length;
                            count += t_index;
                            lst.add(t_array);
                        }
                        m_lstContent.add(item);
                    }
                }
            }

            // find(int) resets the matcher and searches again from the end of the previous call.
            start_index = m.end();
            if (start_index >= total_len) {
                break;
            }
        }

        int cal = 0;

        // Fragments are copied in line order, so lines with 3 and 2 fragments give a 5-element
        // array in which the second line's fragments begin at offset 3.
        timeFragments = new long[count];
        for (long[] item1 : lst) {
            System.arraycopy(item1, 0, timeFragments, cal, item1.length);
            cal += item1.length;
        }

        itemCount = m_lstContent.size();
        if (itemCount > 0) {
            firstFrom = m_lstContent.get(0).getFrom();
            firstTo = m_lstContent.get(0).getTo();

            // Taken from the last line, which holds the latest end only when the lines are in time
            // order.
            maxMsec = m_lstContent.get(itemCount - 1).getTo();
        }
    }

    /**
     * Returns the line whose range contains touchMsec, or null when the time is past the last line
     * or falls in a gap between lines.
     */
    public KSCParserItem getItem(int touchMsec) {
        KSCParserItem item = null;
        int max_mmsec = 0;
        int position = 0;

        do {
            if ((m_lstContent == null) || (itemCount == 0)) {
                break;
            }

            {
                // The last line is checked first, which also rules out later times; past this
                // block touchMsec is below that line's start, so the estimate stays under the list
                // size.
                item = m_lstContent.get(itemCount - 1);
                max_mmsec = item.getFrom();

                if ((max_mmsec <= touchMsec) && (touchMsec <= item.m_msec_to)) {
                    item = m_lstContent.get(itemCount - 1);
                    break;
                }

                if ((max_mmsec <= 0) || (touchMsec > item.getTo())) {
                    item = null;
                    break;
                }

                // Proportional guess against the last line's start: with 10 lines, the last
                // starting at 50000 ms, and touchMsec 12000, this gives 10*12000/50000 = 2.
                position = (m_lstContent.size() * touchMsec) / max_mmsec;

            }

            item = m_lstContent.get(position);

            if (item.isMyTime(touchMsec)) {
                break;
            }

            // Earlier lines are scanned back to the first one containing the time; if none
            // contains it, the time is in a gap and null is returned.
            if (touchMsec < item.getFrom()) {
                int index = position - 1;
                while (index >= 0) {
                    item = m_lstContent.get(index);
                    if (item.isMyTime(touchMsec)) {
                        break;
                    }

                    index--;
                }

                if (index < 0) {
                    item = null;
                }

            } else if (touchMsec > item.getTo()) {
                // Later lines are scanned in the same way; running off the end means a gap and
                // null.
                int index = position + 1;
                while (index < itemCount) {
                    item = m_lstContent.get(index);
                    if (item.isMyTime(touchMsec)) {
                        break;
                    }

                    index++;
                }

                if (index >= itemCount) {
                    item = null;
                }
            } else {
                item = null;
            }
        } while (false);

        return item;
    }

    public long[] getTimeFragment() {
        return timeFragments;
    }

    public KSCParserItem getObject(int position) {

        KSCParserItem itemRet = null;

        if ((position >= 0) && (m_lstContent != null) && (position < itemCount)) {
            itemRet = m_lstContent.get(position);
        }

        return itemRet;
    }

    public int getCount() {
        return (m_lstContent == null) ? 0 : itemCount;
    }

    public int getMinMesc() {
        return firstFrom;
    }

    public int getMaxMesc() {
        return maxMsec;
    }

    public int getTotalCount() {
        return itemCount;
    }

    /**
     * Maps a time to a line index. Unlike getItem, a time in the gap between two lines gives the
     * later line, and a time before the first line ends gives 0. -1 means the time is past the end
     * or the timing is unusable.
     */
    public int getLrcPosition(int msec) {
        int nRet = -1;
        int Index = -1;

        KSCParserItem item = null;

        do {
            if ((m_lstContent == null) || (itemCount == 0)) {
                nRet = -1;
                break;
            }

            if (msec < firstTo) {
                nRet = 0;
                break;
            }

            if (msec > maxMsec) {
                nRet = -1;
                break;
            }

            if (maxMsec <= firstFrom)// 歌词时间有误
            {
                nRet = -1;
                break;
            }

            // With 11 lines, firstFrom 1000, maxMsec 51000 and msec 26000, the guess is
            // 10*25000/50000 = 5.
            Index = ((itemCount - 1) * (msec - firstFrom)) / (maxMsec - firstFrom);
            if ((Index < 0) || (Index >= itemCount)) {
                nRet = -1;
                break;
            }

            nRet = Index;

            item = m_lstContent.get(Index);
            if (item.isMyTime(msec)) {
                break;
            }

            if ((msec <= item.getFrom())) {
                KSCParserItem temp = null;
                // Walks back while msec is at or before each line's end. At the first line that
                // ended before msec, the line after it is chosen; otherwise line 0 is chosen.
                for (int iSearch = Index - 1; iSearch >= 0; iSearch--) {
                    temp = m_lstContent.get(iSearch);
                    if (msec <= temp.getTo()) {
                        nRet = iSearch;
                        continue;
                    }

                    if (msec > temp.getTo()) {
                        nRet = iSearch + 1;
                        break;
                    }
                }
            } else if ((msec >= item.getTo())) {
                KSCParserItem temp = null;
                // Takes the first line from the guess onward that ends at or after msec; msec is
                // at most maxMsec, the last line's end, so one is always found.
                for (int iSearch = Index; iSearch < itemCount; iSearch++) {
                    temp = m_lstContent.get(iSearch);
                    if (msec <= temp.getTo()) {
                        nRet = iSearch;
                        break;
                    }
                }

            }

        } while (false);

        return nRet;
    }

    /**
     * Same mapping as getLrcPosition but with the checks in a different order, so bad timing gives
     * -1 even for times before the first line ends.
     */
    public int getPosition(int touchMsec) {
        int position = 0;

        KSCParserItem item = null;
        int index = 0;

        do {
            if ((m_lstContent == null) || (itemCount == 0)) {
                position = -1;
                break;
            }

            if (maxMsec <= firstFrom) // 歌词时间有误
            {
                position = -1;
                break;
            }

            if (touchMsec < firstTo) {
                position = 0;
                break;
            }

            if (touchMsec > maxMsec) {
                position = -1;
                break;
            }

            {
                // Same proportional guess as in getLrcPosition.
                position = ((itemCount - 1) * (touchMsec - firstFrom)) / (maxMsec - firstFrom);
                if ((position < 0) || (position >= itemCount)) {
                    position = -1;
                    break;
                }

                item = m_lstContent.get(position);

            }

            if (item.isMyTime(touchMsec)) {
                break;
            }

            if (touchMsec < item.getTo()) {
                for (index = position; index > 0; index--) {
                    item = m_lstContent.get(((index - 1 > 0) ? (index - 1) : 0));
                    if (touchMsec > item.getTo()) {
                        position = index;
                        break;
                    }
                }
            } else if (touchMsec > item.getFrom()) {
                // Takes the first line from the guess onward that ends at or after the time.
                for (index = position; index < itemCount; index++) {
                    item = m_lstContent.get(index);
                    if (touchMsec <= item.getTo()) {
                        position = index;
                        break;
                    }
                }
            }
        } while (false);

        return position;
    }

    public int getPosition(int iReference, int touchMsec) {
        int Index = -1;

        do {
            if ((m_lstContent == null) || (itemCount == 0)) {
                Index = -1;
                break;
            }

            if (touchMsec < firstTo) {
                Index = 0;
                break;
            }

            if (touchMsec > maxMsec) {
                Index = -1;
                break;
            }

            if (maxMsec <= firstFrom) {
                Index = -1;
                break;
            }

            // 当前参考点
            int iCheck = iReference;
            if ((iCheck < 0) || (iCheck >= itemCount)) {
                iCheck = 0;
            }

            KSCParserItem item = m_lstContent.get(iCheck);
            if (item == null) {
                Index = -1;
                break;
            }

            if (item.isMyTime(touchMsec)) {
                Index = iCheck;
                break;
            }

            if (touchMsec > item.getTo()) // 向下寻找
            {
                for (int iSearch = iCheck + 1; iSearch < itemCount; iSearch++) {
                    item = m_lstContent.get(iSearch);
                    if (item.isMyTime(touchMsec)) {
                        Index = iSearch;
                        break;
                    }
                }

            } else // 向上寻找
            {
                for (int iSearch = iCheck - 1; iSearch >= 0; iSearch--) {
                    item = m_lstContent.get(iSearch);
                    if (item.isMyTime(touchMsec)) {
                        Index = iSearch;
                        break;
                    }
                }
            }
        } while (false);

        return Index;
    }
}
