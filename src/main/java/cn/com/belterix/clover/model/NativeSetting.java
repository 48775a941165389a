/*
 * Keeps one row per user in t_native_setting, holding on/off switches for sound, vibration and the
 * kinds of messages that notify. Every switch is false until a setter sets it.
 */
package cn.com.belterix.clover.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The user's reminder settings (sound, vibration, and which kinds of messages notify), one row
 * per user; also the "noticeConfig" the server sends.
 */
@Table(name = "t_native_setting")
public class NativeSetting {
    /**
     * userId is the row key of the table; this class lets it be set but not read.
     */
    @Id
    private String userId;
    private boolean soundRemind;
    private boolean vibrationRemind;
    private boolean tweenNotice;
    private boolean infoNotice;
    private boolean groupNotice;
    private boolean weiKeNotice;
    private boolean homeWorkNotice;
    private boolean examNotice;
    private boolean atMeNotice;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSoundRemind() {
        return soundRemind;
    }

    /**
     * Reads the same field as isSoundRemind, so both names give the same value.
     */
    public boolean getIsSoundRemind() {
        return soundRemind;
    }

    /**
     * The setter names carry an Is prefix that the matching getters lack, e.g. setIsSoundRemind
     * pairs with isSoundRemind.
     */
    public void setIsSoundRemind(boolean soundRemind) {
        this.soundRemind = soundRemind;
    }

    public boolean isVibrationRemind() {
        return vibrationRemind;
    }

    public void setIsVibrationRemind(boolean vibrationRemind) {
        this.vibrationRemind = vibrationRemind;
    }

    public boolean isTweenNotice() {
        return tweenNotice;
    }

    /**
     * setIsTweet writes tweenNotice, which isTweenNotice reads; the names differ, so search for
     * both when changing this switch.
     */
    public void setIsTweet(boolean tweenNotice) {
        this.tweenNotice = tweenNotice;
    }

    public boolean isInfoNotice() {
        return infoNotice;
    }

    /**
     * From here on each switch pairs setX with isX on a field of the same name.
     */
    public void setInfoNotice(boolean infoNotice) {
        this.infoNotice = infoNotice;
    }

    public boolean isGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(boolean groupNotice) {
        this.groupNotice = groupNotice;
    }

    public boolean isWeiKeNotice() {
        return weiKeNotice;
    }

    public void setWeiKeNotice(boolean weiKeNotice) {
        this.weiKeNotice = weiKeNotice;
    }

    public boolean isHomeWorkNotice() {
        return homeWorkNotice;
    }

    public void setHomeWorkNotice(boolean homeWorkNotice) {
        this.homeWorkNotice = homeWorkNotice;
    }

    public boolean isExamNotice() {
        return examNotice;
    }

    public void setExamNotice(boolean examNotice) {
        this.examNotice = examNotice;
    }

    public boolean isAtMeNotice() {
        return atMeNotice;
    }

    public void setAtMeNotice(boolean atMeNotice) {
        this.atMeNotice = atMeNotice;
    }
}
