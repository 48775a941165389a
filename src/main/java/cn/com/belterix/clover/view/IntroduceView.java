/*
 * Shows a swipeable introduction of four full-screen images read from assets, and then leaves. If
 * the intent extra "key_welcome_back" is set, leaving starts AppStart; otherwise the activity
 * simply finishes. onCreate reads the flags and calls showViews, which builds the pages once into
 * Views; an inline PagerAdapter hands those views to the ViewPager, and a page-change listener
 * decides when to leave. When jxtVersion is true, dots track the current page and the pager exits
 * when a drag on the last page ends without changing page; otherwise a counter needs repeated idle
 * events on the last page. Tapping the last image also exits.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;

import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.ShortcutUtils;

import com.ioc.view.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 引导页面
 */
public class IntroduceView extends BaseActivity {

    /**
     * Built once by showViews and shared with the adapter, which indexes it by position and uses
     * its size as the page count.
     */
    private List<View> Views;
    private PagerAdapter adtIntroduce;
    /**
     * Drag sets this false, while settling and idle set it true, so an idle that arrives with it
     * still false means a drag ended without the pager moving.
     */
    private boolean misScrolled;
    private FoxConfirmDialog dialogShot;
    /**
     * Read from the intent extra "key_welcome_back"; when true, exits go through AppStart and the
     * back key is swallowed.
     */
    private boolean isBacekToAppStart;
    /**
     * Read once from Constants.isXfAppStart(); it chooses dots with overscroll exit, or counter
     * exit with no dots.
     */
    private boolean jxtVersion;

    @Bind(R.id.view_introduce_viewpage)
    ViewPager viewpager;
    @Bind(R.id.view_introduce_ll)
    LinearLayout llDots;


    /**
     * The length of this array sets both the page count and which index counts as the last page.
     */
    public static final String[] welcome = {"bz001.png", "bz002.png", "bz003.png", "bz004.png"};
    /**
     * Used in place of welcome when Constants.SCHOOL_TYPE is SHENZHENJXT, and read at the same
     * indices.
     */
    public static final String[] welcomeShenzhen = {"shenzhenbz001.png", "shenzhenbz002.png", "shenzhenbz003.png", "shenzhenbz004.png"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar = false;
        // Must be set before showViews, which reads it to decide whether to build the dots.
        jxtVersion = Constants.isXfAppStart();
        setContentView(R.layout.view_introduce);
        isBacekToAppStart = getIntent().getBooleanExtra("key_welcome_back", false);
        showViews();
    }

