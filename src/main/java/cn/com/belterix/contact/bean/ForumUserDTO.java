/*
 * Holds a forum user's uid and name, and supplies a cached pinyin sort key for BaseSort ordering.
 */
package cn.com.belterix.contact.bean;

import android.text.TextUtils;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.clover.common.sort.CharacterParser;

/**
 *  论坛用户数据类
 **/
public class ForumUserDTO implements BaseSort {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String name;

    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSortLetters() {
        // The key is the whole uppercased pinyin of the trimmed name, not one letter; "lisi" would
        // give "LISI". An empty name or empty pinyin yields "#", and any non-empty result is
        // cached.
        if(TextUtils.isEmpty(sortLetters) && !TextUtils.isEmpty(name)){
            CharacterParser characterParser = new CharacterParser();
            String pinyin = characterParser.getSelling(name.trim());
            this.sortLetters  = pinyin.toUpperCase();
        }

        if(!TextUtils.isEmpty(this.sortLetters)){
            return this.sortLetters;
        }else{
            this.sortLetters = "#";
            return this.sortLetters;
        }

    }
}
