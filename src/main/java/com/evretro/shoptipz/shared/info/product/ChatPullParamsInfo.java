/*
 * Tells what to fetch from a two-level chat. Each level has a required flag and a bucket size.
 * Level one carries one last id, and level two carries an array of LevelTwoIds, each pairing a
 * level-one entry id with a level-two last id. The object is built at once by the six-argument
 * constructor, or empty and then filled through setters.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class ChatPullParamsInfo implements Serializable {

    /**
     * Boxed Boolean: the six-argument constructor takes primitive booleans and so always stores
     * true or false here, while the no-arg constructor leaves null, and unboxing a null getter
     * result throws NullPointerException.
     */
    private Boolean isLevelOneRequired;
    private Integer levelOneBucketSize;
    private Integer levelOneLastId;
    private Boolean isLevelTwoRequired;
    private Integer levelTwoBucketSize;
    /**
     * Each element pairs a level-one entry id with a level-two last id; the array is stored and
     * returned without copying.
     */
    private LevelTwoIds[] levelTwoLastIds;

    public ChatPullParamsInfo() {
    }

    public ChatPullParamsInfo(boolean isLevelOneRequired, Integer levelOneBucketSize, Integer levelOneLastId,
                              boolean isLevelTwoRequired, Integer levelTwoBucketSize, LevelTwoIds[] levelTwoLastIds) {
        this.isLevelOneRequired = isLevelOneRequired;
        this.levelOneBucketSize = levelOneBucketSize;
        this.levelOneLastId = levelOneLastId;
        this.isLevelTwoRequired = isLevelTwoRequired;
        this.levelTwoBucketSize = levelTwoBucketSize;
        this.levelTwoLastIds = levelTwoLastIds;
    }

    public Boolean getIsLevelOneRequired() {
        return isLevelOneRequired;
    }

    public void setIsLevelOneRequired(Boolean levelOneRequired) {
        isLevelOneRequired = levelOneRequired;
    }

    public Boolean getIsLevelTwoRequired() {
        return isLevelTwoRequired;
    }

    public void setIsLevelTwoRequired(Boolean levelTwoRequired) {
        isLevelTwoRequired = levelTwoRequired;
    }

    public Integer getLevelOneBucketSize() {
        return levelOneBucketSize;
    }

    public void setLevelOneBucketSize(Integer levelOneBucketSize) {
        this.levelOneBucketSize = levelOneBucketSize;
    }

    public Integer getLevelOneLastId() {
        return levelOneLastId;
    }

    public void setLevelOneLastId(Integer levelOneLastId) {
        this.levelOneLastId = levelOneLastId;
    }

    public Integer getLevelTwoBucketSize() {
        return levelTwoBucketSize;
    }

    public void setLevelTwoBucketSize(Integer levelTwoBucketSize) {
        this.levelTwoBucketSize = levelTwoBucketSize;
    }

    public LevelTwoIds[] getLevelTwoLastIds() {
        return levelTwoLastIds;
    }

    public void setLevelTwoLastIds(LevelTwoIds[] levelTwoLastIds) {
        this.levelTwoLastIds = levelTwoLastIds;
    }

    /**
     * Implements Serializable because Java serialization of the outer object also writes the
     * non-null elements of levelTwoLastIds, and it throws NotSerializableException for any element
     * that is not serializable.
     */
    public static class LevelTwoIds implements Serializable {
        private Integer levelOneEntryId;
        private Integer levelTwoLastId;

        public LevelTwoIds() {
        }

        public LevelTwoIds(Integer levelOneEntryId, Integer levelTwoLastId) {
            this.levelOneEntryId = levelOneEntryId;
            this.levelTwoLastId = levelTwoLastId;
        }

        public Integer getLevelOneEntryId() {
            return levelOneEntryId;
        }

        public void setLevelOneEntryId(Integer levelOneEntryId) {
            this.levelOneEntryId = levelOneEntryId;
        }

        public Integer getLevelTwoLastId() {
            return levelTwoLastId;
        }

        public void setLevelTwoLastId(Integer levelTwoLastId) {
            this.levelTwoLastId = levelTwoLastId;
        }
    }

}
