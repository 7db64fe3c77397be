/*
 * Delivers a collected reward to HomeScreen_new.uiHandler, shaping the message by the listener's
 * action. Coins send what 12 with the amount. The toast action sends what 15 and shows the
 * wallet-id toast. Bonus and spinner call the popup's optional callback and send what 16. Reward
 * plays a tap sound and adds extra to the stored diamond count.
 */
package app.dialog;

import android.os.Message;
import android.widget.Toast;

import com.dorlario.rummy.HomeScreen_new;

import com.dorlario.rummy.R;
import app.util.SoundManager;

import org.json.JSONObject;

import utility.GamePreferences;

class HomeScreenRunnable implements Runnable {
    final CoinsClickListener listener;

    HomeScreenRunnable(CoinsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A message is sent on every path. For the reward action, or any unmatched action, it
        // keeps the Message defaults: what 0 and a null obj.
        Message msgObj = new Message();

        if (listener.action == PopUpCollectCoins.ACTION_COINS) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("coins", listener.amount);
                msgObj.obj = obj;
                msgObj.what = 12;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener.action == PopUpCollectCoins.ACTION_TOAST) {
            msgObj.what = 15;
            Toast.makeText(listener.popup.activity.getApplicationContext(), listener.popup.activity.getString(R.string.wallet_id_required), Toast.LENGTH_SHORT).show();
        } else if (listener.action == PopUpCollectCoins.ACTION_BONUS || listener.action == PopUpCollectCoins.ACTION_SPINNER) {
            // callback is null when the popup was built with the five-argument constructor.
            if (listener.popup.callback != null) {
                listener.popup.callback.onCollected();
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("coins", listener.amount);
                msgObj.obj = obj;
                msgObj.what = 16;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener.action == PopUpCollectCoins.ACTION_REWARD) {
            // Diamonds are updated here directly rather than by a message, e.g. a stored 20 with
            // extra 5 becomes 25.
            SoundManager.getInstance(listener.popup.activity.getApplicationContext()).playSound(SoundManager.tapSoundId);
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() + listener.extra);
        }
        HomeScreen_new.uiHandler.sendMessage(msgObj);
    }
}
