package cn.com.belterix.clover.common.sort;

/** Something listed in pinyin order. */
public interface BaseSort {
    String getSortLetters();
}
