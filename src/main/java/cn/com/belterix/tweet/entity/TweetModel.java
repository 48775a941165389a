package cn.com.belterix.tweet.entity;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The class feed of the host: loads its pages and keeps the first one in the cache, so the feed
 * page can show it again without a request.
 */
public class TweetModel {

	private static class Situations extends MsgResult {
		List<TweetDTO> list;
	}

	private String cacheKey() {
		return "tweet_cache" + AppContext.getInstance().getHost().getId();
	}

	/** The cached first page, or null when there is none. */
	@SuppressWarnings("unchecked")
	public ArrayList<TweetItem> readCache() {
		Object cached = AppContext.getInstance().getCacheUtils().readObject(cacheKey());
		return cached instanceof ArrayList ? (ArrayList<TweetItem>) cached : null;
	}

	/**
	 * One page of limit posts older than maxId, or the newest page (then cached, unless it is a
	 * user's space) when maxId is null. ownerId: only that user's posts; null for the whole feed.
	 */
	public ArrayList<TweetItem> load(Context context, String ownerId, String maxId, int limit) throws HttpException {
		String json = new ClassRoomApiImpl().loadSituations(context, null, maxId, limit, ownerId);
		Situations info = new Gson().fromJson(json, Situations.class);
		if (info == null || !info.isSuccess() || info.list == null) {
			throw new HttpException(info == null ? null : info.getMsg());
		}
		ArrayList<TweetItem> items = new ArrayList<TweetItem>();
		for (TweetDTO dto : info.list) {
			TweetItem item = dto.toTweetItem();
			item.setTypeId(dto.getTypeId());
			item.setExtras(dto.getExtras());
			items.add(item);
		}
		if (maxId == null && ownerId == null) {
			AppContext.getInstance().getCacheUtils().saveObject(items, cacheKey());
		}
		return items;
	}

	/** Drops a post deleted on the server from the cached page. */
	public void refreshOTweetCache(String id) {
		ArrayList<TweetItem> cached = readCache();
		if (cached == null) {
			return;
		}
		for (int i = cached.size() - 1; i >= 0; i--) {
			if (id.equals(cached.get(i).getId())) {
				cached.remove(i);
			}
		}
		AppContext.getInstance().getCacheUtils().saveObject(cached, cacheKey());
	}
}
