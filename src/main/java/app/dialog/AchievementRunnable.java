/*
 * Runs on AchivementClass.handler after the collect button's delay and sends that same handler a
 * message with what 40, whose JSON holds the listener's amount under coins and extra under diam.
 */
package app.dialog;

import android.os.Message;

import com.dorlario.rummy.AchivementClass;

import org.json.JSONObject;

class AchievementRunnable implements Runnable {
    final CoinsClickListener listener;

    AchievementRunnable(CoinsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Message msgObj = new Message();
        JSONObject obj = new JSONObject();
        try {
            obj.put("coins", listener.amount);
            obj.put("diam", listener.extra);
            msgObj.obj = obj;
            msgObj.what = 40;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AchivementClass.handler.sendMessage(msgObj);
    }
}
