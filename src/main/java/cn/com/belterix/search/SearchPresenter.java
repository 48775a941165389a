/*
 * Drives the search screen: search() reads the view's current type and starts one background task
 * per result category, while pagedSearch() fetches further pages for app messages and notices.
 * Each task's listener hands its ResponseValue, or null on HttpConnectException, to
 * view.notifyDataSetChanged under its ResultType and then increments finishedCounter, which the
 * view reads through getFinishTaskNum. Every task is registered with the shared TaskManager, so
 * clearTask() can cancel all of them in one call. Voice input goes through SpeechHelper:
 * recognized text is fed back into view.search, and volume levels go to view.updateVolume.
 */
package cn.com.belterix.search;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.task.SearchAppMsgTask;
import cn.com.belterix.search.task.SearchAppTask;
import cn.com.belterix.search.task.SearchChatTask;
import cn.com.belterix.search.task.SearchContactTask;
import cn.com.belterix.search.task.SearchGroupTask;
import cn.com.belterix.search.task.SearchNoticeTask;
import cn.com.belterix.search.task.SearchSubChatTask;

class SearchPresenter implements SearchContract.Presenter {
    /**
     * The constructor sets this to the number of tasks that search() starts for the ALL type under
     * the same flags. With key_org set, it is 4 when isXf is true (contact, chat, group, app) or 5
     * otherwise (adding app messages). Without key_org, it is 5 when isXf is true (adding notices)
     * or 6 with both extra categories. Because the field is static, the most recently built
     * presenter decides the value.
     */
    static int MAX_THREAD_COUNT;
    /**
     * Page size passed together with the page number to the app-message and notice tasks.
     */
    public static final int LIMIT = 12;
    private SearchContract.View view;
    private SpeechHelper speechHelper;
    private SpeechHelper.SpeechCallback speechCallback;
    private SpeechHelper.VolumeCallback volumeCallback;
    private TaskManager taskManager = TaskManager.getInstance();

    private SearchContactTask getUserTask;
    private SearchChatTask getChatTask;
    private SearchGroupTask getGroupTask;
    private SearchAppTask getAppTask;
    private SearchAppMsgTask getAppMsgTask;
    private SearchNoticeTask getNoticeTask;
    private SearchSubChatTask getSubChatTask;
    /**
     * 1-based page number shared by the app-message and notice requests; search() resets it to 1
     * and pagedSearch() advances it by one.
     */
    private int page = 1;
    /**
     * Starts at 1 on each search() and grows by one whenever any task's listener reports success
     * or failure. After an ALL search whose tasks have all reported, it equals MAX_THREAD_COUNT +
     * 1, for example 7 when neither flag is set. pagedSearch() and getSubChatList() do not reset
     * it.
     */
    private int finishedCounter;
    /**
     * Read once from the build constant; when true, an ALL search skips app messages.
     */
    private boolean isXf;
    /**
     * Read once from the key_org preference; when true, an ALL search skips notices.
     */
    private boolean isOrg;

    SearchPresenter(SearchContract.View view, SpeechHelper speechHelper) {
        this.view = view;
        view.setPresenter(this);
        isXf = Constants.isXunFeiVersion();
        isOrg = AppContext.getSharedPreferenceUtils()
                .getBoolean("key_org");
        if (isOrg) {
            MAX_THREAD_COUNT = isXf ? 4 : 5;
        } else if (isXf) {
            MAX_THREAD_COUNT = 5;
        } else {
            MAX_THREAD_COUNT = 6;
        }

        this.speechHelper = speechHelper;
        // Recognition callback: a non-final result is run as a search straight away and listening
        // is stopped, while the final result only hides the voice indicator.
        speechHelper.setCallback(speechCallback = new SpeechHelper.SpeechCallback() {
            @Override
            public void callback(String content, boolean isLast) {
                if (!isLast) {
                    view.search(content);
                    SearchPresenter.this.speechHelper.stopListening();
                } else {
                    view.hideVoiceImg();
                }
            }
        });
        speechHelper.setCallback(volumeCallback = new SpeechHelper.VolumeCallback() {
            @Override
            public void callback(int volume) {
                // Caps the level at 30 and divides by 6, so the view receives a step of 0 to 5 for
                // levels 0 to 30. For example, 17 gives 2, and 45 is capped to 30 and gives 5.
                volume = Math.min(volume, 30);
                view.updateVolume(volume / 6);
            }
        });
    }

