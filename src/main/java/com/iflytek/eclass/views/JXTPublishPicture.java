package com.iflytek.eclass.views;

import cn.com.belterix.classcenter.ClassFilePictures;

/**
 * A teacher's picture upload to the class (JXT builds), shared as class files.
 */
public class JXTPublishPicture extends ClassFilePictures {
}
