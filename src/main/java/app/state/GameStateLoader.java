/*
 * Reads the saved game or score JSON back from the app's files directory and turns the score file
 * into ScoreRecord objects. readJson picks the file by its flag, reads it whole and parses it,
 * returning null when the file is missing, unreadable or not valid JSON. loadRounds calls
 * readJson, which also stores the Context in a static field, and only then calls parseTiles, which
 * builds Tiles with that stored Context.
 */
package app.state;

import app.util.GameUtils;
import app.util.ScoreRecord;
import app.util.Tile;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStateLoader {
    private static Context context;
    public static JSONObject readJson(Context context, boolean isScoreDetail) {
        GameStateLoader.context = context;
        JSONObject jsonObject = null;
        String filename = "";
        if (isScoreDetail) {
            filename = GameUtils.scoreDetailsKey + ".json";
        } else {
            filename = GameUtils.gameFileKey + ".json";
        }

        File jsonFile = new File(GameStateLoader.context.getFilesDir(), filename);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(jsonFile));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            br.close();

        } catch (IOException e) {
            // a missing or unreadable file leaves the builder empty
        }
        try {
            // Parsing an empty builder throws JSONException, which is printed, so a missing file
            // yields null.
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("DataFromFile", "" + (jsonObject != null ? jsonObject.toString() : null));

        return jsonObject;
    }

    /**
     * Tiles whose code makes initFromCode throw JSONException are left out, so the list can be
     * shorter than the array. Only codes are restored, because the score file holds no type names.
     */
    private ArrayList parseTiles(JSONArray array) {
        ArrayList list = new ArrayList();
        for (int index = 0; index < array.length(); index++) {
            Tile tile = new Tile(context);
            try {
                tile.initFromCode(array.get(index).toString());
                list.add(tile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public ArrayList loadRounds(Context context, boolean isScoreJson) {
        ArrayList<ScoreRecord> data = new ArrayList();
        JSONObject object = readJson(context, isScoreJson);

        try {
            JSONArray roundArry = object.getJSONArray(SaveKeys.scoreMain);
            if (roundArry != null) {
                // A JSON error ends the rest of the loop, but the rounds already added are still
                // returned.
                for (int i = 0; i < roundArry.length(); i++) {
                    JSONObject roundData = (JSONObject) roundArry.get(i);
                    JSONArray roundWiseScoreArray = roundData.getJSONArray(SaveKeys.wholeScore);
                    HashMap<Integer, ArrayList<Tile>> scoreList = new HashMap<>();
                    // Position j in the round's array becomes seat key j in the map.
                    for (int j = 0; j < roundWiseScoreArray.length(); j++) {
                        JSONArray array = roundWiseScoreArray.getJSONObject(j).getJSONArray(SaveKeys.seatUserCards);
                        scoreList.put(j, parseTiles(array));
                    }
                    int winIndex = (Integer) roundData.get(SaveKeys.winSeat);
                    ScoreRecord scoreRecord = new ScoreRecord(scoreList, winIndex);
                    data.add(scoreRecord);
                    scoreRecord.computeRunningTotals();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
