/*
 * Shows a play button, a seek bar and a duration label for one tweet's voice clip, and keeps them
 * in step with the shared media player that AppContext holds. bindListener stores the item and
 * registers this view as a player listener. Each player callback then updates the icon, click
 * handler and seek bar, but only when the player's current source is the bound item. The play
 * button's click handler is swapped among StartStatus, PauseStatus and ResumeStatus objects, so a
 * tap does whatever the shown icon implies. An optional delete button, added from XML attributes
 * or by setDeleteActionVis, stops playback, unbinds the view and removes the clip file.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import java.io.File;

public class TweetPlayView extends RelativeLayout implements MediaplayerListener<TweetItem> {
	private TweetItem mVoiceItem;
	private AppContext appContext;

	private ImageView playAction;
	private ImageView deleteAction;
	private SeekBar seekBar;
	private TextView remain;

	/**
	 * Playback position in seconds, as last reported by onVoiceProgress.
	 */
	private int currentProgress;
	/**
	 * Clip length in whole seconds; it stays 0 until a duration of at least one second is known.
	 */
	private int max;
	/**
	 * Seek bar progress at the moment the user started dragging, used as the base of the seek
	 * offset.
	 */
	private int trackProgress;
	/**
	 * Set when a stream error arrives while the loading animation is still running, so that the
	 * animation's end shows the play state instead of pause.
	 */
	private boolean isHaveErr;

	private View.OnClickListener deleteActionListener;
	
	public TweetPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.appContext = AppContext.getInstance();
		init(context,attrs);
	}
	
	public void setOnDeleteListener(View.OnClickListener deleteActionListener) {
		this.deleteActionListener = deleteActionListener;
	}
	
	private void init(Context context, AttributeSet attrs) {
		View parent = View.inflate(context, R.layout.tweet_play_view, this);
		playAction = (ImageView) parent.findViewById(R.id.play);
		seekBar = (SeekBar) parent.findViewById(R.id.seekbar);
		remain = (TextView) parent.findViewById(R.id.remain);
		// attrs is null when the view is built in code; then no delete button is added and the
		// default play drawable stays.
		if(attrs != null){
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TweetPlayView);
			try {
				// styleable indices: 0 deletable flag, 1 play drawable, 2 play height, 3 play width
				Drawable playDrawable = array.getDrawable(1);
				if(playDrawable != null){
					playAction.setImageDrawable(playDrawable);
				} 
				// -1 marks an absent attribute; only positive sizes override the play button's
				// layout params.
				int width = array.getDimensionPixelSize(3, -1);
				int height = array.getDimensionPixelSize(2, -1);
				RelativeLayout.LayoutParams playParms = (RelativeLayout.LayoutParams) playAction.getLayoutParams();
				if(width > 0){
					playParms.width = width;
				}
				if(height > 0){
					playParms.height = height;
				}
				// The deletable flag defaults to true, so an XML-inflated view gets a delete
				// button unless the attribute is set to false.
				if(array.getBoolean(0, true)){
					initDeletection(context);
				}
			} finally{
				array.recycle();
			}
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking applies only while this item is playing. The drag distance in seconds
				// becomes a millisecond offset: dragging from 10 to 25 forwards by 15000.
				if(trackProgress!=-1 && mVoiceItem.getVoiceState()==MediaState.PLAYING){
					int fd=seekBar.getProgress()-trackProgress;
					if(fd>0){
						getMediaPlayerInstance().forward(fd*1000);
					}else if(fd<0){
						getMediaPlayerInstance().rewind(fd*1000);
					}
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				trackProgress = seekBar.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	}
	
	private void initDeletection(final Context context) {
		// The button is built once; later calls only make it visible again.
		if(deleteAction == null){
			deleteAction = new ImageView(context);
			deleteAction.setId(R.id.deleteAction);
			int width = MathUtils.dip2px(context, 40);
			int height = MathUtils.dip2px(context, 40);
			int padding = MathUtils.dip2px(context, 5);
			RelativeLayout.LayoutParams deleteActionParms = new RelativeLayout.LayoutParams(width,height);
			deleteActionParms.addRule(RelativeLayout.RIGHT_OF, R.id.rl_box);
			deleteActionParms.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(deleteAction,deleteActionParms);
			deleteAction.setPadding(padding, padding, padding, padding);
			deleteAction.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			deleteAction.setImageResource(R.drawable.audio_ic_del_nor);
			deleteAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view is hidden, playback stopped and callbacks unbound before the file
					// goes, so no player callback touches this view afterwards; the outside
					// listener runs last.
					TweetPlayView.this.setVisibility(View.GONE);
					stopAudio();
					seekBar.setProgress(0);
					unbindListener();
					// Needs a bound item; the voice URI is treated as a local file path.
					String filePath = mVoiceItem.getVoice().getUri();
					if (!TextUtils.isEmpty(filePath)) {
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
					}
					if(deleteActionListener != null){
						deleteActionListener.onClick(v);
					}
				}
			});
		} else {
			deleteAction.setVisibility(View.VISIBLE);
		}
	}
	
	/** 设置删除按钮是否可见(通过xml属性添加此View时，会添加删除按钮，再次显示View时需要调用此方法) **/
	public void setDeleteActionVis(boolean isVisible){
		if(isVisible){
			initDeletection(getContext());
		} else {
			if(deleteAction != null){
				deleteAction.setVisibility(GONE);
			}
		}
	}
	
	/** 绑定声音来源 **/
	public void bindListener(TweetItem tweetItem){
		// A null item or voice returns early and leaves any earlier binding as it was.
		if(tweetItem == null || tweetItem.getVoice() == null){
			return;
		}
		mVoiceItem = tweetItem;
		appContext.bindPlayerListener(this);
		playAction.setOnClickListener(new StartStatus());
		// Milliseconds to whole seconds, e.g. 65400 ms gives 65, which becomes the label and the
		// seek bar max. Clips under one second give 0, and onVoiceStart then fills these in.
		max = (int) (mVoiceItem.getVoice().getDuration()/1000);
		if(max>0){
			remain.setText(StringUtils.secondsToString(max));
			seekBar.setMax(max);
		}
	}
	
	/** 不绑定声音来源(不再监听声音的变化) **/
	public void unbindListener(){
		appContext.unbindPlayerListener(this);
	}
	
	/**检查和当前声音的一致性*/  
	private boolean checkSource(){
		// Compares by reference; returns true when the player is on a different item, and every
		// callback then ignores the event.
		TweetItem item = appContext.getCurrentAudioSource();
		return item != mVoiceItem;
	}
	
	private void playAudio(){
		// Works as a toggle: if anything is playing it pauses, otherwise it binds this item and
		// plays. PauseStatus and ResumeStatus rely on this toggle.
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().pause();
			return;
		}
		getMediaPlayerInstance().bindAudioSource(mVoiceItem);
		getMediaPlayerInstance().play();
	}
	
	private void stopAudio(){
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().stop();
		}
	}
	
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance(){
		return appContext.getOpenMediaPlayer();
	}
	
	@Override
	public boolean onVoicePrepare() {
		// Shows a spinning loading icon. When the animation ends, which happens when onVoiceStart
		// or onVoiceStreamError clears it, the listener installs the pause or play state according
		// to isHaveErr.
		if(checkSource()){
			return false;
		}
		playAction.setImageResource(R.drawable.icon_media_loading_black);
		Animation anim_rotation = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
		anim_rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isHaveErr) {
					playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
					playAction.setOnClickListener(new PauseStatus());
				} else {
					playAction.setImageResource(R.drawable.bg_tweet_audio_play);
					playAction.setOnClickListener(new StartStatus());
					isHaveErr = false;
				}
			}
		});
		playAction.startAnimation(anim_rotation);
		return false;
	}

	@Override
	public boolean onVoiceStart() {
		if(checkSource()){
			return false;
		}
		// If the loading animation is running, clearing it fires onAnimationEnd, which installs
		// the pause state; otherwise the pause state is set here directly.
		if (playAction.getAnimation() != null) {
			playAction.clearAnimation();
		} else {
			playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
			playAction.setOnClickListener(new PauseStatus());
		}
		// Falls back to the item's duration when bindListener could not set one.
		if(max==0){
			max=(int) (mVoiceItem.getVoice().getDuration()/1000);
			remain.setText(StringUtils.secondsToString(max));
			seekBar.setMax(max);
		}
		currentProgress=0;
		mVoiceItem.setVoiceState(MediaState.PLAYING);
		return false;
	}

	@Override
	public void onVoiceChanged() {
	}

	@Override
	public void onVoiceProgress(int seconds) {
		if(checkSource()){
			return ;
		}
		currentProgress=seconds;
		seekBar.setProgress(currentProgress);
	}

	@Override
	public void onVoiceStop(TweetItem voice) {
		if(checkSource()){
			return;
		}
		mVoiceItem.setVoiceState(MediaState.READY);
		playAction.setOnClickListener(new StartStatus());
		playAction.setImageResource(R.drawable.bg_tweet_audio_play);
		currentProgress=0;
		seekBar.setProgress(currentProgress);
	}

	@Override
	public void onVoicePause() {
		if(checkSource()){
			return ;
		}
		mVoiceItem.setVoiceState(MediaState.PAUSED);
	}
	
	@Override
	public void onVoiceStreamError() {
		if(checkSource()){
			return ;
		}
		// Same pattern as onVoiceStart: with the animation running, the flag makes onAnimationEnd
		// restore the play state.
		if (playAction.getAnimation() != null) {
			isHaveErr = true;
			playAction.clearAnimation();
		} else {
			playAction.setImageResource(R.drawable.bg_tweet_audio_play);
			playAction.setOnClickListener(new StartStatus());
		}
		FoxToast.showException(getContext(), R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
	}
	
	/**
	 * A tap while playing pauses through the playAudio toggle and switches to ResumeStatus with
	 * the play icon.
	 */
	private class PauseStatus implements OnClickListener{
		@Override
		public void onClick(View v) {
			playAudio();
			playAction.setOnClickListener(new ResumeStatus());
			playAction.setImageResource(R.drawable.bg_tweet_audio_play);
		}
	}
	
	private class ResumeStatus implements OnClickListener{
		@Override
		public void onClick(View v) {
			playAudio();
			playAction.setOnClickListener(new PauseStatus());
			playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
		}
		
	}
	
	/**
	 * Stops any playing clip, then removes the click handler until onVoicePrepare or onVoiceStart
	 * installs one, so repeated taps during loading do nothing. After that, playAudio binds this
	 * item and plays.
	 */
	private class StartStatus implements OnClickListener{
		@Override
		public void onClick(View v) {
			if (getMediaPlayerInstance().isPlaying()) {
				stopAudio();
			}
			playAction.setOnClickListener(null);
			playAudio();
		}
	}
	
	
}
