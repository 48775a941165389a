/*
 * Adapts TweetItem entries to two-line rows: the owner's name on top, and below it the title and
 * the words. setList swaps the whole list, and null stands for an empty one.
 */
package cn.com.belterix.course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.tweet.entity.TweetItem;

import com.ioc.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The class circle feed: who posted each item and its text.
 */
public class PaClassAdapter extends BaseAdapter {

    private BaseActivity activity;

    private List<TweetItem> list = new ArrayList<>();

    public PaClassAdapter(BaseActivity activity, HttpUtils httpUtils) {
        this.activity = activity;
    }

    public void setList(List<TweetItem> list) {
        this.list = list == null ? new ArrayList<TweetItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and both texts are set again below.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TweetItem item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getOwenerName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(item.getTitle()) ? item.getWords() : item.getTitle() + "\n" + item.getWords());
        return convertView;
    }
}
