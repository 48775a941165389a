/*
 * Adapts a list of ClassApp entries to list rows, one inflated item_app_list layout per row,
 * reused through a ViewHolder kept in the view tag. setList swaps the backing list and refreshes;
 * getView fills icon, name, optional content label, a property badge and an operate button from
 * each item's fields. Taps on the operate button are forwarded to a single optional ClickListener,
 * which is read at tap time, so it can be set before or after setList.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter
{
    /**
     * Kept to inflate rows and to resolve drawables; the resources and bitmap manager are looked
     * up once in the constructor.
     */
    private Context                   mContext;
    private Resources                 res;
    private BitmapManager             bitmapManager;
    /**
     * Starts empty so getView and getCount work before setList; setList may later replace it with
     * null, which getCount treats as empty.
     */
    private List<ClassApp>            mItems                   = new ArrayList<>();

    public AppListAdapter(Context context)
    {
        this.mContext = context;
        res = mContext.getResources();
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Stores the caller's list reference and triggers a full rebind, so later changes the caller
     * makes to that list show only after another notify.
     */
    public void setList(List<ClassApp> list)
    {
        this.mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows, so setList(null) clears the view instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Hands back the Integer position, not the ClassApp; getView and the click callback read
        // the item from mItems directly.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled, so every view whose visibility or content depends on the item is set
        // explicitly on each pass; otherwise a reused row would keep the previous item's state.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_app_list, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content_classify = (TextView) convertView.findViewById(R.id.tv_content_classify);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassApp item = mItems.get(position);
        bitmapManager.displayAppIcon(holder.iv_img, item.getImg());
        holder.tv_name.setText(item.getName());
        String contentClassify = item.getContentClassify();
        // An empty or null label hides the view so the row does not leave a blank gap.
        if (StringUtils.isEmpty(contentClassify))
        {
            holder.tv_content_classify.setVisibility(View.GONE);
        }
        else
        {
            holder.tv_content_classify.setVisibility(View.VISIBLE);
            holder.tv_content_classify.setText(contentClassify);
        }
        // Six property constants map to six small badges; a non-empty value matching none of them
        // leaves the badge visible with whatever background the recycled row last had.
        if (StringUtils.isEmpty(item.getAppProperty()))
        {
            holder.iv_type.setVisibility(View.GONE);
        }
        else
        {
            holder.iv_type.setVisibility(View.VISIBLE);
            if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_PROVINCE))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_province));
            }
            else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_TOWN))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_town));
            }
            else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_CLOUD))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_cloud));
            }
            else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_SCHOOL))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_school));
            }
            else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_WEB))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_web));
            }
            else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_GROUP))
            {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.ic_app_type_small_group));
            }
        }
        // Status codes map to the button: "-1" shows the gray not-authorized look, "0" shows add
        // and "1" shows remove, except that a system app shows the gray system label for both; any
        // other value, null included, hides the button. For example status "1" on a non-system app
        // gives the remove text and background.
        String status = item.getAppStatus();
        // Reset to visible before the checks because the else branch may have hidden this recycled
        // button for an earlier row.
        holder.btn_operate.setVisibility(View.VISIBLE);
        if ("-1".equals(status))
        {
            holder.btn_operate.setText(res.getString(R.string.app_op_not_auth));
            holder.btn_operate.setTextColor(res.getColor(R.color.app_op_gray));
            holder.btn_operate.setBackgroundResource(R.drawable.bg_btn_app_not_auth);
        }
        else if ("0".equals(status))
        {
            if (!item.isSysApp())
            {
                holder.btn_operate.setText(res.getString(R.string.app_op_add));
                holder.btn_operate.setTextColor(res.getColorStateList(R.color.theme_color));
                holder.btn_operate.setBackgroundResource(R.drawable.bg_btn_app_add);
            }
            else
            {
                holder.btn_operate.setText(res.getString(R.string.system_app));
                holder.btn_operate.setTextColor(res.getColor(R.color.app_op_gray));
                holder.btn_operate.setBackgroundResource(R.drawable.bg_btn_app_not_auth);
            }
        }
        else if ("1".equals(status))
        {
            if (!item.isSysApp())
            {
                holder.btn_operate.setText(res.getString(R.string.app_op_remove));
                holder.btn_operate.setTextColor(res.getColorStateList(R.color.app_op_remove_textcolor));
                holder.btn_operate.setBackgroundResource(R.drawable.bg_btn_app_remove);
            }
            else
            {
                holder.btn_operate.setText(res.getString(R.string.system_app));
                holder.btn_operate.setTextColor(res.getColor(R.color.app_op_gray));
                holder.btn_operate.setBackgroundResource(R.drawable.bg_btn_app_not_auth);
            }
        }
        else
        {
            holder.btn_operate.setVisibility(View.GONE);
        }
        
        // A new listener is attached on every bind so it captures this row's item and position,
        // replacing the one a recycled button held.
        holder.btn_operate.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (item.isSysApp())//系统应用不需要操作         
                {
                    return;
                }
                // No callback is sent when no listener is registered; the tap is then silently
                // dropped.
                if (listener != null) listener.onFunctionBtnClick(item, position, v);
            }
        });
        return convertView;
    }
    
    /**
     * Caches child lookups per row so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder
    {
        private ImageView iv_img;
        private TextView  tv_name;
        private TextView  tv_content_classify;
        private ImageView iv_type;
        private Button    btn_operate;
    }
    
    public interface ClickListener
    {
        /**
         * 功能按钮点击事件回调
         * @param item 对象
         * @param position 操作位置
         * @param v 点击的View
         */
        public void onFunctionBtnClick(ClassApp item,int position,View v);
    }
    
    /**
     * Single subscriber; setting a new one replaces the previous and null turns callbacks off.
     */
    private ClickListener listener;
    
    public void setClickListener(ClickListener listener)
    {
        this.listener = listener;
    }

}
