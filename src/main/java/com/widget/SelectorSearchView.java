/*
 * Builds a vertical picker from a horizontal gallery, a one-line search box and a result list, and
 * swaps the list with a main view that the caller supplies as the box's text changes. Each edit
 * passes the trimmed text to search. search asks the TextFilter for matches, hands them to the
 * list adapter and sets which of the two views is visible. Taps on gallery children and on list
 * rows both go to the one OnItemClickListener, and the parent argument tells them apart. This
 * class never adds the main view to a layout: the caller places it and registers it with
 * setMainView.
 */
package com.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * A picker with search: the chosen items in a row (gallery), a search box, and under them either
 * the main view (the full tree) or, while a key is typed, the items the filter finds.
 */
public class SelectorSearchView extends LinearLayout {

    /** Finds the items matching a typed key. */
    public interface TextFilter<T> {
        /**
         * key is the box's text after trimming and is never empty here, because search only calls
         * this for a non-empty key.
         */
        List<T> filter(String key);
    }

    /** A tap on a chosen item (parent is the gallery) or on a search result (parent is the list). */
    public interface OnItemClickListener {
        void onListItemClick(ViewGroup parent, View child, int position);
    }

    private final RecyclerView galleryView;
    private final EditText searchBox;
    private final ListView listView;
    private View mainView;
    @SuppressWarnings("rawtypes")
    private ArrayListAdapter listAdapter;
    @SuppressWarnings("rawtypes")
    private TextFilter textFilter;
    private OnItemClickListener onItemClickListener;

    public SelectorSearchView(Context context) {
        this(context, null);
    }

    public SelectorSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        galleryView = new RecyclerView(context);
        galleryView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        searchBox = new EditText(context);
        searchBox.setSingleLine(true);
        listView = new ListView(context);
        // The list starts hidden, so the main view shows until something is typed.
        listView.setVisibility(GONE);
        addView(galleryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(searchBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a box holding only spaces counts as empty and brings back
                // the main view.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // The list itself is passed as the parent, so a listener can compare parent
                    // with getGalleryView() to learn where the tap came from.
                    onItemClickListener.onListItemClick(listView, view, position);
                }
            }
        });
        galleryView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                // The click listener is set again each time a child is attached, so recycled
                // children get it too. It replaces any click listener the gallery adapter put on
                // that child.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A child no longer tied to an adapter item, such as one being removed,
                        // gives NO_POSITION, and taps on it are dropped.
                        int position = galleryView.getChildAdapterPosition(v);
                        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onListItemClick(galleryView, v, position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void search(String key) {
        // Example: typing " ab " gives key "ab"; with a filter set, the list shows filter("ab")
        // and the main view hides. Without a filter nothing is searched and the main view stays,
        // whatever the text.
        boolean searching = key.length() > 0 && textFilter != null;
        // Without a list adapter the results are dropped, but the list still becomes visible.
        if (searching && listAdapter != null) {
            listAdapter.setList(textFilter.filter(key));
        }
        // An empty key only hides the list; its adapter keeps the last results until the next
        // search.
        listView.setVisibility(searching ? VISIBLE : GONE);
        if (mainView != null) {
            mainView.setVisibility(searching ? GONE : VISIBLE);
        }
    }

    /** The view shown while no key is typed. */
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @SuppressWarnings("rawtypes")
    public void setListAdapter(ArrayListAdapter adapter) {
        this.listAdapter = adapter;
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    public void setGalleryAdapter(RecyclerView.Adapter adapter) {
        galleryView.setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    public void setTextFilter(TextFilter filter) {
        // A new filter takes effect at the next edit; the current text is not searched again.
        this.textFilter = filter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Empties the search box and shows the main view again. */
    public void clearSearch() {
        // Setting empty text fires the TextWatcher, so search("") hides the list and shows the
        // main view.
        searchBox.setText("");
    }

    public RecyclerView getGalleryView() {
        return galleryView;
    }
}
