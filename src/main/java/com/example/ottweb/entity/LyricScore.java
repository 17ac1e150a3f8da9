package com.example.ottweb.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * 歌词得分
 * </p>
 * 
 */
public class LyricScore
{
    /** 打分的列表 */
    private List<ScoreEntity> mScoreList = new ArrayList<LyricScore.ScoreEntity>();

    /**
     * 初始化评分内容.
     * 
     * @param duration 歌曲总时长
     */
    public void initContent(int duration)
    {
        // This makes one 3000-long window every 10000, starting at 5000. For example, duration
        // 25000 gives windows 5000-8000 and 15000-18000. A duration of 5000 or less gives none.
        for (int i = 5000; i < duration; i += 10000)
        {
            ScoreEntity scoreEntity = new ScoreEntity();
            scoreEntity.setStartTime(i);
            scoreEntity.setEndTime(i + 3000);
            scoreEntity.setScore(randomScore());
            // The list is never cleared, so calling this again appends a second set of windows.
            mScoreList.add(scoreEntity);
        }
    }

    /**
     * 获取打分索引，通过歌曲的当前时间 <br>
     * 如果收到的int类型的currentTime 在范围 (scoreEntity.getStartTime() &lt;= currentTime &lt;= scoreEntity.getEndTime())内 <br>
     * 这个时候则会显示相应的打分
     * 
     * @param currentTime 当前时间
     * @return 获取打分索引，失败返回-1
     */
    public int getScoreIndexByTime(int currentTime)
    {
        // This scans in order and returns the first match. Generated windows do not overlap, so at
        // most one matches.
        for (int i = 0; i < mScoreList.size(); i++)
        {
            ScoreEntity scoreEntity = mScoreList.get(i);

            if (scoreEntity.isInTime(currentTime))
            {
                return i;
            }
        }
        // Returned for times between windows and when the list is empty.
        return -1;
    }

    /**
     * 一共多少个打分歌词
     * 
     * @return 一共多少个打分歌词
     */
    public int size()
    {
        return mScoreList != null ? mScoreList.size() : 0;
    }

    /**
     * 
     * 根据索引获取打分实体
     * 
     * @param index
     * @return ScoreEntity
     */
    public ScoreEntity getScoreByIndex(int index)
    {
        // The index is not range checked: an empty list gives null, and an out-of-range index on a
        // non-empty list throws.
        return mScoreList != null && !mScoreList.isEmpty() ? mScoreList.get(index) : null;
    }

    /**
     * 随机生成一个得分
     * 
     * @return int
     */
    private int randomScore()
    {
        Random rm = new Random();

        // 获得随机数
        int score = rm.nextInt(80);

        // nextInt(80) gives 0 to 79. Values 0 to 4 become 20 to 24, so results run 5 to 79, with
        // 20 to 24 the most likely.
        if (score < 5)
        {
            score += 20;
        }

        return score;
    }

    /**
     * <p>
     * 得分实体
     * </p>
     * 
     */
    public class ScoreEntity
    {
        /** 开始时间:int */
        int startTime;
        /** 结束时间:int */
        int endTime;
        /** 打分:int */
        int score;

        /**
         * 开始时间:int
         * 
         * @return the startTime
         */
        public int getStartTime()
        {
            return startTime;
        }

        /**
         * 开始时间:int
         * 
         * @param startTime the startTime to set
         */
        public void setStartTime(int startTime)
        {
            this.startTime = startTime;
        }

        /**
         * 结束时间:int
         * 
         * @return the endTime
         */
        public int getEndTime()
        {
            return endTime;
        }

        /**
         * 结束时间:int
         * 
         * @param endTime the endTime to set
         */
        public void setEndTime(int endTime)
        {
            this.endTime = endTime;
        }

        /**
         * 打分:int
         * 
         * @return the score
         */
        public int getScore()
        {
            return score;
        }

        /**
         * 打分:int
         * 
         * @param score the score to set
         */
        public void setScore(int score)
        {
            this.score = score;
        }

        /**
         * 是否在时间段内
         * 
         * @param currentTime 当前播放的时间
         * @return 在时间段内返回true，否则false
         */
        public boolean isInTime(int currentTime)
        {
            // Both ends are inclusive. For the window 5000-8000, both 5000 and 8000 match.
            return this.startTime <= currentTime && this.endTime >= currentTime;
        }

        /**
         * 
         * 维持时间.
         * 
         * @return int
         */
        public int getDurationTime()
        {
            // This is 3000 for every entry built by initContent.
            return this.endTime - this.startTime;
        }
    }
}