    @Override
    public void search(String input) {
        // Each search starts both the counter and the page at 1, so counts and paging from an
        // earlier query do not carry over into this one.
        finishedCounter = 1;
        page = 1;
        // The view's current type selects which categories run: ALL starts several tasks at once,
        // and any type not listed here starts nothing.
        switch (view.getType()) {
            case ALL:
                getUserList(input);
                getChatList(input);
                getGroupList(input);
                getAppList(input);
                if (!isXf)
                    getAppMsgList(input);
                if (!isOrg)
                    getNoticeList(input);
                break;
            case CHAT:
                getChatList(input);
                break;
            case GROUP_CHAT:
                getGroupList(input);
                break;
            case APP:
                getAppList(input);
                break;
            case APP_MSG:
                getAppMsgList(input);
                break;
            case CONTACT:
                getUserList(input);
                break;
            case NOTICE:
                getNoticeList(input);
                break;
            default:
        }
    }

    @Override
    public void pagedSearch(String input) {
        // The page advances before the type check, so for types other than APP_MSG and NOTICE it
        // still increments even though no request is sent.
        page++;
        switch (view.getType()) {
            case APP_MSG:
                getAppMsgList(input);
                break;
            case NOTICE:
                getNoticeList(input);
                break;
        }
    }

    @Override
    public void getUserList(final String name) {
        // A task of this kind that is still RUNNING from an earlier call is cancelled and
        // unregistered before the field is replaced; every get*List method below follows the same
        // pattern.
        if (getUserTask != null
                && getUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            getUserTask.cancelTask();
            taskManager.deleteObserver(getUserTask);
        }

        // The contact task is built with the view's current type, and registering it with the
        // TaskManager lets clearTask() cancel it later.
        getUserTask = new SearchContactTask(view.getType());
        taskManager.addObserver(getUserTask);
        getUserTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        // Success and failure both count as finished; on failure the view receives
                        // null for this category.
                        view.notifyDataSetChanged(ResultType.CONTACT, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.CONTACT, null);
                        finishedCounter++;
                    }
                });
        getUserTask.asyncExecute(name);
    }

    @Override
    public void getChatList(String key) {
        if (getChatTask != null
                && getChatTask.getStatus() == AsyncTask.Status.RUNNING) {
            getChatTask.cancelTask();
            taskManager.deleteObserver(getChatTask);
        }
        getChatTask = new SearchChatTask();
        taskManager.addObserver(getChatTask);
        getChatTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        view.notifyDataSetChanged(ResultType.CHAT, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.CHAT, null);
                        finishedCounter++;
                    }

                });
        getChatTask.asyncExecute(key);
    }

    @Override
    public void getSubChatList(SearchResult searchResult) {
        if (getSubChatTask != null
                && getSubChatTask.getStatus() == AsyncTask.Status.RUNNING) {
            getSubChatTask.cancelTask();
            taskManager.deleteObserver(getSubChatTask);
        }
        getSubChatTask = new SearchSubChatTask();
        taskManager.addObserver(getSubChatTask);
        getSubChatTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        view.notifyDataSetChanged(ResultType.CHAT, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.CHAT, null);
                        finishedCounter++;
                    }

                });
        getSubChatTask.asyncExecute(searchResult);
    }


    @Override
    public void getGroupList(String key) {
        if (getGroupTask != null
                && getGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
            getGroupTask.cancelTask();
            taskManager.deleteObserver(getGroupTask);
        }

        getGroupTask = new SearchGroupTask();
        taskManager.addObserver(getGroupTask);
        getGroupTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        view.notifyDataSetChanged(ResultType.GROUP_CHAT, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.GROUP_CHAT, null);
                        finishedCounter++;
                    }

                });
        getGroupTask.asyncExecute(key);
    }

    @Override
    public void getAppList(String key) {
        if (getAppTask != null
                && getAppTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAppTask.cancelTask();
            taskManager.deleteObserver(getAppTask);
        }
        // Like the contact task, the app task is built with the view's current type.
        getAppTask = new SearchAppTask(view.getType());
        taskManager.addObserver(getAppTask);
        getAppTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
            @Override
            public void onSuccess(ResponseValue responseValue) {
                view.notifyDataSetChanged(ResultType.APP, responseValue);
                finishedCounter++;
            }

            @Override
            public void onFailed(HttpConnectException e) {
                view.notifyDataSetChanged(ResultType.APP, null);
                finishedCounter++;
            }

        });
        getAppTask.asyncExecute(key);
    }

    @Override
    public void getAppMsgList(String key) {
        if (getAppMsgTask != null
                && getAppMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAppMsgTask.cancelTask();
            taskManager.deleteObserver(getAppMsgTask);
        }
        // The key goes into the constructor, while execution receives the page and LIMIT, for
        // example page 2 with 12 after one pagedSearch().
        getAppMsgTask = new SearchAppMsgTask(key);
        taskManager.addObserver(getAppMsgTask);
        getAppMsgTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        view.notifyDataSetChanged(ResultType.APP_MSG, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.APP_MSG, null);
                        finishedCounter++;
                    }

                });
        getAppMsgTask.asyncExecute(page, SearchPresenter.LIMIT);
    }

    @Override
    public void getNoticeList(final String input) {
        if (getNoticeTask != null
                && getNoticeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getNoticeTask.cancelTask();
            taskManager.deleteObserver(getNoticeTask);
        }

        // The input goes into the constructor, and the shared page and LIMIT are passed to
        // execution, exactly as for app messages.
        getNoticeTask = new SearchNoticeTask(input);
        taskManager.addObserver(getNoticeTask);
        getNoticeTask
                .setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                    @Override
                    public void onSuccess(ResponseValue responseValue) {
                        view.notifyDataSetChanged(ResultType.NOTICE, responseValue);
                        finishedCounter++;
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        view.notifyDataSetChanged(ResultType.NOTICE, null);
                        finishedCounter++;
                    }

                });
        getNoticeTask.asyncExecute(page, SearchPresenter.LIMIT);
    }

    @Override
    public void showResult(SearchResult searchResult) {
        view.hideSoftInput();
        switch (searchResult.getType()) {
            case CONTACT:
                view.openChatView(searchResult);
                break;
            case CHAT:
                if (searchResult.isHaveMore()) {
                    view.expandChat(searchResult);
                } else {
                    view.openChatView(searchResult);
                }
                break;
            case GROUP_CHAT:
                if (searchResult.isHaveMore()) {
                    view.expandChat(searchResult);
                } else {
                    view.openGroupChatView(searchResult);
                }
                break;
            case NOTICE:
                view.openNoticeView(searchResult);
                break;
            case APP_MSG:
                view.openAppMsg(searchResult);
                break;
            case APP:
                view.openApp(searchResult);
                break;
        }
    }

    @Override
    public void clearTask() {
        this.view = null;
        taskManager.cancelAll();
        speechHelper.cancel();
    }

    @Override
    public int getFinishTaskNum() {
        return finishedCounter;
    }

    @Override
    public void startListening() {
        // The helper is shared with the screens below and above: take its callbacks back first.
        speechHelper.setCallback(speechCallback);
        speechHelper.setCallback(volumeCallback);
        speechHelper.startListening();
    }
}
