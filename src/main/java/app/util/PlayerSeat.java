/*
 * PlayerSeat keeps one table seat's state and mirrors part of it into the Android views passed in
 * at construction. It holds the seat number, the selection and active flags, a label, a chip
 * count, an avatar resource id, the hand and the list of selected cards. The setters for chips,
 * image and label change behaviour on seat 0. Seat 0 writes its chips to GamePreferences and does
 * not touch its avatar or name view. Every other seat pushes the image and label straight into its
 * views. The two public static arrays provide avatar drawable ids and display names that any seat
 * can draw from.
 */
package app.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import app.resources.DrawableIds;
import utility.GamePreferences;

public class PlayerSeat {
  /**
   * Public, static and mutable, so all seats and callers share this one array. It holds 175
   * drawable ids, indices 0 to 174. setImageRes takes a resource id, not an index into this array,
   * so callers must look the id up here first.
   */
  public static int[] avatarResIds = {
          DrawableIds.avatar1,
          DrawableIds.avatar2,
          DrawableIds.avatar3,
          DrawableIds.avatar4,
          DrawableIds.avatar5,
          DrawableIds.avatar6,
          DrawableIds.avatar7,
          DrawableIds.avatar8,
          DrawableIds.avatar9,
          DrawableIds.avatar10,
          DrawableIds.avatar11,
          DrawableIds.avatar12,
          DrawableIds.avatar13,
          DrawableIds.avatar14,
          DrawableIds.avatar15,
          DrawableIds.avatar16,
          DrawableIds.avatar17,
          DrawableIds.avatar18,
          DrawableIds.avatar19,
          DrawableIds.avatar20,
          DrawableIds.avatar21,
          DrawableIds.avatar22,
          DrawableIds.avatar23,
          DrawableIds.avatar24,
          DrawableIds.avatar25,
          DrawableIds.avatar26,
          DrawableIds.avatar27,
          DrawableIds.avatar28,
          DrawableIds.avatar29,
          DrawableIds.avatar30,
          DrawableIds.avatar31,
          DrawableIds.avatar32,
          DrawableIds.avatar33,
          DrawableIds.avatar34,
          DrawableIds.avatar35,
          DrawableIds.avatar36,
          DrawableIds.avatar37,
          DrawableIds.avatar38,
          DrawableIds.avatar39,
          DrawableIds.avatar40,
          DrawableIds.avatar41,
          DrawableIds.avatar42,
          DrawableIds.avatar43,
          DrawableIds.avatar44,
          DrawableIds.avatar45,
          DrawableIds.avatar46,
          DrawableIds.avatar47,
          DrawableIds.avatar48,
          DrawableIds.avatar49,
          DrawableIds.avatar50,
          DrawableIds.avatar51,
          DrawableIds.avatar52,
          DrawableIds.avatar53,
          DrawableIds.avatar54,
          DrawableIds.avatar55,
          DrawableIds.avatar56,
          DrawableIds.avatar57,
          DrawableIds.avatar58,
          DrawableIds.avatar59,
          DrawableIds.avatar60,
          DrawableIds.avatar61,
          DrawableIds.avatar62,
          DrawableIds.avatar63,
          DrawableIds.avatar64,
          DrawableIds.avatar65,
          DrawableIds.avatar66,
          DrawableIds.avatar67,
          DrawableIds.avatar68,
          DrawableIds.avatar69,
          DrawableIds.avatar70,
          DrawableIds.avatar71,
          DrawableIds.avatar72,
          DrawableIds.avatar73,
          DrawableIds.avatar74,
          DrawableIds.avatar75,
          DrawableIds.avatar76,
          DrawableIds.avatar77,
          DrawableIds.avatar78,
          DrawableIds.avatar79,
          DrawableIds.avatar80,
          DrawableIds.avatar81,
          DrawableIds.avatar82,
          DrawableIds.avatar83,
          DrawableIds.avatar84,
          DrawableIds.avatar85,
          DrawableIds.avatar86,
          DrawableIds.avatar87,
          DrawableIds.avatar88,
          DrawableIds.avatar89,
          DrawableIds.avatar90,
          DrawableIds.avatar91,
          DrawableIds.avatar92,
          DrawableIds.avatar93,
          DrawableIds.avatar94,
          DrawableIds.avatar95,
          DrawableIds.avatar96,
          DrawableIds.avatar97,
          DrawableIds.avatar98,
          DrawableIds.avatar99,
          DrawableIds.avatar100,
          DrawableIds.avatar101,
          DrawableIds.avatar102,
          DrawableIds.avatar103,
          DrawableIds.avatar104,
          DrawableIds.avatar105,
          DrawableIds.avatar106,
          DrawableIds.avatar107,
          DrawableIds.avatar108,
          DrawableIds.avatar109,
          DrawableIds.avatar110,
          DrawableIds.avatar111,
          DrawableIds.avatar112,
          DrawableIds.avatar113,
          DrawableIds.avatar114,
          DrawableIds.avatar115,
          DrawableIds.avatar116,
          DrawableIds.avatar117,
          DrawableIds.avatar118,
          DrawableIds.avatar119,
          DrawableIds.avatar120,
          DrawableIds.avatar121,
          DrawableIds.avatar122,
          DrawableIds.avatar123,
          DrawableIds.avatar124,
          DrawableIds.avatar125,
          DrawableIds.avatar126,
          DrawableIds.avatar127,
          DrawableIds.avatar128,
          DrawableIds.avatar129,
          DrawableIds.avatar130,
          DrawableIds.avatar131,
          DrawableIds.avatar132,
          DrawableIds.avatar133,
          DrawableIds.avatar134,
          DrawableIds.avatar135,
          DrawableIds.avatar136,
          DrawableIds.avatar137,
          DrawableIds.avatar138,
          DrawableIds.avatar139,
          DrawableIds.avatar140,
          DrawableIds.avatar141,
          DrawableIds.avatar142,
          DrawableIds.avatar143,
          DrawableIds.avatar144,
          DrawableIds.avatar145,
          DrawableIds.avatar146,
          DrawableIds.avatar147,
          DrawableIds.avatar148,
          DrawableIds.avatar149,
          DrawableIds.avatar150,
          DrawableIds.avatar151,
          DrawableIds.avatar152,
          DrawableIds.avatar153,
          DrawableIds.avatar154,
          DrawableIds.avatar155,
          DrawableIds.avatar156,
          DrawableIds.avatar157,
          DrawableIds.avatar158,
          DrawableIds.avatar159,
          DrawableIds.avatar160,
          DrawableIds.avatar161,
          DrawableIds.avatar162,
          DrawableIds.avatar163,
          DrawableIds.avatar164,
          DrawableIds.avatar165,
          DrawableIds.avatar166,
          DrawableIds.avatar167,
          DrawableIds.avatar168,
          DrawableIds.avatar169,
          DrawableIds.avatar170,
          DrawableIds.avatar171,
          DrawableIds.avatar172,
          DrawableIds.avatar173,
          DrawableIds.avatar174,
          DrawableIds.avatar175,

  };

