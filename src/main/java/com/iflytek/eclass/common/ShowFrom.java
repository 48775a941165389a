package com.iflytek.eclass.common;

/** The screen a voice download or playback event was raised from. */
public enum ShowFrom {
    MyPublsh
}
