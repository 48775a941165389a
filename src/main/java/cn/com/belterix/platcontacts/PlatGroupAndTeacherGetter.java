package cn.com.belterix.platcontacts;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.SchoolTeacherTree;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads, from the platform (Constants.leXueHost, with its token), the user's school, the own
 * school's people, a district school's people and the district's schools. Each call runs as a
 * task whose result goes to the listener; the task is returned so that it can be cancelled.
 */
public class PlatGroupAndTeacherGetter {

    private <T> BaseTask<String, T> load(final String path, final Map<String, Object> params, final Class<T> type,
                                          BaseTask.TaskListener<T> listener) {
        BaseTask<String, T> task = new BaseTask<String, T>() {
            @Override
            protected T doInBackground(String... p) {
                try {
                    return new Gson().fromJson(post(path, params), type);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        task.setTaskListener(listener);
        task.execute();
        return task;
    }

    private String post(String path, Map<String, Object> params) throws HttpException {
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        return httpUtils.httpPostForString(Constants.leXueToken, AppContext.getInstance(), Constants.leXueHost + path, params);
    }

    public BaseTask<String, PlatUserInfo> getPlatUserInfo(BaseTask.TaskListener<PlatUserInfo> listener) {
        return load("/authentication/who.do", null, PlatUserInfo.class, listener);
    }

    /**
     * The own school: friends, the groups with their teachers, and the teachers' user ids.
     */
    public BaseTask<String, SchoolTeacherTree> getSchoolTeacherTree(BaseTask.TaskListener<SchoolTeacherTree> listener) {
        return load("/lexue/common/getGroupAndTeacherTree.do", null, SchoolTeacherTree.class, listener);
    }

    /**
     * The departments of a school of the district, with their people, under one unnamed root.
     */
    public BaseTask<String, TreeNodeDTO> getDistrictTeacherTree(String schoolId, BaseTask.TaskListener<TreeNodeDTO> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", schoolId);
        return loadRoot("/department/list.do", params, true, listener);
    }

    /**
     * The schools of the district, as the children of one unnamed root.
     */
    public BaseTask<String, TreeNodeDTO> getDistrictSchoolList(BaseTask.TaskListener<TreeNodeDTO> listener) {
        return loadRoot("/department/school.do", null, false, listener);
    }

    private BaseTask<String, TreeNodeDTO> loadRoot(final String path, final Map<String, Object> params, final boolean levels,
                                                   BaseTask.TaskListener<TreeNodeDTO> listener) {
        BaseTask<String, TreeNodeDTO> task = new BaseTask<String, TreeNodeDTO>() {
            @Override
            protected TreeNodeDTO doInBackground(String... p) {
                try {
                    LevelWithSchool data = new Gson().fromJson(post(path, params), LevelWithSchool.class);
                    if (data == null) {
                        return null;
                    }
                    List<TreeNodeDTO> children = levels ? data.getLevel() : data.getSchool();
                    TreeNodeDTO root = new TreeNodeDTO();
                    root.setChildren(children == null ? new ArrayList<TreeNodeDTO>() : children);
                    return root;
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        task.setTaskListener(listener);
        task.execute();
        return task;
    }
}