  /**
   * Shared static pool of display names for seats. Like avatarResIds, it is a public mutable
   * array, and nothing here links a name to an avatar index.
   */
  public static String[] playerNames = {
          "Logan",
          "Alexander",
          "Ethan",
          "Jacob",
          "Michael",
          "Daniel",
          "Henry",
          "Jackson",
          "Sebastian",
          "Aiden",
          "Matthew",
          "Samuel",
          "David",
          "Joseph",
          "Carter",
          "Owen",
          "Wyatt",
          "John",
          "Jack",
          "Luke",
          "Jayden",
          "Dylan",
          "Grayson",
          "Levi",
          "Issac",
          "Gabriel",
          "Julian",
          "Mateo",
          "Anthony",
          "Jaxon",
          "Lincoln",
          "Joshua",
          "Christopher",
          "Andrew",
          "Theodore",
          "Caleb",
          "Ryan",
          "Asher",
          "Nathan",
          "Thomas",
          "Leo",
          "Isaiah",
          "Charles",
          "Josiah",
          "Hudson",
          "Christian",
          "Hunter",
          "Connor",
          "Eli",
          "Ezra",
          "Aaron",
          "Landon",
          "Adrian",
          "Jonathan",
          "Nolan",
          "Jeremiah",
          "Easton",
          "Elias",
          "Colton",
          "Cameron",
          "Carson",
          "Robert",
          "Baris",
          "Maverick",
          "Nicholas",
          "Dominic",
          "Jaxson",
          "Greyson",
          "Adam",
          "Ian",
          "Austin",
          "Santiago",
          "Jordan",
          "Cooper",
          "Brayden",
          "Roman",
          "Evan",
          "Ezekiel",
          "Xavier",
          "Liam",
          "Noah",
          "William",
          "James",
          "Oliver",
          "Benjamin",
          "Elijah",
          "Lucas",
          "Olivia",
          "Emma",
          "Ava",
          "Sophia",
          "Isabella",
          "Charlotte",
          "Amelia",
          "Mia",
          "Harper",
          "Evelyn",
          "Abigail",
          "Emily",
          "Ella",
          "Elizabeth",
          "Camila",
          "Angel",
          "Sofia",
          "Avery",
          "Mila",
          "Aria",
          "Scarlett",
          "Penelope",
          "Layla",
          "Chloe",
          "Victoria",
          "Madison",
          "Eleanor",
          "Grace",
          "Nora",
          "Riley",
          "Zoey",
          "Hannah",
          "Hazel",
          "Lily",
          "Ellie",
          "Violet",
          "Lillian",
          "Zoe",
          "Stella",
          "Aurora",
          "Natalie",
          "Emilia",
          "Everly",
          "Leah",
          "Aubrey",
          "Willow",
          "Angelina",
          "Lucy",
          "Audrey",
          "Bella",
          "Nova",
          "Brooklyn",
          "Paisley",
          "Savannah",
          "Claire",
          "Skylar",
          "Isla",
          "Genesis",
          "Naomi",
          "Elena",
          "Caroline",
          "Eliana",
          "Anna",
          "Maya",
          "Valentina",
          "Ruby",
          "Kennedy",
          "Ivy",
          "Ariana",
          "Aaliyah",
          "Cora",
          "Madelyn",
          "Alice",
          "Kinsley",
          "Hailey",
          "Genelia",
          "Allison",
          "Gianna",
          "Serenity",
          "Samantha",
          "Sarah",
          "Autumn",
          "Quinn",
          "Eva",
          "Piper",
          "Sophie",
          "Sadie",
          "Delilah",

  };

