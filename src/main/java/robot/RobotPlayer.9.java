/*
 * Lets a computer-controlled seat act on its turn and rearrange runs already on the table.
 * playTurn either runs manageSequences right away or schedules a short task on game.handler that
 * decides whether to pass to the next seat, draw from the discard pile or end the round. joinMelds
 * scans game.tableSlots for valid sequences. It looks for two of the same suit where one ends at
 * the rank the other starts. With the robot's handTiles it tries to regroup them and moves one
 * meld's tiles into the free slots next to the other. Each successful join schedules joinMelds
 * again after the animations. A pass with no join hands control to meldWithSeqBreak. The static
 * Playing.players list and Playing.lastTick are shared with the rest of the game.
 */
package robot;

import app.util.PlayerSeat;
import app.util.Tile;
import app.util.TileFrame;
import android.util.Log;

import com.dorlario.rummy.Playing;

import java.util.ArrayList;
import java.util.Arrays;

public class RobotPlayer {
    /**
     * Tile slot kept on the robot; nothing in the methods below reads or writes it.
     */
    Tile pendingTile=null;
    /**
     * Passed as the last argument to every game.animateTile call made while joining melds.
     */
    Boolean falseFlag=false;
    Boolean trueFlag=true;
    /**
     * The robot's own tiles; joinMelds uses membership in this list to tell hand tiles from table
     * tiles inside a regrouped set, and playTurn compares its size with the seat's hand.
     */
    private ArrayList handTiles;
    /**
     * Index of this robot's PlayerSeat in the static Playing.players list; every seat lookup in
     * this class goes through it.
     */
    private int playerIndex;
    private Playing game;
    /**
     * Hand tiles that took part in a successful join during the current joinMelds pass; it is
     * cleared at the start of every pass, so it never carries tiles over from an earlier join.
     */
    private ArrayList meldedTiles = new ArrayList();

