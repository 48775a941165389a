package com.ioc.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: the views they inflate through {@link BaseLayoutInflater}
 * fill their @Bind fields.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(new BaseLayoutInflater(inflater), container, savedInstanceState);
    }

    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Returns true when the fragment has consumed the key; false lets the host pop it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Inflates layouts for the fragment and binds the fragment's views in them. */
    public class BaseLayoutInflater {
        private final LayoutInflater inflater;

        BaseLayoutInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public View inflate(int resource, ViewGroup root) {
            return inflate(resource, root, root != null);
        }

        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            View view = inflater.inflate(resource, root, attachToRoot);
            ButterKnife.bind(BaseFragment.this, view);
            return view;
        }
    }
}
