package com.iflytek.eclass.databody;

import cn.com.belterix.util.CollectionUtils;

/** The collection checks of the homework screens. */
public class ListUtils extends CollectionUtils {
}
