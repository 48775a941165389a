/*
 * Turns each attachment of one letter into a FoxBitmap and shows it in an ImageView through the
 * app's BitmapManager. A view recycled by the gallery is reused; otherwise one is taken from the
 * shared PictureViewPool.
 */
package cn.com.belterix.clover.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.tweet.utils.PictureViewPool;

import com.media.FoxBitmap;

/** The pictures of one letter, for a GoogleGallery; picture views come from the shared pool. */
public class LetterGalleryAdapter extends BaseAdapter {
    private final PictureViewPool pool;
    private LetterList.LetterBean data;
    private final List<FoxBitmap> pictures = new ArrayList<FoxBitmap>();

    public LetterGalleryAdapter(PictureViewPool pool) {
        this.pool = pool;
    }

    /**
     * Replaces the earlier pictures instead of adding to them; a letter with null attachments
     * leaves the gallery empty (count 0). data itself must not be null, since getAttachments is
     * called on it.
     */
    public void setData(LetterList.LetterBean data) {
        this.data = data;
        pictures.clear();
        if (data.getAttachments() != null) {
            for (LetterList.Attachments a : data.getAttachments()) {
                pictures.add(a.convert());
            }
        }
        notifyDataSetChanged();
    }

    /** The letter the pictures belong to. */
    public LetterList.LetterBean getData() {
        return data;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public FoxBitmap getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not an ImageView is ignored, and a pooled view is used in its
        // place.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : pool.obtain();
        AppContext.getInstance().getBitmapManager().displayImage(getItem(position).getUrl(), view);
        return view;
    }
}
