/*
 * Shows a homework's library tasks one question per page in a ViewPager and lets the student page
 * through them, then checks, packages and hands off the answers for submission. initData may only
 * run after onCreateView, because it drives the pager, buttons and indicator created there. It
 * copies the tasks into rawDataList and allocates questionDetails with one slot per task; the
 * adapter hands every page fragment its own task plus that shared array. Answers reach the array
 * only when updateDataList asks the fragment at mIndex to sync, which happens before each page
 * change and before submission. Submission then reads the array to build the submit model and the
 * error rate.
 */
package com.iflytek.eclass.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.databody.LibQuestionData;
import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.fragments.LibQuestionItemFragment;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.models.HomeworkCardSubmitQuestionModel;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkCommitStepTwoView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库任务
 */
public class HomeworkLibraryQuestionFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener  {

    public static final String TAG = HomeworkLibraryQuestionFragment.class.getSimpleName();

    private QuestionPagerAdapter mAdapter;

    private TextView mPageIndictorText;

    private Button mLastPageButton;

    private Button mNextPageButton;

    private ViewPager mViewPager;

    private TopBar mTopBar;

    /**
     * Position of the page whose answers are synced next; onPageSelected changes it only after
     * syncing, so a sync always targets the page being left.
     */
    private int mIndex;

    private ArrayList<LibTaskBaseData> rawDataList = new ArrayList<>();

    /**
     * Shared answer holder, one slot per task, passed to every page fragment; a null slot or one
     * with an empty id counts as unanswered.
     */
    private LibQuestionData[] questionDetails;

