/*
 * Loads the app list, tracks apps for reordering, and saves a new order to the server. Results go
 * back to a weakly held LoadContract.View. init seeds the caller's lists from AppLoader's local
 * and cached apps. start runs AppLoader's task; on success it stores the auth config, keeps the
 * server's AppOrder, builds appMap and hands the list to the view. swapApp applies that AppOrder
 * through appMap and sorts both lists, so it depends on an earlier successful start.
 * postSwapAppResult uploads the lists' order in a SwapTask. A new load or upload cancels the
 * previous one of the same kind.
 */
package cn.com.belterix.appstore;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.appstore.bean.OrderInfo;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAppPresenter implements LoadContract.Presenter{

	/**
	 * Keys of the two arrays in the JSON body that SwapTask posts.
	 */
	private static final String TYPE_M = "myApp";
	private static final String TYPE_SYS = "sysApp";

	/**
	 * Weak, so a running task does not keep the screen alive; each callback checks get() before
	 * using it.
	 */
	private WeakReference<LoadContract.View> appView;
	private BaseTask<Void, H5AppResult> mAppTask;
	private BaseTask<Void, String> mGetTask;
	private BaseTask<Void, MsgResult> mSwapTask;
	/**
	 * Server order from the last successful load, read by swapApp.
	 */
	private AppOrder appOrder;
	/**
	 * Maps app ids, and in non-XF-normal mode also order ids, to app objects so swapApp can apply
	 * appOrder. It is built in start's success callback and released by swapApp.
	 */
	private Map<String, ClassApp> appMap;
	private AppContext appContext = AppContext.getInstance();

	public LoadAppPresenter(LoadContract.View appView) {
		this.appView = new WeakReference<>(appView);
	}

	@Override
	public void init(List<ClassApp> myApp, List<ClassApp> sysApp) {
		// Appends to the caller's lists: local apps first, then cached web apps. For a cloud
		// school, cached apps with isSysApp() go to sysApp and the rest to myApp.
		myApp.addAll(AppLoader.getInstance().localData);
		List<ClassApp> cacheApps = AppLoader.getInstance().webCache;
		if(!CollectionUtils.isEmpty(cacheApps)) {
			if (appContext.getSettingManager().isCloudSchool()) {
				for (ClassApp app : cacheApps) {
					if (app.isSysApp()) {
						sysApp.add(app);
					} else {
						myApp.add(app);
					}
				}
			} else {
				myApp.addAll(cacheApps);
			}
		}
	}

	@Override
	public void start() {
		// Only one load task runs at a time: a new start cancels the previous task before
		// replacing it.
		if(mAppTask != null) mAppTask.cancelTask();
		mAppTask = AppLoader.getInstance().getTask();
		mAppTask.setTaskListener(new BaseTask.TaskListener<H5AppResult>() {
			@Override
			public void onSuccess(H5AppResult data) {
				if(appView.get() != null) {
				    AccountConfig.INSTANCE.putAuthConfig(data.getToken(), data.getSchoolhost(), data.getDistricthost());
					ArrayList<ClassApp> result = data.getList();
					appOrder = data.getAppOrder();
					// Starts from a copy of AppLoader's local map, so adding keys here leaves that
					// map untouched. The server apps are keyed by id only when the copy is empty.
					appMap = new HashMap<String, ClassApp>(AppLoader.getInstance().localAppMap);
					if(appMap.size() == 0 && result != null) {
						for(ClassApp app : result) {
							appMap.put(app.getId(), app);
						}
					}
                    initAppOrderId(result);
					appView.get().loadComplete(result);
				}
			}

            // Outside XF normal mode, twelve fixed app ids each get a fixed order id. Every app is
            // then also put in appMap under its order id, so appOrder entries can be found by
            // order id as well as by app id. Apps not in the switch keep their current order id.
            private void initAppOrderId(List<ClassApp> result) {
                if (result != null) {
                    if (!Constants.isXFNormal()) {
                        for (ClassApp app : result) {
                            switch (app.getId()) {
                                case "00dd286646df4307977e728fb61cbe4f":
                                    app.setOrderId("xiaoyunpan");
                                    break;
                                case "40c3ff9bbf8a4099a8d91c8fe5ba3787":
                                    app.setOrderId("quyunpan");
                                    break;
                                case "76a9a5b1543b44948c49a9fccbd66a38":
                                    app.setOrderId("gongwenliuzhuan");
                                    break;
                                case "cf2a632f5a9e48088bb6419159ba1f60":
                                    app.setOrderId("xuanke");
                                    break;
                                case "ca88c0a6ba1040bdb16fa71241b72beb":
                                    app.setOrderId("xiaoxinjian");
                                    break;
                                case "9f24993a1401400f8302e857189b0b7d":
                                    app.setOrderId("quxinjian");
                                    break;
                                case "56bd366e279947a8aa2288f381a55b44":
                                    app.setOrderId("zichansaoma");
                                    break;
                                case "79977098440f4bf4bff9d0978efb522c":
                                    app.setOrderId("shebeibaoxiu");
                                    break;
                                case "cc8df4a31af140fdb0168ba682faa67e":
                                    app.setOrderId("xiaoricheng");
                                    break;
                                case "61c0ebcb685f45cd82f8d7c2bae86e50":
                                    app.setOrderId("quricheng");
                                    break;
                                case "3a388f0ed6c7456188866e4eedfe6fa8":
                                    app.setOrderId("gonggao");
                                    break;
                                case "d9b5e67d6e204d35a80c551ec6d7609d":
                                    app.setOrderId("qugonggao");
                                    break;
                                default:
                                    break;
                            }
                            if (appMap != null) {
                                appMap.put(app.getOrderId(), app);
                            }
                        }
                    }
                }
            }

			@Override
			public void onFailed(HttpConnectException exception) {
			}
		});
		mAppTask.asyncExecute();
	}

    @Override
    public void getToken(ClassApp item) {
        // Asks for a ticket in XF normal mode and a UUID otherwise. The view is passed by weak
        // reference, so a pending request does not keep it reachable.
        if (Constants.isXFNormal()) {
            AppLoader.getInstance().getTicket(item, appView);
        } else {
            AppLoader.getInstance().getUUID(item, appView);
        }
    }

	@Override
	public void postSwapAppResult(final List<ClassApp> appList, final List<ClassApp> sysAppList) {
		// A new upload cancels one still running. The listener turns success and failure into
		// finishSwap(true) or finishSwap(false) on a view that still exists.
		if(mSwapTask != null) mSwapTask.cancelTask();
		mSwapTask = new SwapTask(appList, sysAppList);
		mSwapTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				LoadContract.View view = appView.get();
				if(view != null) {
					view.finishSwap(true);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				LoadContract.View view = appView.get();
				if(view != null) {
					view.finishSwap(false);
				}
			}
		});
		mSwapTask.execute();
	}
	
	/**
	 * Builds and posts the order body in doInBackground. Being static, it holds no reference to
	 * the presenter or its view.
	 */
	private static class SwapTask extends BaseTask<Void, MsgResult> {
		private List<ClassApp> appList;
		private List<ClassApp> sysAppList;
		
		private SwapTask(List<ClassApp> appList, List<ClassApp> sysAppList) {
			this.appList = appList;
			this.sysAppList = sysAppList;
		}
		
		@Override
		protected MsgResult doInBackground(Void... params) {
			CourseApiImpl service = new CourseApiImpl();
			JSONObject builder = new JSONObject();
			JSONArray ary = new JSONArray();
			JSONArray sysAry = new JSONArray();
			MsgResult result = null;
			try {
				builder.put(TYPE_M, ary);
				builder.put(TYPE_SYS, sysAry);
				// Positions start at 1 and restart for each list: two apps and one system app get
				// orders 1, 2 and 1.
				int i = 1;
				if(appList != null) {
					for(ClassApp app : appList) {
						JSONObject item = new JSONObject();
						item.put("id", app.getOrderId());
						item.put("name", app.getName());
						item.put("order", i++);	
						ary.put(item);
					}
				}
				if(sysAppList != null) {
					i = 1;
					for(ClassApp app : sysAppList) {
						JSONObject item = new JSONObject();
						item.put("id", app.getOrderId());
						item.put("name", app.getName());
						item.put("order", i++);	
						sysAry.put(item);
					}
				}
				// The body is {"myApp":[{"id","name","order"},...],"sysApp":[...],"time":millis}.
				// Each id is the app's order id, not its app id.
				builder.put("time", System.currentTimeMillis());
				result = service.postAppOrder(builder.toString());
			} catch (Exception e) {
				// A failure is reported through publishProgress, and the method then returns null.
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return result;
		}
	}

	@Override
	public void swapApp(final List<ClassApp> appList, final List<ClassApp> sysAppList) {
		// Copies each entry's order onto the matching app in appMap. Entries with no matching app
		// are skipped, and apps with no entry keep their previous order.
		if(appOrder != null) {
			for(OrderInfo o : appOrder.myApp) {
				ClassApp app = appMap.get(o.id);
				if(app != null) {
					app.setOrder(o.order);
				}
			}
			for(OrderInfo o : appOrder.sysApp) {
				ClassApp app = appMap.get(o.id);
				if(app != null) {
					app.setOrder(o.order);
				}
			}
		}
		// The map is used once and released here; the next successful start builds it again.
		if(appMap != null) {
			appMap.clear();
			appMap = null;
		}
		
		sortList(appList);
		sortList(sysAppList);
	}

	private void sortList(List<ClassApp> list) {
		Collections.sort(list, new Comparator<ClassApp>() {
			@Override
			public int compare(ClassApp o1, ClassApp o2) {
				// Sorts ascending by order: orders 3 and 1 give 2, so the app with order 1 comes
				// first. Collections.sort is stable, so apps with equal orders keep their relative
				// places.
				return o1.getOrder() - o2.getOrder();
			}
		});
	}

}