    /**
     * The adapter serves the prebuilt views instead of inflating new ones, so instantiateItem
     * returns the view itself and isViewFromObject can compare by identity.
     */
    private PagerAdapter getPagerAdapter() {

        return (PagerAdapter) new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return Views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = Views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(Views.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever
                // notifyDataSetChanged is called.
                return PagerAdapter.POSITION_NONE;
            }
        };
    }


    /**
     * Removing the old dots first lets repeated calls leave exactly one unchecked dot per page.
     */
    public void showRadioGroup(int totalPages) {
        llDots.removeAllViews();
        for (int i = 0; i < totalPages; i++) {
            RadioButton dot = createRadioButton();
            llDots.addView(dot);
        }
    }

    private void showViews() {

        // The null check means the page views and their bitmaps are created only once.
        if (Views == null) {
            Views = new ArrayList<View>();
            int pageNumber = welcome.length;
            for (int i = 0; i < pageNumber; i++) {
                Views.add(createPager(i));
            }
        }

        if (jxtVersion) {
            showRadioGroup(Views.size());

            // Every dot is cleared and then the first is checked, to match setCurrentItem(0)
            // below; welcome.length equals Views.size() here.
            for (int i = 0; i < welcome.length; i++) {
                ((RadioButton) llDots.getChildAt(i)).setChecked(false);
            }
            ((RadioButton) llDots.getChildAt(0)).setChecked(true);
        }

        adtIntroduce = getPagerAdapter();
        viewpager.setAdapter(adtIntroduce);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Counter for non-jxt mode: selecting the last page raises it, and selecting any other
            // page resets it to 0.
            private int controllScroll = 0;

            @Override
            public void onPageSelected(int position) {
                if (jxtVersion) {
                    for (int i = 0; i < welcome.length; i++) {
                        ((RadioButton) llDots.getChildAt(i)).setChecked(false);
                    }
                    ((RadioButton) llDots.getChildAt(position)).setChecked(true);
                } else {
                    if (position == welcome.length - 1) {
                        controllScroll++;
                    } else {
                        controllScroll = 0;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.d("IntroduceView : " + positionOffset + " ; " + positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (jxtVersion) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Exits only while idle on the last page after a drag that did not
                            // settle, meaning the user tried to swipe past the end. A swipe that
                            // lands on the last page settles first and does not exit.
                            if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !misScrolled) {
                                if (!isBacekToAppStart) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                                } else {
                                    if (Constants.isXfAppStart()) {
                                          /*如果是Activity回退到此，则结束本引导页面，结束后到启动页*/
                                        activityFinish();
                                    }
                                }
                            }
                            // Resetting this to true keeps a later idle event from triggering the
                            // exit again without a new drag.
                            misScrolled = true;
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            misScrolled = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            misScrolled = true;
                            break;
                    }
                } else {
                    // Example: a swipe onto page 3 makes the counter 1, and the idle at the end of
                    // that swipe makes it 2. One more drag that ends idle on page 3 makes it 3, so
                    // the activity exits and the counter is reset to 0.
                    if (controllScroll > 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                        controllScroll++;
                        if (controllScroll > 2) {
                            controllScroll = 0;
                            if (!isBacekToAppStart) {
                                finish();
                                overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                            } else {
                                if (!jxtVersion) {
                                    activityFinish();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Starts on the first page so the pager agrees with the first checked dot.
        viewpager.setCurrentItem(0);
    }

    private RadioButton createRadioButton() {
        // The dot is inflated with no parent; showRadioGroup then adds it to llDots.
        RadioButton dot = (RadioButton) getLayoutInflater().inflate(R.layout.item_dot_guide_view, null);
        // The dot is not clickable, so it only shows the current page and cannot change it.
        dot.setClickable(false);
        dot.setChecked(false);
        return dot;
    }

    /**
     * Builds the page for index currentPage; only the last page's image gets a click handler that
     * leaves the introduction.
     */
    private View createPager(int currentPage) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_introduce, null);
        ImageView iv = (ImageView) view.findViewById(R.id.item_introduce_iv);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (currentPage == welcome.length - 1) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jxtVersion) {
                        if (!isBacekToAppStart) {
                            finish();
                            overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                        } else {
                            if (Constants.isXfAppStart()) {
                                activityFinish();
                            }
                        }
                    } else {
                        // tofinish returns true only on the back route, after it has already
                        // handled that exit, so finish is skipped there.
                        if (tofinish()) {
                            return;
                        }

                        finish();
                        overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                    }
                }
            });
        }
        // Chooses between the two image sets by school type, using the same page index for both.
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            iv.setImageBitmap(getImageView(welcomeShenzhen[currentPage]));
        } else {
            iv.setImageBitmap(getImageView(welcome[currentPage]));
        }
        return view;
    }

    /**
     * Reads the asset at path and decodes it. If the asset cannot be opened, the stack trace is
     * printed and null is returned.
     */
    public Bitmap getImageView(String path) {
        Bitmap bitmap = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back route the back key is consumed, so the user can leave only by the swipe or
        // tap exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBacekToAppStart) {
            //如果是Activity回退到此，则什么都不做
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both buttons go on to AppStart; only the positive button also creates a shortcut first.
     */
    private void CreateShotDialog() {
        dialogShot = new FoxConfirmDialog(this, R.string.notification, R.string.create_shot);
        dialogShot.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CreateShot();
                activityFinish();
                dialogShot.hide();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activityFinish();
                dialogShot.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now)
                .setNegativeButtonText(R.string.sys_delete_cancel);
        dialogShot.show();
    }

    /**
     * Returns isBacekToAppStart unchanged, and in non-jxt mode on that route also starts AppStart
     * and finishes.
     */
    private boolean tofinish() {
        boolean isTaskRoot;
        if (isBacekToAppStart) {
            //如果是Activity回退到此，则结束本引导页面，结束后到启动页
            if (!jxtVersion) {
                activityFinish();
            }
            isTaskRoot = true;
        } else {
            isTaskRoot = false;
        }


        return isTaskRoot;
    }

    /**
     * Starts AppStart and then finishes this activity so it does not stay on the back stack.
     */
    private void activityFinish() {
        Intent intent = new Intent(this, AppStart.class);
        startActivity(intent);
        finish();
    }

    private void CreateShot() {
        ShortcutUtils sc = new ShortcutUtils();
        // A shortcut is created only if ShortcutUtils reports that none exists, which avoids a
        // duplicate launcher icon.
        if (!sc.hasShortcut(this))
            sc.CreateShot(this, R.drawable.ic_launcher, AppStart.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialogShot is set only by CreateShotDialog, so it may be null here; dismissing it keeps
        // a showing dialog from outliving the activity.
        if (dialogShot != null) {
            dialogShot.dismiss();
        }
    }
}