    private String mHomeworkId = "";

    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_homework_lib_questions, container, false);

        initTopBar(root);

        initView(root);

        return root;
    }

    private void initView(View root){
        mViewPager = ((ViewPager) root.findViewById(R.id.view_pager));
        mLastPageButton = ((Button) root.findViewById(R.id.left_page_button));
        mNextPageButton = ((Button) root.findViewById(R.id.right_page_button));
        mPageIndictorText = ((TextView) root.findViewById(R.id.page_num_text));
        mLastPageButton.setOnClickListener(this);
        mNextPageButton.setOnClickListener(this);
        mLastPageButton.setEnabled(false);
        mNextPageButton.setEnabled(false);
    }

    /**
     * Example: with three tasks, the indicator reads "1/3", the previous button is disabled and
     * the next button enabled.
     */
    public void initData(ArrayList<LibTaskBaseData> mLibTaskDataList,String homeworkId,String title){
        rawDataList.addAll(mLibTaskDataList);
        questionDetails = LibQuestionUtil.initLibQuestionDetails(rawDataList.size());
        mHomeworkId = homeworkId;
        mTitle = title;
        initViewPager();
        mIndex = 0;
        updateIndicatorText();
        updatePageButtonStatus();
    }

    private void initViewPager(){
        mAdapter = new QuestionPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mAdapter); // must happen before we can do anything meaningful to the viewpager
        mViewPager.setOnPageChangeListener(this);
    }

    private void initTopBar(View root){
        mTopBar = (TopBar) root.findViewById(R.id.top_bar);
        mTopBar.init(true,R.string.lib_task,this);
        mTopBar.setRightText(R.string.next_step);
        mTopBar.setRightListener(this);

    }

    private void updateIndicatorText(){
        // Displayed page numbers are 1-based, so mIndex 0 of 5 tasks shows "1/5".
        mPageIndictorText.setText((mIndex + 1) + "/" + rawDataList.size());
    }

    /**
     * Stops at the first slot that is null, has an empty id or is not answered according to
     * LibQuestionUtil; an empty array yields true.
     */
    private boolean checkAnsweredAll() {
        boolean result = true;
        for(LibQuestionData questionData : questionDetails) {
            if(questionData == null || StringUtils.isEmpty(questionData.getId()) || !LibQuestionUtil.isAnswered(questionData)) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public int onBackKeyPressed() {
        getActivity().finish();
        return 0;
    }

    /**
     * Two-button confirmation: cancel only dismisses, while the caller's listener decides what
     * confirm does.
     */
    private void showAlertDialog(int msgid, DialogInterface.OnClickListener confirmClickListener) {
        ChooseDialog dialog = DialogUtil.createChooseDialog(getActivity(),
                getString(msgid),
                getString(R.string.cancel),
                getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                confirmClickListener
        );
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        LogUtil.createEventLog();
        switch (v.getId()) {
            // The top bar's left area leaves the screen only after the user confirms, because
            // answers are not saved anywhere else.
            case R.id.left_area: {
                showAlertDialog(R.string.not_complete_tip, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                break;
            }
            case R.id.left_page_button: {
                if(mIndex > 0) {
                    // Changing the item makes the pager call onPageSelected, which syncs the page
                    // being left and moves mIndex and the button states.
                    mViewPager.setCurrentItem(mIndex - 1);
                    updateIndicatorText();
                } else {
                    ToastUtil.showNoticeToast(getActivity(), R.string.msg_first_page);
                }

                break;
            }

            case R.id.right_area: {

                // Syncing the visible page is needed here because onPageSelected only syncs on a
                // page change, so the current page's latest answers would otherwise be missing
                // from the check and the submit model.
                if(!ListUtils.isEmpty(rawDataList)) {
                    updateDataList();

                    if(checkAnsweredAll()) {
                        startFinnalHomeworkCommitView();
                    } else {
                        FoxToast.showWarning(getActivity(), "有题做漏啦，赶紧找找，做完再提交哦", 0);
                    }
                }

                break;
            }

            case R.id.right_page_button: {
                if(mIndex < rawDataList.size() - 1) {
                    mViewPager.setCurrentItem(mIndex + 1);
                    updateIndicatorText();
                } else {
                    ToastUtil.showNoticeToast(getActivity(), R.string.msg_last_page);
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * The submit model travels through TransDataManager rather than the intent, with a boolean
     * extra set next to it; the other extras carry the error rate, source, homework id and title.
     */
    private void startFinnalHomeworkCommitView() {
        Intent intent = new Intent();
        intent.putExtra("submit_model_in_TDM", true);
        TransDataManager.getInstance().store(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL,
                generateSubmitModel());
        intent.putExtra("error_rate", calculateErrorRate());
        intent.putExtra("src", "HomeworkCardActivity");
        intent.putExtra("homework_id", mHomeworkId);
        intent.putExtra("homeworktitle",mTitle);
        intent.setClass(getActivity(), HomeworkCommitStepTwoView.class);

        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Must run before mIndex is updated so that the answers of the page being left, not the
        // new page, are written to questionDetails.
        updateDataList();

        mIndex = position;
        updateIndicatorText();
        updatePageButtonStatus();
    }

    private void updateDataList() {
        // FragmentStatePagerAdapter returns the fragment already attached at this position, or
        // builds one through getItem if none exists.
        LibQuestionItemFragment fragment = (LibQuestionItemFragment)mAdapter.instantiateItem(mViewPager, mIndex);
        fragment.syncUserAnswerToDataHolder();
    }

    /**
     * Example with three tasks: mIndex 0 disables previous, mIndex 2 disables next, mIndex 1
     * enables both.
     */
    private void updatePageButtonStatus(){
        if(!Util.isEmptyList(rawDataList)) {
            if(mIndex == 0) {
                mLastPageButton.setEnabled(false);
                mNextPageButton.setEnabled(true);
            } else if(mIndex == rawDataList.size() -1){
                mLastPageButton.setEnabled(true);
                mNextPageButton.setEnabled(false);
            } else {
                mLastPageButton.setEnabled(true);
                mNextPageButton.setEnabled(true);
            }
        } else {
            mLastPageButton.setEnabled(false);
            mNextPageButton.setEnabled(false);
        }
    }

    /**Provides one question page per library task to the ViewPager*/
    public class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its own task and the whole shared questionDetails array, into
            // which it writes its answers.
            LibQuestionItemFragment f = LibQuestionItemFragment
                    .launch((LibTaskBaseData) rawDataList.get(position),questionDetails);
            return f;
        }

        @Override
        public int getCount() {
            return rawDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container,position,object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }
    }

    /**
     * Builds one question model per slot; type 4 prepends its attachment files and info to the
     * model's lists, type 5 gets one answer per sub-question, and every other type uses the first
     * sub-question's answers.
     */
    private HomeworkCardSubmitModel generateSubmitModel() {
        int questionCount = questionDetails.length;
        HomeworkCardSubmitModel submitModel = new HomeworkCardSubmitModel();
        HomeworkCardSubmitQuestionModel[] itemModes = new HomeworkCardSubmitQuestionModel[questionCount];
        for (int i = 0; i < questionDetails.length; i++) {
            LibQuestionData questionData = questionDetails[i];
            int subQuestionCount = LibQuestionUtil.getSubQuestionCount(questionData);
            HomeworkCardSubmitQuestionModel itemModel = new HomeworkCardSubmitQuestionModel();
            itemModel.type = questionData.getType();
            if(questionData.getType() == 4) {
                submitModel.attachments.addAll(0, LibQuestionUtil.generateAttachFileList(questionData));
                submitModel.attachInfo.addAll(0, LibQuestionUtil.generateAttachFileInfoList(questionData));
            } else if(questionData.getType() == 5) {
                List<HomeworkCardSubmitQuestionModel.SubQuestionAnswer> questionsAnswerList = new ArrayList<HomeworkCardSubmitQuestionModel.SubQuestionAnswer>();
                for(int j = 0; j < subQuestionCount; j++) {
                    HomeworkCardSubmitQuestionModel.SubQuestionAnswer answer = new  HomeworkCardSubmitQuestionModel.SubQuestionAnswer();
                    LibSubQuestionData subQuestionData = (LibSubQuestionData) questionData.getSubQuestionDataList().get(j);
                    if(subQuestionData != null) {
                        answer.setType(LibQuestionUtil.getType(subQuestionData));
                    }

                    answer.setResponse(((LibSubQuestionData) questionData.getSubQuestionDataList().get(j)).getMyAnswers());
                    questionsAnswerList.add(answer);
                }

                itemModel.setQuestionsAnswerList(questionsAnswerList);
            } else {
                itemModel.setResponse(((LibSubQuestionData) questionData.getSubQuestionDataList().get(0)).getMyAnswers());
            }
            // Models are placed by each question's own 1-based index, not by loop order; a
            // question reporting index 3 lands in slot 2.
            int index = questionData.getmIndex() - 1;
            itemModes[index] = itemModel;
        }

        // Copies the slots into the answer card in question-number order.
        for(int i = 0; i < questionCount; i++) {
            submitModel.answerCard.questionsAnswerList.add(itemModes[i]);
        }

        return submitModel;
    }

    /**
     * Counts only sub-questions of non-subjective questions and returns the wrong share as a
     * rounded percentage: 3 wrong out of 8 gives 0.375, which is returned as 38.
     */
    private int calculateErrorRate() {
        int count = 0;
        int errorCount = 0;
        for (LibQuestionData questionData : questionDetails) {
            if(!LibQuestionUtil.isSubjective(questionData)) {
                int subQuestionCount = LibQuestionUtil.getSubQuestionCount(questionData);
                for(int j = 0; j < subQuestionCount; j++) {
                    LibSubQuestionData subData = (LibSubQuestionData) questionData.getSubQuestionDataList().get(j);
                    count ++;
                    if(!LibQuestionUtil.isUserAnswerCorrect(subData)) {
                        errorCount ++;
                    }
                }
            }
        }

        // With no objective sub-questions the count stays 0, and this starting value makes the
        // result -1.
        float errorRate = -0.01f;
        if(count != 0) {
            errorRate = (float)errorCount / count;
        }

        return Math.round(errorRate * 100);
    }
}
