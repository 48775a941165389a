/*
 * Shows the pictures of a list of gallery params in a view pager, one image view per page, each
 * loaded by URL through the app's bitmap manager. newInstance copies the list into the fragment
 * arguments, and onCreateView reads it back to size the pager. setGotoPage must be called before
 * the view is created, since onCreateView reads it only once to choose the first page.
 */
package cn.com.belterix.clover.view.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.gallery.GalleryParam;

import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures shown one per page, starting at the given page.
 */
public class GalleryFragment extends BaseFragment {

	/**
	 * Page to open on; 0 unless setGotoPage is called first.
	 */
	private int gotoPage;

	public static GalleryFragment newInstance(String type, List<GalleryParam> params) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		// The list is copied into an ArrayList because putSerializable needs a Serializable, and
		// the List interface is not one.
		args.putSerializable("galleryParams", new ArrayList<GalleryParam>(params));
		fragment.setArguments(args);
		return fragment;
	}

	public void setGotoPage(int gotoPage) {
		this.gotoPage = gotoPage;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("unchecked")
		final ArrayList<GalleryParam> params = (ArrayList<GalleryParam>) getArguments().getSerializable("galleryParams");
		ViewPager pager = new ViewPager(getActivity());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return params.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				AppContext.getInstance().getBitmapManager().displayImage(params.get(position).getUrl(), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(gotoPage);
		return pager;
	}
}
