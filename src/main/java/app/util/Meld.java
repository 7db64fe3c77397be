/*
 * Meld records one move as a plain value holder, and which fields it fills depends on the
 * constructor used. A single tile placed into a frame fills card and slot. A list of cards with a
 * pile or with groups also fills faceUp. A runs/sequences pair fills those two lists. Every form
 * sets kind. Fields a constructor does not set stay null, so callers must pick the getters that
 * match the shape they built.
 */
package app.util;

import java.util.ArrayList;

public class Meld {


  private Tile card;
  private TileFrame slot;
  private  MoveKind kind;
  private ArrayList cards;
  private TileFrame pile;
  public Boolean faceUp;
  private  ArrayList groups;
  private ArrayList runs;
  private ArrayList sequences;

  public TileFrame getSlot() {
    return slot;
  }

  public ArrayList getSequences() {
    return sequences;
  }
  public Boolean isFaceUp() {
    return faceUp;
  }
  public MoveKind getKind() {
    return kind;
  }

  public Tile getCard() {
    return card;
  }

  public ArrayList getRuns() {
    return runs;
  }

  public TileFrame getPile() {
    return pile;
  }

  public ArrayList getGroups() {
    return groups;
  }

  public ArrayList getCards() {
    return cards;
  }





  public enum MoveKind {
    USERCARD, FRAMECARD
  }


  /**
   * Each list argument is copied into a new ArrayList, so later adds or removes on the caller's
   * list do not change this meld. A null list makes the copy throw.
   */
  public Meld(ArrayList cards, MoveKind kind, TileFrame pile, Boolean faceUp) {
    this.cards = new ArrayList(cards);

    this.kind = kind;
    this.pile = pile;
    this.faceUp = faceUp;
  }
  public Meld(ArrayList cards, MoveKind kind, ArrayList groups, Boolean faceUp) {
    this.cards = new ArrayList(cards);

    this.kind = kind;
    this.groups = new ArrayList(groups);
    this.faceUp = faceUp;
  }


  /**
   * Single-tile form: cards, pile, groups, runs, sequences and faceUp all stay null.
   */
  public Meld(Tile card, TileFrame slot, MoveKind kind) {
    this.card = card;
    this.slot = slot;
    this.kind = kind;
  }


  public Meld(ArrayList runs, ArrayList sequences, MoveKind kind) {
    this.runs = new ArrayList(runs);
    this.sequences = new ArrayList(sequences);
    this.kind = kind;
  }

}
