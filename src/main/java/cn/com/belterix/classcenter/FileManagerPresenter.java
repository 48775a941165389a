/*
 * Drives a screen that lists class or group files. It loads the files page by page in background
 * tasks and groups them under today, this week and earlier header rows. It also loads the class
 * picker list and deletes the checked files. A non-null ForumDTO switches both loading and
 * deletion to the group file service; otherwise the class file service is used. fileList and
 * curSort persist across pages and fileList itself is handed to the view, so later pages are
 * appended and grouped onto what is shown, and deletion edits the same list. deleteFiles relies on
 * the ForumDTO stored by the last getFileList call.
 */
package cn.com.belterix.classcenter;

import android.widget.Toast;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupFileModel;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class FileManagerPresenter implements FileContact.Presenter{
    /**
     * Page size sent to both file services; a page that comes back exactly this full enables
     * pull-to-load-more, and anything shorter disables it.
     */
    private static final int LIMIT = 12;

    private AppContext appContext = AppContext.getInstance();
    private FileContact.View fileView;
    private BaseTask<Void,List<ClassFileDTO>> loadFilesTask;
    private FindClassesTask loadClassesTask;
    private BaseTask<Void,MsgResult> deleteFilesTask;
    private List<CategoryClassFileDTO> fileList = new ArrayList<>();
    private List<ClassModel> listClass = new ArrayList<>();
    /**
     * Time bucket of the last row added to fileList (0 today, 1 this week, 2 earlier); -1 means no
     * header yet, so the next file always starts a new header.
     */
    private int curSort = -1;
    /**
     * Set by getFileList and reused by deleteFiles to choose between group and class deletion.
     */
    private ForumDTO forumDTO;

    FileManagerPresenter(FileContact.View fileView) {
        this.fileView = fileView;
    }

    @Override
    public void getFileList(String classId,ForumDTO forumDTO,String searchName, final String maxIdNotIncludeSelf) {
        this.forumDTO = forumDTO;
        // An earlier load still running is cancelled before a new one replaces it.
        if (loadFilesTask != null) {
            loadFilesTask.cancelTask();
        }
        loadFilesTask = new LoadFilesTask(classId, maxIdNotIncludeSelf,forumDTO,searchName);
        loadFilesTask.setTaskListener(new BaseTask.TaskListener<List<ClassFileDTO>>() {

            @Override
            public void onSuccess(List<ClassFileDTO> result) {
                if (result.size() == LIMIT) {
                    fileView.setPullLoadEnable(true);
                } else {
                    fileView.setPullLoadEnable(false);
                }

                // A null max id means a first page or refresh: the grouping restarts and old rows
                // are cleared, whereas a later page keeps both, so its rows append and can
                // continue the last header.
                if (null == maxIdNotIncludeSelf) {
                    curSort = -1;
                    fileList.clear();
                }

                if (maxIdNotIncludeSelf != null) {
                    fileView.loadComplete(prepareData(result), false);
                } else {
                    fileView.loadComplete(prepareData(result), true);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // On failure the view gets the rows already held, unchanged; a failed first page
                // turns load-more off, while a failed later page is marked as failed.
                fileView.loadComplete(fileList, (null == maxIdNotIncludeSelf));
                FoxToast.showWarning(exception.getMessage(), Toast.LENGTH_SHORT);
                if (maxIdNotIncludeSelf == null) {
                    fileView.setPullLoadEnable(false);
                } else {
                    fileView.setLoadFailed();
                }
            }
        });
        loadFilesTask.execute();
    }

    /**
     * Appends rows to the shared fileList and returns that same list. Each file becomes an item
     * row, and a header row is inserted before it whenever its bucket differs from curSort.
     * Example: buckets 0, 0, 1 give header today, item, item, header week, item; if the next page
     * then starts with bucket 1, no new header is added.
     */
    private List<CategoryClassFileDTO> prepareData(List<ClassFileDTO> data){
        if(data != null){
            for (int i = 0;i<data.size();i++){
                CategoryClassFileDTO item = new CategoryClassFileDTO();
                item.setIsItem(true);
                ClassFileDTO classFile = data.get(i);
                item.setClassFileDTO(classFile);
                int timeSort = getTimeSort(classFile);
                if(timeSort == curSort){
                    fileList.add(item);
                }else{
                    curSort = timeSort;
                    CategoryClassFileDTO categoryItem = new CategoryClassFileDTO();
                    switch (curSort){
                        case 0:
                            categoryItem.setCourseName(appContext.getString(R.string.classfile_today));
                            break;
                        case 1:
                            categoryItem.setCourseName(appContext.getString(R.string.classfile_week));
                            break;
                        case 2:
                            categoryItem.setCourseName(appContext.getString(R.string.classfile_earlier));
                            break;
                    }
                    fileList.add(categoryItem);
                    fileList.add(item);
                }
            }
        }
        return fileList;
    }

    /**
     * Buckets a file by its dateline, read as seconds and turned into milliseconds, so 1700000000
     * becomes 1700000000000.
     */
    private int getTimeSort(ClassFileDTO classFileDTO){
        String time = classFileDTO.getDateline();
        long mDataLineTime = Long.valueOf(time)*1000;
        int timeSort = 0;
        Calendar d= Calendar.getInstance();
        d.set(Calendar.HOUR_OF_DAY, 0);     //设置 0 时
        d.set(Calendar.MINUTE, 0);          //设置 0 分
        d.set(Calendar.SECOND, 0);          //设置 0 秒
        d.set(Calendar.MILLISECOND, 0);     //设置 0 毫秒
        // Midnight at the start of today, local time.
        long currentTime = d.getTimeInMillis();

        // Moves the same calendar to Monday of the current week, still at midnight; which week
        // that is follows the Calendar's locale.
        d.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//星期一
        long mondayTime = d.getTimeInMillis();

        // After today's midnight gives 0, between Monday and today's midnight gives 1, and before
        // Monday gives 2. A time exactly at either boundary matches no branch and keeps 0.
        if(mDataLineTime > currentTime){
            timeSort = 0;
        }else if(mDataLineTime > mondayTime && mDataLineTime < currentTime){
            timeSort = 1;
        }else if(mDataLineTime < mondayTime){
            timeSort = 2;
        }
        return timeSort;
    }

    @Override
    public void getClassList() {
        if (loadClassesTask != null) {
            loadClassesTask.cancelTask();
        }
        loadClassesTask = new FindClassesTask(appContext);
        loadClassesTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
            @Override
            public void onSuccess(List<ClassModel> result) {
                listClass.clear();
                if(result != null && result.size()>0){
                    for(ClassModel info : result){
                        // Only classes whose isApprove() is false are offered. listClass is
                        // cleared first, so only the latest results are shown.
                        if(!info.isApprove()){
                            listClass.add(info);
                        }
                    }
                }
                fileView.showClassList(listClass);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showWarning(exception.getMessage(), Toast.LENGTH_SHORT);
                // On failure the last successful list is shown again, since listClass is cleared
                // only on success.
                fileView.showClassList(listClass);
            }
        });
        // Passes the host's id and an empty second argument to the class lookup.
        loadClassesTask.execute(appContext.getHost().getId(),"");

    }

    @Override
    public void deleteFiles() {
        // Collects the checked rows and joins their file ids with commas; for example, ids 5 and 9
        // give "5,9".
        final List<CategoryClassFileDTO> files = new ArrayList<>();
        StringBuilder resourceModuleIds = new StringBuilder();
        boolean isFirst = true;
        for(CategoryClassFileDTO item : fileList){
            if(item.isChecked()){
                if(!isFirst){
                    resourceModuleIds.append(",");
                }
                resourceModuleIds.append(item.getClassFileDTO().getId());
                files.add(item);
                isFirst = false;
            }
        }
        if (deleteFilesTask != null) {
            deleteFilesTask.cancelTask();
        }
        deleteFilesTask = new DeleteFilesTask(forumDTO,resourceModuleIds.toString());
        deleteFilesTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            @Override
            public void onSuccess(MsgResult result) {
                if(result.isSuccess()){
                    // Deleted rows leave the shared list only after the server reports success; on
                    // a failed result the list stays as it was.
                    fileList.removeAll(files);
                    // Removing files can leave a header with no items under it. Such a header is
                    // dropped when it is the last row or is directly followed by another header.
                    for(int i = fileList.size() - 1; i > 0; i--){
                        if(!fileList.get(i).isItem() && (i == fileList.size() - 1 || !fileList.get(i + 1).isItem())){
                            fileList.remove(i);
                        }
                    }
                    // The loop stops before index 0, so the first row is checked here: a lone
                    // header, or a header directly followed by another header, is dropped.
                    // Example: today, item, week, item with the first item deleted becomes today,
                    // week, item, and this step leaves week, item.
                    if(fileList.size() == 1 && !fileList.get(0).isItem()){
                        fileList.remove(0);
                    }else if(fileList.size() >1 && !fileList.get(0).isItem() && !fileList.get(1).isItem()){
                        fileList.remove(0);
                    }
                    fileView.deleteComplete(fileList);
                }else{
                    FoxToast.showWarning(result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showWarning(exception.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        deleteFilesTask.execute();
    }

    /**
     * Background load of one file page, holding the request arguments captured when it was
     * created.
     */
    private static class LoadFilesTask extends BaseTask<Void,List<ClassFileDTO>>{
        private String classId;
        private String maxIdNotIncludeSelf;
        private ForumDTO forumDTO;
        private String search;

        private LoadFilesTask(String classId, String maxIdNotIncludeSelf,ForumDTO forumDTO,String search) {
            this.classId = classId;
            this.maxIdNotIncludeSelf = maxIdNotIncludeSelf;
            this.forumDTO = forumDTO;
            this.search = search;
        }

        @Override
        protected List<ClassFileDTO> doInBackground(Void... params) {
            List<ClassFileDTO> data = null;
            if(forumDTO != null){
                GroupApi groupApiImpl = new GroupApiImpl();
                try {
                    String json = groupApiImpl.getGroupFile(AppContext.getInstance(),forumDTO.getId(),forumDTO.getFieldId(),LIMIT,null,maxIdNotIncludeSelf,true);
                    Gson gson = new Gson();
                    GroupFileModel fileModel = gson.fromJson(json, GroupFileModel.class);
                    data = fileModel.getList();
                }catch (Exception e){
                    // Errors are passed to publishProgress as an HttpConnectException, and the
                    // data stays null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
            }else{
                TweetApi tweetService = new TweetApiImpl();
                try {
                    data = tweetService.loadClassFiles(classId, AppContext.getInstance().getHost().getId(), search, LIMIT, null, maxIdNotIncludeSelf,AppContext.getInstance(), true);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
            }
            return data;
        }
    }

    private static class DeleteFilesTask extends BaseTask<Void,MsgResult>{
        private ForumDTO forumDTO;
        private String resourceModuleIds;

        private DeleteFilesTask(ForumDTO forumDTO,String resourceModuleIds) {
            this.forumDTO = forumDTO;
            this.resourceModuleIds = resourceModuleIds;
        }

        @Override
        protected MsgResult doInBackground(Void... params) {
            try {
                String json = null;
                if(forumDTO != null){
                    GroupApi service = new GroupApiImpl();
                    json = service.groupDelFile(AppContext.getInstance(),String.valueOf(forumDTO.getId()),String.valueOf(forumDTO.getFieldId()),resourceModuleIds);
                }else{
                    ClassesApi service = new ClassesApiImpl();
                    json = service.deleteFiles(resourceModuleIds);
                }
                if(json != null){
                    Gson gson = new Gson();
                    return gson.fromJson(json,MsgResult.class);
                }
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return null;
        }
    }

}
