/*
 * Turns round score records into JSON and writes game or score objects to fixed-name files in the
 * app's files directory. scoreListToJson wraps one frameToJson object per ScoreRecord in an array
 * under scoreMain. writeJson stores any object under the file name chosen by its flag, and
 * GameStateLoader reads the same names and keys back.
 */
package app.state;

import app.util.GameUtils;
import app.util.ScoreRecord;

import android.content.Context;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStateWriter {

    public static JSONObject scoreListToJson(ArrayList<ScoreRecord> lastDiscardList) {
        JSONObject scoreDetailsMainObj = null;
        try {
            scoreDetailsMainObj = new JSONObject();
            JSONArray rounScoreArray = new JSONArray();
            for (int i = 0; i < lastDiscardList.size(); i++) {
                JSONObject roundObj = frameToJson(lastDiscardList.get(i));
                rounScoreArray.put(roundObj);
            }
            scoreDetailsMainObj.put(SaveKeys.scoreMain, rounScoreArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null lets writeJson skip the score file when any round fails to serialise.
            return null;
        }
        return scoreDetailsMainObj;
    }

    private static JSONObject frameToJson(ScoreRecord scoreRecord) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            JSONArray wholePlayerScore = new JSONArray();
            // One entry per seat is written in seat order, counted from Playing.players rather
            // than from the record, so the loader's index j maps back to seat j.
            for (int i = 0; i < Playing.players.size(); i++) {
                JSONObject wollSeatObj = new JSONObject();
                JSONArray userScoreArray = new JSONArray();
                for (int j = 0; j < scoreRecord.getHand(i).size(); j++) {
                    userScoreArray.put(scoreRecord.getHand(i).get(j).toString());
                }
                wollSeatObj.put(SaveKeys.seatUserCards, userScoreArray);
                wholePlayerScore.put(wollSeatObj);
            }
            obj.put(SaveKeys.wholeScore, wholePlayerScore);
            // getRoundNumber is stored under the winSeat key, which the loader passes to
            // ScoreRecord as its second argument.
            obj.put(SaveKeys.winSeat, scoreRecord.getRoundNumber());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }
    /**
     * Only the game file is removed; the score file is kept.
     */
    public static void deleteCoinsFile(Context context) {
        String filename = "";
        filename = GameUtils.gameFileKey + ".json";

        File jsonFile=new File(context.getFilesDir(),filename);
        if (jsonFile.exists()) {
            jsonFile.delete();
        }
    }
    // write the value in a file.json
    public void writeJson(Context context, JSONObject jsonOBJ, boolean isScore) {
        if (jsonOBJ != null) {
            try {

                String filename = "";
                if (isScore)
                    filename = GameUtils.scoreDetailsKey + ".json";
                else
                    filename = GameUtils.gameFileKey + ".json";
                File jsonFile = new File(context.getFilesDir(), filename);
                Writer output = null;
                // FileWriter truncates the file, so each save replaces the previous content
                // instead of appending to it; close runs in finally even when write throws.
                output = new BufferedWriter(new FileWriter(jsonFile));
                try {
                    output.write(jsonOBJ.toString());
                } finally {
                    output.close();
                }
                Log.d("dataToStore", "" + jsonOBJ.toString());

            } catch (Exception e) {
                // write failures are logged
                Log.e("dataToStore", "Failed to write " + (isScore ? "score" : "game") + " file", e);
            }
        }
    }

}
