package app.state;

/**
 * Phase of a game, kept in Playing.gameState and saved under SaveKeys.gamePhase. Names that stand
 * for the same phase share a value: the state the screen sets is the one handleState resumes from.
 */
public class GameState {
    /** Fresh start: handleState rebuilds the seats and deals. Nothing is resumed from it. */
    public static int initialState = 0;
    public static int STARTING = 0;
    public static int IDLE = 0;
    /** Stakes taken, tiles not yet dealt: handleState deals them. */
    public static int STARTED = 1;
    public static int DISTRIBUTE = 1;
    /** Tiles dealt, round in play: handleState puts the hands back on screen. */
    public static int running = 2;
    public static int RESET = 2;
    /** Round over: handleState begins the next round. */
    public static int stateRoundOver = 3;
    public static int NEXT_ROUND = 3;
    /** Last deal over: saving no longer marks a game to resume. */
    public static int stateGameOver = 4;
    public static int GAME_OVER = 4;
    public static int ENDED = 4;
    public static int SHOW_RESULT = 5;
    /** Turn phases that updateButtonStates tests for. */
    public static int dealing = 6;
    public static int drawing = 7;
    public static int discarding = 8;
    public static int melding = 9;
    public static int finishing = 10;
    /** Value of Playing.stackKind while a seat is to draw or meld. */
    public static int STATE_PLAYER_DRAW = 11;
}
