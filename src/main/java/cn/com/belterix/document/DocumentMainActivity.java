/*
 * Shows two lists of incoming documents, pending and handled, as pages of a swipeable pager with a
 * matching pair of tab labels. onCreate binds the views and builds one DocumentListFragment per
 * page; the two differ only by the doc_type argument, 1 or 2. It hands them to
 * SectionsPagerAdapter through the shared listfrag list. Tab clicks, page swipes and the selection
 * helpers keep the highlighted label in step with the current page, and the star toggle pushes a
 * follow flag to both fragments. The header opens search, and tapping the title opens
 * DocumentLwMainActivity.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import butterknife.ButterKnife;

import cn.com.belterix.document.lw.DocumentLwMainActivity;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentMainActivity extends BaseActivity{

	/**
	 * Kept so the inner click listeners can build intents without qualifying the outer instance.
	 */
	private Activity activity;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	@Bind(R.id.tv_not_do)
	TextView tvNotDo;
	@Bind(R.id.tv_do)
	TextView tvDo;
	@Bind(R.id.viewpager)
	ViewPager mPager;
	@Bind(R.id.ll_star)
	View llStar;
	@Bind(R.id.iv_star)
	ImageView ivStar;
	/**
	 * Position in this list is the page index: 0 holds the pending list and 1 the handled one. The
	 * adapter both reads and updates it.
	 */
	private List<Fragment> listfrag = new ArrayList<Fragment>();

	private SectionsPagerAdapter mAdapter;
	private DocumentListFragment notDoDocumentFragment;
	private DocumentListFragment doDocumentFragment;

	private int follow = 0; // 只筛查关注的人的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_main);

		activity = this;

		// Must run before initHeader and any listener setup, since those use the bound fields.
		ButterKnife.bind(this);
		initHeader();

		notDoDocumentFragment = new DocumentListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("doc_type", 1);
		notDoDocumentFragment.setArguments(b1);

		doDocumentFragment = new DocumentListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("doc_type", 2);
		doDocumentFragment.setArguments(b2);

		listfrag.add(notDoDocumentFragment);
		listfrag.add(doDocumentFragment);

		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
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

		selectNotDoItem();
		mPager.setCurrentItem(0);

		llStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips follow between 0 and 1, mirrors it in the star's selected state, and
				// passes the same value to both fragments so they filter alike.
				if (follow == 0) {
					follow = 1;
					ivStar.setSelected(true);
				} else {
					follow = 0;
					ivStar.setSelected(false);
				}

				notDoDocumentFragment.setFollow(follow);
				doDocumentFragment.setFollow(follow);
			}
		});
	}

	private void initHeader() {
		tvTitle.setText("我的收文");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocumentMainActivity.this.finish();
			}
		});
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setImageResource(R.drawable.ic_search);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						DocumentSearchActivity.class);
				startActivity(intent);
			}
		});

		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						DocumentLwMainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void selectNotDoItem() {
		tvNotDo.setSelected(true);
		tvDo.setSelected(false);
	}

	private void selectDoItem() {
		tvNotDo.setSelected(false);
		tvDo.setSelected(true);
	}

	/**
	 * Callers pass the pending count. Above zero the count is appended in brackets and colored;
	 * otherwise the plain label is shown. Example: total 3 gives a 7-character text, and the span
	 * from index 4 to 7 colors just the bracketed part.
	 */
	public void setNotDoTitle(int total) {
		if (total > 0) {
			String text = "待办公文(" + total + ")";
			Spannable span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")),
					4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
			
			tvNotDo.setText(span);
		} else {
			tvNotDo.setText("待办公文");
		}
	}

	/**
	 * Serves the fragments in listfrag, so the page count follows that list's size, here 2.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listfrag.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the pager may hand back restored fragments instead of calling
			// getItem, so the references used by setFollow are taken from what it returns.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Storing the returned instance keeps getItem and the fields in step with the fragment
			// actually shown.
			listfrag.set(position, fragment);
			if (position == 0) {
				notDoDocumentFragment = (DocumentListFragment) fragment;
			} else if (position == 1) {
				doDocumentFragment = (DocumentListFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return listfrag.size();
		}
	}

	/**
	 * Keeps the tab highlight in step with swiping; only page selection matters here.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				selectNotDoItem();
				break;
			case 1:
				selectDoItem();
				break;
			}
		}
	}

}
