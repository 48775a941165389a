package cn.com.belterix.search.bean;

/**
 * A searchable name: its pinyin initials, its full pinyin and the comma-separated letter count of
 * each syllable of the full pinyin.
 */
public interface Word {

    String getHeaderPinYin();

    String getFullPinYin();

    String getSplitLin();
}
