/*
 * Shows a four-slot timed reward panel as a non-cancelable dialog whose progress lives in
 * GamePreferences: the stored chest slot picks the active slot, and a stored deadline drives a
 * one-second CountDownTimer for it. The constructor scales every view from design sizes, binds the
 * per-slot view arrays, then calls refreshState, which paints claimed, active and locked slots and
 * restarts the countdown. Callers attach listeners through the chained setters and show the dialog
 * with showImmersive. A claim reports the reward from GameUtils.rewardLevels to the ClaimListener,
 * advances the slot, stores the next deadline and repaints, with canClaim choosing between the
 * confirm-dialog path and the direct path.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import achievement.AchievementDialog;
import app.ads.ConfirmListener;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.util.GameUtils;
import app.util.SoundManager;

import utility.GamePreferences;

public class DailyRewardDialog2 extends Dialog {
	private final Activity activity;
	/**
	 * Static, so it outlives the dialog; onTick overwrites it each second with the whole seconds
	 * left, hours included.
	 */
	public static int remainingSeconds;
	/**
	 * Each array is indexed by slot, 0 to 3, and is filled by bindViews; refreshState, the timer
	 * and setOnClaimListener all read them, so they must not run before bindViews.
	 */
	TextView[] claimButtons, timerLabels, doneLabels;
	ImageView[] checkIcons, lockIcons;
	/**
	 * The last write wins: refreshState sets it per slot, onTick sets it true every second and
	 * onFinish sets it false, so while the countdown runs it is true and after it ends it is
	 * false.
	 */
	boolean canClaim = true;
	CountDownTimer timer;
	/**
	 * Shared by the close button and all claim buttons, so a tap on one also blocks the others for
	 * the debounce window.
	 */
	private long lastClickTime = 0;
	public DailyRewardDialog2(Activity activity) {
		super(activity,StyleIds.dialogTheme);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.dialogDailyReward);
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;	
		// resizeViews looks up its own views, so it can run before bindViews; refreshState must
		// come last because it reads the bound arrays.
		resizeViews();
		bindViews();
		refreshState();
	}
	/**
	 * Each update call gets the incremented count, or for quests the current count and true, and
	 * returns whether to add its entry; the collected entries go to a new AchievementDialog, even
	 * when the list is empty.
	 */
	private void showPendingTasks() {
        ArrayList<String> list = new ArrayList<>();
        if (GamePreferences.updateDailyVideosCount(GamePreferences.getDailyVideosCount()+1))
            list.add("q-Watch Video");
        if (GamePreferences.updateVideosWatchedCount(GamePreferences.getVideosWatchedCount()+1))
            list.add("a-Watch Video");
        if (GamePreferences.updateDailyQuestsDoneCount(GamePreferences.getDailyQuestsDoneCount(), true))
            list.add("q-Complete All The Daily Quest");
        new AchievementDialog(GameUtils.activity, list);
    }
	private void bindViews() {
	    claimButtons = new TextView[]{
	            findViewById(ResourceIds.claimButton1),
	            findViewById(ResourceIds.claimButton2),
	            findViewById(ResourceIds.claimButton3),
	            findViewById(ResourceIds.claimButton4)
	    };

	    timerLabels = new TextView[]{
	            findViewById(ResourceIds.timerText1),
	            findViewById(ResourceIds.timerText2),
	            findViewById(ResourceIds.timerText3),
	            findViewById(ResourceIds.timerText4)
	    };

	    lockIcons = new ImageView[]{
	            findViewById(ResourceIds.lockIcon1),
	            findViewById(ResourceIds.lockIcon2),
	            findViewById(ResourceIds.lockIcon3),
	            findViewById(ResourceIds.lockIcon4)
	    };

	    checkIcons = new ImageView[]{
	            findViewById(ResourceIds.checkIcon1),
	            findViewById(ResourceIds.checkIcon2),
	            findViewById(ResourceIds.checkIcon3),
	            findViewById(ResourceIds.checkIcon4)
	    };

	    doneLabels = new TextView[]{
	            findViewById(ResourceIds.doneText1),
	            findViewById(ResourceIds.doneText2),
	            findViewById(ResourceIds.doneText3),
	            findViewById(ResourceIds.doneText4)
	    };
	}
	/**
	 * Each block scales one design size with GameUtils.scaleInt and derives the other dimensions
	 * from it by the design ratio with integer division; for example, if scaleInt(334) gives 668,
	 * the panel is 668 * 579 / 334 = 1158 wide with side margins of 668 * 10 / 334 = 20.
	 */
	private void resizeViews() {
	    FrameLayout.LayoutParams frameParams;

	    int size;

			size = GameUtils.scaleInt(334);
			frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.panelFrame).getLayoutParams();
			frameParams.height = size;
			frameParams.width = (size*579)/334;
			frameParams.leftMargin = frameParams.rightMargin=(size*10)/334;


			size = GameUtils.scaleInt(36);
			frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
			frameParams.height = size;
			frameParams.topMargin=(size*9)/36;


			((TextView)findViewById(ResourceIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(30));

			((TextView)findViewById(ResourceIds.titleText)).setTypeface(GamePreferences.regularTypeface);

			size = GameUtils.scaleInt(259);
			frameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.slotsFrame).getLayoutParams();
			frameParams.height = size;
			frameParams.width = (size*520)/259;
			frameParams.topMargin = (size*16)/259;

			FrameLayout[] ft = new FrameLayout[]{
					findViewById(ResourceIds.slotFrame1),
							findViewById(ResourceIds.slotFrame2),
							findViewById(ResourceIds.slotFrame3),
							findViewById(ResourceIds.slotFrame4)
			};
			// frameParams still points at the slots frame here, so each pass also sets that
			// frame's left margin to the slot margin, which for a scaled size of 206 is 6.
			for (int i = 0; i < 4; i++) {
				size = GameUtils.scaleInt(206);
				LinearLayout.LayoutParams params1 =
						(LinearLayout.LayoutParams) ft[i].getLayoutParams();
				params1.height = size;
				params1.width = (size * 120) / 206;
				params1.rightMargin = frameParams.leftMargin = (size * 6) / 206;
			}
			TextView[] tv2 = new TextView[]{
					findViewById(ResourceIds.slotTitle1),
						findViewById(ResourceIds.slotTitle2),
						findViewById(ResourceIds.slotTitle3),
						findViewById(ResourceIds.slotTitle4)
			};
			for (int i = 0; i < 4; i++) {
				size = GameUtils.scaleInt(25);
				FrameLayout.LayoutParams frameParams1 = (FrameLayout.LayoutParams) tv2[i].getLayoutParams();
				frameParams1.height = size;
				frameParams1.topMargin = frameParams1.leftMargin = (size * 10) / 25;
			((TextView)tv2[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(20));

			((TextView)tv2[i]).setTypeface(GamePreferences.regularTypeface);
	     
		   }

		ImageView[] img = new ImageView[]{
				findViewById(ResourceIds.slotIcon1),
				findViewById(ResourceIds.slotIcon2),
				findViewById(ResourceIds.slotIcon3),
				findViewById(ResourceIds.slotIcon4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(19);
			FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) img[i].getLayoutParams();
			params3.height = size;
			params3.width = size;
			params3.topMargin = (size * 12) / 19;
			params3.rightMargin = (size * 23) / 19;
		}
		ImageView[] rewardImages = new ImageView[]{
				findViewById(ResourceIds.rewardImage1),
						findViewById(ResourceIds.rewardImage2),
						findViewById(ResourceIds.rewardImage3),
						findViewById(ResourceIds.rewardImage4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(60);
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rewardImages[i].getLayoutParams();
			params2.height = size;
			params2.width = (size * 80) / 60;
			params2.bottomMargin = (size * 15) / 60;

		}
		LinearLayout[] timerRows = new LinearLayout[]{
				findViewById(ResourceIds.timerRow1),
						findViewById(ResourceIds.timerRow2),
						findViewById(ResourceIds.timerRow3),
						findViewById(ResourceIds.timerRow4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(21);
			FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) timerRows[i].getLayoutParams();
			params11.height = size;
			params11.width = (size * 95) / 21;
			params11.topMargin = (size * 42) / 21;

		}
		ImageView[] timerIcons = new ImageView[]{
				findViewById(ResourceIds.timerIcon1),
						findViewById(ResourceIds.timerIcon2),
						findViewById(ResourceIds.timerIcon3),
						findViewById(ResourceIds.timerIcon4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(18);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timerIcons[i].getLayoutParams();
			params.height = size;
			params.width = (size * 16) / 18;
			params.rightMargin = (size * 3) / 18;

		}

		// These are the same views bound later as timerLabels; only their text size and typeface
		// change here.
		TextView[] timerTexts = new TextView[]{
				findViewById(ResourceIds.timerText1),
						findViewById(ResourceIds.timerText2),
						findViewById(ResourceIds.timerText3),
						findViewById(ResourceIds.timerText4)
		};
		for (int i = 0; i < 4; i++) {
			((TextView)timerTexts[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(13));
			((TextView)timerTexts[i]).setTypeface(GamePreferences.regularTypeface);
		}
		// The same views as claimButtons; the matching done labels below get identical size,
		// padding and text settings so the two stack in the same spot.
		TextView[] claimTexts = new TextView[]{
				findViewById(ResourceIds.claimButton1),
						findViewById(ResourceIds.claimButton2),
						findViewById(ResourceIds.claimButton3),
						findViewById(ResourceIds.claimButton4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(45);
			FrameLayout.LayoutParams params21 = (FrameLayout.LayoutParams) claimTexts[i].getLayoutParams();
			params21.height = size;
			params21.width = (size * 98) / 45;
			((TextView)claimTexts[i]).setPadding(0, 0, 0, GameUtils.scaleInt(2));
			((TextView)claimTexts[i]).setTypeface(GamePreferences.regularTypeface);
			((TextView)claimTexts[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));
		}

		TextView[] doneTexts = new TextView[]{
				findViewById(ResourceIds.doneText1),
						findViewById(ResourceIds.doneText2),
						findViewById(ResourceIds.doneText3),
						findViewById(ResourceIds.doneText4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(45);
			FrameLayout.LayoutParams params22 = (FrameLayout.LayoutParams) doneTexts[i].getLayoutParams();
			params22.height = size;
			params22.width = (size * 98) / 45;
			((TextView)doneTexts[i]).setPadding(0, 0, 0, GameUtils.scaleInt(2));
			((TextView)doneTexts[i]).setTypeface(GamePreferences.regularTypeface);
			((TextView)doneTexts[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleInt(18));


		}

		ImageView[] checkImages = new ImageView[]{
				findViewById(ResourceIds.checkIcon1),
						findViewById(ResourceIds.checkIcon2),
						findViewById(ResourceIds.checkIcon3),
						findViewById(ResourceIds.checkIcon4)
		};
		for (int i = 0; i < 4; i++) {
			size = GameUtils.scaleInt(49);
			FrameLayout.LayoutParams params23 = (FrameLayout.LayoutParams) checkImages[i].getLayoutParams();
			params23.height = size;
			params23.width = (size * 62) / 49;
			params23.bottomMargin = (size * 10) / 49;
		}
		// One scaled size gives both width and height, so the close button stays square.
		size = GameUtils.scaleInt(45);
		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
		params4.width = params4.height = (size);
		params4.topMargin = (size * 15) / 45;

	}

	private void refreshState() {
		// The stored chest slot is the index of the slot to claim, 0 to 3. A value of 4 means
		// all four were claimed, and the cycle restarts at slot 0 with the first slot's wait.
		if(GamePreferences.getChestSlot() == 4)
		{
			// Resets the cycle: slot 0 becomes active, and its deadline is the first
			// GameUtils.timeSeconds entry counted from now, stored through setAvatarName for
			// startCountdown to read back.
			GamePreferences.setChestSlot(0);
			GamePreferences.setTimerMinutes(GameUtils.timeSeconds[0]);
					GamePreferences.setAvatarName(GameUtils.secondsFromNow(GameUtils.timeSeconds[0]));
			for(int i =0;i<claimButtons.length;i++)
			{
				((TextView)claimButtons[i]).setText("claim");
				(checkIcons[i]).setVisibility(View.GONE);
			}
		}

        // If this is already the UI thread the body runs at once; otherwise it is posted, so the
        // slot views may update after refreshState returns.
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                int current = GamePreferences.getChestSlot();
                // Slots before the stored index are shown as done, the stored index is the active
                // one, and later slots stay locked with their fixed GameUtils.timeLabels wait.
                for (int i = 0; i < claimButtons.length; i++) {
                    if (i == current) {
                        // Current reward - enabled
                         claimButtons[i].setBackgroundResource(DrawableIds.claimBackground);
                        // Only this button stays enabled, so in practice a click handler runs only
                        // for the current slot and its index matches the stored chest slot.
                        claimButtons[i].setEnabled(true);
                        canClaim = true;
                        // hide lock icon
                        lockIcons[i].setVisibility(View.GONE);
                        // Restarts the countdown from the stored deadline; a previous timer is
                        // cancelled inside startCountdown so two never tick at once.
                        startCountdown();
                        claimButtons[i].setVisibility(View.VISIBLE);
                        doneLabels[i].setVisibility(View.INVISIBLE);
                    } else {
                        // Other slots - disable button
                        claimButtons[i].setEnabled(false);
                         claimButtons[i].setBackgroundResource(DrawableIds.claimBackground);
                        // show lock icon
                        lockIcons[i].setVisibility(View.VISIBLE);
                        if (i < current) {
                            // Already claimed - completed style
                            lockIcons[i].setVisibility(View.VISIBLE);
                            claimButtons[i].setBackgroundResource(DrawableIds.completedBackground);

                            claimButtons[i].setText("Completed");
                            checkIcons[i].setVisibility(View.VISIBLE);
                            timerLabels[i].setText("00 : 00");
                            claimButtons[i].setVisibility(View.INVISIBLE);
                            doneLabels[i].setVisibility(View.VISIBLE);
                        } else {
                            // Future slots - hide check icon, show timer and claim text
                             claimButtons[i].setBackgroundResource(DrawableIds.claimBackground);
                            claimButtons[i].setText("Claim");
                            checkIcons[i].setVisibility(View.GONE);
                            timerLabels[i].setText(GameUtils.timeLabels[i]);
                            claimButtons[i].setVisibility(View.VISIBLE);
                            doneLabels[i].setVisibility(View.INVISIBLE);
                        }

                        // Written on every non-current slot, so unless slot 3 is current the value
                        // left after the loop is false until the first onTick sets it true.
                        canClaim = false;
                    }
                }
            }
        });
	
	}
	/**
	 * Safe to call before any countdown has started, since timer stays null until then.
	 */
	public void cancelTimer()
	{
		
		if(timer!=null)
		timer.cancel();
	}
	/**
	 * Returns this so setup calls can be chained; closing ignores taps within 1000 ms of the last
	 * tap on any of the dialog's buttons, then dismisses before notifying the listener.
	 */
	public DailyRewardDialog2 setOnCloseListener(DismissListener listener) 
	{	findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
				return;
			lastClickTime = SystemClock.elapsedRealtime();
			SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
			dismiss();listener.onDismiss();
		}
	});	
			return this;	
	}
	/**
	 * Must be called after construction, since it wires the already bound claimButtons; returns
	 * this for chaining.
	 */
	public DailyRewardDialog2 setOnClaimListener(final ClaimListener listener) {
		for (int i = 0; i < claimButtons.length; i++) {
			final int index = i;
			claimButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An 800 ms window, shorter than the close button's, against double taps that
					// would claim twice.
					if (SystemClock.elapsedRealtime() - lastClickTime < 800)
						return;
					lastClickTime = SystemClock.elapsedRealtime();
					SoundManager.getInstance(activity).playSound(SoundManager.cardSoundId);
					// True while the countdown is running: the claim needs confirmation and
					// reports true; once the countdown has ended, the else branch claims at once
					// and reports false.
					if (canClaim) {
						// While GameUtils.fullScreenShowing is set, a tap here only plays the sound
						// and claims nothing.
						if (!GameUtils.fullScreenShowing) {
							String message = "";
							// The last slot's message uses a fixed string instead of a number,
							// since its amount is redrawn after every claim.
							if (index == claimButtons.length - 1) {
								message = activity.getResources().getString(StringIds.claimMessagePrefix) + " " + activity.getResources().getString(StringIds.lastRewardText) + " " + activity.getResources().getString(StringIds.claimMessageSuffix);
							} else
								message = activity.getResources().getString(StringIds.claimMessagePrefix) + " " + GameUtils.rewardLevels[GamePreferences.getChestSlot()] + " " + activity.getResources().getString(StringIds.claimMessageSuffix);
							GameUtils.getInstance().showConfirmDialog(GameUtils.activity, GameUtils.activity.getResources().getString(StringIds.claimDialogTitle), message, new ConfirmListener() {
								@Override
								public void onConfirm() {
									if (timer != null)
										timer.cancel();
									// Read before the slot is advanced, so the amount belongs to
									// the slot just claimed.
									int getDiamonds = GameUtils.rewardLevels[GamePreferences.getChestSlot()];
									showPendingTasks();
									listener.onClaim(getDiamonds, true);
									// After slot 3 this stores 4, which gets no deadline here;
									// refreshState then turns 4 back into slot 0 with the first
									// wait.
									GamePreferences.setChestSlot(GamePreferences.getChestSlot() + 1);// Increase Slot Diamonds
									GamePreferences.setAvatarName("");
									if (GamePreferences.getChestSlot() != 4)
										GamePreferences.setAvatarName(GameUtils.secondsFromNow(GameUtils.timeSeconds[GamePreferences.getChestSlot()]));
									refreshState();
									Random r = new Random();
									// nextInt(30) + 1 gives a tier from 1 to 30, so the bonus
									// ranges from 21,000 to 50,000; for tier 7 it is 7 * 1,000 +
									// 20,000 = 27,000, which becomes the last slot's reward.
									GameUtils.randomTier = r.nextInt(30) + 1;
									GameUtils.randomBonus = (GameUtils.randomTier) * 1_000 + 20_000;
									GameUtils.rewardLevels[GameUtils.rewardLevels.length - 1] = GameUtils.randomBonus;
									// Dismissing is skipped when the dialog is already gone or the
									// activity is finishing, which avoids a window error.
									if (isShowing() && !GameUtils.activity.isFinishing()) dismiss();
								}
							});
						}
					} else {
						// Same steps as the confirm path, minus the timer cancel and
						// showPendingTasks, and the listener is told false.
						int getDiamonds = GameUtils.rewardLevels[GamePreferences.getChestSlot()];
						listener.onClaim(getDiamonds, false);
						GamePreferences.setChestSlot(GamePreferences.getChestSlot() + 1);// Increase Slot Diamonds
						GamePreferences.setAvatarName("");
						if (GamePreferences.getChestSlot() != 4)
							GamePreferences.setAvatarName(GameUtils.secondsFromNow(GameUtils.timeSeconds[GamePreferences.getChestSlot()]));
						refreshState();
						Random r = new Random();
						GameUtils.randomTier = r.nextInt(30) + 1;
						GameUtils.randomBonus = (GameUtils.randomTier) * 1_000 + 20_000;
						GameUtils.rewardLevels[GameUtils.rewardLevels.length - 1] = GameUtils.randomBonus;
						if (isShowing() && !GameUtils.activity.isFinishing())
							dismiss();
					}
				}
			});
		}
		return this;
	}

	/**
	 * Does nothing if the activity is finishing or the dialog is already shown; returns this
	 * either way.
	 */
	public DailyRewardDialog2 showImmersive(){
		if(!activity.isFinishing() && !isShowing()) {
			// Showing while not focusable keeps the dialog from taking focus and resetting the
			// activity's fullscreen system UI during show().
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();
			// Copies the activity's current system UI flags onto the dialog so the bars stay
			// hidden while it is on top.
			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			// Re-apply the activity's system UI flags whenever the fullscreen flag is cleared
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
							}
						}
					});

			// Cleared after show so the dialog can take touches and focus again.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		return this;
	}
	/**
	 * The duration is the time left until the stored deadline; with a zero or negative duration,
	 * CountDownTimer.start calls onFinish right away instead of ticking.
	 */
	public void startCountdown() {
		cancelTimer();
		long millis = GameUtils.timeUntilMillis(GamePreferences.getAvatarName());
		timer =new CountDownTimer(millis, 1000) {

				@Override
				public void onFinish() {
					// Clearing the stored deadline means a later refreshState starts a countdown
					// with no time left for this slot.
					GamePreferences.setAvatarName("");
					int current = GamePreferences.getChestSlot();
					for (int i = 0; i < claimButtons.length; i++) {
						// Only the current slot changes: its timer shows zero, it gets the
						// completed background and canClaim turns false, so the next tap uses the
						// direct claim path.
						if (i == current) {
							canClaim = false;
							timerLabels[i].setText("00 : 00");
							claimButtons[i].setBackgroundResource(DrawableIds.completedBackground);
							claimButtons[i].setText("claim");
							checkIcons[i].setVisibility(View.GONE);
						}
					}
				}

			@Override
			public void onTick(long remaining) {
				// Minutes wrap at 60 and hours are not shown; for 3,725,000 ms left, secsLong is
				// 3725, min is 62 % 60 = 2 and sec is 5, so the label reads "02 : 05".
				int min   = (int) ((remaining / (1000*60)) % 60);
				long secsLong = remaining / 1000;
				int sec   = (int) (secsLong % 60);
				int current = GamePreferences.getChestSlot();
				// Set on every tick, so a claim tap during the countdown always takes the
				// confirm-dialog path.
				canClaim = true;
				for (int i = 0; i < claimButtons.length; i++) {
					if (i == current) {
						timerLabels[i].setText(String.format("%02d : %02d", min, sec));
						remainingSeconds = (int) secsLong; // store global
					}
				}
			}
		}.start();
	}
	
	/**
	 * The first argument carries the reward amount read from GameUtils.rewardLevels for the
	 * claimed slot, and the second is true only when the claim went through the confirm dialog
	 * while the countdown was still running.
	 */
	public interface ClaimListener {
	
		/**
		 * Called when the reward of a slot is claimed.
		 */
		void onClaim(int id,boolean with_watch_ad);
	}
}
