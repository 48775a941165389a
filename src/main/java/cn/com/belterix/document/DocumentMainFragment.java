/*
 * Shows two document lists in a ViewPager, a pending list at page 0 and a done list at page 1,
 * switched either by tapping the two tab labels or by swiping. Tab clicks set the tab selection
 * and move the pager, and the page listener keeps the tab selection in step when the user swipes
 * instead. A star toggle flips a shared follow flag and pushes it into both list fragments.
 * setNotDoTitle updates the pending tab's label with a count that it keeps in titleCount.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentMainFragment extends BaseFragment {
    View view;
    @Bind(R.id.viewpager)
    ViewPager mPager;
    @Bind(R.id.tv_not_do) TextView tvNotDo;
    @Bind(R.id.tv_do) TextView tvDo;
    @Bind(R.id.ll_star)
    View llStar;
    @Bind(R.id.iv_star)
    ImageView ivStar;
    private Activity activity;
    private DocumentListFragment notDoDocumentFragment,doDocumentFragment;
    private SectionsPagerAdapter mAdapter;
    private List<Fragment> listfrag = new ArrayList<Fragment>();
    /**
     * Follow flag: 0 off, 1 on. The star toggles it, and each change is copied into both list
     * fragments.
     */
    private int follow = 0;
    /**
     * Last pending count shown in the tab title; 0 when the title shows no count.
     */
    private int titleCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_document_main, container, false);
        // Each list fragment learns which list to load from its doc_type argument: 1 for pending,
        // 2 for done. The order in which they are added to listfrag fixes their page positions.
        notDoDocumentFragment = new DocumentListFragment();
        Bundle b = new Bundle();
        b.putInt("doc_type", 1);
        notDoDocumentFragment.setArguments(b);
        doDocumentFragment = new DocumentListFragment();
        Bundle b1 = new Bundle();
        b1.putInt("doc_type", 2);
        doDocumentFragment.setArguments(b1);
        listfrag.add(notDoDocumentFragment);
        listfrag.add(doDocumentFragment);
        mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
       tvNotDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNotDoItem();
                mPager.setCurrentItem(0);
            }
        });
        tvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoItem();
                mPager.setCurrentItem(1);
            }
        });
        // Start on the pending page with its tab selected, matching the pager's first item.
        selectNotDoItem();
        mPager.setCurrentItem(0);
        llStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates follow between 0 and 1 and mirrors the new value in the star's
                // selected state before handing it to both lists.
                if(follow==0){
                    follow = 1;
                    ivStar.setSelected(true);
                }else{
                    follow = 0;
                    ivStar.setSelected(false);
                }
                notDoDocumentFragment.setFollow(follow);
                doDocumentFragment.setFollow(follow);
            }
        });
        return view;
    }

    /**
     * 选择"待办公文"
     */
    private void selectNotDoItem(){
        tvNotDo.setSelected(true);
        tvDo.setSelected(false);
    }

    /**
     * 选择"已办公文"
     */
    private void selectDoItem(){
        tvNotDo.setSelected(false);
        tvDo.setSelected(true);
    }

    public void setNotDoTitle(int notDoCount) {
        // Counts of zero or below reset the label to the bare title and titleCount to 0. For
        // notDoCount 3 the text is seven characters long, and the colour span runs from index 4 to
        // 7, covering just "(3)" after the four-character label.
        if(notDoCount>0){
        	titleCount = notDoCount;
            String text = "待办公文("+notDoCount+")";
            Spannable span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotDo.setText(span);
        }else{
        	titleCount = 0;
        	tvNotDo.setText("待办公文");
        }
    }
    /**
     * 获取待办公文标题数字
     */
    public int getTitleCount(){
    	return titleCount;
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 exist, so any other value is ignored.
            switch (position) {
                case 0:
                    selectNotDoItem();
                    break;
                case 1:
                    selectDoItem();
                    break;
                default:
                    break;
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return listfrag.get(position);
        }
        @Override
        public int getCount() {
            return listfrag.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object){}
    }

}
