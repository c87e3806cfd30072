/*
 * Runs a fetal-movement counting session for the view. A one-second Timer advances an elapsed
 * minute:second clock. Taps of the count button, key presses and volume changes reported by
 * FetalMoveService all reach plusCount, which counts a movement only when more than 60 seconds of
 * session time have passed since the last counted one. The session ends at 10 counts or when the
 * clock reaches 120 minutes, and both paths open the result page with minutes, count and start
 * time. Per-user settings are read from SharedPreferences in the constructor and saved on each
 * change; setFetalMoveService must be called before unbind or clickVoiceControl, which use the
 * service.
 */
package com.calladex.nice.device.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.device.view.FetalMoveActivity;
import com.calladex.nice.udesk.NotifyUtil;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.view.dialog.DialogCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class FetalMovePresenter implements FetalMoveContract.Presenter,FetalMoveService.VolumeListener{

	private FetalMoveContract.View mView;

	private FetalMoveService  mFetalMoveService;

	private FetalMoveStatus mFetalMoveStatus;

	/**
	 * Seconds since the epoch, taken each time the clock starts and handed to the result page.
	 */
	private long mStartCountTime;//开始计数时的时间

	private int mSecond;//时间--秒
	private int mMinute;//时间--分
	private int mCount;//累计次数
	/**
	 * Starts at -61 so a first press at time 0 passes the more-than-60-second gap check, since 0 -
	 * (-61) = 61.
	 */
	private long mLastPlusTime = -61;
	/**
	 * Drives the session clock; replaced on each start and nulled by resetData.
	 */
	private Timer mTimer;
	private Timer mWarningTimer;
	private boolean mClickWarningShowing;//是否正在显示提示
	/**
	 * Set once a session ends; plusCount ignores presses while it is true, and only clickRecount
	 * clears it.
	 */
	private boolean mFinishedCount;//是否完成了计数
	
	/**
	 * The view must already be usable here, since both steps call it straight away and
	 * checkPregnantWeek may start the clock.
	 */
	public FetalMovePresenter(FetalMoveContract.View view) {
		mView = view;
		checkStatus();
	    checkPregnantWeek();
	}

	/**
	 * Registers this presenter as the volume listener only when the loaded setting has volume
	 * control on; mFetalMoveStatus is already set by the constructor.
	 */
	public void setFetalMoveService(FetalMoveService service){
		mFetalMoveService = service;
		if(mFetalMoveStatus.isVolumeControl())
			mFetalMoveService.startVolumeControl(this);
	}

	/**
	 * Under 26 weeks the clock waits for the warning dialog: OK starts it, cancel closes the view;
	 * otherwise it starts at once.
	 */
	private void  checkPregnantWeek(){
		if(UserInfoData.getWeeks() < 26){
			mView.showWarningDialog(new DialogCallBack() {
				@Override
				public void OkDown() {
					startTimer();
				}

				@Override
				public void CancelDown() {
					mView.finish();
				}
			});
		}else {
			startTimer();
		}
	}

	public boolean volumeControl() {
		return mFetalMoveStatus.isVolumeControl();
	}

	/**
	 * Counts a press only with volume control on; the result is whether the app is in the
	 * foreground, and always false while volume control is off.
	 */
	public boolean onKeyDown() {
		if(mFetalMoveStatus.isVolumeControl()){
			plusCount();
			return AppStatusUtil.isAppRunningForeground();
		}
		return false;
	}

	/**
	 * A missing saved status, or one saved under another uid, is replaced by a fresh one with
	 * volume control on and both dialog flags false.
	 */
	private void checkStatus(){
		mFetalMoveStatus = SharedPreferencesUtil.get("object",
				"FETAL_DIALOG_MOVE", null,FetalMoveStatus.class);
		if(mFetalMoveStatus == null
				|| !Token.getInstance().getUid().equals(mFetalMoveStatus.getUid())){
			mFetalMoveStatus = new FetalMoveStatus();
			mFetalMoveStatus.setUid(Token.getInstance().getUid());
			mFetalMoveStatus.setVolumeControl(true);
		}
		mView.updateVoiceControlView(mFetalMoveStatus.isVolumeControl());
	}

	private void saveStatus(){
		if(mFetalMoveStatus != null)
			SharedPreferencesUtil.put("object",
					"FETAL_DIALOG_MOVE", mFetalMoveStatus);
	}

	/**
	 * Cancels any running clock first so two timers never tick the same fields; the first tick
	 * comes one second after the call, then one each second.
	 */
	private void startTimer() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer.purge();
			mTimer=null;
		}
		mStartCountTime = System.currentTimeMillis()/1000;
		mTimer=new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Seconds roll over after 59, so 0:59 becomes 1:00 and the progress value is total
				// elapsed seconds.
				if(mSecond < 59)
					mSecond ++;
				else{
					mSecond = 0;
					mMinute ++;
				}
				mView.updateSecond(numToString(mSecond));
				mView.updateMinute(numToString(mMinute));
				mView.updateProgress(mMinute * 60 + mSecond);
				// Ends the session when the minute reaches 120 (119:59 ticks to 120:00, progress
				// 7200), reporting 120 minutes with the current count.
				if(mMinute > 119){
					mMinute = 0;
					showFinishDialog(120, mCount);
					resetData();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Pads to two digits: 5 gives "05", 12 gives "12".
	 */
	private String numToString(int num){
		StringBuilder sb = new StringBuilder();
		sb.append(num > 9? "" : "0").append(String.valueOf(num));
		return	sb.toString();
	}

	/**
	 * Stops the clock and clears the counters and gap marker, but leaves mFinishedCount as it is.
	 */
	public void resetData(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer.purge();
			mTimer=null;
		}
		mSecond = 0;
		mMinute = 0;
		mCount = 0;
		mLastPlusTime = -61;
	}

	@Override
	public void clickCountBtn() {
		  plusCount();
	}

	/**
	 * Stops counting and unregisters the service's observer.
	 */
	@Override
	public void unbind() {
		resetData();
		mFetalMoveService.finishVolumeControl();
	}

	/**
	 * Called by FetalMoveService on each music-volume change; ignored while volume control is off,
	 * because switching it off does not unregister the observer.
	 */
	@Override
	public void changed() {
		if(mFetalMoveStatus.isVolumeControl())
			plusCount();
	}

	/**
	 * Toggles volume control and persists it; turning it on registers with the service again and
	 * shows the explanation dialog unless the user earlier pressed cancel on it.
	 */
	@Override
	public void clickVoiceControl() {
		if(mFetalMoveStatus.isVolumeControl()){
			mFetalMoveStatus.setVolumeControl(false);
			saveStatus();
			mView.updateVoiceControlView(false);
		}else{
			mFetalMoveStatus.setVolumeControl(true);
			mFetalMoveService.startVolumeControl(this);
			saveStatus();
			mView.updateVoiceControlView(true);
			if(!mFetalMoveStatus.isUnShowVolume())
				mView.showVoiceControlDialog(new DialogCallBack() {
					@Override
					public void CancelDown() {
						mFetalMoveStatus.setUnShowVolume(true);
						saveStatus();
					}
				});
		}
	}

	@Override
	public void clickRecount() {
		// Only OK resets and restarts; the view is set to a count of 0 and 00:00 before the new
		// clock starts, and mFinishedCount is cleared so presses count again.
		mView.showRecountDialog(new DialogCallBack() {
			@Override
			public void OkDown() {
				resetData();
				mFinishedCount = false;
				mView.updateCountView(0);
				mView.updateSecond(numToString(mSecond));
				mView.updateMinute(numToString(mMinute));
				mView.updateProgress(mMinute * 60 + mSecond);
				mView.showCancelOneCount(false);
				startTimer();
			}
		});
	}

	/**
	 * With counts left, mLastPlusTime is kept so the 60-second gap still applies; at zero it goes
	 * back to -61 so the next press counts immediately.
	 */
	@Override
	public void clickCancelOneCount() {
		if(mCount > 0){
			mCount--;
			mView.updateCountView(mCount);
			if(mCount == 0){
				mLastPlusTime = -61;
				mView.showCancelOneCount(false);
			}
		}
	}

	/**
	 * 同一个动作连续触发的算作一次
	 */
	private void plusCount(){
		if(mFinishedCount)
			return;
		// Session time in seconds. Example: with a count accepted at 65, a press at 120 gives a
		// gap of 55 and is rejected, one at 126 gives 61 and counts.
		long time = mMinute * 60 + mSecond;
		if(time - mLastPlusTime >60 ){
			mLastPlusTime = time;
			mCount ++;
			mView.updateCountView(mCount);
			mView.showCancelOneCount(true);
			// The tenth count ends the session early, reporting the current minute and exactly 10.
			if(mCount>=10){
				showFinishDialog(mMinute,10);
				resetData();
			}
		}else{
			// A rejected press raises a system notification when getAppStatus returns 2, else the
			// in-app warning if the app is in the foreground; otherwise nothing is shown.
			if(2 == AppStatusUtil.getAppStatus()){
				NotifyUtil.notifyMsg(mView.getContext(),1001,null,
						"您有一条新消息","宝宝1分钟内连续动作只算一次胎动哦");
			}else if(AppStatusUtil.isAppRunningForeground()){
				showClickWarning();
			}
		}
	}

	/**
	 * Shows the warning for 5 seconds; calls while it is showing are ignored rather than extending
	 * it.
	 */
	private void showClickWarning() {
		if(mClickWarningShowing)
			return;
		mView.showClickWarning(true);
		if(mWarningTimer!=null){
			mWarningTimer.cancel();
			mWarningTimer.purge();
			mWarningTimer=null;
		}
		mClickWarningShowing = true;
		mWarningTimer=new Timer();
		mWarningTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mView.showClickWarning(false);
				mClickWarningShowing = false;
				mWarningTimer.cancel();
				mWarningTimer.purge();
			}
		}, 5000);
	}

	/**
	 * Marks the session finished first so later presses are dropped. When getAppStatus returns 2 a
	 * notification linking to FetalMoveActivity is posted; the dialog is skipped once the user has
	 * chosen cancel on it, and either button still opens the result page.
	 */
	private void showFinishDialog(final int minute, final int count){
		mFinishedCount = true;
		if(2 == AppStatusUtil.getAppStatus()){
			NotifyUtil.notifyMsg(mView.getContext(),1001,FetalMoveActivity.class,
					"您有一条新消息","胎动测量已完成,点击查看结果");
		}

		if(!mFetalMoveStatus.isUnShowFinish())
			mView.showFinishDialog(new DialogCallBack() {
				@Override
				public void CancelDown() {
					mFetalMoveStatus.setUnShowFinish(true);
					saveStatus();
					toResultPage(minute,count);
				}

				@Override
				public void OkDown() {
					toResultPage(minute,count);
				}
			});
		else
			toResultPage(minute,count);
	}

	private void toResultPage(int minute,int count){
		mView.toResultPage(minute,count,mStartCountTime);
	}
}