    /**
     * Finds at most one pair of same-suit table sequences that touch at a shared rank, makes the
     * join and reschedules itself. When no pair can be joined, it schedules meldWithSeqBreak
     * instead. Table slots are changed in place, and tiles are animated one by one with
     * Playing.lastTick set around the first animation.
     */
    private void joinMelds() {

        Log.d("robotevent", "joinTwoMeld: ");
        ((PlayerSeat) Playing.players.get(playerIndex)).getScoreView().setText(String.valueOf(((PlayerSeat) Playing.players.get(playerIndex)).getSelectedCards().size()));

        meldedTiles.clear();


        // Reusable buffer for the run being read; a copy is stored in allMelds because the buffer
        // is cleared again as soon as a run ends.
        ArrayList<Tile> oneMeld = new ArrayList<>();

        // Every sequence of three or more tiles found on the table, in row order from the last row
        // to the first.
        ArrayList<ArrayList> allMelds = new ArrayList();
        // Hand tiles plus the table tiles offered for one regrouping attempt; it is rebuilt from
        // handTiles on every try.
        ArrayList<Tile> totalMeldTiles = new ArrayList<>();
        // Acts as a 0/1 flag: set to 1 once a join has been placed, it stops the try loop and
        // every enclosing pair loop, and it picks the follow-up call at the end.
        int playedTiles = 0;
        // Becomes true once a regrouped set holds both a hand tile and eligibleTile, which is the
        // condition for acting on that set.
        boolean select = false;

        // collect the sequences of three or more tiles lying on the table
        for (int i = game.tableSlots.length - 1; i >= 0; i--) {
            // Cleared at the start of each row so a run never carries over from the end of one row
            // into the next.
            oneMeld.clear();
            for (int j = 0; j < game.tableSlots[i].length; j++) {
                // Consecutive occupied slots form a run; an empty slot ends it.
                if (game.tableSlots[i][j].getTile() != null) {
                    oneMeld.add((Tile) game.tableSlots[i][j].getTile());
                } else {
                    // Only runs of at least three tiles are tested. For example, a row holding
                    // 5,6,7 then a gap stores [5,6,7] if Tile accepts it as a pure or dirty
                    // sequence.
                    if (oneMeld.size() > 2) {
                        if (Tile.isPureSequence(oneMeld) || Tile.isDirtySequence(oneMeld)) {
                            allMelds.add(new ArrayList(oneMeld));
                            oneMeld.clear();
                            continue;
                        }
                        oneMeld.clear();
                    }
                }
                // A run that reaches the last slot has no closing gap, so it is checked here.
                // Without this, a meld flush with the row's right edge would never be found.
                if (oneMeld.size() > 2 && j == game.tableSlots[i].length - 1) {
                    if (Tile.isPureSequence(oneMeld) || Tile.isDirtySequence(oneMeld)) {
                        allMelds.add(new ArrayList(oneMeld));
                        oneMeld.clear();
                        continue;
                    }
                    oneMeld.clear();
                }
            }
        }
        // Size of the regrouped set placed by the last join; it stretches the delay before the
        // next scheduled call.
        int moveAnimationCount = 0;


        // Set while checking that the target slots are free and kept true only when the tiles were
        // placed; later steps use it to decide whether to clear old slots and record the join.
        boolean animationEnded = false;
        // Visits each unordered pair of melds once, since small_meld always starts after
        // large_meld; the names are only labels for the two indexes, not a size order.
        for (int large_meld = 0; large_meld < allMelds.size(); large_meld++) {

            for (int small_meld = large_meld + 1; small_meld < allMelds.size(); small_meld++) {
                // Only melds whose first tiles share a suit are paired.
                if (((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getSuitInt() == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getSuitInt()) {
                    // Case where small_meld starts at the rank large_meld ends. For example, large
                    // 3-4-5 and small 5-6-7 can become 3-4-5-6-7, since both hold a 5.
                    if (((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getRank() == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(((ArrayList) allMelds.get(large_meld)).size() - 1)).getRank()) {
                        // Frames are captured before anything moves so the original positions are
                        // still known after the tiles are placed elsewhere; in this branch
                        // clearSmallMeldTiles holds large_meld's frames and clearLargeMeldTiles
                        // holds small_meld's.
                        ArrayList<TileFrame> clearSmallMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(large_meld)).size();i++){
                            clearSmallMeldTiles.add(((Tile)((ArrayList) allMelds.get(large_meld)).get(i)).getTilesFrame());
                        }
                        ArrayList<TileFrame> clearLargeMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(small_meld)).size();i++){
                            clearLargeMeldTiles.add(((Tile)((ArrayList) allMelds.get(small_meld)).get(i)).getTilesFrame());
                        }
                        Log.d("robotevent", "joinTwoMeld: +j-0=i-last" + allMelds.get(large_meld).toString() + " " + allMelds.get(small_meld).toString());
                        moveAnimationCount = 0;
                        Tile eligibleTile = null;

                        // The overlapping tile, which is small_meld's first tile; a regrouped set
                        // only counts if it contains this tile.
                        eligibleTile = (Tile) ((ArrayList) allMelds.get(small_meld)).get(0);
                        // Up to eight variants th are passed to collectMeldEndTiles; the loop
                        // stops as soon as one variant leads to a placed join.
                        for (int th = 0; playedTiles == 0 && th < 8; th++) {
                            //test combinations

                            totalMeldTiles.clear();
                            select = false;
                            if (eligibleTile != null) {
                                // The copy keeps the addAll and add calls below from touching
                                // handTiles itself.
                                totalMeldTiles = new ArrayList<>(handTiles);


                                totalMeldTiles.addAll(collectMeldEndTiles(th, (ArrayList) allMelds.get(large_meld), (ArrayList) allMelds.get(small_meld)));
                                totalMeldTiles.add(eligibleTile);
                            }
                            // Tile.groupTiles splits the candidate tiles into sets, and each set
                            // is examined in turn.
                            ArrayList allHandMeldTiles = Tile.groupTiles(totalMeldTiles);
                            Log.d("robotevent", "joinTwoMeld: " + allHandMeldTiles);
                            if (allHandMeldTiles.size() > 0) {
                                animationEnded = false;
                                for (int i = 0; i < allHandMeldTiles.size(); i++) {
                                    for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                        // A set qualifies when one of its tiles comes from the
                                        // hand and the set also contains eligibleTile.
                                        if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                            if (((ArrayList) allHandMeldTiles.get(i)).contains(eligibleTile)) {

                                                select = true;
                                                break;
                                            }

                                        }
                                    }

                                    if (select) {
                                        for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {
                                            // Tiles of the chosen set that are not in handTiles
                                            // come from the table, so each is taken off its slot
                                            // before the join.
                                            if (!handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                // Rows are searched from the last to the first; the
                                                // slot whose frame matches the tile is emptied, and
                                                // shiftTiles is called for that row before the
                                                // search ends.
                                                findSlot:
                                                for (int k = game.tableSlots.length - 1; k >= 0; k--) {
                                                    for (int m = 0; m < game.tableSlots[k].length; m++) {
                                                        if (game.tableSlots[k][m].getTile() != null) {
                                                            // indexOf fetches the element of totalMeldTiles
                                                            // equal to the set member, and its frame is compared
                                                            // by identity with each slot.
                                                            if (game.tableSlots[k][m] == ((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t)))).getTilesFrame()) {
                                                                game.tableSlots[k][m].setTile(null, 0);
                                                                shiftTiles(game.tableSlots[k][m], k);
                                                                break findSlot;
                                                            }
                                                        }
                                                    }
                                                }

                                                // The same tile is then removed from the candidate
                                                // list through game.removeTile.
                                                game.removeTile((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t))), totalMeldTiles);

                                            }

                                        }

                                        // First attempt: extend large_meld to the right with
                                        // small_meld's tiles from index 1, because index 0 repeats
                                        // large_meld's last rank. For example, if large_meld's
                                        // last tile sits at m=4 and small_meld has 3 tiles, slots
                                        // 5 and 6 must be empty and 4+2 must be inside the row.
                                        placeAfter:
                                        for (TileFrame[] slot : game.tableSlots) {
                                            // m stops one short of the end because at least slot
                                            // m+1 is needed.
                                            for (int m = 0; m < slot.length - 1; m++) {

                                                if (slot[m] == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(((ArrayList) allMelds.get(large_meld)).size() - 1)).getTilesFrame()
                                                        && m + ((ArrayList) allMelds.get(small_meld)).size() - 1 < slot.length) {
                                                    for (int s = 1; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {

                                                        if (slot[m + s].getTile() == null) {
                                                            animationEnded = true;
                                                        } else {
                                                            animationEnded = false;
                                                            break placeAfter;
                                                        }
                                                    }

                                                    if (animationEnded) {

                                                        // lastTick is set to the set size times animDuration
                                                        // before the first animation and zeroed inside the
                                                        // loop, so only the first animateTile call sees the
                                                        // nonzero value.
                                                        Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;

                                                        for (int s = 1; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {
                                                            if (slot[m + s].getTile() == null) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), slot[m + s], falseFlag);

                                                                // The tile is stored in its new slot right after its
                                                                // animation starts, so the next free-slot checks
                                                                // already see it.
                                                                slot[m + s].setTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)),2);
                                                                Playing.lastTick=0;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeAfter;
                                                            }
                                                        }
                                                        playedTiles = 1;
                                                        break placeAfter;
                                                    }
                                                }
                                            }
                                        }

                                        // After a right-hand extension, small_meld's old slots
                                        // from index 1 on are emptied; its first slot is left
                                        // alone, because that tile was not moved.
                                        if (animationEnded) {

                                            clearMoved:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {
                                                    if (slot[m] == clearLargeMeldTiles.get(0)) {
                                                        for (int s = 1; s < clearLargeMeldTiles.size(); s++) {
                                                            // The old run is assumed to be contiguous, starting
                                                            // at the frame of small_meld's first tile.
                                                            slot[m + s].setTile(null, 0);
                                                        }
                                                        break clearMoved;
                                                    }
                                                }
                                            }

                                        } else {
                                            // No room after large_meld, so the opposite layout is
                                            // tried: large_meld is moved in front of small_meld's
                                            // first slot.
                                            Log.d("robotevent", "joinTwoMeld: out");

                                            // large_meld is placed so that its last tile lands on
                                            // the slot of small_meld's first tile. For a 3-tile
                                            // large_meld with m=6, slots 4, 5 and 6 are used.
                                            // Since s reaches 0, slot m itself must be empty too.
                                            placeBefore:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {

                                                    if (slot[m] == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(0)).getTilesFrame()
                                                            && m - (((ArrayList) allMelds.get(large_meld)).size() - 1) >= 0) {
                                                        for (int s = ((ArrayList) allMelds.get(large_meld)).size() - 1; s >= 0; s--) {

                                                            if (slot[m - s].getTile() == null) {
                                                                animationEnded = true;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeBefore;
                                                            }
                                                        }

                                                        if (animationEnded) {

                                                            Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;

                                                            // Tile s goes to m-(size-1-s). With size 3 and m=6,
                                                            // s=0,1,2 go to slots 4,5,6, which keeps the
                                                            // original order.
                                                            for (int s = 0; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), slot[m - (((ArrayList) allMelds.get(large_meld)).size() - 1 - s)], falseFlag);
                                                                slot[m - (((ArrayList) allMelds.get(large_meld)).size() - 1 - s)].setTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)),2);
                                                            }
                                                            Playing.lastTick=0;
                                                            playedTiles = 1;
                                                            break placeBefore;
                                                        }
                                                    }
                                                }
                                            }
                                            if (animationEnded) {

                                                // After the move, every original slot of large_meld
                                                // is emptied, starting from the frame of its first
                                                // tile.
                                                clearReplaced:
                                                for (TileFrame[] slot : game.tableSlots) {
                                                    for (int m = 0; m < slot.length; m++) {
                                                        if (slot[m] == clearSmallMeldTiles.get(0)) {
                                                            for (int s = 0; s < clearSmallMeldTiles.size(); s++) {
                                                                slot[m + s].setTile(null, 0);
                                                            }
                                                            break clearReplaced;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        // Only a placed join records its hand tiles and triggers
                                        // the follow-up work.
                                        if (animationEnded) {

                                            for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                                    if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                        meldedTiles.add((Tile) ((ArrayList) allHandMeldTiles.get(i)).get(t));

                                                    }


                                            }
                                            // The set size feeds the delay used to reschedule
                                            // joinMelds at the end.
                                            moveAnimationCount = ((ArrayList) allHandMeldTiles.get(i)).size();

                                            if(game!=null) {
                                                if (game.handler != null) {
                                                    // finalI copies the loop index because the anonymous
                                                    // Runnable can only capture an effectively final
                                                    // local.
                                                    int finalI = i;
                                                    // setBreakingMeldAlt runs later on the handler
                                                    // rather than inline, after the slot changes above
                                                    // are complete.
                                                    game.handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            setBreakingMeldAlt((ArrayList) allHandMeldTiles.get(finalI), true);

                                                            Log.d("robotevent", "joinTwoMeld: ");
                                                            Log.d("robotevent", "joinTwoMeld: " + ((ArrayList) allHandMeldTiles.get(finalI)).toString());

                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        // One join per pass: these breaks leave the set loop and
                                        // then the try loop, and the pair loops below break on the
                                        // same flag.
                                        if (playedTiles != 0) {
                                            break;
                                        }
                                    }
                                    if (playedTiles != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getRank() == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(((ArrayList) allMelds.get(small_meld)).size() - 1)).getRank()) {
                        // In this branch the clear lists match their names: clearSmallMeldTiles
                        // holds small_meld's frames and clearLargeMeldTiles holds large_meld's
                        // frames.
                        ArrayList<TileFrame> clearSmallMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(small_meld)).size();i++){
                            clearSmallMeldTiles.add(((Tile)((ArrayList) allMelds.get(small_meld)).get(i)).getTilesFrame());
                        }
                        ArrayList<TileFrame> clearLargeMeldTiles=new ArrayList<>();
                        for(int i=0;i<((ArrayList) allMelds.get(large_meld)).size();i++){
                            clearLargeMeldTiles.add(((Tile)((ArrayList) allMelds.get(large_meld)).get(i)).getTilesFrame());
                        }
                        Log.d("robotevent", "joinTwoMeld: +i-0=j-last" + allMelds.get(large_meld).toString() + " " + allMelds.get(small_meld).toString());
                        moveAnimationCount = 0;
                        Tile eligibleTile = null;
                        // Here the shared tile is large_meld's first tile, so qualifying sets must
                        // contain it.
                        eligibleTile = (Tile) ((ArrayList) allMelds.get(large_meld)).get(0);
                        // Same eight-variant search as the first case, with the melds passed to
                        // collectMeldEndTiles in the same order.
                        for (int th = 0; playedTiles == 0 && th < 8; th++) {
                            totalMeldTiles.clear();
                            select = false;
                            if (eligibleTile != null) {
                                totalMeldTiles = new ArrayList<>(handTiles);
                                totalMeldTiles.addAll(collectMeldEndTiles(th, (ArrayList) allMelds.get(large_meld), (ArrayList) allMelds.get(small_meld)));
                                totalMeldTiles.add(eligibleTile);
                            }

                            ArrayList allHandMeldTiles = Tile.groupTiles(totalMeldTiles);
                            Log.d("robotevent", "joinTwoMeld: " + allHandMeldTiles);
                            if (allHandMeldTiles.size() > 0) {
                                animationEnded = false;
                                for (int i = 0; i < allHandMeldTiles.size(); i++) {
                                    for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                        if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                            if (((ArrayList) allHandMeldTiles.get(i)).contains(eligibleTile)) {

                                                select = true;
                                                break;
                                            }

                                        }
                                    }
                                    if (select) {
                                        for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {
                                            if (!handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                // As before, table-sourced members of the chosen set
                                                // are cleared from their slots, their rows are
                                                // shifted, and the tiles are dropped from the
                                                // candidate list.
                                                findSlot:
                                                for (int k = game.tableSlots.length - 1; k >= 0; k--) {
                                                    for (int m = 0; m < game.tableSlots[k].length; m++) {
                                                        if (game.tableSlots[k][m].getTile() != null) {
                                                            if (game.tableSlots[k][m] == ((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t)))).getTilesFrame()) {
                                                                game.tableSlots[k][m].setTile(null, 0);
                                                                shiftTiles(game.tableSlots[k][m], k);
                                                                break findSlot;
                                                            }
                                                        }
                                                    }
                                                }

                                                game.removeTile((Tile) totalMeldTiles.get(totalMeldTiles.indexOf(((ArrayList) allHandMeldTiles.get(i)).get(t))), totalMeldTiles);
                                            }
                                        }


                                        // First attempt in this case: small_meld is placed so its
                                        // last tile lands on the slot of large_meld's first tile.
                                        // For a 3-tile small_meld with large_meld starting at m=5,
                                        // slots 3, 4 and 5 must all be empty.
                                        placeBefore:
                                        for (TileFrame[] slot : game.tableSlots) {
                                            for (int m = 0; m < slot.length; m++) {

                                                if (slot[m] == ((Tile) ((ArrayList) allMelds.get(large_meld)).get(0)).getTilesFrame() && m - (((ArrayList) allMelds.get(small_meld)).size() - 1) >= 0) {
                                                    for (int s = ((ArrayList) allMelds.get(small_meld)).size() - 1; s >= 0; s--) {

                                                        if (slot[m - s].getTile() == null) {
                                                            animationEnded = true;
                                                        } else {
                                                            animationEnded = false;
                                                            break placeBefore;
                                                        }
                                                    }
                                                    if (animationEnded) {
                                                        // Same lastTick handling as elsewhere, but here it
                                                        // is zeroed only after all tiles have been animated.
                                                        Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;
                                                        for (int s = 0; s < ((ArrayList) allMelds.get(small_meld)).size(); s++) {
                                                            game.animateTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), slot[m - (((ArrayList) allMelds.get(small_meld)).size() - 1 - s)], falseFlag);
                                                            slot[m - (((ArrayList) allMelds.get(small_meld)).size() - 1 - s)].setTile(((Tile) ((ArrayList) allMelds.get(small_meld)).get(s)), 2);
                                                        }
                                                        Playing.lastTick=0;
                                                        playedTiles = 1;
                                                        break placeBefore;
                                                    }
                                                }
                                            }
                                        }
                                        // A successful move empties every original slot of
                                        // small_meld, located through the frame of its first tile.
                                        if (animationEnded) {

                                            clearMoved:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length; m++) {
                                                    if (slot[m] == clearSmallMeldTiles.get(0)) {
                                                        for (int s = 0; s < clearSmallMeldTiles.size(); s++) {
                                                            slot[m + s].setTile(null, 0);
                                                        }
                                                        break clearMoved;
                                                    }
                                                }
                                            }

                                        } else {
                                            // No room before large_meld, so large_meld's tiles
                                            // from index 1 are appended after small_meld's last
                                            // tile instead.
                                            Log.d("robotevent", "joinTwoMeld1: out");

                                            placeAfter:
                                            for (TileFrame[] slot : game.tableSlots) {
                                                for (int m = 0; m < slot.length - 1; m++) {
                                                    // For small_meld ending at m=2 and a 3-tile
                                                    // large_meld, slots 3 and 4 must be empty and 2+2
                                                    // must be inside the row.
                                                    if (slot[m] == ((Tile) ((ArrayList) allMelds.get(small_meld)).get(((ArrayList) allMelds.get(small_meld)).size() - 1)).getTilesFrame()
                                                            && m + ((ArrayList) allMelds.get(large_meld)).size() - 1 < slot.length) {
                                                        for (int s = 1; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {

                                                            if (slot[m + s].getTile() == null) {
                                                                animationEnded = true;
                                                            } else {
                                                                animationEnded = false;
                                                                break placeAfter;
                                                            }
                                                        }
                                                        if (animationEnded) {
                                                            Playing.lastTick=((ArrayList) allHandMeldTiles.get(i)).size()*Playing.animDuration;
                                                            for (int s = 1; s < ((ArrayList) allMelds.get(large_meld)).size(); s++) {
                                                                game.animateTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), slot[m + s], falseFlag);
                                                                slot[m + s].setTile(((Tile) ((ArrayList) allMelds.get(large_meld)).get(s)), 2);
                                                            }
                                                            Playing.lastTick=0;
                                                            playedTiles = 1;
                                                            break placeAfter;
                                                        }

                                                    }
                                                }
                                            }
                                            // After this move, every original slot of large_meld
                                            // is emptied, starting at its first frame.
                                            if (animationEnded) {

                                                clearReplaced:
                                                for (TileFrame[] slot : game.tableSlots) {
                                                    for (int m = 0; m < slot.length; m++) {
                                                        if (slot[m] == clearLargeMeldTiles.get(0)) {
                                                            for (int s = 0; s < clearLargeMeldTiles.size(); s++) {
                                                                // Unlike the other clearing loops, this one uses the
                                                                // one-argument setTile.
                                                                slot[m + s].setTile(null);
                                                            }
                                                            break clearReplaced;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        // Records the hand tiles of the placed set and posts
                                        // setBreakingMeldAlt, exactly as in the first case.
                                        if (animationEnded) {

                                            for (int t = 0; t < ((ArrayList) allHandMeldTiles.get(i)).size(); t++) {

                                                    if (handTiles.contains(((ArrayList) allHandMeldTiles.get(i)).get(t))) {
                                                        meldedTiles.add((Tile) ((ArrayList) allHandMeldTiles.get(i)).get(t));

                                                    }

                                            }
                                            moveAnimationCount = ((ArrayList) allHandMeldTiles.get(i)).size();

                                            if(game!=null) {
                                                if (game.handler != null) {
                                                    int finalI = i;
                                                    game.handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            setBreakingMeldAlt((ArrayList) allHandMeldTiles.get(finalI), true);

                                                            Log.d("robotevent", "joinTwoMeld: ");
                                                            Log.d("robotevent", "joinTwoMeld: " + ((ArrayList) allHandMeldTiles.get(finalI)).toString());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        if (playedTiles != 0) {
                                            break;
                                        }
                                    }
                                    if (playedTiles != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }


                // These breaks let a join found for one pair end the scan over all remaining
                // pairs.
                if (playedTiles != 0) {
                    break;
                }
            }
            if (playedTiles != 0) {
                break;
            }
        }

        // After a join, joinMelds runs again to look for further pairs. The delay leaves time for
        // the animations: with moveAnimationCount 4 it is 5 times animDuration.
        if (playedTiles != 0) {
            if(game!=null) {
                if (game.handler != null) {
                    game.handler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            joinMelds();
                        }
                    }, Playing.animDuration*(moveAnimationCount+1));
                }
            }
        } else {
            if(game!=null){
                if(game.handler!=null){
                    game.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            meldWithSeqBreak();

                        }
                    }, Playing.animDuration*(moveAnimationCount+1));
                }
            }
        }

    }

    /**
     * Entry point for the robot's turn. A selected seat goes straight to manageSequences; any
     * other seat decides, after a short delay of 10L on game.handler, whether to pass, draw or end
     * the round.
     */
    public void playTurn() {
        if (((PlayerSeat) Playing.players.get(playerIndex)).isSelected()) {

            Log.d("robotevent", playerIndex+"--before:--  " + Arrays.toString(handTiles.toArray())+"\n");


            manageSequences();
        } else {
            if(game!=null){
                if(game.handler!=null){
                    // Both the delayed task and the earlier null checks depend on game and its
                    // handler; without a handler, nothing happens on this turn.
                    game.handler.schedule(new Runnable() {
                        @Override
                        public void run() {
                                // A seat with no selected cards ends the round at once through
                                // showRoundResult.
                                if (((PlayerSeat) Playing.players.get(playerIndex)).getSelectedCards().size() > 0) {

                                    // When the seat's hand holds more tiles than handTiles, the
                                    // turn passes straight to the next seat.
                                    if (((PlayerSeat) Playing.players.get(playerIndex)).getHand().size() > handTiles.size()) {
                                        // With an empty discard pile, the seat is marked active
                                        // again before the turn is handed on.
                                        if (game.discardPile.isEmpty()) {
                                            ((PlayerSeat) Playing.players.get(playerIndex)).setActive(true);

                                        }


                                        game.sendNextSeat(playerIndex);
                                    } else {


                                        // When the hand is not larger, the robot draws if the
                                        // discard pile has tiles.
                                        if (game.discardPile.size() > 0) {
                                            drawTileToSeat();
                                        } else {
                                            // With nothing left to draw, the round ends at once
                                            // unless some player has a meld; in that case this
                                            // seat drops out and play goes on.
                                            if (game.anyPlayerHasMeld()) {
                                                ((PlayerSeat) Playing.players.get(playerIndex)).setActive(false);

                                                // the round ends once no seat is active any more
                                                boolean result = true;
                                                // The round result is shown only once every seat in
                                                // Playing.players is inactive; otherwise the next
                                                // seat plays.
                                                for (int i = 0; i < Playing.players.size(); i++) {
                                                    if (((PlayerSeat) Playing.players.get(i)).isActive()) {
                                                        result = false;
                                                        break;
                                                    }
                                                }
                                                if (result) {
                                                    game.showRoundResult();
                                                } else {
                                                    game.sendNextSeat(playerIndex);
                                                }
                                            } else {
                                                game.showRoundResult();
                                            }

                                        }
                                    }
                                    Log.d("userall", playerIndex +  "--after:--  " + Arrays.toString(handTiles.toArray())+"\n");
                                }else{
                                    game.showRoundResult();
                                }

                        // Logged on every run of the delayed task, whichever branch was taken.
                        Log.d("robotevent", playerIndex +  "--after:--  END" + Arrays.toString(handTiles.toArray())+"\n");


                    }
                    }, 10L);
                }
            }
        }
    }
}
