/*
 * Fragment that shows the header-and-list layout with the book list title, shows the empty view,
 * and sets the back button to pop the fragment back stack; it loads no data.
 */
package cn.com.belterix.xiaona;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

/**
 * The books app.
 */
public class BookListFragment extends BaseFragment {

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.header_list, container, false);
        ((TextView) root.findViewById(R.id.header_title)).setText(R.string.book_list);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's top back stack entry, so the back button has an effect only
                // if a transaction was added to the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Nothing is loaded into the list, so the empty view is always shown.
        root.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        return root;
    }
}
