/*
 * Defines the two halves of the search screen's view–presenter split. The view shows per-category
 * results, opens each kind of result, and controls the keyboard and voice-level display. The
 * presenter offers a query per category, plus paging, result dispatch, task cleanup and voice
 * start. SearchActivity implements View and compares getFinishTaskNum against
 * SearchPresenter.MAX_THREAD_COUNT to decide when every category has answered.
 */
package cn.com.belterix.search;

import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

interface SearchContract {
    interface View {

        ResultType getType();

        void setPresenter(Presenter presenter);

        /**
         * In SearchActivity, a null response or an empty short list clears that category's group.
         */
        void notifyDataSetChanged(ResultType type, ResponseValue responseValue);

        void openChatView(SearchResult result);

        void openGroupChatView(SearchResult result);

        void openApp(SearchResult result);

        void openAppMsg(SearchResult result);

        void openNoticeView(SearchResult result);

        void expandChat(SearchResult result);

        void hideSoftInput();

        void hideVoiceImg();

        /**
         * SearchActivity puts a non-empty key into the search box and ignores an empty one.
         */
        void search(String key);

        /**
         * In SearchActivity, level indexes an image array, so it must stay within that array's
         * range.
         */
        void updateVolume(int level);
    }

    interface Presenter {

        void search(String key);

        void getChatList(String key);

        void getAppList(String key);

        void getGroupList(String key);

        void getAppMsgList(String key);

        void getNoticeList(String key);

        void getSubChatList(SearchResult result);

        void pagedSearch(String key);

        void getUserList(String key);

        void showResult(SearchResult result);

        void clearTask();

        // number of search tasks that have finished
        int getFinishTaskNum();

        void startListening();
    }
}