  /**
   * Seat 0 gets special handling in setChips, setImageRes and setLabel. Changing this value
   * through setSeat changes which branch those later calls take, but it does not redo earlier
   * writes.
   */
  private int seat;
  private boolean selected;
  /**
   * Starts true, so a new seat counts as active until setActive(false) is called.
   */
  private boolean active = true;
  /**
   * Starts empty, not null, so getLabel is safe to call before setLabel.
   */
  private String label = "";
  private long chips = 0;
  private int imageRes = 0;
  /**
   * Null until setHand is first called, so getHand can return null on a fresh seat.
   */
  private ArrayList<Tile> hand;
  /**
   * Created empty in the constructor and never replaced, so the list returned by getSelectedCards
   * stays the same object for the life of the seat.
   */
  private ArrayList<Tile> selectedCards;

  private TextView nameView;
  private TextView chipsView;
  private TextView scoreView;
  private RoundedImageView avatarView;

  /**
   * Only stores the views. No text or image is written here, so the views keep their layout
   * defaults until the setters run. selected starts false.
   */
  public PlayerSeat(int seat, RoundedImageView avatarView, TextView nameView, TextView chipsView, TextView scoreView) {
    this.seat = seat;
    this.selected = false;
    this.selectedCards = new ArrayList();
    this.nameView = nameView;
    this.chipsView = chipsView;
    this.scoreView = scoreView;
    this.avatarView = avatarView;
  }


  public int getSeat() {
    return seat;
  }

  /**
   * Returns the live list, not a copy. The next setHand call clears this very list before
   * replacing it, so a caller that kept the reference sees it become empty.
   */
  public ArrayList<Tile> getHand() {
    return hand;
  }

  /**
   * Returns the live list. Callers add and remove selected tiles on it directly.
   */
  public ArrayList<Tile> getSelectedCards() {
    return selectedCards;
  }

  /**
   * No setter here writes a score, so callers set the text on this view themselves.
   */
  public TextView getScoreView() {
    return scoreView;
  }

  public long getChips() {
    return chips;
  }

  public int getImageRes() {
    return imageRes;
  }

  /**
   * The stored RoundedImageView is returned as its ImageView supertype.
   */
  public ImageView getAvatarView() {
    return avatarView;
  }


  public String getLabel() {
    return label;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isActive() {
    return active;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setSeat(int seat) {
    this.seat = seat;
  }

  /**
   * The old list is cleared before the field moves to a fresh copy. Any code still holding the
   * previous list from getHand therefore sees it empty rather than stale. The copy means later
   * changes to the argument do not reach this seat. A null argument makes the copy constructor
   * throw after the old hand has already been cleared.
   */
  public void setHand(ArrayList hand) {
    if (this.hand != null)
      this.hand.clear();
    this.hand = new ArrayList(hand);
  }

  /**
   * The value is stored and shown for every seat. Seat 0 also passes it to
   * GamePreferences.setCoins. The chips view must be non-null.
   */
  public void setChips(long chips) {
    this.chips = chips;
    if (seat == 0) GamePreferences.setCoins(chips);
    // Runs on every call, including for seat 0, so chipsView must be non-null on every seat.
    chipsView.setText(GameUtils.formatAmount(false, this.chips));
  }


  /**
   * For seat 0 the id is only stored, and avatarView is left showing whatever it had. For any
   * other seat the view updates right away, so avatarView must be non-null there.
   */
  public void setImageRes(int imageRes) {
    this.imageRes = imageRes;
    if (seat != 0) avatarView.setImageResource(imageRes);
  }

  /**
   * As in setImageRes, seat 0 stores the label without writing to nameView. Other seats need a
   * non-null nameView.
   */
  public void setLabel(String label) {
    if (seat != 0) nameView.setText(label);
    this.label = label;
  }
}
