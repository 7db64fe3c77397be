/*
 * Builds a two-row board of ImageViews in code and runs a memory matching game on it. onCreateView
 * creates the tiles, onViewCreated deals faces into them, and onClick reveals and compares tiles,
 * then schedules either a new deal or a turn-back on gameHandler. The tiles list, the faces list
 * and the matched array share indices, so tile i shows faces.get(i) when open and matched[i] keeps
 * it open. gameHandler is set to null when the view or the fragment is destroyed, and every
 * delayed task checks it before it touches the board.
 */
package app.minigame;

import handler.GameHandler;
import app.resources.DrawableIds;
import app.util.GameUtils;
import app.util.SoundManager;
import app.util.Tile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Third mini game, free to play: twelve face-down tiles hide six pairs. Two tiles are turned per
 * try; a pair stays open, other tiles turn back after 500 ms. Once all pairs are open a new deal
 * follows.
 */
public class MiniGameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Six pairs means twelve tiles: two rows of PAIRS columns in onCreateView, and the length of
     * matched.
     */
    private static final int PAIRS = 6;
    public GameHandler gameHandler;
    private final ArrayList<ImageView> tiles = new ArrayList<>();
    private final ArrayList<Integer> faces = new ArrayList<>();
    private final boolean[] matched = new boolean[PAIRS * 2];
    /**
     * First tile turned in the current try, or null when the next tap starts a new try.
     */
    private ImageView firstOpen;
    /**
     * Counts pairs found in this deal; reaching PAIRS triggers the next deal.
     */
    private int matchedPairs;

    public static Fragment newInstance() {
        return new MiniGameFragment();
    }

    /** Six different tile faces, each twice, in random places, all turned down. */
    private void dealTiles() {
        ArrayList<Integer> all = new ArrayList<>();
        // Tile.tileDrawables may list a face more than once, so only distinct faces are kept; at
        // least six distinct faces are needed or all.get(i) throws.
        for (int face : Tile.tileDrawables) {
            if (!all.contains(face)) all.add(face);
        }
        // This shuffle picks which six faces are used; the one after pairing spreads each pair
        // over random places.
        Collections.shuffle(all);
        faces.clear();
        for (int i = 0; i < PAIRS; i++) {
            faces.add(all.get(i));
            faces.add(all.get(i));
        }
        Collections.shuffle(faces);
        // The loop runs over tiles, so a deal only resets the board once onCreateView has filled
        // that list.
        for (int i = 0; i < tiles.size(); i++) {
            matched[i] = false;
            tiles.get(i).setImageResource(DrawableIds.tileBack);
            tiles.get(i).setClickable(true);
        }
        firstOpen = null;
        matchedPairs = 0;
    }

    /** Turns the closed tiles down and lets them be tapped again. */
    private void closeOpenTiles() {
        for (int i = 0; i < tiles.size(); i++) {
            if (!matched[i]) {
                tiles.get(i).setImageResource(DrawableIds.tileBack);
                tiles.get(i).setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only views in tiles get this listener, so indexOf finds the tapped tile.
        int index = tiles.indexOf(view);
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.cardSoundId);
        tiles.get(index).setImageResource(faces.get(index));
        // Making the open tile unclickable stops a second tap on it from pairing it with itself.
        tiles.get(index).setClickable(false);
        if (firstOpen == null) {
            firstOpen = tiles.get(index);
            return;
        }
        int first = tiles.indexOf(firstOpen);
        firstOpen = null;
        // Faces are boxed resource ids, so equals compares their values where == would compare
        // objects.
        if (faces.get(first).equals(faces.get(index))) {
            matched[first] = true;
            matched[index] = true;
            matchedPairs++;
            // After the sixth pair the open board stays for a second before a fresh deal.
            if (matchedPairs == PAIRS) {
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // the view is gone once gameHandler is null
                        if (gameHandler != null) dealTiles();
                    }
                }, 1000);
            }
            return;
        }
        // No tile can be turned while the wrong pair is shown
        for (ImageView tile : tiles) {
            tile.setClickable(false);
        }
        // After 500 ms only unmatched tiles, the wrong pair among them, turn down and become
        // clickable again; matched tiles stay open and unclickable.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameHandler != null) closeOpenTiles();
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onViewCreated makes another handler if onDestroyView cleared this one, so a recreated
        // view still has one.
        this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout board = new LinearLayout(requireActivity());
        board.setOrientation(LinearLayout.VERTICAL);
        board.setGravity(Gravity.CENTER);
        tiles.clear();
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(requireActivity());
            line.setGravity(Gravity.CENTER);
            for (int col = 0; col < PAIRS; col++) {
                ImageView tile = new ImageView(requireActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GameUtils.scaleInt(48), GameUtils.scaleInt(64));
                params.setMargins(GameUtils.scaleInt(5), GameUtils.scaleInt(5), GameUtils.scaleInt(5), GameUtils.scaleInt(5));
                tile.setOnClickListener(this);
                line.addView(tile, params);
                tiles.add(tile);
            }
            board.addView(line);
        }
        return board;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.gameHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending tasks stay posted, but with the field null they do nothing to the gone view.
        this.gameHandler = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.gameHandler == null) {
            this.gameHandler = new GameHandler(requireActivity(), "GameHandler");
        }
        // Every new view gets a fresh deal, so pairs found before the view was recreated are not
        // kept.
        dealTiles();
    }
}
