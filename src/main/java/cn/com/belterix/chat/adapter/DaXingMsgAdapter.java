package cn.com.belterix.chat.adapter;

import android.app.Activity;

/**
 * Recent conversations of the Daxing build (normal app role).
 */
public class DaXingMsgAdapter extends ConversationAdapter {

    public DaXingMsgAdapter(Activity context) {
        super(context);
    }
}
