/*
 * ScoreBitmapMaker turns a short score or time string into one Bitmap built from per-character
 * glyph drawables. renderText picks a glyph set from the text: pink for a leading '-' or any ':',
 * patriot otherwise. It maps each character to its glyph index and decodes and scales each glyph
 * with scaleBitmap. It then sizes a single ARGB bitmap and draws the glyphs left to right with
 * fixed spacing. Empty text yields null.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import app.resources.DrawableIds;

public class ScoreBitmapMaker {
  /**
   * Replaced on every renderText call by that call's activity argument. The activity supplies the
   * Resources used to decode glyphs.
   */
  private Activity activity;

  public ScoreBitmapMaker(Activity activity) {
    this.activity = activity;
  }

  /**
   * Each call decodes every glyph again from resources. Nothing is cached between calls.
   */
  public Bitmap renderText(String textContent, Activity activity) {
    this.activity = activity;
    // Position i here must match position i in both glyph id arrays. The index found for a
    // character is used directly to pick from the chosen glyph set.
    char[] myGlyphCharArray = {
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'K',
            'M',
            'B',
            'T',
            '.',
            '-',
            '+',
            ':'

    };


    // This set has 17 ids and no colon glyph. That is why any text containing ':' is switched to
    // the pink set, which has an 18th entry for ':'.
    final int[] patriotGlyphImgs = new int[]{
            DrawableIds.patriotGlyph0,
            DrawableIds.patriotGlyph1,
            DrawableIds.patriotGlyph2,
            DrawableIds.patriotGlyph3,
            DrawableIds.patriotGlyph4,
            DrawableIds.patriotGlyph5,
            DrawableIds.patriotGlyph6,
            DrawableIds.patriotGlyph7,
            DrawableIds.patriotGlyph8,
            DrawableIds.patriotGlyph9,
            DrawableIds.patriotGlyphK,
            DrawableIds.patriotGlyphM,
            DrawableIds.patriotGlyphB,
            DrawableIds.patriotGlyphT,
            DrawableIds.patriotGlyphDot,
            DrawableIds.patriotGlyphMinus,
            DrawableIds.patriotGlyphPlus
    };

    final int[] pinkGlyphImgs = new int[]{
            DrawableIds.pinkGlyph0,
            DrawableIds.pinkGlyph1,
            DrawableIds.pinkGlyph2,
            DrawableIds.pinkGlyph3,
            DrawableIds.pinkGlyph4,
            DrawableIds.pinkGlyph5,
            DrawableIds.pinkGlyph6,
            DrawableIds.pinkGlyph7,
            DrawableIds.pinkGlyph8,
            DrawableIds.pinkGlyph9,
            DrawableIds.pinkGlyphK,
            DrawableIds.pinkGlyphM,
            DrawableIds.pinkGlyphB,
            DrawableIds.pinkGlyphT,
            DrawableIds.pinkGlyphDot,
            DrawableIds.pinkGlyphMinus,
            DrawableIds.pinkGlyphPlus,
            DrawableIds.pinkGlyphColon

    };
    int[] myGlyphSet = null;
    ArrayList<Bitmap> myGlyphBitmaps = new ArrayList<>();
    char[] textContentArray = null;
    Bitmap myGlyph = null;

    // Default set for text that starts with a digit or any other character besides '-'.
    myGlyphSet = patriotGlyphImgs;

    Bitmap combinedBM = null;
    Log.d("stringToImage", "string " + textContent);
    // For an empty string the block is skipped and combinedBM stays null, so callers must handle a
    // null bitmap.
    if (!textContent.equals("")) {
      textContentArray = textContent.toCharArray();
      // negative values and times use the pink glyphs
      if (textContentArray[0] == '-')
        myGlyphSet = pinkGlyphImgs;
      else if (textContentArray[0] == '+')
        myGlyphSet = patriotGlyphImgs;

      // Checked after the sign test, so a ':' anywhere overrides the set chosen from the first
      // character.
      if (textContent.contains(":"))
        myGlyphSet = pinkGlyphImgs;

      Log.d("stringToImage", "chars " + Arrays.toString(textContentArray));

      for (char digit : textContentArray) {
        int glysetIndex = -1;
        for (int i = 0; i < myGlyphCharArray.length; i++) {
          if (digit == myGlyphCharArray[i]) {
            glysetIndex = i;
            break;
          }
        }
        if (glysetIndex == -1)
          Log.d("pkd", "drawMultipleBitmapsOnImageView: ");
        // Each glyph targets a box scaleInt(12) high and 17/12 of that wide. If scaleInt(12)
        // returned 12, the box would be 17 by 12, and scaleBitmap keeps the glyph's aspect ratio
        // inside it.
        int myWidth = GameUtils.scaleInt(12);
        myGlyph = scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), myGlyphSet[glysetIndex]), myWidth * 17 / 12, myWidth);
        myGlyphBitmaps.add(myGlyph);
      }
      int spaceWidthAccumulated = 0;
      int yBitmap = 0;
      // Width adds each glyph's width plus a scaleInt(4) gap, including a gap after the last
      // glyph. Height is overwritten on each pass, so it comes from the last glyph plus
      // scaleInt(15) of extra space.
      for (int i = 0; i < myGlyphBitmaps.size(); i++) {
        spaceWidthAccumulated += myGlyphBitmaps.get(i).getWidth() + GameUtils.scaleInt(4);
        yBitmap = myGlyphBitmaps.get(i).getHeight() + GameUtils.scaleInt(15);
      }
      try {

        int xAxisWidth = spaceWidthAccumulated;
        // Create this bitmap with computed width and height above.
        combinedBM = Bitmap.createBitmap(xAxisWidth, yBitmap, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(combinedBM);
        // Draw the glyphs side by side.
        int x = 0;
        for (int i = 0; i < myGlyphBitmaps.size(); i++) {

          Bitmap bmp = myGlyphBitmaps.get(i);
          // Every glyph is drawn at top y = 0, so the extra scaleInt(15) of height stays as blank
          // space below the glyphs.
          comboImage.drawBitmap(bmp, x, 0, null);

          x += bmp.getWidth() + GameUtils.scaleInt(4);

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return combinedBM;
  }


  /**
   * Scales the longer side to its wanted size and derives the other side from the same ratio,
   * truncating toward zero. For example, a 34 by 48 source with wantedHeight 12 gives a ratio of 4
   * and a result of 8 by 12. A 48 by 24 source with wantedWidth 17 gives height (int)(24 / 2.8235)
   * = 8. Only a square source uses both wanted sizes.
   */
  public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Log.v("Pictures", "Width and height are " + width + "--" + height);

    if (width > height) {
      // landscape
      float ratio = (float) width / wantedWidth;
      width = wantedWidth;
      height = (int) (height / ratio);
    } else if (height > width) {
      // portrait
      float ratio = (float) height / wantedHeight;
      height = wantedHeight;
      width = (int) (width / ratio);
    } else {
      // square
      height = wantedHeight;
      width = wantedWidth;
    }

    Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    return bitmap;
  }
}
