package cn.com.belterix.clover.common.sort;

import cn.com.belterix.util.PinYinUtils;

/** Spelling of Chinese text in pinyin. */
public class CharacterParser {

    public String getSelling(String text) {
        return PinYinUtils.getPingYin(text);
    }
}
